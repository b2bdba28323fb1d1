package com.valvabex.shhreader;

/**
 * Style numbers use type 0x09. AppTheme = 2131296256 = 0x7f090000 (entry 0), and the values run up
 * to 2131296270 (entry 14).
 */
public final class R$style {
	public static final int AppBaseTheme = 2131296257;
	public static final int AppTheme = 2131296256;
	public static final int ImageloadingDialogStyle = 2131296268;
	public static final int LoadingPopupCircleAnimation = 2131296269;
	public static final int LoadingPopupCircleAnimationSmall = 2131296270;
	public static final int body_progressbar_style = 2131296265;
	public static final int listview_style = 2131296264;
	public static final int loading_dialog = 2131296259;
	public static final int menushow = 2131296266;
	public static final int reading_progressbar_style = 2131296258;
	public static final int toolbar_fl_style = 2131296262;
	public static final int toolbar_progressbar_style = 2131296263;
	public static final int turntheme = 2131296267;
	public static final int txt_app_title_style = 2131296260;
	public static final int txt_app_title_style2 = 2131296261;
}
