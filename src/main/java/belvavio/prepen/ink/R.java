package belvavio.prepen.ink;

public final class R {

    public static final class anim {
        public static int shake = 2130772014;

        private anim() {
        }
    }

    public static final class array {
        public static int allowinsecures = 2130903042;
        public static int bypass_private_ip_address = 2130903043;
        public static int core_loglevel = 2130903044;
        public static int flows = 2130903045;
        public static int gradColors = 2130903046;
        public static int header_type_kcp_and_quic = 2130903047;
        public static int header_type_tcp = 2130903048;
        public static int language_select = 2130903049;
        public static int language_select_value = 2130903050;
        public static int mode_type_grpc = 2130903051;
        public static int mode_value = 2130903052;
        public static int networks = 2130903053;
        public static int routing_domain_strategy = 2130903054;
        public static int routing_mode_value = 2130903055;
        public static int securitys = 2130903056;
        public static int ss_securitys = 2130903057;
        public static int streamsecurity_alpn = 2130903058;
        public static int streamsecurity_utls = 2130903059;
        public static int streamsecuritys = 2130903060;
        public static int streamsecurityxs = 2130903061;

        private array() {
        }
    }

    public static final class attr {
        public static int colorError = 2130968886;
        public static int colorErrorContainer = 2130968887;
        public static int colorOnBackground = 2130968888;
        public static int colorOnError = 2130968891;
        public static int colorOnErrorContainer = 2130968892;
        public static int colorOnPrimary = 2130968893;
        public static int colorOnPrimaryContainer = 2130968894;
        public static int colorOnSecondary = 2130968898;
        public static int colorOnSecondaryContainer = 2130968899;
        public static int colorOnSurface = 2130968902;
        public static int colorOnSurfaceInverse = 2130968903;
        public static int colorOnSurfaceVariant = 2130968904;
        public static int colorOnTertiary = 2130968905;
        public static int colorOnTertiaryContainer = 2130968906;
        public static int colorOutline = 2130968909;
        public static int colorPrimary = 2130968911;
        public static int colorPrimaryContainer = 2130968912;
        public static int colorPrimaryInverse = 2130968916;
        public static int colorSecondary = 2130968920;
        public static int colorSecondaryContainer = 2130968921;
        public static int colorSurface = 2130968925;
        public static int colorSurfaceInverse = 2130968933;
        public static int colorSurfaceVariant = 2130968934;
        public static int colorTertiary = 2130968936;
        public static int colorTertiaryContainer = 2130968937;

        private attr() {
        }
    }

