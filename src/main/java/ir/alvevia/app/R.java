package ir.alvevia.app;

public final class R {

    private R() {
    }

    public static final class anim {

        private anim() {
        }

        public static int circle_explosion_anim = 2130771992;

        public static int cycle = 2130771993;

        public static int fade_in = 2130771998;

        public static int fade_out = 2130771999;

        public static int item_animation_fall_down = 2130772001;

        public static int item_animation_go_right = 2130772002;

        public static int layout_animation = 2130772003;

        public static int layout_animation_horizontal = 2130772004;

        public static int layout_animation_snack = 2130772005;

        public static int rotate_indefinitely = 2130772025;

        public static int shake = 2130772026;
    }

    public static final class attr {

        private attr() {
        }

        public static int r2CurrentMaxValue = 2130969575;

        public static int r2CurrentMinValue = 2130969576;

        public static int r2barHeight = 2130969577;

        public static int r2baseColor = 2130969578;

        public static int r2circleFillColor = 2130969579;

        public static int r2circleRadius = 2130969580;

        public static int r2circleTextColor = 2130969581;

        public static int r2circleTextSize = 2130969582;

        public static int r2fillColor = 2130969583;

        public static int r2maxValue = 2130969584;

        public static int r2maxValueStep = 2130969585;

        public static int r2minValue = 2130969586;

        public static int r2minValueStep = 2130969587;
    }

    public static final class color {

        private color() {
        }

        public static int air = 2131099675;

        public static int background = 2131099678;

        public static int background_high_contrast = 2131099682;

        public static int background_light = 2131099683;

        public static int background_light_three = 2131099684;

        public static int background_light_two = 2131099685;

        public static int blue_accent = 2131099691;

        public static int blue_primary = 2131099692;

        public static int bottom_nav_color = 2131099693;

        public static int colorAccent = 2131099708;

        public static int colorPrimary = 2131099709;

        public static int colorPrimaryDark = 2131099710;

        public static int day_background = 2131099713;

        public static int day_background_light = 2131099714;

        public static int day_background_light_three = 2131099715;

        public static int day_background_light_two = 2131099716;

        public static int day_blue_accent = 2131099717;

        public static int day_blue_primary = 2131099718;

        public static int day_colorAccent = 2131099719;

        public static int day_disabled = 2131099720;

        public static int day_foreground = 2131099721;

        public static int day_grey_light = 2131099722;

        public static int day_light_blue = 2131099723;

        public static int day_pink = 2131099724;

        public static int day_red_accent = 2131099725;

        public static int disabled = 2131099768;

        public static int earth = 2131099769;

        public static int error_green_dark = 2131099772;

        public static int error_green_light = 2131099773;

        public static int error_red_dark = 2131099774;

        public static int error_red_light = 2131099775;

        public static int fire = 2131099776;

        public static int five = 2131099777;

        public static int foreground = 2131099778;

        public static int four = 2131099781;

        public static int gradient1 = 2131099782;

        public static int gradient2 = 2131099783;

        public static int green = 2131099785;

        public static int grey = 2131099786;

        public static int grey_back = 2131099787;

        public static int grey_light = 2131099788;

        public static int grey_medium = 2131099789;

        public static int grey_text = 2131099790;

        public static int ic_done_background = 2131099793;

        public static int ic_launcher_background = 2131099794;

        public static int light_blue = 2131099795;

        public static int light_blue_back = 2131099796;

        public static int light_blue_tab = 2131099797;

        public static int lights_out_background = 2131099799;

        public static int lights_out_background_light = 2131099800;

        public static int lights_out_background_light_three = 2131099801;

        public static int lights_out_background_light_two = 2131099802;

        public static int lights_out_blue_accent = 2131099803;

        public static int lights_out_blue_primary = 2131099804;

        public static int lights_out_disabled = 2131099805;

        public static int lights_out_foreground = 2131099806;

        public static int lights_out_grey_light = 2131099807;

        public static int lights_out_light_blue = 2131099808;

        public static int lights_out_pink = 2131099809;

        public static int moon = 2131100379;

        public static int night_background = 2131100436;

        public static int night_background_light = 2131100437;

        public static int night_background_light_three = 2131100438;

        public static int night_background_light_two = 2131100439;

        public static int night_blue_accent = 2131100440;

        public static int night_blue_primary = 2131100441;

        public static int night_colorAccent = 2131100442;

        public static int night_disabled = 2131100443;

        public static int night_foreground = 2131100444;

        public static int night_grey_light = 2131100445;

        public static int night_light_blue = 2131100446;

        public static int night_pink = 2131100447;

        public static int night_red_accent = 2131100448;

        public static int one = 2131100451;

        public static int pink = 2131100452;

        public static int red = 2131100461;

        public static int red_accent = 2131100462;

        public static int seven = 2131100470;

        public static int six = 2131100472;

        public static int stroke = 2131100474;

        public static int sun = 2131100475;

        public static int text_color = 2131100482;

        public static int three = 2131100484;

        public static int transparent = 2131100487;

        public static int two = 2131100488;

        public static int two_transparent = 2131100489;

        public static int water = 2131100492;
    }

    public static final class drawable {

        private drawable() {
        }

        public static int air_token_hrz = 2131230953;

        public static int air_token_hrz_d = 2131230954;

        public static int arrow_down = 2131230955;

        public static int arrow_up = 2131230956;

        public static int background_bottomsheet = 2131230959;

        public static int background_bottomsheet_grey = 2131230960;

        public static int background_circle = 2131230961;

        public static int bank = 2131230962;

        public static int baseline_autorenew_24 = 2131230963;

        public static int baseline_category_24 = 2131230964;

        public static int baseline_send_24 = 2131230965;

        public static int black_circle = 2131230966;

        public static int circle_green = 2131230975;

        public static int circle_primary = 2131230976;

        public static int circle_red = 2131230977;

        public static int circle_stroke_primary = 2131230978;

        public static int circle_yellow = 2131230979;

        public static int communication = 2131230980;

        public static int connect = 2131230981;

        public static int contract = 2131230982;

        public static int credit_air = 2131230983;

        public static int credit_card = 2131230984;

        public static int credit_earth = 2131230985;

        public static int credit_fire = 2131230986;

        public static int credit_moon = 2131230987;

        public static int credit_sun = 2131230988;

        public static int credit_water = 2131230989;

        public static int dialog_bg = 2131230995;

        public static int earth_token_hrz = 2131230996;

        public static int earth_token_hrz_d = 2131230997;

        public static int edt_background = 2131230998;

        public static int edt_background_disabled = 2131230999;

        public static int edt_background_green = 2131231000;

        public static int edt_background_primary = 2131231001;

        public static int edt_background_red = 2131231002;

        public static int envelope = 2131231003;

        public static int eye = 2131231004;

        public static int file_signature = 2131231005;

        public static int fire_token_hrz = 2131231008;

        public static int fire_token_hrz_d = 2131231009;

        public static int gem_icon = 2131231010;

        public static int handshake = 2131231011;

        public static int ic_arrow = 2131231012;

        public static int ic_launcher_background = 2131231023;

        public static int ic_launcher_foreground = 2131231024;

        public static int ic_search = 2131231032;

        public static int ic_sort = 2131231034;

        public static int ico__chart_position = 2131231035;

        public static int ico_account_circle_24 = 2131231036;

        public static int ico_activity = 2131231037;

        public static int ico_add_box = 2131231038;

        public static int ico_add_circle = 2131231039;

        public static int ico_add_to_list = 2131231040;

        public static int ico_autorenew = 2131231041;

        public static int ico_bar_chart = 2131231042;

        public static int ico_book = 2131231043;

        public static int ico_broker = 2131231044;

        public static int ico_buy = 2131231045;

        public static int ico_cancel = 2131231046;

        public static int ico_category = 2131231047;

        public static int ico_change_broker = 2131231048;

        public static int ico_change_password = 2131231049;

        public static int ico_close = 2131231050;

        public static int ico_comment = 2131231051;

        public static int ico_contract = 2131231052;

        public static int ico_copy = 2131231053;

        public static int ico_create = 2131231054;

        public static int ico_delete = 2131231055;

        public static int ico_desktop = 2131231056;

        public static int ico_done = 2131231057;

        public static int ico_edit = 2131231058;

        public static int ico_error_circle = 2131231059;

        public static int ico_exit = 2131231060;

        public static int ico_fav = 2131231061;

        public static int ico_fav_filled = 2131231062;

        public static int ico_fingerprint = 2131231063;

