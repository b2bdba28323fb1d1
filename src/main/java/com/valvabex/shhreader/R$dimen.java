package com.valvabex.shhreader;

/**
 * Dimension IDs use type 0x08. The number in a name such as dip10 or font_size_12 is only part of
 * the name and does not give the value. Entry order is not name order: dip200 is entry 0x19 while
 * dip50 is 0x18.
 */
public final class R$dimen {

	public static final int activity_horizontal_margin=0x7f080005;
	public static final int activity_vertical_margin=0x7f080006;
	public static final int body_progressbar_width=0x7f080014;
	public static final int bottom_tab_padding_drawable=0x7f08000c;
	public static final int bottom_tab_padding_up=0x7f08000d;
	public static final int btn_back_height=0x7f080015;
	public static final int btn_back_margin_left=0x7f080016;
	public static final int dip10=0x7f080017;
	public static final int dip200=0x7f080019;
	public static final int dip50=0x7f080018;
	public static final int divider_height=0x7f08001a;
	public static final int font_size_10=0x7f080008;
	public static final int font_size_12=0x7f080009;
	public static final int font_size_14=0x7f08000a;
	public static final int font_size_16=0x7f08000b;
	public static final int header_banner_height=0x7f080010;
	public static final int header_footer_left_right_padding=0x7f080003;
	public static final int header_footer_top_bottom_padding=0x7f080004;
	public static final int header_height=0x7f08000e;
	public static final int header_image_height=0x7f08000f;
	public static final int indicator_corner_radius=0x7f080001;
	public static final int indicator_internal_padding=0x7f080002;
	public static final int indicator_right_padding=0x7f080000;
	public static final int top_bar_height=0x7f080011;
	public static final int top_bar_progressbar_margin_right=0x7f080012;
	public static final int top_bar_progressbar_width=0x7f080013;
	public static final int txt_app_title=0x7f080007;
}
