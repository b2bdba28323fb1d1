package com.valvabex.shhreader;

/**
 * Color IDs use type 0x0b, and white is entry 0. red and blue also exist as drawables with
 * different numbers, 0x7f0b0007 here versus 0x7f0200a7. An API that expects one resource type
 * cannot take the other's ID.
 */
public final class R$color {

	public static final int azure=0x7f0b0003;
	public static final int black=0x7f0b0002;
	public static final int blue=0x7f0b0004;
	public static final int darkcyan=0x7f0b000b;
	public static final int divide_line=0x7f0b0010;
	public static final int ghostwhite=0x7f0b000c;
	public static final int gray=0x7f0b0005;
	public static final int green=0x7f0b0006;
	public static final int lavender=0x7f0b000d;
	public static final int lightgray=0x7f0b0011;
	public static final int lightred=0x7f0b000a;
	public static final int reading_date_title=0x7f0b000e;
	public static final int reading_white=0x7f0b0001;
	public static final int red=0x7f0b0007;
	public static final int unfocused=0x7f0b000f;
	public static final int white=0x7f0b0000;
	public static final int whitesomke=0x7f0b0008;
	public static final int whitesomke1=0x7f0b0009;
}
