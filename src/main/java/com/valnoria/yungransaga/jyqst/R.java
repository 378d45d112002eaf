package com.valnoria.yungransaga.jyqst;

public final class R {

    public static final class mipmap {
        public static int announcement_bg = 2131689472;
        public static int arrow_end_more = 2131689473;
        public static int back_login_ic = 2131689474;
        public static int bg_announcement = 2131689475;
        public static int btn_bg_blue = 2131689476;
        public static int btn_bg_red = 2131689477;
        public static int btn_bg_yellow = 2131689478;
        public static int close_popup = 2131689479;
        public static int common_center_343 = 2131689480;
        public static int common_center_h_263 = 2131689481;
        public static int common_center_h_274 = 2131689482;
        public static int complete_btn_bg = 2131689483;
        public static int cwk_btn_bg = 2131689484;
        public static int cwk_btn_disable = 2131689485;
        public static int down_apk_bg = 2131689486;
        public static int down_reward_img = 2131689487;
        public static int down_reward_text = 2131689488;
        public static int downloading_bg = 2131689489;
        public static int downloading_text = 2131689490;
        public static int fbp_bg = 2131689491;
        public static int fbp_btn_bg = 2131689492;
        public static int fbp_line = 2131689493;
        public static int fbv_bg = 2131689494;
        public static int game_progress_bg = 2131689495;
        public static int get_verify_code = 2131689496;
        public static int get_voucher_bg = 2131689497;
        public static int gfb_guid_01 = 2131689498;
        public static int gfb_guid_02 = 2131689499;
        public static int gfb_hook_btn = 2131689500;
        public static int gfb_minus = 2131689501;
        public static int gfb_minus_disable = 2131689502;
        public static int gfb_plus = 2131689503;
        public static int gfb_plus_disable = 2131689504;
        public static int gfb_ts = 2131689505;
        public static int gfb_wh = 2131689506;
        public static int grt_btn = 2131689507;
        public static int grt_no_bg = 2131689508;
        public static int hook_time_bg = 2131689512;
        public static int hooking_text = 2131689513;
        public static int ic_4g = 2131689514;
        public static int ic_back_home = 2131689515;
        public static int ic_back_scan = 2131689516;
        public static int ic_battery = 2131689517;
        public static int ic_checkbox_normal = 2131689518;
        public static int ic_checkbox_selected = 2131689519;
        public static int ic_company_logo = 2131689520;
        public static int ic_exit = 2131689521;
        public static int ic_fd = 2131689522;
        public static int ic_fd_info = 2131689523;
        public static int ic_flashligh = 2131689524;
        public static int ic_id = 2131689525;
        public static int ic_launcher = 2131689526;
        public static int ic_name = 2131689527;
        public static int ic_photo_scan = 2131689528;
        public static int ic_qsb = 2131689529;
        public static int ic_quetion = 2131689530;
        public static int ic_scan = 2131689531;
        public static int ic_user = 2131689532;
        public static int ic_user_center = 2131689533;
        public static int ic_wifi = 2131689534;
        public static int icon_hook_time = 2131689535;
        public static int icon_tips_fail = 2131689536;
        public static int icon_tips_success = 2131689537;
        public static int icon_type_logo = 2131689538;
        public static int input_bg = 2131689539;
        public static int install_game_text = 2131689540;
        public static int left_line = 2131689541;
        public static int loading_global = 2131689542;
        public static int login_phone = 2131689543;
        public static int login_reward_bg = 2131689544;
        public static int main_bg = 2131689545;
        public static int minor_bg = 2131689546;
        public static int mxqc_text = 2131689547;
        public static int no_network = 2131689548;
        public static int pause_text = 2131689549;
        public static int play_time_info = 2131689550;
        public static int progress_bg = 2131689551;
        public static int quality_normal = 2131689552;
        public static int quality_selected = 2131689553;
        public static int real_auth_bg = 2131689554;
        public static int retry_download = 2131689555;
        public static int right_line = 2131689556;
        public static int scan_login_pc = 2131689557;
        public static int small_common_center = 2131689558;
        public static int start_game_bg = 2131689559;
        public static int start_game_text = 2131689560;
        public static int switch_close = 2131689561;
        public static int switch_open = 2131689562;
        public static int toast_dm_bg = 2131689563;
        public static int toast_free_duration = 2131689564;
        public static int top_duration_remind_bg = 2131689565;
        public static int top_video_info_bg = 2131689566;
        public static int verify_code = 2131689567;
        public static int voucher_bg = 2131689568;
        public static int xzwzb_text = 2131689569;

