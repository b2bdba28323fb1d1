package com.valvabex.shhreader;

public final class R$array {

	/**
	 * This is the only array resource. It has type 0x0a and entry 0.
	 */
	public static final int items=0x7f0a0000;
}