        public static int ico_freeze = 2131231064;

        public static int ico_gem = 2131231065;

        public static int ico_grid_view = 2131231066;

        public static int ico_groups = 2131231067;

        public static int ico_home = 2131231068;

        public static int ico_import = 2131231069;

        public static int ico_inbox = 2131231070;

        public static int ico_lightbulb = 2131231071;

        public static int ico_link = 2131231072;

        public static int ico_list = 2131231073;

        public static int ico_new = 2131231074;

        public static int ico_no_access_cloud = 2131231075;

        public static int ico_notebook = 2131231076;

        public static int ico_paper_money = 2131231077;

        public static int ico_person = 2131231078;

        public static int ico_person_circle = 2131231079;

        public static int ico_phone = 2131231080;

        public static int ico_photo = 2131231081;

        public static int ico_preferences = 2131231082;

        public static int ico_remove = 2131231083;

        public static int ico_rotate = 2131231084;

        public static int ico_rotation_24 = 2131231085;

        public static int ico_search = 2131231086;

        public static int ico_send = 2131231087;

        public static int ico_settel = 2131231088;

        public static int ico_settings = 2131231089;

        public static int ico_settings_fill = 2131231090;

        public static int ico_spam = 2131231091;

        public static int ico_suggestion = 2131231092;

        public static int ico_support = 2131231093;

        public static int ico_unfreeze = 2131231094;

        public static int ico_visibility = 2131231095;

        public static int ico_visibility_off = 2131231096;

        public static int id = 2131231097;

        public static int indicator_shape = 2131231098;

        public static int kodal = 2131231099;

        public static int logo_color = 2131231100;

        public static int logotype = 2131231101;

        public static int logotype_white = 2131231102;

        public static int alvevia = 2131231103;

        public static int moon_token_hrz = 2131231126;

        public static int moon_token_hrz_d = 2131231127;

        public static int more = 2131231128;

        public static int outline_calculate_24 = 2131231180;

        public static int outline_fact_check_24 = 2131231181;

        public static int outline_info_24 = 2131231182;

        public static int outline_lock_24 = 2131231183;

        public static int outline_message_24 = 2131231184;

        public static int placeholder = 2131231191;

        public static int priority_arrows = 2131231192;

        public static int quiz = 2131231193;

        public static int rectangle_list = 2131231194;

        public static int revenue = 2131231195;

        public static int ripple = 2131231196;

        public static int ripple_button = 2131231197;

        public static int ripple_button_disabled = 2131231198;

        public static int ripple_button_disabled_curved_double = 2131231199;

        public static int ripple_button_green = 2131231200;

        public static int ripple_button_green_curved_double = 2131231201;

        public static int ripple_button_red = 2131231202;

        public static int ripple_button_stroke = 2131231203;

        public static int ripple_button_stroke_red = 2131231204;

        public static int ripple_chip = 2131231205;

        public static int ripple_chip_selectted = 2131231206;

        public static int ripple_circle = 2131231207;

        public static int ripple_date = 2131231208;

        public static int ripple_edt = 2131231209;

        public static int ripple_frame = 2131231210;

        public static int ripple_home = 2131231211;

        public static int ripple_home_background = 2131231212;

        public static int ripple_setting = 2131231213;

        public static int ripple_setting_stroke = 2131231214;

        public static int ripple_setting_transparent = 2131231215;

        public static int ripple_tab_left = 2131231216;

        public static int ripple_tab_left_disabled = 2131231217;

        public static int ripple_tab_primary = 2131231218;

        public static int ripple_tab_red = 2131231219;

        public static int ripple_tab_right = 2131231220;

        public static int ripple_three = 2131231221;

        public static int round_add_24 = 2131231222;

        public static int round_arrow_back_24 = 2131231223;

        public static int round_arrow_circle_right_24 = 2131231224;

        public static int round_corners = 2131231225;

        public static int round_corners_frame = 2131231226;

        public static int round_corners_frame_three = 2131231227;

        public static int round_corners_white = 2131231228;

        public static int round_done_24 = 2131231229;

        public static int round_setting = 2131231230;

        public static int round_setting_stroke = 2131231231;

        public static int round_setting_transparent = 2131231232;

        public static int round_settings_24 = 2131231233;

        public static int round_tab_left = 2131231234;

        public static int round_tab_left_disabled = 2131231235;

        public static int round_tab_right = 2131231236;

        public static int rounded_shape_blue = 2131231237;

        public static int rounded_shape_green = 2131231238;

        public static int rounded_shape_red = 2131231239;

        public static int rounded_shape_white = 2131231240;

        public static int rounded_shape_white_cerved_double = 2131231241;

        public static int save_as = 2131231242;

        public static int screenshot = 2131231243;

        public static int seekbar_progress = 2131231244;

        public static int seekbar_thumb = 2131231245;

        public static int seekbar_thumb_primary = 2131231246;

        public static int seekbar_thumb_red = 2131231247;

        public static int sejam = 2131231248;

        public static int selected_tab = 2131231249;

        public static int snowflake_droplets = 2131231250;

        public static int snowflakes = 2131231251;

        public static int sun_token_hrz = 2131231252;

        public static int sun_token_hrz_d = 2131231253;

        public static int tab_background = 2131231254;

        public static int tab_selector = 2131231255;

        public static int tab_selector_order = 2131231256;

        public static int tab_selector_ripple = 2131231257;

        public static int tradingview = 2131231262;

        public static int transition = 2131231263;

        public static int transition_tab = 2131231264;

        public static int tsetmc = 2131231265;

        public static int tutorial = 2131231266;

        public static int twotone_cloud_off_24 = 2131231267;

        public static int twotone_system_update_alt_24 = 2131231268;

        public static int upload = 2131231269;

        public static int wait = 2131231270;

        public static int wallet = 2131231271;

        public static int water_token_hrz = 2131231272;

        public static int water_token_hrz_d = 2131231273;

        public static int webinar = 2131231274;

        public static int xml_air = 2131231275;

        public static int xml_badge = 2131231276;

        public static int xml_badge_circle = 2131231277;

        public static int xml_button = 2131231278;

        public static int xml_button_disabled = 2131231279;

        public static int xml_button_disabled_curved_double = 2131231280;

        public static int xml_button_green = 2131231281;

        public static int xml_button_green_curved_double = 2131231282;

        public static int xml_button_red = 2131231283;

        public static int xml_card_disabled = 2131231284;

        public static int xml_card_disabled_grid = 2131231285;

        public static int xml_chip = 2131231286;

        public static int xml_chip_selected = 2131231287;

        public static int xml_circle_corners = 2131231288;

        public static int xml_earth = 2131231289;

        public static int xml_fire = 2131231290;

        public static int xml_frame = 2131231291;

        public static int xml_frame_background = 2131231292;

        public static int xml_frame_grey = 2131231293;

        public static int xml_frame_red = 2131231294;

        public static int xml_frame_select = 2131231295;

        public static int xml_frame_tab = 2131231296;

        public static int xml_frame_tab_rectangle = 2131231297;

        public static int xml_frame_white = 2131231298;

        public static int xml_frame_with_back = 2131231299;

        public static int xml_home_frame = 2131231300;

        public static int xml_moon = 2131231301;

        public static int xml_shadow_horizontal = 2131231302;

        public static int xml_shadow_inverse_white = 2131231303;

        public static int xml_splash_background = 2131231304;

        public static int xml_sun = 2131231305;

        public static int xml_tab_primary = 2131231306;

        public static int xml_tab_red = 2131231307;

        public static int xml_two = 2131231308;

        public static int xml_water = 2131231309;
    }

    public static final class font {

        private font() {
        }

        public static int pelakfa_regular = 2131296256;

        public static int pelakfa_semibold = 2131296257;

        public static int sans_bold = 2131296258;

        public static int sans_light = 2131296259;
    }

    public static final class id {

        private id() {
        }

        public static int animationView = 2131361876;

        public static int bottomContainer = 2131361894;

        public static int btn_accept = 2131361899;

        public static int btn_accept_agreement = 2131361900;

        public static int btn_add = 2131361901;

        public static int btn_back = 2131361902;

        public static int btn_buy = 2131361903;

        public static int btn_buy_continuous = 2131361904;

        public static int btn_buys = 2131361905;

        public static int btn_cancel = 2131361906;

        public static int btn_change_password = 2131361907;

        public static int btn_close = 2131361908;

        public static int btn_close_all = 2131361909;

        public static int btn_confirm = 2131361910;

        public static int btn_continue = 2131361911;

