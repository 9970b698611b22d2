package com.obtatec.settings.powerprofile;

public final class R {

    public static final class anim {
        public static final int activity_close_enter = 2130968576;
        public static final int activity_close_exit = 2130968577;
        public static final int activity_open_enter = 2130968578;
        public static final int activity_open_exit = 2130968579;
    }

    public static final class array {
        public static final int configuration_entries = 2131099650;
        public static final int residual_power_entry = 2131099648;
        public static final int residual_power_entry_values = 2131099649;
    }

    public static final class attr {
    }

    public static final class color {
        public static final int dialog_color = 2131165185;
        public static final int yellow_line = 2131165184;
    }

    public static final class dimen {
        public static final int gn_action_bar_tab_textsize = 2131230720;
    }

    public static final class drawable {
        public static final int gn_action_bar_item_back = 2130837504;
        public static final int gn_menu_dark_bg = 2130837505;
        public static final int gn_menu_light_bg = 2130837506;
        public static final int gn_tab_dark_bg = 2130837507;
        public static final int gn_tab_light = 2130837508;
        public static final int gn_tab_light_bg = 2130837509;
        public static final int gn_tab_selected_focused_holo = 2130837510;
        public static final int gn_tab_selected_holo = 2130837511;
        public static final int gn_tab_selected_pressed_holo = 2130837512;
        public static final int gn_tab_unselected_focused_holo = 2130837513;
        public static final int gn_tab_unselected_holo = 2130837514;
        public static final int gn_tab_unselected_pressed_holo = 2130837515;
        public static final int ic_launcher = 2130837516;
        public static final int power_profile_icon = 2130837517;
    }

    public static final class id {
        public static final int check = 2131427328;
        public static final int dialog_cancel_btn = 2131427329;
        public static final int dialog_ok_btn = 2131427330;
        public static final int power_saver_screen_help_msg = 2131427332;
        public static final int user_define_manual = 2131427331;
    }

    public static final class layout {
        public static final int dialog_layout = 2130903040;
        public static final int user_manual_layout = 2130903041;
    }

