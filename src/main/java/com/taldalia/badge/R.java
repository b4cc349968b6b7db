package com.taldalia.badge;

public final class R {

    private R() {
    }

    public static final class array {
        public static int carousel_interval_labels = 2130903040;
        public static int carousel_interval_values_ms = 2130903041;

        private array() {
        }
    }

    public static final class attr {
        public static int lsb_labelTextColor = 2130969326;
        public static int lsb_labelTextSize = 2130969327;
        public static int lsb_maxValue = 2130969328;
        public static int lsb_minValue = 2130969329;
        public static int lsb_thumbColor = 2130969330;
        public static int lsb_thumbRadius = 2130969331;
        public static int lsb_trackActiveColor = 2130969332;
        public static int lsb_trackHeight = 2130969333;
        public static int lsb_trackInactiveColor = 2130969334;
        public static int lsb_value = 2130969335;

        private attr() {
        }
    }

    public static final class color {
        public static int black = 2131099681;
        public static int blue50 = 2131099682;
        public static int red = 2131100409;
        public static int transparent = 2131100424;
        public static int wave_progress_background = 2131100450;
        public static int wave_progress_border = 2131100451;
        public static int white = 2131100452;

        private color() {
        }
    }

    public static final class dimen {
        public static int action_button_icon_size = 2131165265;
        public static int action_button_size = 2131165266;
        public static int bottom_nav_icon_size = 2131165268;
        public static int button_to_panel_spacing = 2131165269;
        public static int circular_image_radius = 2131165273;
        public static int circular_image_size = 2131165274;
        public static int content_hero_size = 2131165283;
        public static int content_panel_corner_radius = 2131165284;
        public static int content_panel_padding = 2131165285;
        public static int corner_radius_lg = 2131165286;
        public static int corner_radius_md = 2131165287;
        public static int corner_radius_sm = 2131165288;
        public static int header_margin_top = 2131165343;
        public static int hero_to_button_spacing = 2131165344;
        public static int image_crop_max_size = 2131165352;
        public static int logo_height = 2131165356;
        public static int logo_width = 2131165357;
        public static int make_badge_btn_height = 2131165746;
        public static int make_badge_btn_icon_size = 2131165747;
        public static int make_badge_btn_padding_horizontal = 2131165748;
        public static int mode_button_icon_size = 2131165786;
        public static int slider_thumb_radius = 2131166000;
        public static int spacing_lg = 2131166002;
        public static int spacing_md = 2131166003;
        public static int spacing_sm = 2131166004;
        public static int spacing_xl = 2131166005;
        public static int spacing_xs = 2131166006;
        public static int spacing_xxl = 2131166007;
        public static int sticker_icon_size = 2131166008;
        public static int tab_corner_radius = 2131166009;
        public static int tab_height = 2131166010;
        public static int text_size_lg = 2131166011;
        public static int text_size_md = 2131166012;
        public static int text_size_sm = 2131166013;
        public static int text_size_xl = 2131166014;
        public static int text_size_xs = 2131166015;
        public static int text_size_xxl = 2131166016;
        public static int wave_progress_border_width = 2131166047;
        public static int wave_progress_size = 2131166048;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int avatar_edit_default = 2131230844;
        public static int badge_sample_1 = 2131230847;
        public static int badge_sample_2 = 2131230848;
        public static int badge_sample_3 = 2131230849;
        public static int badge_sample_4 = 2131230850;
        public static int badge_sample_5 = 2131230851;
        public static int bg_action_item = 2131230852;
        public static int bg_badge = 2131230853;
        public static int bg_content_panel = 2131230854;
        public static int bg_device_status = 2131230855;
        public static int bg_edit_avatar_ring = 2131230856;
        public static int bg_edit_confirm = 2131230857;
        public static int bg_edit_input = 2131230858;
        public static int bg_home = 2131230859;
        public static int bg_main = 2131230860;
        public static int bg_make_badge_btn = 2131230861;
        public static int bg_profile = 2131230862;
        public static int bg_profile_avatar = 2131230863;
        public static int bg_profile_id = 2131230864;
        public static int bg_profile_label = 2131230865;
        public static int bg_profile_label1 = 2131230866;
        public static int bg_profile_label_all = 2131230867;
        public static int bg_profile_label_uncategorize = 2131230868;
        public static int bg_selector_picture = 2131230869;
        public static int bg_sticker = 2131230870;
        public static int bg_switch_manual = 2131230871;
        public static int bg_tab_selected = 2131230872;
        public static int bg_tab_unselected = 2131230873;
        public static int btn_aod_mode_normal = 2131230874;
        public static int btn_aod_mode_selected = 2131230875;
        public static int btn_carousel_mode_normal = 2131230876;
        public static int btn_carousel_mode_selected = 2131230877;
        public static int btn_manual_mode_normal = 2131230882;
        public static int btn_manual_mode_selected = 2131230883;
        public static int btn_ring = 2131230888;
        public static int default_avatar = 2131230889;
        public static int ic_add = 2131230895;
        public static int ic_aod_display = 2131230896;
        public static int ic_aod_mode_normal = 2131230897;
        public static int ic_aod_mode_selected = 2131230898;
        public static int ic_app_logo = 2131230899;
        public static int ic_back = 2131230901;
        public static int ic_ble_connected = 2131230902;
        public static int ic_ble_connecting = 2131230903;
        public static int ic_ble_disconnected = 2131230904;
        public static int ic_carousel = 2131230911;
        public static int ic_carousel_mode_normal = 2131230912;
        public static int ic_carousel_mode_selected = 2131230913;
        public static int ic_connect = 2131230916;
        public static int ic_connect_device = 2131230917;
        public static int ic_device_connecting = 2131230918;
        public static int ic_home = 2131230919;
        public static int ic_label_add = 2131230921;
        public static int ic_launcher_background = 2131230922;
        public static int ic_launcher_foreground = 2131230923;
        public static int ic_manual_mode_normal = 2131230927;
        public static int ic_manual_mode_selected = 2131230928;
        public static int ic_no_connection = 2131230933;
        public static int ic_profile = 2131230934;
        public static int ic_qr_code_scan = 2131230935;
        public static int ic_settings = 2131230937;
        public static int ic_upload = 2131230938;
        public static int nav_home_icon = 2131230998;
        public static int slider_thumb = 2131231013;
        public static int slider_track = 2131231014;
        public static int sticker_default = 2131231015;
        public static int sticker_emoji_1 = 2131231016;
        public static int sticker_emoji_2 = 2131231017;
        public static int sticker_emoji_3 = 2131231018;
        public static int sticker_emoji_4 = 2131231019;
        public static int sticker_emoji_5 = 2131231020;
        public static int textview_round_border = 2131231022;