        public static int btn_finger = 2131361912;

        public static int btn_finish = 2131361913;

        public static int btn_full_queue = 2131361914;

        public static int btn_hold = 2131361915;

        public static int btn_list = 2131361916;

        public static int btn_login = 2131361917;

        public static int btn_login_layout = 2131361918;

        public static int btn_message = 2131361919;

        public static int btn_next = 2131361920;

        public static int btn_pre = 2131361921;

        public static int btn_request = 2131361922;

        public static int btn_request_list = 2131361923;

        public static int btn_requests = 2131361924;

        public static int btn_sejam = 2131361925;

        public static int btn_sell = 2131361926;

        public static int btn_sell_continuous = 2131361927;

        public static int btn_sells = 2131361928;

        public static int btn_send = 2131361929;

        public static int btn_show = 2131361930;

        public static int btn_try = 2131361931;

        public static int buy = 2131361933;

        public static int buy_power = 2131361934;

        public static int candle_stick_chart = 2131361938;

        public static int chk = 2131361950;

        public static int cl = 2131361953;

        public static int contentScroll = 2131361969;

        public static int count_seek = 2131361974;

        public static int cpi_portfo = 2131361976;

        public static int cv_btmsht = 2131361982;

        public static int cv_img = 2131361983;

        public static int cv_multi_select = 2131361984;

        public static int cv_new_user = 2131361985;

        public static int cv_snack = 2131361986;

        public static int cv_snack_error = 2131361987;

        public static int cv_snack_pass = 2131361988;

        public static int cv_strategy = 2131361989;

        public static int delete = 2131361998;

        public static int double_range_seekbar = 2131362015;

        public static int double_range_seekbar_path_color = 2131362016;

        public static int drawer_layout = 2131362026;

        public static int edit = 2131362033;

        public static int edt_account_no = 2131362036;

        public static int edt_amount = 2131362037;

        public static int edt_branch = 2131362038;

        public static int edt_branch_code = 2131362039;

        public static int edt_captcha = 2131362040;

        public static int edt_code = 2131362041;

        public static int edt_count = 2131362042;

        public static int edt_date = 2131362043;

        public static int edt_desc = 2131362044;

        public static int edt_fund = 2131362045;

        public static int edt_iban = 2131362046;

        public static int edt_name = 2131362047;

        public static int edt_national = 2131362048;

        public static int edt_new_dideban = 2131362049;

        public static int edt_note = 2131362050;

        public static int edt_otp = 2131362051;

        public static int edt_password = 2131362052;

        public static int edt_password_repeat = 2131362053;

        public static int edt_percent = 2131362054;

        public static int edt_phone = 2131362055;

        public static int edt_price = 2131362056;

        public static int edt_receipt_no = 2131362057;

        public static int edt_search = 2131362058;

        public static int edt_search_one = 2131362059;

        public static int edt_username = 2131362060;

        public static int edt_value_buy = 2131362061;

        public static int edt_value_sell = 2131362062;

        public static int extended_fab = 2131362073;

        public static int extended_fab_edit = 2131362074;

        public static int fab_add = 2131362075;

        public static int fl_ = 2131362092;

        public static int fl_buy = 2131362093;

        public static int fl_buy_continuous = 2131362094;

        public static int fl_buy_power = 2131362095;

        public static int fl_captcha = 2131362096;

        public static int fl_chart = 2131362097;

        public static int fl_connect = 2131362098;

        public static int fl_date = 2131362099;

        public static int fl_edt = 2131362100;

        public static int fl_finger = 2131362101;

        public static int fl_frame = 2131362102;

        public static int fl_frame_buy_sell = 2131362103;

        public static int fl_frame_dideban = 2131362104;

        public static int fl_frame_info = 2131362105;

        public static int fl_frame_order = 2131362106;

        public static int fl_frame_portfolio = 2131362107;

        public static int fl_frame_qoute = 2131362108;

        public static int fl_frame_register = 2131362109;

        public static int fl_frame_search = 2131362110;

        public static int fl_frame_searching = 2131362111;

        public static int fl_frame_stock = 2131362112;

        public static int fl_image = 2131362113;

        public static int fl_img = 2131362114;

        public static int fl_main = 2131362115;

        public static int fl_otp = 2131362116;

        public static int fl_owning = 2131362117;

        public static int fl_pass = 2131362118;

        public static int fl_profile_and_time = 2131362119;

        public static int fl_save = 2131362120;

        public static int fl_sell = 2131362121;

        public static int fl_sell_continuous = 2131362122;

        public static int fl_try = 2131362123;

        public static int fl_two_factor = 2131362124;

        public static int gifView = 2131362133;

        public static int hsScroll = 2131362150;

        public static int img = 2131362157;

        public static int img_back = 2131362158;

        public static int img_back_home = 2131362159;

        public static int img_badge_ipo = 2131362160;

        public static int img_best_request = 2131362161;

        public static int img_calculator = 2131362162;

        public static int img_cancel_multi_select = 2131362163;

        public static int img_captcha = 2131362164;

        public static int img_card = 2131362165;

        public static int img_category = 2131362166;

        public static int img_chart = 2131362167;

        public static int img_close = 2131362168;

        public static int img_cloud = 2131362169;

        public static int img_comment = 2131362170;

        public static int img_connect = 2131362171;

        public static int img_delete = 2131362172;

        public static int img_delete_id_description = 2131362173;

        public static int img_delete_id_first = 2131362174;

        public static int img_delete_nationalid_back = 2131362175;

        public static int img_delete_nationalid_front = 2131362176;

        public static int img_editors = 2131362177;

        public static int img_expand = 2131362178;

        public static int img_expand_two = 2131362179;

        public static int img_eye = 2131362180;

        public static int img_eye_home = 2131362181;

        public static int img_eye_repeat = 2131362182;

        public static int img_grid = 2131362183;

        public static int img_icon = 2131362184;

        public static int img_id_descriptions = 2131362185;

        public static int img_id_first = 2131362186;

        public static int img_image = 2131362187;

        public static int img_kodal = 2131362188;

        public static int img_level = 2131362189;

        public static int img_level_five = 2131362190;

        public static int img_level_four = 2131362191;

        public static int img_level_one = 2131362192;

        public static int img_level_three = 2131362193;

        public static int img_level_two = 2131362194;

        public static int img_like = 2131362195;

        public static int img_lock = 2131362196;

        public static int img_lock_repeat = 2131362197;

        public static int img_message = 2131362198;

        public static int img_minus_count = 2131362199;

        public static int img_minus_price = 2131362200;

        public static int img_nationalid_back = 2131362201;

        public static int img_nationalid_front = 2131362202;

        public static int img_note = 2131362203;

        public static int img_placeholder = 2131362204;

        public static int img_plus_count = 2131362205;

        public static int img_plus_price = 2131362206;

        public static int img_portfo = 2131362207;

        public static int img_profile = 2131362208;

        public static int img_profit_loss = 2131362209;

        public static int img_qr = 2131362210;

        public static int img_refresh = 2131362211;

        public static int img_remove = 2131362212;

        public static int img_rotate = 2131362213;

        public static int img_save_buy = 2131362214;

        public static int img_save_sell = 2131362215;

        public static int img_setting = 2131362216;

        public static int img_signature = 2131362217;

        public static int img_state = 2131362218;

        public static int img_strategy = 2131362219;

        public static int img_today_worth = 2131362220;

        public static int img_total_profit_loss = 2131362221;

        public static int img_tsetmc = 2131362222;

        public static int img_users = 2131362223;

        public static int img_volume = 2131362224;

        public static int included_tab = 2131362227;

        public static int indicator = 2131362229;

        public static int ipo = 2131362235;

        public static int ipo_link = 2131362236;

        public static int legal_buy_count = 2131362247;

        public static int legal_buy_percentage = 2131362248;

        public static int legal_buy_volume = 2131362249;

        public static int legal_sell_count = 2131362250;

        public static int legal_sell_percentage = 2131362251;

        public static int legal_sell_volume = 2131362252;

        public static int lineChart = 2131362255;

        public static int linearLayout = 2131362257;

        public static int ll_accepted = 2131362260;

        public static int ll_account_history = 2131362261;

        public static int ll_account_type = 2131362262;

        public static int ll_add_user = 2131362263;

        public static int ll_agreement = 2131362264;

        public static int ll_all_prizes = 2131362265;

        public static int ll_background = 2131362266;

        public static int ll_birthdate = 2131362267;

        public static int ll_blog = 2131362268;