        private mipmap() {
        }
    }

    public static final class font {
        public static int dflijinheigb_w8 = 2131296256;

        private font() {
        }
    }

    public static final class raw {
        public static int download_lottie = 2131820545;
        public static int sort_cw_lottie = 2131820546;
        public static int sort_n_lottie = 2131820547;
        public static int start_game_lottie = 2131820548;

        private raw() {
        }
    }

    public static final class layout {
        public static int activity_game = 2131558445;
        public static int activity_main = 2131558446;
        public static int activity_qrcode_scan = 2131558447;
        public static int activity_splash = 2131558448;
        public static int activity_web_view = 2131558449;
        public static int default_game_loading = 2131558461;
        public static int dialog_custom_downloading = 2131558477;
        public static int dialog_custom_upgrade = 2131558478;
        public static int download_view = 2131558479;
        public static int float_ball_view = 2131558482;
        public static int game_float_ball_guide = 2131558483;
        public static int game_remaining_time_view = 2131558484;
        public static int item_banner_view = 2131558498;
        public static int item_news_view = 2131558500;
        public static int layout_soft_input = 2131558504;
        public static int load_error_view = 2131558506;
        public static int popup_common_center = 2131558572;
        public static int popup_float_ball = 2131558576;
        public static int popup_line_up = 2131558580;
        public static int popup_loading = 2131558581;
        public static int popup_login_phone_verify = 2131558582;
        public static int popup_login_reward = 2131558583;
        public static int popup_minor = 2131558584;
        public static int popup_new_guide = 2131558586;
        public static int popup_play_time_warning = 2131558587;
        public static int popup_real_name_auth = 2131558588;
        public static int popup_scan_login = 2131558589;
        public static int popup_shop_voucher_success = 2131558591;
        public static int sly_cloud_game_view = 2131558600;
        public static int sly_pc_game_view = 2131558601;
        public static int sly_pg_game_view = 2131558602;
        public static int toast_dm = 2131558605;
        public static int toast_free_duration = 2131558606;
        public static int toast_top_view = 2131558607;
        public static int toast_view = 2131558608;
        public static int top_duration_remind_view = 2131558609;
        public static int video_info_view = 2131558611;

        private layout() {
        }
    }

    public static final class string {
        public static int app_name = 2131886135;
        public static int card_id_title = 2131886154;
        public static int card_id_toast = 2131886155;
        public static int count_down = 2131886160;
        public static int free_game_toast_msg = 2131886166;
        public static int get_vcode = 2131886167;
        public static int input_phone_not_right = 2131886202;
        public static int load_error_text = 2131886204;
        public static int login_msg_01 = 2131886205;
        public static int login_msg_02 = 2131886206;
        public static int login_msg_03 = 2131886207;
        public static int new_version = 2131886308;
        public static int permission_camera = 2131886314;
        public static int permission_storage = 2131886315;
        public static int permission_storage_camera = 2131886316;
        public static int phone_hit = 2131886324;
        public static int qq_toast = 2131886325;
        public static int real_name_title = 2131886326;
        public static int real_name_toast = 2131886327;
        public static int service_error = 2131886332;
        public static int tips_scan_qr_code = 2131886336;
        public static int vcode_hit = 2131886337;

        private string() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132082688;
        public static int data_extraction_rules = 2132082689;
        public static int network_security_config = 2132082692;

        private xml() {
        }
    }

    public static final class style {
        public static int Custom_TextViewStyle = 2131951908;
        public static int Theme_BaseDialog = 2131952167;
        public static int Theme_TRANSLUCENT = 2131952248;
        public static int Theme_云剑与骑士团 = 2131952249;

        private style() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_foreground = 2131230949;
        public static int line_white_lr = 2131230993;
        public static int line_white_rl = 2131230994;
        public static int login_agreement_selected_level = 2131230995;
        public static int login_bg = 2131230996;
        public static int login_checkbox_normal = 2131230997;
        public static int login_checkbox_selected = 2131230998;
        public static int main_content_bg = 2131231015;
        public static int main_content_shape = 2131231016;
        public static int one_key_login_bg = 2131231087;
        public static int selector_checkbox_scan_login = 2131231106;
        public static int selector_cwk_btn = 2131231112;
        public static int selector_fbp_btn = 2131231113;
        public static int selector_fbp_switch = 2131231114;
        public static int selector_minus = 2131231120;
        public static int selector_plus = 2131231123;
        public static int shape_battery_progressbar = 2131231131;
        public static int shape_delay_bg = 2131231138;
        public static int shape_qsb_bg = 2131231149;
        public static int shape_soft_input = 2131231155;
        public static int shape_top_toast_bg = 2131231157;
        public static int shape_upgrade_dowloading_progressbar = 2131231159;
        public static int switch_phone_bg = 2131231161;
        public static int toast_bg_shape = 2131231163;

