package com.valvabex.shhreader;

/**
 * Animation resource IDs. Each value follows the Android layout 0xPPTTEEEE: package 0x7f, type
 * 0x04, then a 16-bit entry index. For example, out = 0x7f04000b is entry 11. Lookups go by these
 * constants, so each field must keep the value the packaged resources assign to that name.
 */
public final class R$anim {

	public static final int alpha=0x7f040000;
	public static final int anim_laoding=0x7f040001;
	public static final int animal_reading_progressbar=0x7f040002;
	public static final int del_done=0x7f040003;
	public static final int del_down=0x7f040004;
	public static final int del_up=0x7f040005;
	public static final int grid_light=0x7f040006;
	public static final int loading_big=0x7f040007;
	public static final int loading_small=0x7f040008;
	public static final int menu_in=0x7f040009;
	public static final int menu_out=0x7f04000a;
	public static final int out=0x7f04000b;
	public static final int push_bottom_in=0x7f04000c;
	public static final int push_bottom_out=0x7f04000d;
	public static final int push_left_in=0x7f04000e;
	public static final int push_left_out=0x7f04000f;
	public static final int push_right_in=0x7f040010;
	public static final int push_rigth_out=0x7f040011;
	public static final int rotate=0x7f040012;
	public static final int scale_in=0x7f040013;
	public static final int scale_out=0x7f040014;
	public static final int slide_in_from_bottom=0x7f040015;
	public static final int slide_in_from_top=0x7f040016;
	public static final int slide_out_to_bottom=0x7f040017;
	public static final int slide_out_to_top=0x7f040018;
}