        public static int ll_bottom = 2131362269;

        public static int ll_branch = 2131362270;

        public static int ll_broker_change = 2131362271;

        public static int ll_btns = 2131362272;

        public static int ll_burning_list = 2131362273;

        public static int ll_buy = 2131362274;

        public static int ll_buy_Sell = 2131362275;

        public static int ll_buy_Sell_float = 2131362276;

        public static int ll_buypower = 2131362277;

        public static int ll_campaign = 2131362278;

        public static int ll_card = 2131362279;

        public static int ll_child = 2131362280;

        public static int ll_child_views = 2131362281;

        public static int ll_club = 2131362282;

        public static int ll_code = 2131362283;

        public static int ll_color = 2131362284;

        public static int ll_contracts = 2131362285;

        public static int ll_credit_ipo = 2131362286;

        public static int ll_current_dideban = 2131362287;

        public static int ll_date = 2131362288;

        public static int ll_deposit = 2131362289;

        public static int ll_desc = 2131362290;

        public static int ll_disabled = 2131362291;

        public static int ll_edt_count = 2131362292;

        public static int ll_edt_fund = 2131362293;

        public static int ll_edt_price = 2131362294;

        public static int ll_exit = 2131362295;

        public static int ll_expandable_child = 2131362296;

        public static int ll_expiration_type = 2131362297;

        public static int ll_expiration_type_buy = 2131362298;

        public static int ll_expiration_type_sell = 2131362299;

        public static int ll_extend = 2131362300;

        public static int ll_family = 2131362301;

        public static int ll_father = 2131362302;

        public static int ll_filter = 2131362303;

        public static int ll_freeze = 2131362304;

        public static int ll_gateway = 2131362305;

        public static int ll_history = 2131362306;

        public static int ll_id_descriptions = 2131362307;

        public static int ll_id_first = 2131362308;

        public static int ll_id_serial = 2131362309;

        public static int ll_image = 2131362310;

        public static int ll_img = 2131362311;

        public static int ll_increase_transactions = 2131362312;

        public static int ll_invite = 2131362313;

        public static int ll_ipo = 2131362314;

        public static int ll_ipo_list = 2131362315;

        public static int ll_layer = 2131362316;

        public static int ll_learn = 2131362317;

        public static int ll_link = 2131362318;

        public static int ll_loading = 2131362319;

        public static int ll_loading_buy = 2131362320;

        public static int ll_loading_buy_continuous = 2131362321;

        public static int ll_loading_calculate = 2131362322;

        public static int ll_loading_create = 2131362323;

        public static int ll_loading_id_description = 2131362324;

        public static int ll_loading_id_first = 2131362325;

        public static int ll_loading_nationalid_back = 2131362326;

        public static int ll_loading_nationalid_front = 2131362327;

        public static int ll_loading_scr = 2131362328;

        public static int ll_loading_sell = 2131362329;

        public static int ll_loading_sell_continuous = 2131362330;

        public static int ll_loading_signature = 2131362331;

        public static int ll_loading_x = 2131362332;

        public static int ll_messages = 2131362333;

        public static int ll_my_prizes = 2131362334;

        public static int ll_name = 2131362335;

        public static int ll_national = 2131362336;

        public static int ll_nationalid_back = 2131362337;

        public static int ll_nationalid_front = 2131362338;

        public static int ll_nav = 2131362339;

        public static int ll_navd = 2131362340;

        public static int ll_new_dideban = 2131362341;

        public static int ll_new_post = 2131362342;

        public static int ll_order_history = 2131362343;

        public static int ll_other = 2131362344;

        public static int ll_other_users = 2131362345;

        public static int ll_owning_amount = 2131362346;

        public static int ll_parent = 2131362347;

        public static int ll_password = 2131362348;

        public static int ll_pasword_repeat = 2131362349;

        public static int ll_pay_for_others = 2131362350;

        public static int ll_payment = 2131362351;

        public static int ll_placeholder = 2131362352;

        public static int ll_points = 2131362353;

        public static int ll_portfolio_changes = 2131362354;

        public static int ll_price_buy = 2131362355;

        public static int ll_price_sell = 2131362356;

        public static int ll_profile = 2131362357;

        public static int ll_rule = 2131362358;

        public static int ll_search = 2131362359;

        public static int ll_sell = 2131362360;

        public static int ll_setting = 2131362361;

        public static int ll_sex = 2131362362;

        public static int ll_show_agreement = 2131362363;

        public static int ll_signature = 2131362364;

        public static int ll_social = 2131362365;

        public static int ll_stock_dividend = 2131362366;

        public static int ll_support = 2131362367;

        public static int ll_switch = 2131362368;

        public static int ll_switch_continuous = 2131362369;

        public static int ll_switch_two_factor = 2131362370;

        public static int ll_tabs = 2131362371;

        public static int ll_theme_type = 2131362372;

        public static int ll_top_buttons = 2131362373;

        public static int ll_tradingview = 2131362374;

        public static int ll_tv_birthplace = 2131362375;

        public static int ll_tv_exportplace = 2131362376;

        public static int ll_unfreeze = 2131362377;

        public static int ll_user = 2131362378;

        public static int ll_username = 2131362379;

        public static int ll_webinar = 2131362380;

        public static int lpi = 2131362383;

        public static int lpi_buy = 2131362384;

        public static int lpi_legal_buy = 2131362385;

        public static int lpi_legal_sell = 2131362386;

        public static int lpi_real_buy = 2131362387;

        public static int lpi_real_sell = 2131362388;

        public static int lpi_sell = 2131362389;

        public static int maxPrice = 2131362418;

        public static int maxQuantity = 2131362419;

        public static int minPrice = 2131362422;

        public static int minQuantity = 2131362423;

        public static int my_level = 2131362457;

        public static int my_level_name = 2131362458;

        public static int name = 2131362460;

        public static int nav_view = 2131362463;

        public static int navigation_dideban = 2131362470;

        public static int navigation_home = 2131362472;

        public static int navigation_order = 2131362473;

        public static int navigation_portfo = 2131362474;

        public static int navigation_search = 2131362475;

        public static int nested_scroll = 2131362477;

        public static int nsv = 2131362489;

        public static int others_users = 2131362507;

        public static int pb = 2131362525;

        public static int pb_cp = 2131362526;

        public static int pb_cup = 2131362527;

        public static int pb_loading = 2131362528;

        public static int pdfView = 2131362529;

        public static int prepration_site = 2131362538;

        public static int price_seek = 2131362540;

        public static int profit_worth = 2131362541;

        public static int progress_id_description = 2131362545;

        public static int progress_id_first = 2131362546;

        public static int progress_national_id_back = 2131362547;

        public static int progress_national_id_front = 2131362548;

        public static int progress_signature = 2131362549;

        public static int pullToRefresh = 2131362550;

        public static int radio_group = 2131362552;

        public static int rb_date = 2131362554;

        public static int rb_four = 2131362555;

        public static int rb_one = 2131362556;

        public static int rb_three = 2131362557;

        public static int rb_two = 2131362558;

        public static int real_buy_count = 2131362559;

        public static int real_buy_percentage = 2131362560;

        public static int real_buy_volume = 2131362561;

        public static int real_sell_count = 2131362562;

        public static int real_sell_percentage = 2131362563;

        public static int real_sell_volume = 2131362564;

        public static int report = 2131362567;

        public static int return_to_login = 2131362570;

        public static int rv_account_history = 2131362580;

        public static int rv_admin_messages = 2131362581;

        public static int rv_campaign = 2131362582;

        public static int rv_category_groups = 2131362583;

        public static int rv_comments = 2131362584;

        public static int rv_dideban = 2131362585;

        public static int rv_dideban_group_data = 2131362586;

        public static int rv_dideban_group_data_title = 2131362587;

        public static int rv_dideban_groups = 2131362588;

        public static int rv_gateway = 2131362589;

        public static int rv_history_child = 2131362590;

        public static int rv_portfo = 2131362591;

        public static int rv_portfolio = 2131362592;

        public static int rv_posts = 2131362593;

        public static int rv_quote = 2131362594;

        public static int rv_request_deposit = 2131362595;

        public static int rv_search = 2131362596;

        public static int rv_snack = 2131362597;

        public static int rv_stock_dividend = 2131362598;

        public static int rv_strongest_pl = 2131362599;

        public static int rv_strongest_roi = 2131362600;

        public static int rv_user = 2131362601;

        public static int rv_weakest_pl = 2131362602;

        public static int rv_weakest_roi = 2131362603;

