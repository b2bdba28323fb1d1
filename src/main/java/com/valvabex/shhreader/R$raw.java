package com.valvabex.shhreader;

/**
 * Raw numbers use type 0x05. For example, get1 = 2131034112 = 0x7f050000 (entry 0).
 */
public final class R$raw {
	public static final int get1 = 2131034112;
	public static final int pull_event = 2131034113;
	public static final int refreshing_sound = 2131034114;
	public static final int reset_sound = 2131034115;
	public static final int throwing_music = 2131034116;
	public static final int zeta = 2131034117;
}
