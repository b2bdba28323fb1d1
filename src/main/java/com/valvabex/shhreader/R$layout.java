package com.valvabex.shhreader;

/**
 * Layout resource numbers use type 0x03, so the top half is 0x7f03 and the low half is the entry.
 * For example, aboutus_page = 2130903040 = 0x7f030000 (entry 0) and welcome_page = 2130903090
 * (entry 50). These are the ints setContentView and LayoutInflater.inflate take. A value not
 * matching the resource table makes inflation fail.
 */
public final class R$layout {
	public static final int activity_main = 2130903041;
	public static final int activity_ptr_list = 2130903042;
	public static final int app_download_notification = 2130903043;
	public static final int item = 2130903047;
	public static final int layout_list_footer = 2130903050;
	public static final int layout_list_footer_comment = 2130903051;
	public static final int layout_view_item = 2130903060;
	public static final int listview_footer = 2130903064;
	public static final int notification = 2130903067;
	public static final int pull_to_refresh_header = 2130903069;
	public static final int pull_to_refresh_header_horizontal = 2130903070;
	public static final int pull_to_refresh_header_vertical = 2130903071;
	public static final int readinglist_listitem = 2130903072;
	public static final int readinglist_page = 2130903074;	
	public static final int subscribetype_listitem = 2130903080;
	public static final int subscribetype = 2130903079;
    public static final int layout_laucher=2130903049;
    public static final int welcome_page =2130903090;
	public static final int aboutus_page=2130903040;
	public static final int declare_page=2130903045;
	public static final int dataflow_page=2130903044;
	public static final int feedback=2130903046;
	public static final int login_page=2130903065;	
	public static final int myaccount_page=2130903066;
	public static final int privacy_page=2130903068;
	public static final int register_page=2130903077;
	public static final int set_page=2130903078;
	/**
	 * readinglist_page_flip (2130903075) and readinglist_listitem_flip (2130903073) are separate
	 * entries from readinglist_page (2130903074) and readinglist_listitem (2130903072). The flip
	 * and plain versions are distinct layouts.
	 */
	public static final int readinglist_page_flip = 2130903075;
	public static final int readinglist_listitem_flip =2130903073;
	public static final int layout_reading = 2130903053;
	public static final int layout_loading_dialog = 2130903052;
	public static final int layout_img_dialog = 2130903048;
	public static final int layout_social_account =2130903058;	//账号信息的
	public static final int layout_sinaweibo =2130903056;	
	public static final int layout_sinaweibo_detail_comment_item =2130903057;	
	public static final int layout_today_topic=2130903059;
	public static final int layout_weibo_detail =2130903061;
	public static final int layout_weibo_item=2130903062;	
	public static final int refresh_head=2130903076;
	public static final int layout_set_share_app=2130903055;
	public static final int layout_scan_image=2130903054;
	public static final int layout_weibo_subscribe_item = 2130903063;
	public static final int weiboscribepage =2130903089;
	public static final int weiboscribe_listitem =2130903088;
	public static final int throwlist_page = 2130903085;
	public static final int throwlist_listitem = 2130903084;
	public static final int throw_control_page = 2130903081;
	public static final int voice_control_page = 2130903087;
	public static final int throw_page = 2130903083;
	public static final int throw_man_listitem = 2130903082;
	public static final int umeng_common_download_notification = 2130903086;	
}