        public static int sejam_layout = 2131362624;

        public static int sell = 2131362628;

        public static int snackbar_action = 2131362641;

        public static int snackbar_progress = 2131362642;

        public static int snackbar_progress_error = 2131362643;

        public static int snackbar_text = 2131362644;

        public static int snackbar_text_error = 2131362645;

        public static int step_indicator = 2131362668;

        public static int stock_scroll = 2131362669;

        public static int sw_switch = 2131362675;

        public static int sw_switch_continuous = 2131362676;

        public static int sw_switch_two_factor = 2131362677;

        public static int symbols = 2131362678;

        public static int tab = 2131362679;

        public static int tabIndicator = 2131362680;

        public static int text_home = 2131362702;

        public static int tvAllowedCountChange = 2131362729;

        public static int tvAllowedPriceChange = 2131362730;

        public static int tvCountTreshold = 2131362732;

        public static int tvPriceTreshold = 2131362733;

        public static int tv_accepted = 2131362734;

        public static int tv_account_type = 2131362735;

        public static int tv_address = 2131362736;

        public static int tv_admin = 2131362737;

        public static int tv_amount = 2131362738;

        public static int tv_author_id = 2131362739;

        public static int tv_author_logo = 2131362740;

        public static int tv_author_name = 2131362741;

        public static int tv_average = 2131362742;

        public static int tv_back = 2131362743;

        public static int tv_bank = 2131362744;

        public static int tv_bank_name = 2131362745;

        public static int tv_bank_no = 2131362746;

        public static int tv_baseVolume = 2131362747;

        public static int tv_best_request = 2131362748;

        public static int tv_best_request_filter = 2131362749;

        public static int tv_best_request_volume = 2131362750;

        public static int tv_best_submit = 2131362751;

        public static int tv_best_submit_volume = 2131362752;

        public static int tv_bfp = 2131362753;

        public static int tv_birthdate = 2131362754;

        public static int tv_birthplace = 2131362755;

        public static int tv_blocked_amount = 2131362756;

        public static int tv_board_title = 2131362757;

        public static int tv_branch = 2131362758;

        public static int tv_buy_average = 2131362759;

        public static int tv_buying_power = 2131362760;

        public static int tv_calculate = 2131362761;

        public static int tv_cancel = 2131362762;

        public static int tv_close_price = 2131362763;

        public static int tv_comission_buy = 2131362764;

        public static int tv_comission_sell = 2131362765;

        public static int tv_comment = 2131362766;

        public static int tv_comments = 2131362767;

        public static int tv_company = 2131362768;

        public static int tv_cost_benefit = 2131362769;

        public static int tv_count = 2131362770;

        public static int tv_count_buy = 2131362771;

        public static int tv_count_from = 2131362772;

        public static int tv_count_sell = 2131362773;

        public static int tv_count_to = 2131362774;

        public static int tv_counter = 2131362775;

        public static int tv_cp = 2131362776;

        public static int tv_cp_calc = 2131362777;

        public static int tv_cpc = 2131362778;

        public static int tv_cpcp = 2131362779;

        public static int tv_create = 2131362780;

        public static int tv_credit_type = 2131362781;

        public static int tv_cup = 2131362782;

        public static int tv_cup_calc = 2131362783;

        public static int tv_cupc = 2131362784;

        public static int tv_cupcp = 2131362785;

        public static int tv_current_state = 2131362786;

        public static int tv_customer = 2131362787;

        public static int tv_date = 2131362788;

        public static int tv_date_buy = 2131362789;

        public static int tv_date_exit = 2131362790;

        public static int tv_date_sell = 2131362791;

        public static int tv_day_range = 2131362792;

        public static int tv_deal_count = 2131362793;

        public static int tv_default = 2131362794;

        public static int tv_desc = 2131362795;

        public static int tv_desc_four = 2131362796;

        public static int tv_desc_one = 2131362797;

        public static int tv_desc_three = 2131362798;

        public static int tv_desc_two = 2131362799;

        public static int tv_edit = 2131362800;

        public static int tv_end_date = 2131362801;

        public static int tv_equal_price = 2131362802;

        public static int tv_equal_price_buy = 2131362803;

        public static int tv_est = 2131362804;

        public static int tv_exchange_title = 2131362805;

        public static int tv_exportplace = 2131362806;

        public static int tv_family = 2131362807;

        public static int tv_faraBurs_index = 2131362808;

        public static int tv_faraBurs_index_change = 2131362809;

        public static int tv_faraBurs_index_change_percent = 2131362810;

        public static int tv_father = 2131362811;

        public static int tv_final_price = 2131362812;

        public static int tv_final_price_avg = 2131362813;

        public static int tv_final_price_worth = 2131362814;

        public static int tv_followers = 2131362815;

        public static int tv_followings = 2131362816;

        public static int tv_forget_pass = 2131362817;

        public static int tv_from_portfo_filter = 2131362818;

        public static int tv_gateway = 2131362819;

        public static int tv_guaranteed_value = 2131362820;

        public static int tv_history_date = 2131362821;

        public static int tv_history_text = 2131362822;

        public static int tv_home_phone = 2131362823;

        public static int tv_id_serial = 2131362824;

        public static int tv_ideas = 2131362825;

        public static int tv_last_price = 2131362826;

        public static int tv_last_trade_date = 2131362827;

        public static int tv_level = 2131362828;

        public static int tv_likes = 2131362829;

        public static int tv_list = 2131362830;

        public static int tv_mail = 2131362831;

        public static int tv_market_type = 2131362832;

        public static int tv_market_worth = 2131362833;

        public static int tv_max_count = 2131362834;

        public static int tv_me = 2131362835;

        public static int tv_medium_price = 2131362836;

        public static int tv_min_count = 2131362837;

        public static int tv_mobile = 2131362838;

        public static int tv_more = 2131362839;

        public static int tv_name = 2131362840;

        public static int tv_national = 2131362841;

        public static int tv_nav = 2131362842;

        public static int tv_nav_date = 2131362843;

        public static int tv_net = 2131362844;

        public static int tv_net_worth = 2131362845;

        public static int tv_no = 2131362846;

        public static int tv_or = 2131362847;

        public static int tv_other = 2131362848;

        public static int tv_others = 2131362849;

        public static int tv_page_name = 2131362850;

        public static int tv_pay_date = 2131362851;

        public static int tv_payment = 2131362852;

        public static int tv_percent_buy = 2131362853;

        public static int tv_percent_sell = 2131362854;

        public static int tv_performance = 2131362855;

        public static int tv_phone = 2131362856;

        public static int tv_placeholder = 2131362857;

        public static int tv_portfo_percent = 2131362858;

        public static int tv_portfo_pro = 2131362859;

        public static int tv_portfo_virtual = 2131362860;

        public static int tv_portfo_worth = 2131362861;

        public static int tv_pos = 2131362862;

        public static int tv_postal_code = 2131362863;

        public static int tv_price = 2131362864;

        public static int tv_price_Sell = 2131362865;

        public static int tv_price_buy = 2131362866;

        public static int tv_price_from = 2131362867;

        public static int tv_price_to = 2131362868;

        public static int tv_profit = 2131362869;

        public static int tv_profit_loss = 2131362870;

        public static int tv_profit_loss_filter = 2131362871;

        public static int tv_profit_loss_worth = 2131362872;

        public static int tv_profit_percent = 2131362873;

        public static int tv_progress = 2131362874;

        public static int tv_property_worth = 2131362875;

        public static int tv_purchase_power = 2131362876;

        public static int tv_pure_sell = 2131362877;

        public static int tv_receive_type = 2131362878;

        public static int tv_register = 2131362879;

        public static int tv_remain = 2131362880;

        public static int tv_remain_power = 2131362881;

        public static int tv_remain_volume = 2131362882;

        public static int tv_remaining_creadit = 2131362883;

        public static int tv_remove_all = 2131362884;

        public static int tv_roi = 2131362885;

        public static int tv_roi_percent = 2131362886;

        public static int tv_roi_performance = 2131362887;

        public static int tv_roof = 2131362888;

        public static int tv_row = 2131362889;

        public static int tv_sell_final_price = 2131362890;

        public static int tv_sell_price_avg = 2131362891;

        public static int tv_sell_worth = 2131362892;

        public static int tv_set_default = 2131362893;

        public static int tv_sex = 2131362894;

        public static int tv_single_worth = 2131362895;

        public static int tv_start_date = 2131362896;

        public static int tv_state = 2131362897;

        public static int tv_symbol = 2131362898;