        private drawable() {
        }
    }

    public static final class font {
        public static int source_han_sans_bold = 2131296256;
        public static int source_han_sans_regular = 2131296257;

        private font() {
        }
    }

    public static final class id {
        public static int action_bar_edit_profile = 2131361847;
        public static int action_bar_profile = 2131361848;
        public static int action_profile_to_edit_profile = 2131361862;
        public static int bottom_nav_view = 2131361893;
        public static int btn_aod_display = 2131361898;
        public static int btn_carousel = 2131361899;
        public static int btn_edit_profile_back = 2131361900;
        public static int btn_edit_profile_confirm = 2131361901;
        public static int btn_make_badge = 2131361902;
        public static int btn_manual = 2131361903;
        public static int btn_select_aod_image = 2131361904;
        public static int btn_select_image = 2131361905;
        public static int btn_select_video = 2131361906;
        public static int connect_device = 2131361932;
        public static int content_aod_mode = 2131361937;
        public static int content_hero = 2131361938;
        public static int content_panel = 2131361939;
        public static int content_photo_mode = 2131361940;
        public static int content_video_mode = 2131361941;
        public static int et_friend_info = 2131361997;
        public static int et_signature = 2131361998;
        public static int fl_edit_profile_avatar = 2131362013;
        public static int fl_profile_avatar = 2131362014;
        public static int header_layout = 2131362030;
        public static int hero_badge = 2131362032;
        public static int ic_add = 2131362040;
        public static int ic_carousel = 2131362041;
        public static int ic_manual = 2131362042;
        public static int ic_upload = 2131362043;
        public static int imageView = 2131362050;
        public static int iv_add = 2131362064;
        public static int iv_circular_hero = 2131362065;
        public static int iv_edit_profile_avatar = 2131362066;
        public static int iv_loader_animation = 2131362067;
        public static int iv_logo = 2131362068;
        public static int iv_profile_avatar = 2131362069;
        public static int iv_qr_code_scan = 2131362070;
        public static int label_friend_info = 2131362073;
        public static int label_signature = 2131362074;
        public static int labeled_seekbar = 2131362076;
        public static int list_profile_images = 2131362089;
        public static int ll_profile_id = 2131362090;
        public static int main = 2131362094;
        public static int mode_content_container = 2131362125;
        public static int nav_edit_profile = 2131362158;
        public static int nav_home = 2131362159;
        public static int nav_host_fragment = 2131362160;
        public static int nav_main = 2131362162;
        public static int nav_profile = 2131362163;
        public static int scroll_container = 2131362242;
        public static int select_picture = 2131362255;
        public static int sp_time = 2131362275;
        public static int sticker_panel = 2131362297;
        public static int tab_aod = 2131362304;
        public static int tab_mode_selector = 2131362305;
        public static int tab_photo = 2131362306;
        public static int tab_video = 2131362307;
        public static int text_aod_hint = 2131362330;
        public static int text_sec = 2131362334;
        public static int text_time_value = 2131362335;
        public static int text_video_hint = 2131362336;
        public static int texture_video = 2131362346;
        public static int tv_friend_info_note = 2131362368;
        public static int tv_profile_id_name = 2131362369;
        public static int tv_profile_id_title = 2131362370;
        public static int tv_select_image = 2131362371;
        public static int tv_select_video = 2131362372;
        public static int tv_video_trim = 2131362373;
        public static int video_container = 2131362384;
        public static int wave_progress_view = 2131362395;