        private drawable() {
        }
    }

    public static final class color {
        public static int black = 2131099688;
        public static int purple_200 = 2131100403;
        public static int purple_500 = 2131100404;
        public static int purple_700 = 2131100405;
        public static int selector_cwk_btn_color = 2131100414;
        public static int selector_my_key_color = 2131100416;
        public static int teal_200 = 2131100424;
        public static int teal_700 = 2131100425;
        public static int white = 2131100438;

        private color() {
        }
    }

    public static final class dimen {
        public static int common_center_button_max_width = 2131165272;
        public static int common_center_height_214 = 2131165273;
        public static int common_center_height_263 = 2131165274;
        public static int common_center_height_274 = 2131165275;
        public static int common_center_width_343 = 2131165276;
        public static int dp_30 = 2131165340;
        public static int dp_38 = 2131165341;
        public static int dp_54 = 2131165342;
        public static int dp_7 = 2131165343;
        public static int dp_81 = 2131165344;
        public static int fb_left_margin = 2131165348;
        public static int fb_top_margin = 2131165349;
        public static int font_10 = 2131165353;
        public static int font_11 = 2131165354;
        public static int font_12 = 2131165355;
        public static int font_13 = 2131165356;
        public static int font_14 = 2131165357;
        public static int font_15 = 2131165358;
        public static int font_16 = 2131165359;
        public static int font_17 = 2131165360;
        public static int font_18 = 2131165361;
        public static int font_19 = 2131165362;
        public static int font_20 = 2131165363;
        public static int font_28 = 2131165364;
        public static int font_8 = 2131165365;
        public static int font_9 = 2131165366;
        public static int game_remaining_time_right = 2131165368;
        public static int game_remaining_time_top = 2131165369;
        public static int login_popup_height = 2131165386;
        public static int login_popup_width = 2131165387;
        public static int real_auth_height = 2131166025;
        public static int real_auth_width = 2131166026;
        public static int small_common_center_height = 2131166033;
        public static int small_common_center_width = 2131166034;

        private dimen() {
        }
    }