        public static int tv_symbol_count = 2131362899;

        public static int tv_symbol_count_performance = 2131362900;

        public static int tv_symbol_filter = 2131362901;

        public static int tv_symbol_state = 2131362902;

        public static int tv_text = 2131362903;

        public static int tv_time = 2131362904;

        public static int tv_title = 2131362905;

        public static int tv_today_price = 2131362906;

        public static int tv_today_profit_loss = 2131362907;

        public static int tv_today_worth = 2131362908;

        public static int tv_today_worth_filter = 2131362909;

        public static int tv_tomorrow_price = 2131362910;

        public static int tv_total_final_price = 2131362911;

        public static int tv_total_index = 2131362912;

        public static int tv_total_index_change = 2131362913;

        public static int tv_total_index_change_percent = 2131362914;

        public static int tv_total_index_same_weight = 2131362915;

        public static int tv_total_index_same_weight_change = 2131362916;

        public static int tv_total_index_same_weight_change_percent = 2131362917;

        public static int tv_total_performance = 2131362918;

        public static int tv_total_price = 2131362919;

        public static int tv_total_profit_loss = 2131362920;

        public static int tv_total_profit_loss_filter = 2131362921;

        public static int tv_total_profit_loss_percent = 2131362922;

        public static int tv_total_trade_value = 2131362923;

        public static int tv_trade_volume = 2131362924;

        public static int tv_type = 2131362925;

        public static int tv_vol_pos = 2131362926;

        public static int tv_volume = 2131362927;

        public static int tv_volume_buy = 2131362928;

        public static int tv_volume_done = 2131362929;

        public static int tv_volume_filter = 2131362930;

        public static int tv_volume_remain = 2131362931;

        public static int tv_volume_sell = 2131362932;

        public static int tv_volume_title = 2131362933;

        public static int tv_warning = 2131362934;

        public static int tv_worth = 2131362935;

        public static int tv_yesterday_price = 2131362936;

        public static int txt0 = 2131362937;

        public static int txt100 = 2131362938;

        public static int txt25 = 2131362939;

        public static int txt50 = 2131362940;

        public static int txt75 = 2131362941;

        public static int txt_add_user = 2131362942;

        public static int txt_code = 2131362943;

        public static int txt_connect = 2131362944;

        public static int txt_content = 2131362945;

        public static int txt_date = 2131362946;

        public static int txt_default = 2131362947;

        public static int txt_delete = 2131362948;

        public static int txt_desc = 2131362949;

        public static int txt_dia = 2131362950;

        public static int txt_end_date = 2131362951;

        public static int txt_expiration = 2131362952;

        public static int txt_expiration_buy = 2131362953;

        public static int txt_expiration_sell = 2131362954;

        public static int txt_friend = 2131362955;

        public static int txt_friends = 2131362956;

        public static int txt_link = 2131362957;

        public static int txt_maxap = 2131362958;

        public static int txt_me = 2131362959;

        public static int txt_message = 2131362960;

        public static int txt_message_desc = 2131362961;

        public static int txt_minap = 2131362962;

        public static int txt_name = 2131362963;

        public static int txt_percent = 2131362964;

        public static int txt_percent_friend = 2131362965;

        public static int txt_placeHolder = 2131362966;

        public static int txt_placeholder = 2131362967;

        public static int txt_points = 2131362968;

        public static int txt_points_From_friends = 2131362969;

        public static int txt_points_achieved = 2131362970;

        public static int txt_points_blocked = 2131362971;

        public static int txt_points_used = 2131362972;

        public static int txt_requested = 2131362973;

        public static int txt_rule = 2131362974;

        public static int txt_search = 2131362975;

        public static int txt_start_date = 2131362976;

        public static int txt_strategy = 2131362977;

        public static int txt_support = 2131362978;

        public static int txt_theme = 2131362979;

        public static int txt_timing = 2131362980;

        public static int txt_title = 2131362981;

        public static int txt_topic = 2131362982;

        public static int txt_type = 2131362983;

        public static int txt_warn = 2131362984;

        public static int txt_worth = 2131362985;

        public static int txt_zero = 2131362986;

        public static int version = 2131362992;

        public static int view_pager_home = 2131362995;

        public static int wv_chat = 2131363012;
    }

    public static final class layout {

        private layout() {
        }

        public static int actionbar = 2131558428;

        public static int actionbar_home = 2131558429;

        public static int activity_account_history = 2131558430;

        public static int activity_agreement = 2131558431;

        public static int activity_all_burnings = 2131558432;

        public static int activity_broker = 2131558433;

        public static int activity_burning_by_filter = 2131558434;

        public static int activity_burning_campaign = 2131558435;

        public static int activity_club = 2131558436;

        public static int activity_contracts = 2131558437;

        public static int activity_customer_burnings = 2131558438;

        public static int activity_customer_points = 2131558439;

        public static int activity_edit_connection_data = 2131558440;

        public static int activity_forget_password = 2131558441;

        public static int activity_freeze = 2131558442;

        public static int activity_full_queue = 2131558443;

        public static int activity_home = 2131558444;

        public static int activity_image = 2131558445;

        public static int activity_ipo = 2131558446;

        public static int activity_ipo_book = 2131558447;

        public static int activity_login = 2131558448;

        public static int activity_message = 2131558449;

        public static int activity_new_account = 2131558450;

        public static int activity_orders_book = 2131558451;

        public static int activity_payment = 2131558452;

        public static int activity_pdf = 2131558453;

        public static int activity_portfo_pro = 2131558455;

        public static int activity_portfo_virtual = 2131558456;

        public static int activity_profile = 2131558457;

        public static int activity_profile_data = 2131558458;

        public static int activity_queue_setting = 2131558459;

        public static int activity_register = 2131558460;

        public static int activity_register_steps = 2131558461;

        public static int activity_set_password = 2131558462;

        public static int activity_setting = 2131558463;

        public static int activity_signin_history = 2131558464;

        public static int activity_social = 2131558465;

        public static int activity_support = 2131558466;

        public static int activity_trading_view_chart = 2131558467;

        public static int activity_tradingview = 2131558468;

        public static int activity_unfreeze = 2131558469;

        public static int activity_warmup = 2131558470;

        public static int activity_withdraw = 2131558471;

        public static int bottom_sheet_account = 2131558472;

        public static int bottom_sheet_agreement = 2131558473;

        public static int bottom_sheet_calculator = 2131558474;

        public static int bottom_sheet_category = 2131558475;

        public static int bottom_sheet_club_fundamental = 2131558476;

        public static int bottom_sheet_club_success = 2131558477;

        public static int bottom_sheet_club_technical = 2131558478;

        public static int bottom_sheet_comment = 2131558479;

        public static int bottom_sheet_comments = 2131558480;

        public static int bottom_sheet_connection = 2131558481;

        public static int bottom_sheet_contract = 2131558482;

        public static int bottom_sheet_dideban = 2131558483;

        public static int bottom_sheet_dideban_edit = 2131558484;

        public static int bottom_sheet_dideban_group = 2131558485;

        public static int bottom_sheet_expiration_type = 2131558486;

        public static int bottom_sheet_filter = 2131558487;

        public static int bottom_sheet_gateway = 2131558488;

        public static int bottom_sheet_invite = 2131558489;

        public static int bottom_sheet_ipo = 2131558490;

        public static int bottom_sheet_message = 2131558491;

        public static int bottom_sheet_more = 2131558492;

        public static int bottom_sheet_new_dideban = 2131558493;

        public static int bottom_sheet_new_link = 2131558494;

        public static int bottom_sheet_note = 2131558495;

        public static int bottom_sheet_number_type = 2131558496;

        public static int bottom_sheet_order_detail = 2131558497;

        public static int bottom_sheet_others = 2131558498;

        public static int bottom_sheet_paper_transaction = 2131558499;

        public static int bottom_sheet_payment = 2131558500;

        public static int bottom_sheet_portfolio = 2131558501;

        public static int bottom_sheet_position = 2131558502;

        public static int bottom_sheet_profile = 2131558503;

        public static int bottom_sheet_rule = 2131558504;

        public static int bottom_sheet_social_new_post = 2131558505;

        public static int bottom_sheet_social_profile = 2131558506;

        public static int bottom_sheet_stock = 2131558507;

        public static int bottom_sheet_stock_dividend_timing = 2131558508;

        public static int bottom_sheet_strategy = 2131558509;

        public static int bottom_sheet_theme_type = 2131558510;

        public static int bottom_sheet_two_factor = 2131558511;

