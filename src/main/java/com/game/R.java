package com.game;

public final class R {
    private R() {}

    public static final class bool {
        public static int banner_at_bottom = 2130968578;
        public static int banner_not_overlap = 2130968579;
        public static int enable_app_open = 2130968581;
        public static int enable_banner = 2130968582;
        public static int enable_gdpr = 2130968583;
        public static int enable_inter = 2130968584;
        public static int enable_leaderboard = 2130968585;
        public static int enable_native = 2130968586;
        public static int enable_rate_us = 2130968587;
        public static int enable_reward = 2130968588;
        public static int full_screen = 2130968592;
        public static int is_testing = 2130968593;
        public static int need_connection = 2130968595;
        public static int under_age = 2130968596;

        private bool() {}
    }

    public static final class color {
        public static int black = 2131034166;
        public static int colorAccent = 2131034185;
        public static int ic_launcher_background = 2131034245;
        public static int purple_200 = 2131035082;
        public static int purple_700 = 2131035083;
        public static int teal_200 = 2131035096;

        private color() {}
    }

    public static final class drawable {
        public static int about_icon = 2131165313;
        public static int avatar_0 = 2131165366;
        public static int avatar_1 = 2131165367;
        public static int avatar_10 = 2131165368;
        public static int avatar_11 = 2131165369;
        public static int avatar_12 = 2131165370;
        public static int avatar_13 = 2131165371;
        public static int avatar_14 = 2131165372;
        public static int avatar_15 = 2131165373;
        public static int avatar_16 = 2131165374;
        public static int avatar_17 = 2131165375;
        public static int avatar_18 = 2131165376;
        public static int avatar_19 = 2131165377;
        public static int avatar_2 = 2131165378;
        public static int avatar_3 = 2131165379;
        public static int avatar_4 = 2131165380;
        public static int avatar_5 = 2131165381;
        public static int avatar_6 = 2131165382;
        public static int avatar_7 = 2131165383;
        public static int avatar_8 = 2131165384;
        public static int avatar_9 = 2131165385;
        public static int bg_avatar_circle = 2131165388;
        public static int bg_circle_avatar = 2131165389;
        public static int bg_leaderboard = 2131165390;
        public static int bg_rank_me = 2131165391;
        public static int bg_rank_purple = 2131165392;
        public static int ic_launcher_background = 2131165440;
        public static int loading = 2131165451;
        public static int no_internet = 2131165512;
        public static int splash = 2131165529;
        public static int splash_screen = 2131165530;

        private drawable() {}
    }

    public static final class id {
        public static int adView = 2131230792;
        public static int ad_app_icon = 2131230793;
        public static int ad_body = 2131230794;
        public static int ad_call_to_action = 2131230795;
        public static int ad_headline = 2131230798;
        public static int ad_media = 2131230799;
        public static int avatar_container = 2131230845;
        public static int btnNoConnection = 2131230868;
        public static int btn_close = 2131230869;
        public static int btn_save_profile = 2131230870;
        public static int container_list = 2131230898;
        public static int img_avatar = 2131231008;
        public static int img_p1 = 2131231009;
        public static int img_p2 = 2131231010;
        public static int img_p3 = 2131231011;
        public static int input_name = 2131231016;
        public static int konfettiView = 2131231025;
        public static int layout_headers = 2131231028;
        public static int layout_podium = 2131231029;
        public static int main = 2131231044;
        public static int myWebView = 2131231106;
        public static int name_p1 = 2131231107;
        public static int name_p2 = 2131231108;
        public static int name_p3 = 2131231109;
        public static int noConnectionLogo = 2131231128;
        public static int relativeLayout = 2131231192;
        public static int score_p1 = 2131231212;
        public static int score_p2 = 2131231213;
        public static int score_p3 = 2131231214;
        public static int scroll_view_leaderboard = 2131231220;
        public static int splash_overlay = 2131231258;
        public static int textview_privacy_policy = 2131231316;
        public static int tv_level = 2131231337;
        public static int tv_name = 2131231338;
        public static int tv_rank = 2131231339;
        public static int tv_title = 2131231340;
        public static int txtNoConnection = 2131231341;

        private id() {}
    }

    public static final class integer {
        public static int leaderboard_frequency = 2131296266;
        public static int rate_us_frequency = 2131296329;
        public static int splash_delay = 2131296331;

        private integer() {}
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int dialog_leaderboard_modern = 2131427379;
        public static int dialog_profile_selector = 2131427380;
        public static int item_native_ad = 2131427385;
        public static int item_ranking_row = 2131427386;
        public static int privacy_policy = 2131427481;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;

        private mipmap() {}
    }

    public static final class string {
        public static int admob_app_id = 2131820571;
        public static int app_name = 2131820573;
        public static int applovin_sdk_key = 2131820584;
        public static int cancel = 2131820599;
        public static int exit = 2131820626;
        public static int firebase_database_url = 2131820635;
        public static int gcm_defaultSenderId = 2131820636;
        public static int google_api_key = 2131820637;
        public static int google_app_id = 2131820638;
        public static int google_crash_reporting_api_key = 2131820639;
        public static int google_storage_bucket = 2131820640;
        public static int id_app_open = 2131820643;
        public static int id_banner = 2131820644;
        public static int id_inter = 2131820645;
        public static int id_native = 2131820646;
        public static int id_reward = 2131820647;
        public static int image_content = 2131820648;
        public static int leaderboard_title = 2131820650;
        public static int no_connection = 2131820765;
        public static int onesignal_app_id = 2131820780;
        public static int player_header = 2131820789;
        public static int privacy_email = 2131820791;
        public static int privacy_url = 2131820792;
        public static int profile_choose_avatar = 2131820793;
        public static int profile_nickname_hint = 2131820794;
        public static int profile_save_btn = 2131820795;
        public static int profile_title = 2131820796;
        public static int project_id = 2131820797;
        public static int rank_header = 2131820798;
        public static int score_header = 2131820806;
        public static int share_msg = 2131820811;
        public static int sure_quit = 2131820816;
        public static int txtRetry = 2131820817;

        private string() {}
    }

    public static final class style {
        public static int Theme_App_Starting = 2131886705;
        public static int Theme_Game = 2131886734;

        private style() {}
    }

    public static final class xml {
        public static int network_security_config = 2132017157;

        private xml() {}
    }
}
