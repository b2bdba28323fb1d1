package com.valvabex.shhreader;

/**
 * String numbers use type 0x06. weibo_oauth_regiseter = 2131099648 = 0x7f060000 (entry 0) is the
 * lowest, and UMDialog_InstallAPK = 2131099762 (entry 114) is the highest. The int holds no text;
 * getString resolves it against the current locale at run time. Like every static final int here,
 * a changed value only reaches classes that are recompiled.
 */
public final class R$string {
	/**
	 * The UM names span 2131099752 to 2131099762, entries 104 to 114. Each must stay matched to a
	 * string resource of the same name, or the build drops the field and any code that names it
	 * stops compiling.
	 */
	public static final int UMAppUpdate = 2131099759;
	public static final int UMBreak_Network = 2131099752;
	public static final int UMDialog_InstallAPK = 2131099762;
	public static final int UMGprsCondition = 2131099757;
	public static final int UMNewVersion = 2131099754;
	public static final int UMNotNow = 2131099760;
	public static final int UMTargetSize = 2131099756;
	public static final int UMToast_IsUpdating = 2131099761;
	public static final int UMUpdateNow = 2131099758;
	public static final int UMUpdateSize = 2131099755;
	public static final int UMUpdateTitle = 2131099753;
	/**
	 * action_settings here (2131099688) is a string. The id R$id.action_settings is 2131165445.
	 * Handing the id number to getString asks for a string that entry does not hold.
	 */
	public static final int action_settings = 2131099688;
	public static final int ani_time = 2131099698;
	public static final int ani_time2 = 2131099703;
	public static final int app_name = 2131099687;
	public static final int cancel = 2131099673;
	public static final int com_btn_cancel = 2131099732;
	public static final int com_btn_ok = 2131099731;
	public static final int com_dialog_title_quit = 2131099730;
	public static final int douban = 2131099667;
	public static final int email = 2131099663;
	public static final int evernote = 2131099669;
	public static final int facebook = 2131099659;
	public static final int fav_fail = 2131099711;
	public static final int fav_succ = 2131099710;
	public static final int font_size = 2131099733;
	public static final int foursquare = 2131099672;
	public static final int google_plus_client_inavailable = 2131099652;
	public static final int googleplus = 2131099671;
	public static final int hello_world = 2131099689;
	public static final int kaixin = 2131099662;
	public static final int linkedin = 2131099670;
	public static final int main_order = 2131099717;
	public static final int menu_settings = 2131099697;
	public static final int more_share = 2131099736;
	public static final int multi_share = 2131099677;
	public static final int my_collect = 2131099701;
	public static final int net_notice = 2131099735;
	public static final int neteasemicroblog = 2131099666;
	/**
	 * The pull-to-refresh labels take entries 33 to 38 (2131099681 to 2131099686). The more and
	 * tap labels take entries 56 and 57.
	 */
	public static final int pull_to_refresh_from_bottom_pull_label = 2131099684;
	public static final int pull_to_refresh_from_bottom_refreshing_label = 2131099686;
	public static final int pull_to_refresh_from_bottom_release_label = 2131099685;
	public static final int pull_to_refresh_more_label = 2131099704;
	public static final int pull_to_refresh_pull_label = 2131099681;
	public static final int pull_to_refresh_refreshing_label = 2131099683;
	public static final int pull_to_refresh_release_label = 2131099682;
	public static final int pull_to_refresh_tap_label = 2131099705;
	public static final int qzone = 2131099656;
	public static final int reading_source = 2131099702;
	public static final int renren = 2131099661;
	public static final int rss_fail = 2131099707;
	public static final int rss_succ = 2131099706;
	public static final int save_img = 2131099734;
	public static final int search_blog = 2131099715;
	public static final int search_news = 2131099716;
	public static final int search_user = 2131099714;
	public static final int select_one_plat_at_least = 2131099680;
	public static final int share = 2131099676;
	public static final int share_canceled = 2131099679;
	public static final int share_completed = 2131099678;
	public static final int share_failed = 2131099653;
	public static final int share_to = 2131099675;
	public static final int sharing = 2131099674;
	public static final int shortmessage = 2131099664;
	public static final int sinaweibo = 2131099654;
	public static final int sohumicroblog = 2131099665;
	public static final int sys_ask_quit_app = 2131099722;
	public static final int sys_copy_text = 2131099728;
	public static final int sys_empty_blog_content = 2131099723;
	public static final int sys_empty_comment = 2131099724;
	public static final int sys_error = 2131099721;
	public static final int sys_fav_exist = 2131099729;
	public static final int sys_input_empty = 2131099726;
	public static final int sys_last_page = 2131099720;
	public static final int sys_network_error = 2131099718;
	public static final int sys_no_author = 2131099725;
	public static final int sys_search_rows = 2131099727;
	public static final int sys_unavaible_data = 2131099719;
	public static final int tencentweibo = 2131099655;
	public static final int throw2me = 2131099700;
	public static final int today_topic = 2131099699;
	public static final int twitter = 2131099660;
	public static final int txt_set_shareapp_email = 2131099741;
	public static final int txt_set_shareapp_pengyouquan = 2131099743;
	public static final int txt_set_shareapp_sms = 2131099740;
	public static final int txt_set_shareapp_weixin = 2131099742;
	public static final int txt_sina = 2131099738;
	public static final int txt_sinaweibo = 2131099695;
	public static final int txt_sinaweibo_detail_isloading = 2131099696;
	public static final int txt_sinaweibo_detail_source_client = 2131099694;
	public static final int txt_sinaweibo_item_ = 2131099693;
	public static final int txt_sinaweibo_item_comment_sum = 2131099692;
	public static final int txt_sinaweibo_item_split = 2131099691;
	public static final int txt_sinaweibo_item_turn_sum = 2131099690;
	public static final int txt_socialaccount_manager = 2131099737;
	public static final int txt_tencent = 2131099739;
	/**
	 * The umeng_common strings take entries 96 to 103 (2131099744 to 2131099751), directly below
	 * the UM group.
	 */
	public static final int umeng_common_action_cancel = 2131099748;
	public static final int umeng_common_action_continue = 2131099747;
	public static final int umeng_common_action_info_exist = 2131099744;
	public static final int umeng_common_action_pause = 2131099746;
	public static final int umeng_common_download_failed = 2131099751;
	public static final int umeng_common_download_notification_prefix = 2131099749;
	public static final int umeng_common_info_interrupt = 2131099745;
	public static final int umeng_common_network_break_alert = 2131099750;
	public static final int unfav_fail = 2131099713;
	public static final int unfav_succ = 2131099712;
	public static final int unrss_fail = 2131099709;
	public static final int unrss_succ = 2131099708;
	public static final int website = 2131099649;
	public static final int wechat = 2131099657;
	public static final int wechat_client_inavailable = 2131099651;
	public static final int wechatmoments = 2131099658;
	public static final int weibo_oauth_regiseter = 2131099648;
	public static final int weibo_upload_content = 2131099650;
	public static final int youdao = 2131099668;
}