    public static final class string {
        public static final int advanced_settings = 2131296261;
        public static final int alert_cancel = 2131296299;
        public static final int alert_dialog_title = 2131296295;
        public static final int alert_ok = 2131296300;
        public static final int align_alarm = 2131296366;
        public static final int align_alarm_summary = 2131296367;
        public static final int animation_summary = 2131296374;
        public static final int app_name = 2131296256;
        public static final int audio_profile = 2131296330;
        public static final int charge_mode = 2131296280;
        public static final int clean_backgroud_process = 2131296292;
        public static final int clean_desktop = 2131296375;
        public static final int clean_os = 2131296377;
        public static final int clean_os_summary = 2131296378;
        public static final int close = 2131296338;
        public static final int close_bluetooth = 2131296268;
        public static final int close_data_connection = 2131296269;
        public static final int close_gps = 2131296270;
        public static final int close_push_notification = 2131296272;
        public static final int close_sync = 2131296271;
        public static final int close_wifi = 2131296267;
        public static final int condition_summary = 2131296370;
        public static final int data_connection = 2131296326;
        public static final int default_item = 2131296379;
        public static final int default_title = 2131296380;
        public static final int desktop_summary = 2131296376;
        public static final int dialog_content_one = 2131296296;
        public static final int dialog_content_two = 2131296297;
        public static final int dialog_title = 2131296262;
        public static final int display_off_auto_super_summary = 2131296316;
        public static final int display_off_auto_super_summary_close = 2131296315;
        public static final int display_off_auto_super_title = 2131296314;
        public static final int enter_into_mode = 2131296278;
        public static final int exit_mode = 2131296279;
        public static final int forbid_boot_completed = 2131296293;
        public static final int general_settings_title = 2131296358;
        public static final int general_usage_category = 2131296372;
        public static final int general_usage_manual = 2131296285;
        public static final int general_usage_title = 2131296382;
        public static final int gps = 2131296327;
        public static final int high_brightness = 2131296332;
        public static final int hour = 2131296364;
        public static final int intelligent_controls = 2131296305;
        public static final int items_summary = 2131296371;
        public static final int keep = 2131296337;
        public static final int last_time = 2131296347;
        public static final int long_sleep = 2131296335;
        public static final int low_battery_tips = 2131296365;
        public static final int low_brightness = 2131296333;
        public static final int meeting_settings_title = 2131296360;
        public static final int meetting = 2131296340;
        public static final int middle_brightness = 2131296334;
        public static final int minute = 2131296363;
        public static final int normal = 2131296342;
        public static final int not_alert_again = 2131296298;
        public static final int open = 2131296339;
        public static final int other = 2131296343;
        public static final int outdoor_settings_title = 2131296361;
        public static final int power_low_auto_super_summary = 2131296318;
        public static final int power_low_auto_super_title = 2131296317;
        public static final int power_profile_bluetooth = 2131296323;
        public static final int power_profile_brightness = 2131296322;
        public static final int power_saving_mode_title = 2131296257;
        public static final int power_saving_summary = 2131296258;
        public static final int powerprofile_automatic_brightness = 2131296354;
        public static final int powerprofile_battery_full = 2131296349;
        public static final int powerprofile_battery_level = 2131296346;
        public static final int powerprofile_close = 2131296352;
        public static final int powerprofile_close_summary = 2131296307;
        public static final int powerprofile_close_title = 2131296306;
        public static final int powerprofile_current = 2131296319;
        public static final int powerprofile_default = 2131296320;
        public static final int powerprofile_ischarging = 2131296348;
        public static final int powerprofile_low_battery_into_super_note = 2131296355;
        public static final int powerprofile_low_battery_ischarging = 2131296357;
        public static final int powerprofile_low_battery_out_super_note = 2131296356;
        public static final int powerprofile_no_sleep = 2131296350;
        public static final int powerprofile_normal_summary = 2131296309;
        public static final int powerprofile_normal_title = 2131296308;
        public static final int powerprofile_settings_title = 2131296304;
        public static final int powerprofile_sleep_summary = 2131296313;
        public static final int powerprofile_sleep_title = 2131296312;
        public static final int powerprofile_super = 2131296351;
        public static final int powerprofile_super_summary = 2131296311;
        public static final int powerprofile_super_title = 2131296310;
        public static final int powerprofile_unused = 2131296321;
        public static final int push_message = 2131296328;
        public static final int radio = 2131296331;
        public static final int reduce_widget_num = 2131296294;
        public static final int remaining_power = 2131296353;
        public static final int restrict_cpu_declare = 2131296281;
        public static final int restrict_cpu_summary = 2131296381;
        public static final int restrict_screen_frame = 2131296286;
        public static final int screen__off_summary = 2131296369;
        public static final int screen_light_sumarry = 2131296274;
        public static final int screen_off_save_power = 2131296287;
        public static final int screen_summary = 2131296373;
        public static final int scrren_off_title = 2131296368;
        public static final int second = 2131296362;
        public static final int set_screen_light = 2131296273;
        public static final int set_sleep_time = 2131296275;
        public static final int short_sleep = 2131296336;
        public static final int silent = 2131296341;
        public static final int silent_settings_title = 2131296359;
        public static final int sleep_time_summary = 2131296276;
        public static final int sleep_timeout = 2131296324;
        public static final int special_theme_background = 2131296288;
        public static final int super_powersaver_toast_hours = 2131296302;
        public static final int super_powersaver_toast_mins = 2131296303;
        public static final int sync = 2131296329;
        public static final int trigger_default_value = 2131296266;
        public static final int trigger_summary = 2131296264;
        public static final int trigger_summary_two = 2131296265;
        public static final int trigger_title = 2131296263;
        public static final int turn_down_screen_light = 2131296289;
        public static final int turn_off_animation = 2131296291;
        public static final int turn_off_vibrator = 2131296290;
        public static final int unknown_status = 2131296344;
        public static final int use_static_wallpaper = 2131296301;
        public static final int user_defined_category_title = 2131296259;
        public static final int user_defined_declare = 2131296283;
        public static final int user_defined_declare_two = 2131296284;
        public static final int user_defined_mode_title = 2131296260;
        public static final int user_defined_title = 2131296282;
        public static final int user_manual = 2131296277;
        public static final int waitting = 2131296345;
        public static final int wlan = 2131296325;
    }

    public static final class style {
        public static final int ActionBarTheme = 2131361797;
        public static final int AppBaseTheme = 2131361806;
        public static final int DarkActionBarStyle = 2131361801;
        public static final int GNTextAppearance = 2131361798;
        public static final int GNdropDownListViewStyle = 2131361800;
        public static final int GNpopupMenuStyle = 2131361799;
        public static final int GnDarkTheme = 2131361793;
        public static final int GnDialogBlackTheme = 2131361805;
        public static final int GnDialogLightTheme = 2131361804;
        public static final int GnEmptyTheme = 2131361803;
        public static final int GnLightTheme = 2131361792;
        public static final int Gn_actionBarTabTextStyle = 2131361796;
        public static final int LightActionBarStyle = 2131361794;
        public static final int LightActionBarTabView = 2131361795;
        public static final int ListViewDropdownStyle = 2131361802;
    }

    public static final class xml {
        public static final int advanced_settings_prefs = 2131034112;
        public static final int power_manager_prefs = 2131034113;
        public static final int power_manager_prefs_bl = 2131034114;
    }
}