        public static int bottomsheet_account_withdraw = 2131558512;

        public static int bottomsheet_bank = 2131558513;

        public static int bottomsheet_invite_links = 2131558514;

        public static int connection_dialog = 2131558515;

        public static int date_actionbar = 2131558517;

        public static int force_update_dialog = 2131558536;

        public static int fragment_admin_message = 2131558537;

        public static int fragment_agreements = 2131558538;

        public static int fragment_asset_status = 2131558539;

        public static int fragment_bank_accounts = 2131558540;

        public static int fragment_bank_accounts_register = 2131558541;

        public static int fragment_broker_change = 2131558542;

        public static int fragment_broker_change_history = 2131558543;

        public static int fragment_chart = 2131558544;

        public static int fragment_connections = 2131558545;

        public static int fragment_connections_register = 2131558546;

        public static int fragment_credit_ipo = 2131558547;

        public static int fragment_dideban = 2131558548;

        public static int fragment_documents = 2131558549;

        public static int fragment_documents_register = 2131558550;

        public static int fragment_draft_orders = 2131558551;

        public static int fragment_edit_connections = 2131558552;

        public static int fragment_edit_connections_list = 2131558553;

        public static int fragment_edit_connections_register = 2131558554;

        public static int fragment_five_quote = 2131558555;

        public static int fragment_freeze = 2131558556;

        public static int fragment_freeze_history = 2131558557;

        public static int fragment_full_quote = 2131558558;

        public static int fragment_home = 2131558559;

        public static int fragment_increase_transactions = 2131558560;

        public static int fragment_market_message = 2131558561;

        public static int fragment_new_account = 2131558562;

        public static int fragment_order = 2131558563;

        public static int fragment_order_edit = 2131558564;

        public static int fragment_orders_day = 2131558565;

        public static int fragment_orders_open = 2131558566;

        public static int fragment_payment = 2131558567;

        public static int fragment_payment_by_receipt = 2131558568;

        public static int fragment_payment_history = 2131558569;

        public static int fragment_portfo = 2131558570;

        public static int fragment_portfolio_changes = 2131558571;

        public static int fragment_portfolio_performance = 2131558572;

        public static int fragment_portfolio_virtual = 2131558573;

        public static int fragment_profile_data = 2131558574;

        public static int fragment_profile_data_register = 2131558575;

        public static int fragment_quiz = 2131558576;

        public static int fragment_request_deposit = 2131558577;

        public static int fragment_search = 2131558578;

        public static int fragment_sejam = 2131558579;

        public static int fragment_services_register = 2131558580;

        public static int fragment_stock = 2131558581;

        public static int fragment_stock_buy_sell_edit = 2131558582;

        public static int fragment_stock_buy_sell_info = 2131558583;

        public static int fragment_stock_dividend = 2131558584;

        public static int fragment_stock_info = 2131558585;

        public static int fragment_stock_search = 2131558586;

        public static int fragment_symbol_performance = 2131558587;

        public static int fragment_virtual_portfo_edit_transaction = 2131558588;

        public static int fragment_virtual_portfo_save_transaction = 2131558589;

        public static int fragment_withdraw_history = 2131558590;

        public static int home_tools = 2131558591;

        public static int portfolio_data = 2131558655;

        public static int row_account_history = 2131558656;

        public static int row_admin_message = 2131558657;

        public static int row_agreement = 2131558658;

        public static int row_bank_account = 2131558659;

        public static int row_broker_change_history = 2131558660;

        public static int row_burning_request = 2131558661;

        public static int row_burning_request_grid = 2131558662;

        public static int row_campaign = 2131558663;

        public static int row_campaign_burning = 2131558664;

        public static int row_campaign_burning_grid = 2131558665;

        public static int row_chart = 2131558666;

        public static int row_comments = 2131558667;

        public static int row_connection_edit = 2131558668;

        public static int row_contract = 2131558669;

        public static int row_customer_burning = 2131558670;

        public static int row_customer_burning_grid = 2131558671;

        public static int row_customer_daily_profit_loss = 2131558672;

        public static int row_customer_profit_loss_per_symbol = 2131558673;

        public static int row_dideban_group_data = 2131558674;

        public static int row_dideban_group_data_title = 2131558675;

        public static int row_dideban_groups = 2131558676;

        public static int row_dideban_groups_search = 2131558677;

        public static int row_dideban_groups_small = 2131558678;

        public static int row_draft_order = 2131558679;

        public static int row_filter = 2131558680;

        public static int row_freeze_history = 2131558681;

        public static int row_gateway = 2131558682;

        public static int row_increase_capital_transactions = 2131558683;

        public static int row_ipo = 2131558684;

        public static int row_ipo_order = 2131558685;

        public static int row_last_portfolio = 2131558686;

        public static int row_link = 2131558687;

        public static int row_money_receipt = 2131558688;

        public static int row_number = 2131558689;

        public static int row_open_order = 2131558690;

        public static int row_order = 2131558691;

        public static int row_order_child = 2131558692;

        public static int row_paper_security_positions = 2131558693;

        public static int row_paper_transaction = 2131558694;

        public static int row_points = 2131558695;

        public static int row_portfolio = 2131558696;

        public static int row_portfolio_changes = 2131558697;

        public static int row_quiz = 2131558698;

        public static int row_quote = 2131558699;

        public static int row_quote_full = 2131558700;

        public static int row_request_deposit = 2131558701;

        public static int row_search = 2131558702;

        public static int row_sign_in_history = 2131558703;

        public static int row_snack = 2131558704;

        public static int row_social_post = 2131558705;

        public static int row_stock_dividend = 2131558706;

        public static int row_stock_dividend_horizontal = 2131558707;

        public static int row_stock_dividend_timing = 2131558708;

        public static int row_symbol = 2131558709;

        public static int row_theme = 2131558710;

        public static int row_today_order = 2131558711;

        public static int row_user = 2131558712;

        public static int row_withdraw_history = 2131558713;

        public static int snackbar_view = 2131558718;

        public static int tabs = 2131558720;

        public static int update_dialog = 2131558721;
    }

    public static final class menu {

        private menu() {
        }

        public static int bottom_nav_menu = 2131689472;

        public static int more_menu = 2131689474;

        public static int more_menu_others = 2131689475;
    }

    public static final class mipmap {

        private mipmap() {
        }

        public static int ic_done = 2131755008;

        public static int ic_done_foreground = 2131755009;

        public static int ic_launcher = 2131755010;

        public static int ic_launcher_foreground = 2131755011;

        public static int ic_launcher_round = 2131755012;
    }

    public static final class raw {

        private raw() {
        }

        public static int badge = 2131886080;

        public static int gift = 2131886081;

        public static int one = 2131886082;

        public static int three = 2131886083;

        public static int two = 2131886084;

        public static int waitanim = 2131886085;
    }

    public static final class string {

        private string() {
        }

        public static int AlreadyHaveAccount = 2131951616;

        public static int Captcha = 2131951617;

        public static int CreateAccount = 2131951618;

        public static int ForgotPassword = 2131951619;

        public static int Login = 2131951620;

        public static int LoginWithFingerPrint = 2131951621;

        public static int Logo = 2131951622;

        public static int NationalId = 2131951623;

        public static int Password = 2131951624;

        public static int PhoneNumber = 2131951625;

        public static int RecoverPassword = 2131951626;

        public static int RememberMe = 2131951627;

        public static int RepeatNewPassword = 2131951628;

        public static int ReturnToLogin = 2131951629;

        public static int StablePassword = 2131951630;

        public static int Submit = 2131951631;

        public static int SubmitAndContinue = 2131951632;

        public static int UserName = 2131951633;

        public static int accountHistory = 2131951662;

        public static int account_transactions = 2131951663;

        public static int add_photo = 2131951664;

        public static int admin_message = 2131951665;

        public static int administrator_message = 2131951666;

        public static int agreed = 2131951667;

        public static int agreements = 2131951668;

        public static int air = 2131951669;

        public static int all_prices = 2131951670;

        public static int allowedCountChange = 2131951671;

        public static int allowedPriceChange = 2131951672;

        public static int amount = 2131951673;

        public static int app_name = 2131951675;

        public static int average_price_topic = 2131951677;

        public static int back = 2131951678;

        public static int bank = 2131951679;

        public static int bank_account = 2131951680;

        public static int baseVolume = 2131951681;

        public static int been_Agreed = 2131951682;

        public static int best_request = 2131951683;

        public static int blockedAmount = 2131951684;

