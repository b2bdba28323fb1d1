package com.valvabex.shhreader;

/**
 * Every field is an id-type resource number for this app. The high byte is the app package 0x7f,
 * the next byte is the id type 0x07, and the low 16 bits are the entry index. For example,
 * disabled = 2131165184 = 0x7f070000 (entry 0) and action_settings = 2131165445 = 0x7f070105
 * (entry 261). Every value in this class falls in that range. A value must match the compiled
 * resource table built from the XML. If a number is changed here alone, findViewById looks up a
 * different id, or one no view carries, and returns null.
 */
public final class R$id {
	/**
	 * Fields are listed roughly by name, not by value, and their order has no effect on any
	 * lookup. ARGB_4444 = 2131165199 = 0x7f07000f (entry 15). ARGB_4444, ARGB_8888 and RGB_565 are
	 * plain view ids like the rest and hold no bitmap setting of their own.
	 */
	public static final int ARGB_4444 = 2131165199;
	public static final int ARGB_8888 = 2131165198;
	public static final int RGB_565 = 2131165200;
	public static final int TextView01 = 2131165392;
	/**
	 * All fields are static final int constants, so javac copies each value into every class that
	 * reads it. A changed number only reaches code that is recompiled against this class. Classes
	 * built earlier keep the old number.
	 */
	public static final int action_settings = 2131165445;
	public static final int addsubscribe_img = 2131165429;
	public static final int addsubscribe_layout = 2131165428;
	public static final int addtime_txt = 2131165416;
	public static final int address_txt = 2131165344;
	public static final int aboutus_layout = 2131165402;
	public static final int back = 2131165213;
	public static final int blog_progressBar = 2131165430;
	public static final int blog_refresh_btn = 2131165431;
	public static final int bo_img = 2131165414;
	/**
	 * both, disabled, manualOnly and the pullFrom/pullDown/pullUp names take the low entries 0 to
	 * 6 (2131165184 to 2131165190). Each is a distinct id despite looking like a setting.
	 */
	public static final int both = 2131165187;
	public static final int btn_reading_scale_in = 2131165262;
	public static final int btn_reading_scale_out = 2131165261;
	public static final int btn_saveimg = 2131165269;
	public static final int cachesize_txt = 2131165398;
	public static final int checkupdate_layout = 2131165400;
	public static final int clear_cache_layout = 2131165397;
	public static final int comment_time_img = 2131165426;
	public static final int comment_time_txt = 2131165427;
	public static final int contact_edit = 2131165226;
	public static final int content_edit = 2131165227;
	public static final int data_flow_layout = 2131165393;
	public static final int date_txt = 2131165420;
	public static final int declare_imgbtn = 2131165205;
	public static final int description_layout = 2131165363;
	public static final int description_txt = 2131165364;
	/**
	 * disabled holds entry 0, the lowest value in the class. No field may reuse a value, because
	 * two names with one number would resolve to the same view.
	 */
	public static final int disabled = 2131165184;
	public static final int download_icon = 2131165208;
	public static final int download_name = 2131165209;
	public static final int feedback_layout = 2131165399;
	public static final int fl_inner = 2131165356;
	public static final int goback = 2131165404;
	public static final int handphone_img = 2131165413;
	public static final int head_arrowImageView = 2131165383;
	public static final int head_contentLayout = 2131165382;
	public static final int head_lastUpdatedTextView = 2131165386;
	public static final int head_progressBar = 2131165384;
	public static final int head_tipsTextView = 2131165385;
	/**
	 * vertical = 2131165196 (entry 12) sits one below horizontal = 2131165197 (entry 13). The
	 * names carry no orientation value; only the number is looked up.
	 */
	public static final int horizontal = 2131165197;
	public static final int ibtn_home_sets = 2131165240;
	public static final int ibtn_menu_addmodel = 2131165246;
	public static final int ibtn_menu_refresh = 2131165244;
	public static final int ibtn_reading_collect = 2131165266;
	public static final int ibtn_reading_comment = 2131165265;
	public static final int ibtn_reading_goback = 2131165255;
	public static final int ibtn_reading_more = 2131165267;
	public static final int ibtn_reading_refresh = 2131165257;
	public static final int ibtn_reading_throw = 2131165264;
	public static final int ibtn_sina_binding = 2131165288;
	public static final int ibtn_sinaweibo_detail_goback = 2131165299;
	public static final int ibtn_sinaweibo_detail_refresh = 2131165300;
	public static final int ibtn_sinaweibo_goback = 2131165278;
	public static final int ibtn_sinaweibo_refresh = 2131165280;
	public static final int ibtn_socialaccount_goback = 2131165286;
	public static final int ibtn_tencent_binding = 2131165289;
	public static final int imageView1 = 2131165405;
	public static final int img_sinaweibo_detail_comment_item_user_icon = 2131165283;
	public static final int img_sinaweibo_detail_source_img = 2131165313;
	public static final int img_sinaweibo_detail_turn_img = 2131165307;
	public static final int img_sinaweibo_detail_user_icon = 2131165302;
	public static final int img_sinaweibo_item_source_img = 2131165327;
	public static final int img_sinaweibo_item_turn_img = 2131165322;
	public static final int img_sinaweibo_item_user_icon = 2131165318;
	public static final int imgb_deletemodule = 2131165230;
	public static final int imgv_module_logo = 2131165233;
	public static final int imgv_today_topic_logo = 2131165292;
	public static final int iv_dialog_showimg = 2131165236;
	public static final int iv_loading_dialog_ring = 2131165252;
	public static final int iv_showimg_dialog_close = 2131165238;
	public static final int linear_cernt_title = 2131165232;
	public static final int linear_detail_source_imgbox = 2131165312;
	public static final int linear_detail_turn_imgbox = 2131165306;
	public static final int linear_reading_initial_link = 2131165298;
	public static final int linear_reading_more = 2131165260;
	public static final int linear_reading_more_share = 2131165263;
	public static final int linear_set_shareapp_email = 2131165274;
	public static final int linear_set_shareapp_pengyouquan = 2131165276;
	public static final int linear_set_shareapp_sina = 2131165272;
	public static final int linear_set_shareapp_sms = 2131165273;
	public static final int linear_set_shareapp_tencent = 2131165271;
	public static final int linear_set_shareapp_weixin = 2131165275;
	public static final int linear_sinaweibo_detail_source = 2131165310;
	public static final int linear_sinaweibo_item_source = 2131165325;
	public static final int list_footer_progress = 2131165332;
	public static final int list_footer_txt1 = 2131165249;
	public static final int loading = 2131165247;
	public static final int login_btn = 2131165336;
	public static final int login_img = 2131165390;
	public static final int login_layout = 2131165388;
	public static final int login_txt = 2131165389;
	public static final int loginout_imgbtn = 2131165345;
	public static final int lv_sinaweibo_detail_comment = 2131165317;
	public static final int lv_sinaweibo_list = 2131165281;
	public static final int main_tab_banner = 2131165403;
	public static final int mainlayout = 2131165381;
	public static final int manualOnly = 2131165188;
	/**
	 * menu_settings = 2131165444 and action_settings = 2131165445 are adjacent entries 260 and
	 * 261. R$string has its own menu_settings and action_settings with different numbers, so the
	 * two sets cannot be swapped.
	 */
	public static final int menu_settings = 2131165444;
	public static final int myaccount_layout = 2131165338;
	public static final int myname_txt = 2131165342;
	public static final int myphoto_img = 2131165339;
	public static final int notification_background = 2131165346;
	public static final int notification_icon = 2131165348;
	public static final int notification_layout = 2131165347;
	public static final int notification_name = 2131165350;
	public static final int notification_title = 2131165349;
	public static final int password_edit = 2131165335;
	public static final int pb_dialog_laodingimg = 2131165237;
	public static final int privacy_imgbtn = 2131165206;
	public static final int progressBar1 = 2131165248;
	public static final int pubdate_txt = 2131165362;
	public static final int pullDownFromTop = 2131165189;
	public static final int pullFromEnd = 2131165186;
	public static final int pullFromStart = 2131165185;
	public static final int pullUpFromBottom = 2131165190;
	public static final int pull_refresh_list = 2131165207;
	/**
	 * This id shares its name with R$layout.pull_to_refresh_header (2130903069), but the type byte
	 * keeps them apart: 0x07 here, 0x03 there. Passing one where the other is expected refers to a
	 * different resource.
	 */
	public static final int pull_to_refresh_header = 2131165351;
	public static final int pull_to_refresh_image = 2131165353;
	public static final int pull_to_refresh_progress = 2131165352;
	public static final int pull_to_refresh_sub_text = 2131165357;
	public static final int pull_to_refresh_text = 2131165354;
	public static final int pull_to_refresh_updated_at = 2131165355;
	public static final int reading_content_layout = 2131165417;
	public static final int reading_content_layout1 = 2131165418;
	public static final int reading_list = 2131165378;
	public static final int readingitem_11layout = 2131165369;
	public static final int readingitem_1layout = 2131165365;
	public static final int readingitem_2layout = 2131165371;
	public static final int readingitem_3layout = 2131165373;
	public static final int readingitem_4layout = 2131165374;
	public static final int readingitem_5layout = 2131165375;
	public static final int readingitem_id_txt = 2131165368;
	public static final int readingitem_img = 2131165370;
	public static final int readingitem_layout = 2131165359;
	public static final int readingitem_mainlayout = 2131165358;
	public static final int readingitem_time_txt = 2131165367;
	public static final int readingitem_title_layout = 2131165361;
	public static final int readingitem_txt = 2131165366;
	public static final int readingitem_slayout = 2131165372;
	public static final int reading_progressBar = 2131165376;
	public static final int reading_refresh_btn = 2131165377;
	public static final int readinglist_back = 2131165202;
	public static final int register_btn = 2131165337;
	public static final int rela_sinaweibo_title_view = 2131165277;
	public static final int rela_title_view = 2131165254;
	/**
	 * These four fields break the name order. Their values 2131165379, 2131165380, 2131165330 and
	 * 2131165331 must still differ from every other id here. Missing spaces around "=" change
	 * nothing.
	 */
	public static final int readingList_progressBar =2131165379;
	public static final int flip_page_mainlayout =2131165380;
	public static final int readingid_txt =2131165330;
	public static final int title_txt =2131165331;
	public static final int relate = 2131165241;
	public static final int rotate = 2131165191;
	public static final int run_image = 2131165242;
	public static final int scrollView1 = 2131165387;
	public static final int scrollview = 2131165195;
	public static final int setphoto_imgbtn = 2131165340;
	public static final int share_app_layout = 2131165401;
	public static final int social_account_layout = 2131165391;
	public static final int source_txt = 2131165422;
	public static final int sub_layout = 2131165421;
	public static final int submit_feedback_imgbtn = 2131165228;
	public static final int subscribetype_add = 2131165409;
	public static final int subscribetype_imageview = 2131165407;
	public static final int subscribetype_layout = 2131165406;
	public static final int subscribetype_name_txt = 2131165408;
	public static final int t_address_txt = 2131165343;
	public static final int t_myname_txt = 2131165341;
	public static final int textView8 = 2131165394;
	public static final int throw_control_layout = 2131165396;
	public static final int throw_man_layout = 2131165411;
	public static final int throw_notice = 2131165410;
	public static final int throw_page_layout = 2131165412;
	public static final int throw_time_img = 2131165424;
	public static final int throw_time_txt = 2131165425;
	public static final int throwtime_layout = 2131165423;
	public static final int thumbnail_img = 2131165360;
	public static final int title_first = 2131165239;
	public static final int title_layout = 2131165419;
	public static final int top_layout = 2131165201;
	public static final int tvFooterMore = 2131165333;
	public static final int tw_mode_img = 2131165217;
	public static final int tw_mode_layout = 2131165214;
	public static final int tw_mode_txt1 = 2131165215;
	public static final int tw_mode_txt2 = 2131165216;
	public static final int txt1 = 2131165204;
	public static final int txtAppTitle = 2131165203;
	public static final int txt_detail_net_notice = 2131165301;
	public static final int txt_image_scan_path = 2131165270;
	public static final int txt_list_net_notice = 2131165282;
	public static final int txt_loading_msg = 2131165253;
	public static final int txt_module_title = 2131165234;
	public static final int txt_net_notice = 2131165259;
	public static final int txt_net_url = 2131165235;
	public static final int txt_new_notice = 2131165231;
	public static final int txt_reading_puttime = 2131165295;
	public static final int txt_reading_source = 2131165296;
	public static final int txt_reading_title = 2131165256;
	public static final int txt_readingcontent_title = 2131165294;
	public static final int txt_sinaweibo_detail_comment_item_user_comment = 2131165285;
	public static final int txt_sinaweibo_detail_comment_item_user_name = 2131165284;
	public static final int txt_sinaweibo_detail_comment_sum = 2131165309;
	public static final int txt_sinaweibo_detail_comment_sum_source = 2131165315;
	public static final int txt_sinaweibo_detail_puttime = 2131165304;
	public static final int txt_sinaweibo_detail_source = 2131165311;
	public static final int txt_sinaweibo_detail_source_client = 2131165316;
	public static final int txt_sinaweibo_detail_turn = 2131165305;
	public static final int txt_sinaweibo_detail_turn_sum = 2131165308;
	public static final int txt_sinaweibo_detail_turn_sum_source = 2131165314;
	public static final int txt_sinaweibo_detail_user_name = 2131165303;
	public static final int txt_sinaweibo_item_comment_sum = 2131165324;
	public static final int txt_sinaweibo_item_comment_sum_source = 2131165329;
	public static final int txt_sinaweibo_item_puttime = 2131165320;
	public static final int txt_sinaweibo_item_source = 2131165326;
	public static final int txt_sinaweibo_item_turn = 2131165321;
	public static final int txt_sinaweibo_item_turn_sum = 2131165323;
	public static final int txt_sinaweibo_item_turn_sum_source = 2131165328;
	public static final int txt_sinaweibo_item_user_name = 2131165319;
	public static final int txt_sinaweibo_title = 2131165279;
	public static final int txt_socialaccount_title = 2131165287;
	public static final int txt_today_topic_title = 2131165293;
	public static final int txt_topic_new_notice = 2131165290;
	public static final int txt_weibo_comment_list = 2131165250;
	/**
	 * The umeng_common ids run from 2131165432 to 2131165441, entries 248 to 257. They are
	 * ordinary constants, and only their numbers must match the resource table. Renaming one needs
	 * the same rename on the XML resource it comes from, or the build no longer produces it.
	 */
	public static final int umeng_common_app =2131165432;
	public static final int umeng_common_appIcon = 2131165433;
	public static final int umeng_common_description =2131165440;
	public static final int umeng_common_notification =2131165438;
	public static final int umeng_common_notification_controller = 2131165435;
	public static final int umeng_common_progress_bar = 2131165441;
	public static final int umeng_common_progress_text =2131165434;
	public static final int umeng_common_rich_notification_cancel = 2131165437;
	public static final int umeng_common_rich_notification_continue = 2131165436;
	public static final int umeng_common_title = 2131165439;
	public static final int update_notification_progressbar = 2131165212;
	public static final int update_notification_progressblock = 2131165211;
	public static final int update_notification_progresstext = 2131165210;
	public static final int username_edit = 2131165334;
	public static final int username_txt = 2131165415;
	public static final int vertical = 2131165196;
	public static final int view_loading_dialog = 2131165251;
	public static final int view_module_bg = 2131165229;
	public static final int view_pageBox = 2131165245;
	public static final int view_today_topic = 2131165291;
	public static final int viewpager_reading = 2131165258;
	public static final int views = 2131165243;
	public static final int w_mode_img = 2131165221;
	public static final int w_mode_layout = 2131165218;
	public static final int w_mode_txt1 = 2131165219;
	public static final int w_mode_txt2 = 2131165220;
	/**
	 * Names such as warming__layout are kept exactly as spelled. The field name has to equal the
	 * resource name in the XML for the build to generate this number under it.
	 */
	public static final int warming__layout = 2131165395;
	public static final int webview = 2131165194;
	public static final int welcome_imageview = 2131165443;
	public static final int welcome_main_layout = 2131165442;
	public static final int wv_reading_content = 2131165297;
	public static final int zhi_mode_img = 2131165225;
	public static final int zhi_mode_layout = 2131165222;
	public static final int zhi_mode_txt1 = 2131165223;
	public static final int zhi_mode_txt2 = 2131165224;
	public static final int zimv_scan = 2131165268;
	
	/**
	 * flip = 2131165192 (entry 8) and gridview = 2131165193 (entry 9) are listed last. By value
	 * they sit between rotate (entry 7) and webview (entry 10).
	 */
	public static final int flip =2131165192;	
	public static final int gridview =2131165193;
}