    public static final class color {
        public static int black = 2131099721;
        public static int cGrad = 2131099736;
        public static int eGrad = 2131099801;
        public static int grad = 2131099827;
        public static int ic_launcher_background = 2131099851;
        public static int md_theme_dark_background = 2131100501;
        public static int md_theme_dark_error = 2131100502;
        public static int md_theme_dark_errorContainer = 2131100503;
        public static int md_theme_dark_inverseOnSurface = 2131100504;
        public static int md_theme_dark_inversePrimary = 2131100505;
        public static int md_theme_dark_inverseSurface = 2131100506;
        public static int md_theme_dark_onBackground = 2131100507;
        public static int md_theme_dark_onError = 2131100508;
        public static int md_theme_dark_onErrorContainer = 2131100509;
        public static int md_theme_dark_onPrimary = 2131100510;
        public static int md_theme_dark_onPrimaryContainer = 2131100511;
        public static int md_theme_dark_onSecondary = 2131100512;
        public static int md_theme_dark_onSecondaryContainer = 2131100513;
        public static int md_theme_dark_onSurface = 2131100514;
        public static int md_theme_dark_onSurfaceVariant = 2131100515;
        public static int md_theme_dark_onTertiary = 2131100516;
        public static int md_theme_dark_onTertiaryContainer = 2131100517;
        public static int md_theme_dark_outline = 2131100518;
        public static int md_theme_dark_outlineVariant = 2131100519;
        public static int md_theme_dark_primary = 2131100520;
        public static int md_theme_dark_primaryContainer = 2131100521;
        public static int md_theme_dark_scrim = 2131100522;
        public static int md_theme_dark_secondary = 2131100523;
        public static int md_theme_dark_secondaryContainer = 2131100524;
        public static int md_theme_dark_shadow = 2131100525;
        public static int md_theme_dark_surface = 2131100526;
        public static int md_theme_dark_surfaceTint = 2131100527;
        public static int md_theme_dark_surfaceVariant = 2131100528;
        public static int md_theme_dark_tertiary = 2131100529;
        public static int md_theme_dark_tertiaryContainer = 2131100530;
        public static int md_theme_light_background = 2131100531;
        public static int md_theme_light_error = 2131100532;
        public static int md_theme_light_errorContainer = 2131100533;
        public static int md_theme_light_inverseOnSurface = 2131100534;
        public static int md_theme_light_inversePrimary = 2131100535;
        public static int md_theme_light_inverseSurface = 2131100536;
        public static int md_theme_light_onBackground = 2131100537;
        public static int md_theme_light_onError = 2131100538;
        public static int md_theme_light_onErrorContainer = 2131100539;
        public static int md_theme_light_onPrimary = 2131100540;
        public static int md_theme_light_onPrimaryContainer = 2131100541;
        public static int md_theme_light_onSecondary = 2131100542;
        public static int md_theme_light_onSecondaryContainer = 2131100543;
        public static int md_theme_light_onSurface = 2131100544;
        public static int md_theme_light_onSurfaceVariant = 2131100545;
        public static int md_theme_light_onTertiary = 2131100546;
        public static int md_theme_light_onTertiaryContainer = 2131100547;
        public static int md_theme_light_outline = 2131100548;
        public static int md_theme_light_outlineVariant = 2131100549;
        public static int md_theme_light_primary = 2131100550;
        public static int md_theme_light_primaryContainer = 2131100551;
        public static int md_theme_light_scrim = 2131100552;
        public static int md_theme_light_secondary = 2131100553;
        public static int md_theme_light_secondaryContainer = 2131100554;
        public static int md_theme_light_shadow = 2131100555;
        public static int md_theme_light_surface = 2131100556;
        public static int md_theme_light_surfaceTint = 2131100557;
        public static int md_theme_light_surfaceVariant = 2131100558;
        public static int md_theme_light_tertiary = 2131100559;
        public static int md_theme_light_tertiaryContainer = 2131100560;
        public static int sGrad = 2131100629;
        public static int seed = 2131100634;
        public static int white = 2131100698;

        private color() {
        }
    }

    public static final class drawable {
        public static int australia__flag = 2131231096;
        public static int back = 2131231099;
        public static int canada__flag = 2131231183;
        public static int close = 2131231188;
        public static int done = 2131231217;
        public static int fill_star_ic = 2131231274;
        public static int forg_icon = 2131231275;
        public static int france__flag = 2131231276;
        public static int full_star_ic = 2131231277;
        public static int germany__flag = 2131231282;
        public static int ic_launcher_background = 2131231330;
        public static int ic_launcher_foreground = 2131231331;
        public static int icon_simple = 2131231341;
        public static int italy__flag = 2131231343;
        public static int map = 2131231355;
        public static int netherlands__flag = 2131231510;
        public static int notification = 2131231511;
        public static int power = 2131231530;
        public static int privacy = 2131231532;
        public static int ratingbar_full = 2131231533;
        public static int share = 2131231534;
        public static int signal_good = 2131231535;
        public static int signal_poor = 2131231536;
        public static int speed = 2131231537;
        public static int splash = 2131231538;
        public static int star_ic = 2131231539;
        public static int sweden__flag = 2131231540;
        public static int turkey__flag = 2131231738;
        public static int uk__flag = 2131231739;
        public static int us__flag = 2131231740;