        private id() {
        }
    }

    public static final class integer {
        public static int image_final_size = 2131427338;

        private integer() {
        }
    }

    public static final class layout {
        public static int action_row = 2131558428;
        public static int activity_main = 2131558429;
        public static int content_aod_mode = 2131558430;
        public static int content_hero = 2131558431;
        public static int content_photo_mode = 2131558432;
        public static int content_video_mode = 2131558433;
        public static int fragment_edit_profile = 2131558450;
        public static int fragment_home = 2131558451;
        public static int fragment_profile = 2131558452;
        public static int header_layout = 2131558453;
        public static int item_image_grid = 2131558456;
        public static int item_spinner_dropdown = 2131558457;
        public static int sticker_panel = 2131558518;
        public static int tab_mode_selector = 2131558520;

        private layout() {
        }
    }

    public static final class menu {
        public static int bottom_menu = 2131689472;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131755008;
        public static int ic_launcher_foreground = 2131755009;
        public static int ic_launcher_round = 2131755010;

        private mipmap() {
        }
    }

    public static final class navigation {
        public static int nav_main = 2131820544;

        private navigation() {
        }
    }

    public static final class string {
        public static int app_name = 2131951644;
        public static int btn_confirm = 2131951652;
        public static int crop_title = 2131951664;
        public static int error_avatar_save_failed = 2131951667;
        public static int error_ble_connection_failed = 2131951668;
        public static int error_ble_not_supported = 2131951669;
        public static int error_ble_permission_denied = 2131951670;
        public static int error_ble_scan_failed = 2131951671;
        public static int error_bluetooth_disabled = 2131951672;
        public static int error_connect_device_first = 2131951673;
        public static int error_crop_failed = 2131951674;
        public static int error_crop_result_empty = 2131951675;
        public static int error_edit_profile_need_connect = 2131951676;
        public static int error_edit_profile_save_id_failed = 2131951677;
        public static int error_failed_to_load_image = 2131951678;
        public static int error_image_send_failed = 2131951680;
        public static int error_no_image_selected = 2131951681;
        public static int error_select_and_crop_first = 2131951682;
        public static int hint_friend_info = 2131951687;
        public static int hint_signature = 2131951688;
        public static int label_friend_info = 2131951691;
        public static int label_signature = 2131951692;
        public static int msg_edit_profile_saved = 2131951731;
        public static int note_friend_info_chars_only = 2131951796;
        public static int permission_cancel = 2131951802;
        public static int permission_dialog_message = 2131951803;
        public static int permission_dialog_title = 2131951804;
        public static int permission_go_to_settings = 2131951805;
        public static int title_edit_profile = 2131951813;
        public static int title_home = 2131951814;
        public static int title_profile = 2131951815;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_VBadge = 2132017272;
        public static int Theme_VBadge = 2132017781;
        public static int Theme_VBadge_ActiveIndicator = 2132017782;
        public static int Theme_VBadge_UCrop_Theme = 2132017783;

        private style() {
        }
    }

    public static final class styleable {
        public static int LabeledSeekBar_lsb_labelTextColor = 0;
        public static int LabeledSeekBar_lsb_labelTextSize = 1;
        public static int LabeledSeekBar_lsb_maxValue = 2;
        public static int LabeledSeekBar_lsb_minValue = 3;
        public static int LabeledSeekBar_lsb_thumbColor = 4;
        public static int LabeledSeekBar_lsb_thumbRadius = 5;
        public static int LabeledSeekBar_lsb_trackActiveColor = 6;
        public static int LabeledSeekBar_lsb_trackHeight = 7;
        public static int LabeledSeekBar_lsb_trackInactiveColor = 8;
        public static int LabeledSeekBar_lsb_value = 9;
        public static int[] LabeledSeekBar = new int[]{
                attr.lsb_labelTextColor,
                attr.lsb_labelTextSize,
                attr.lsb_maxValue,
                attr.lsb_minValue,
                attr.lsb_thumbColor,
                attr.lsb_thumbRadius,
                attr.lsb_trackActiveColor,
                attr.lsb_trackHeight,
                attr.lsb_trackInactiveColor,
                attr.lsb_value
        };

        private styleable() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132148224;
        public static int data_extraction_rules = 2132148225;

        private xml() {
        }
    }
}
