package com.valvabex.shhreader;

/**
 * Menu numbers use type 0x0c. For example, layout_laucher = 2131492864 = 0x7f0c0000 (entry 0).
 */
public final class R$menu {
	public static final int layout_laucher = 2131492864;
	public static final int main = 2131492865;
}