        private drawable() {
        }
    }

    public static final class id {
        public static int adSheet = 2131361889;
        public static int anime_connected = 2131361955;
        public static int anime_connecting = 2131361956;
        public static int anime_not_connected = 2131361957;
        public static int bottomSheetDragHandleView = 2131362026;
        public static int bottomSheetDragHandleView2 = 2131362027;
        public static int btnAcceptRules = 2131362041;
        public static int btnBoostConnection = 2131362042;
        public static int btnClose = 2131362043;
        public static int btnConnect = 2131362044;
        public static int btn_not_now = 2131362051;
        public static int btn_rate = 2131362052;
        public static int btn_try_again = 2131362056;
        public static int btn_update = 2131362057;
        public static int button_connect = 2131362061;
        public static int cardBoostConnection = 2131362066;
        public static int card_ad = 2131362067;
        public static int card_server_flag = 2131362068;
        public static int constraintLayout = 2131362099;
        public static int imageMap = 2131362327;
        public static int imageView = 2131362328;
        public static int infoLayout = 2131362334;
        public static int layoutConnection = 2131362416;
        public static int linServerInfo = 2131362429;
        public static int linearLayout = 2131362434;
        public static int lottieAnimationView2 = 2131362447;
        public static int materialCardView = 2131362455;
        public static int materialCardView2 = 2131362456;
        public static int materialCardView3 = 2131362457;
        public static int materialCardView4 = 2131362458;
        public static int materialCardView46 = 2131362459;
        public static int materialCardView49 = 2131362460;
        public static int menu_privacy = 2131362611;
        public static int progress = 2131362755;
        public static int progress_ad = 2131362758;
        public static int ratingBar = 2131362769;
        public static int serverFlag = 2131362833;
        public static int shimmerFrameLayout = 2131362836;
        public static int textConnectionTime = 2131362923;
        public static int textMoreInfo = 2131362925;
        public static int textServerLocationName = 2131362926;
        public static int textSts = 2131362930;
        public static int textView = 2131362932;
        public static int textView2 = 2131362933;
        public static int textView3 = 2131362934;
        public static int textView5 = 2131362935;
        public static int text_connection = 2131362936;
        public static int text_connection_sheet = 2131362937;
        public static int text_title = 2131362948;
        public static int text_view_message = 2131362949;
        public static int text_view_timer = 2131362950;
        public static int text_view_title = 2131362951;
        public static int toolbar = 2131362966;
        public static int webView = 2131363028;

        private id() {
        }
    }

    public static final class layout {
        public static int a_i = 2131558400;
        public static int a_m = 2131558401;
        public static int a_p = 2131558402;
        public static int a_w = 2131558403;
        public static int ad_sheet = 2131558433;
        public static int privacy_dialog = 2131558717;
        public static int rate_dialog = 2131558719;
        public static int reward_sheet = 2131558720;
        public static int update = 2131558728;
        public static int update_ui = 2131558729;

        private layout() {
        }
    }

    public static final class menu {
        public static int menu = 2131689474;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131755009;
        public static int ic_launcher_foreground = 2131755010;
        public static int ic_launcher_round = 2131755011;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int connected = 2131886085;
        public static int connecting = 2131886086;
        public static int not_connected = 2131886089;
        public static int update = 2131886095;

        private raw() {
        }
    }