        public static int broker_change_history = 2131951691;

        public static int broker_name = 2131951692;

        public static int buy = 2131951693;

        public static int buyAverage = 2131951694;

        public static int buyPower = 2131951695;

        public static int buy_power_topic = 2131951696;

        public static int cancel = 2131951704;

        public static int cancel_request = 2131951705;

        public static int changeBroker = 2131951706;

        public static int change_broker = 2131951707;

        public static int chart = 2131951711;

        public static int check = 2131951712;

        public static int choose_stock = 2131951713;

        public static int closingPrice = 2131951717;

        public static int company = 2131951718;

        public static int company_name = 2131951719;

        public static int continiue = 2131951722;

        public static int count = 2131951723;

        public static int countTreshold = 2131951724;

        public static int count_from = 2131951725;

        public static int creadit_type = 2131951726;

        public static int credit_area_topic = 2131951727;

        public static int currentPrice = 2131951728;

        public static int date = 2131951729;

        public static int date_and_time = 2131951730;

        public static int dayRange = 2131951731;

        public static int day_wotrh = 2131951732;

        public static int deep_chart = 2131951733;

        public static int default_web_client_id = 2131951737;

        public static int delete = 2131951738;

        public static int deptor_creditor = 2131951739;

        public static int description = 2131951740;

        public static int dideban = 2131951742;

        public static int dideban_list = 2131951743;

        public static int earth = 2131951745;

        public static int equalPrice = 2131951746;

        public static int exit_account = 2131951751;

        public static int farabursIndex = 2131951755;

        public static int fifty = 2131951756;

        public static int finalCost = 2131951760;

        public static int finalPrice = 2131951761;

        public static int final_price_topic = 2131951762;

        public static int finali = 2131951763;

        public static int fire = 2131951771;

        public static int firstSubmit = 2131951772;

        public static int first_submit = 2131951773;

        public static int from = 2131951774;

        public static int fromDate = 2131951775;

        public static int from_portfo = 2131951776;

        public static int fund = 2131951777;

        public static int gcm_defaultSenderId = 2131951778;

        public static int google_api_key = 2131951780;

        public static int google_app_id = 2131951781;

        public static int google_crash_reporting_api_key = 2131951782;

        public static int google_storage_bucket = 2131951783;

        public static int history = 2131951785;

        public static int hostory = 2131951786;

        public static int hundred = 2131951787;

        public static int last = 2131951792;

        public static int lastTradeTime = 2131951793;

        public static int legal = 2131951794;

        public static int alvevia = 2131951795;

        public static int alvevia_persian = 2131951796;

        public static int marketType = 2131951813;

        public static int marketWorth = 2131951814;

        public static int messages = 2131951837;

        public static int moon = 2131951838;

        public static int msg_token_fmt = 2131951839;

        public static int needed_fund = 2131951905;

        public static int newPassword = 2131951906;

        public static int no = 2131951907;

        public static int no_stock = 2131951908;

        public static int opening = 2131951912;

        public static int order = 2131951913;

        public static int order_list = 2131951914;

        public static int order_worth = 2131951915;

        public static int order_worth_power = 2131951916;

        public static int orders = 2131951917;

        public static int owneing_count = 2131951918;

        public static int owneing_count_topic = 2131951919;

        public static int owning = 2131951920;

        public static int pay = 2131951926;

        public static int payed_amount = 2131951927;

        public static int payed_date = 2131951928;

        public static int payment = 2131951929;

        public static int payment_history = 2131951930;

        public static int porsant = 2131951939;

        public static int portfo = 2131951940;

        public static int portfoWorth = 2131951941;

        public static int portfolio_remain_volume = 2131951942;

        public static int portfolio_worth_topic = 2131951943;

        public static int price = 2131951944;

        public static int priceTreshold = 2131951945;

        public static int price_from = 2131951946;

        public static int price_rials = 2131951947;

        public static int profitLoss = 2131951948;

        public static int profit_loss_today = 2131951949;

        public static int profit_loss_today_topic = 2131951950;

        public static int profit_loss_total_topic = 2131951951;

        public static int project_id = 2131951952;

        public static int pureWorth = 2131951953;

        public static int real = 2131951956;

        public static int received_gift = 2131951957;

        public static int received_otp = 2131951958;

        public static int reg = 2131951959;

        public static int remain = 2131951960;

        public static int remain_profit_loss = 2131951961;

        public static int remain_volume = 2131951962;

        public static int remainingCredit = 2131951963;

        public static int request = 2131951964;

        public static int requestPayment = 2131951965;

        public static int request_emount = 2131951966;

        public static int request_money = 2131951967;

        public static int rials = 2131951968;

        public static int search = 2131951969;

        public static int select_account = 2131951974;

        public static int select_bank = 2131951975;

        public static int select_payment_gateway = 2131951976;

        public static int select_symbol = 2131951977;

        public static int sell = 2131951979;

        public static int send = 2131951980;

        public static int setting = 2131951981;

        public static int seventyfive = 2131951982;

        public static int show = 2131951983;

        public static int spec = 2131951986;

        public static int start_finish_time = 2131951987;

        public static int state = 2131951988;

        public static int stockName = 2131951990;

        public static int submit = 2131951991;

        public static int submit_amount = 2131951992;

        public static int submit_date = 2131951993;

        public static int submit_list = 2131951994;

        public static int submit_topic = 2131951995;

        public static int sun = 2131951996;

        public static int support = 2131951997;

        public static int symbol = 2131951999;

        public static int symbolState = 2131952000;

        public static int title_home = 2131952003;

        public static int to = 2131952004;

        public static int toDate = 2131952005;

        public static int tomorrowPrice = 2131952006;

        public static int totalIndex = 2131952007;

        public static int totalIndexSame = 2131952008;

        public static int totalTrade = 2131952009;

        public static int totalWorth = 2131952010;

        public static int traded_amount_topic = 2131952011;

        public static int trading_buying_power = 2131952012;

        public static int twenty = 2131952013;

        public static int twentyfive = 2131952014;

        public static int understand = 2131952015;

        public static int volume = 2131952016;

        public static int volume_done = 2131952017;

        public static int volume_topic = 2131952018;

        public static int water = 2131952019;

        public static int yesterdayPrice = 2131952020;

        public static int zero = 2131952021;
    }

    public static final class style {

        private style() {
        }

        public static int AppTheme_RoundedCornerMaterialButtonBlue = 2132017163;

        public static int AppTheme_RoundedCornerMaterialButtonGreen = 2132017164;

        public static int AppTheme_RoundedCornerMaterialButtonRed = 2132017165;

        public static int AppTheme_RoundedCornerMaterialButtonWhite = 2132017166;

        public static int BottomSheetDialog = 2132017443;

        public static int CustomBottomSheetDialog = 2132017447;

        public static int DayNightTheme = 2132017448;

        public static int Style_SansBold = 2132017566;

        public static int Style_SansLight = 2132017567;

        public static int TabItemTextAppearance = 2132017568;

        public static int bottomSheetStyleWrapper = 2132018285;
    }

    public static final class styleable {

        private styleable() {
        }

        public static int[] DoubleValueSeekBarViews = new int[]{
                2130969575, 2130969576, 2130969577, 2130969578, 2130969579,
                2130969580, 2130969581, 2130969582, 2130969583, 2130969584,
                2130969585, 2130969586, 2130969587
        };

        public static int DoubleValueSeekBarViews_r2CurrentMaxValue = 0;

        public static int DoubleValueSeekBarViews_r2CurrentMinValue = 1;

        public static int DoubleValueSeekBarViews_r2barHeight = 2;

        public static int DoubleValueSeekBarViews_r2baseColor = 3;

        public static int DoubleValueSeekBarViews_r2circleFillColor = 4;

        public static int DoubleValueSeekBarViews_r2circleRadius = 5;

        public static int DoubleValueSeekBarViews_r2circleTextColor = 6;

        public static int DoubleValueSeekBarViews_r2circleTextSize = 7;

        public static int DoubleValueSeekBarViews_r2fillColor = 8;

        public static int DoubleValueSeekBarViews_r2maxValue = 9;

        public static int DoubleValueSeekBarViews_r2maxValueStep = 10;

        public static int DoubleValueSeekBarViews_r2minValue = 11;

        public static int DoubleValueSeekBarViews_r2minValueStep = 12;
    }

    public static final class xml {

        private xml() {
        }

        public static int backup_rules = 2132148224;

        public static int data_extraction_rules = 2132148225;

        public static int file_paths = 2132148226;
    }
}