    public static final class id {
        public static int VersionNameDesc = 2131361812;
        public static int alreadyHookDuration = 2131361874;
        public static int announcement_fl = 2131361878;
        public static int avatar_img = 2131361893;
        public static int back_home_tv = 2131361894;
        public static int back_img = 2131361895;
        public static int banner_rv = 2131361896;
        public static int canHookDuration = 2131361909;
        public static int cancelTv = 2131361910;
        public static int cancel_login_tv = 2131361912;
        public static int cancel_tv = 2131361913;
        public static int card_id_et = 2131361914;
        public static int close_img = 2131361940;
        public static int close_view = 2131361941;
        public static int cloud_game_view = 2131361942;
        public static int code_rate_tv = 2131361943;
        public static int complete_tv = 2131361947;
        public static int contentCL = 2131361952;
        public static int contentLl = 2131361953;
        public static int contentTv = 2131361955;
        public static int content_ll = 2131361956;
        public static int content_tv = 2131361957;
        public static int current_time = 2131361964;
        public static int cwk_des_tv = 2131362015;
        public static int cwk_ll = 2131362016;
        public static int delay_tv = 2131362023;
        public static int descScroll = 2131362025;
        public static int download_apk_fl = 2131362040;
        public static int download_apk_img = 2131362041;
        public static int download_lottie_view = 2131362042;
        public static int download_reward_ll = 2131362043;
        public static int download_size_tv = 2131362044;
        public static int end_hook_ll = 2131362065;
        public static int end_hook_tips = 2131362066;
        public static int end_hook_tv = 2131362067;
        public static int exitImg = 2131362071;
        public static int exit_sort_tv = 2131362073;
        public static int fb_fl = 2131362077;
        public static int flashlight_img = 2131362091;
        public static int free_game_tv = 2131362096;
        public static int free_info_tv = 2131362097;
        public static int free_time_tv = 2131362098;
        public static int game_loading_view = 2131362104;
        public static int game_opt_hide_fb_switch = 2131362105;
        public static int getTimeTv = 2131362110;
        public static int get_vcode_tv = 2131362111;
        public static int help_center_tv = 2131362182;
        public static int highligh_fl = 2131362185;
        public static int hookEndInfoTv = 2131362189;
        public static int hook_info_tv = 2131362190;
        public static int hook_time_tv = 2131362191;
        public static int id_tv = 2131362195;
        public static int info_tv = 2131362206;
        public static int item_img = 2131362213;
        public static int item_time = 2131362216;
        public static int item_title = 2131362217;
        public static int iv_agreement_level = 2131362220;
        public static int iv_announcement_text = 2131362221;
        public static int iv_lottie_animation_view = 2131362224;
        public static int keyboard_input_et = 2131362254;
        public static int kt_cwk_tv = 2131362257;
        public static int loading_img = 2131362280;
        public static int login_pc_tv = 2131362285;
        public static int login_tv = 2131362286;
        public static int longContentTv = 2131362287;
        public static int lost_package_tv = 2131362288;
        public static int main_bg_img = 2131362292;
        public static int message_tv = 2131362321;
        public static int minor_message_tv_01 = 2131362324;
        public static int minor_message_tv_02 = 2131362325;
        public static int minus_img = 2131362326;
        public static int more_news_tv = 2131362334;
        public static int network_signal_img = 2131362391;
        public static int network_status_switch = 2131362392;
        public static int network_value_tv = 2131362393;
        public static int news_gg_fl = 2131362395;
        public static int news_gg_line = 2131362396;
        public static int news_gg_tv = 2131362397;
        public static int news_hd_fl = 2131362398;
        public static int news_hd_line = 2131362399;
        public static int news_hd_tv = 2131362400;
        public static int news_rv = 2131362401;
        public static int okTv = 2131362411;
        public static int ok_tv = 2131362412;
        public static int open_hook_iv = 2131362414;
        public static int open_hook_ll = 2131362415;
        public static int pb = 2131362445;
        public static int pb_fl = 2131362446;
        public static int pc_img = 2131362447;
        public static int pc_view_stub = 2131362448;
        public static int pg_view_stub = 2131362455;
        public static int phone_et = 2131362456;
        public static int phone_tv = 2131362457;
        public static int photo_img = 2131362459;
        public static int pl_quality_01 = 2131362463;
        public static int pl_quality_02 = 2131362464;
        public static int pl_quality_03 = 2131362465;
        public static int pl_quality_04 = 2131362466;
        public static int play_time_info = 2131362468;
        public static int plus_img = 2131362471;
        public static int previewView = 2131362481;
        public static int progress_sb = 2131362484;
        public static int progress_tv = 2131362485;
        public static int qsb_tv = 2131362486;
        public static int queue_name = 2131362487;
        public static int queue_number = 2131362488;
        public static int real_name_et = 2131362493;
        public static int recharge_qsb_hook = 2131362494;
        public static int recharge_qsb_img = 2131362495;
        public static int recharge_qsb_tv = 2131362496;
        public static int remainingTimeLl = 2131362500;
        public static int remainingTimeTv = 2131362501;
        public static int remark_tv = 2131362502;
        public static int remember_cb = 2131362503;
        public static int root = 2131362516;
        public static int root_cl = 2131362517;
        public static int root_fl = 2131362518;
        public static int scanImg = 2131362526;
        public static int set_hook_time = 2131362555;
        public static int set_hook_time_ll = 2131362556;
        public static int shop_cwk_tv = 2131362560;
        public static int soft_input_fl = 2131362572;
        public static int start_game_fl = 2131362589;
        public static int start_game_img = 2131362590;
        public static int sure_login_tv = 2131362597;
        public static int time_tv = 2131362633;
        public static int tipsTv = 2131362634;
        public static int titleTv = 2131362637;
        public static int title_tv = 2131362639;
        public static int toast_icon = 2131362640;
        public static int toast_text = 2131362641;
        public static int top_duration_remind_view = 2131362646;
        public static int total_hook_time = 2131362647;
        public static int tv_progress = 2131362661;
        public static int unite_tv = 2131362670;
        public static int upgradeDesc = 2131362673;
        public static int upgradeDescTitle = 2131362674;
        public static int userImg = 2131362676;
        public static int user_center_tv = 2131362677;
        public static int vcode_et = 2131362682;
        public static int vcode_ll = 2131362683;
        public static int versionchecklib_version_dialog_cancel = 2131362687;
        public static int versionchecklib_version_dialog_commit = 2131362688;
        public static int video_info_view = 2131362690;
        public static int viewfinderView = 2131362697;
        public static int web_container = 2131362702;

        private id() {
        }
    }
}