    public static final class string {
        public static int acceptRules = 2131951644;
        public static int app_name = 2131951886;
        public static int attention = 2131951900;
        public static int auto_location = 2131951902;
        public static int busy = 2131951939;
        public static int cancel = 2131951950;
        public static int clickToConnectToSufi = 2131951955;
        public static int click_to_connect = 2131951956;
        public static int click_to_connect_vip = 2131951957;
        public static int click_to_disconnect = 2131951958;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131951960;
        public static int confirm_disconnect = 2131951979;
        public static int connect = 2131951980;
        public static int connectToSufi = 2131951981;
        public static int connect_to_a_vip_server = 2131951982;
        public static int connect_to_vip_server = 2131951983;
        public static int connected = 2131951984;
        public static int connected_to = 2131951985;
        public static int connected_to_a_vip_server = 2131951986;
        public static int connected_to_slow_server = 2131951987;
        public static int connecting = 2131951988;
        public static int connectingToSelectedServer = 2131951989;
        public static int connecting_toast = 2131951990;
        public static int connection_error_try_again = 2131951991;
        public static int connection_test_available = 2131951992;
        public static int connection_test_error = 2131951993;
        public static int connection_test_error_status_code = 2131951994;
        public static int disconnect = 2131952000;
        public static int disconnecting = 2131952001;
        public static int disconnecting_toast = 2131952002;
        public static int disrupt_the_vpn_connection = 2131952003;
        public static int disrupt_the_vpn_disconnection = 2131952004;
        public static int do_you_want_to_disconnect_svpn = 2131952005;
        public static int enjoying_s = 2131952023;
        public static int gcm_defaultSenderId = 2131952138;
        public static int googlePlayLink = 2131952139;
        public static int google_api_key = 2131952140;
        public static int google_app_id = 2131952141;
        public static int google_crash_reporting_api_key = 2131952142;
        public static int google_storage_bucket = 2131952143;
        public static int morePolicy = 2131952245;
        public static int new_update = 2131952313;
        public static int notConnected = 2131952314;
        public static int not_now = 2131952315;
        public static int ok = 2131952327;
        public static int optimization_done = 2131952328;
        public static int optimization_done_dis = 2131952329;
        public static int optimization_done_vip = 2131952330;
        public static int pleaseWaitUntilImproving = 2131952336;
        public static int please_wait_a_moment_the_vpn_is = 2131952337;
        public static int please_watch_the_video_till_the_end = 2131952338;
        public static int privacyNote = 2131952340;
        public static int privacyPolicy = 2131952341;
        public static int project_id = 2131952342;
        public static int quit = 2131952343;
        public static int quitAppMessage = 2131952344;
        public static int see_short_ad = 2131952356;
        public static int select_the_right_server = 2131952357;
        public static int selectingBestServer = 2131952358;
        public static int server = 2131952359;
        public static int share = 2131952360;
        public static int speed_up = 2131952368;
        public static int status = 2131952369;
        public static int stop = 2131952371;
        public static int tap_a_star_ = 2131952373;
        public static int telegram = 2131952374;
        public static int termOfService = 2131952375;
        public static int toast_decoding_failed = 2131952377;
        public static int toast_incorrect_protocol = 2131952378;
        public static int toast_none_data = 2131952379;
        public static int try_again = 2131952380;
        public static int update = 2131952533;
        public static int updateMessage = 2131952534;
        public static int updateMessage2 = 2131952535;
        public static int update_servers = 2131952536;
        public static int wait_a_moment = 2131952539;
        public static int wait_finding_dedicated_server = 2131952540;
        public static int weak = 2131952542;
        public static int write_a_review = 2131952544;
        public static int youConnected = 2131952545;
        public static int you_can_watch_a_short_ad_to_connect_to_a_vip_server = 2131952546;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2132017197;
        public static int MaterialAlertDialog_App = 2132017510;
        public static int ModalBottomSheetDialog = 2132017531;
        public static int RatingBar = 2132017580;
        public static int ShapeAppearance_App_LargeComponent = 2132017599;
        public static int ShapeAppearance_App_MediumComponent = 2132017600;
        public static int ThemeOverlay_App_BottomSheetDialog = 2132017893;
        public static int ThemeOverlay_App_MaterialAlertDialog = 2132017894;
        public static int ToolbarTitleSize = 2132018009;
        public static int roundedView = 2132018447;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132148224;
        public static int data_extraction_rules = 2132148226;

        private xml() {
        }
    }

    private R() {
    }
}
