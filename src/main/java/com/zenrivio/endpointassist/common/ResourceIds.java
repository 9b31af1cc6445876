/*
 * Holds int ID constants that are compile-time constants, so javac copies each value into every
 * reading class, and callers see a changed value only once they are recompiled. The 180 values are
 * all distinct and lie between 2131492864 and 2131493075 in five ascending stretches separated by
 * gaps: 2131492864 to 2131492988, 2131493000 to 2131493018, 2131493029 to 2131493030, 2131493039
 * to 2131493063, and 2131493067 to 2131493075. Names are declared in alphabetical order, which
 * does not track numeric order, so a neighbour in the list says nothing about a neighbour in
 * value.
 */
package com.zenrivio.endpointassist.common;

public final class ResourceIds {
    /**
     * ALT, CTRL, FUNCTION, META, SHIFT and SYM hold the consecutive values 2131492918 to
     * 2131492923, while FunctionsLayout, declared among them, sits far away at 2131493008.
     */
    public static final int ALT = 2131492918;
    public static final int CTRL = 2131492919;
    public static final int FUNCTION = 2131492920;
    public static final int FunctionsLayout = 2131493008;
    public static final int META = 2131492921;
    public static final int SHIFT = 2131492922;
    public static final int SYM = 2131492923;
    public static final int action0 = 2131493048;
    public static final int action_about = 2131493072;
    public static final int action_bar = 2131492965;
    /**
     * action_bar_activity_content holds 2131492864, the lowest value in the class;
     * action_bar_spinner, action_menu_divider and action_menu_presenter follow it at 2131492865 to
     * 2131492867.
     */
    public static final int action_bar_activity_content = 2131492864;
    public static final int action_bar_container = 2131492964;
    /**
     * action_bar_root, action_mode_bar_stub, action_mode_bar, decor_content_parent,
     * action_bar_container, action_bar and action_context_bar take 2131492960 to 2131492966 in
     * that order, though they are spread across the alphabetical list.
     */
    public static final int action_bar_root = 2131492960;
    public static final int action_bar_spinner = 2131492865;
    public static final int action_bar_subtitle = 2131492932;
    public static final int action_bar_title = 2131492931;
    public static final int action_change_pwd = 2131493069;
    public static final int action_container = 2131493045;
    public static final int action_context_bar = 2131492966;
    public static final int action_divider = 2131493052;
    public static final int action_image = 2131493046;
    public static final int action_logger = 2131493073;
    public static final int action_manage_keys = 2131493068;
    public static final int action_menu_divider = 2131492866;
    public static final int action_menu_presenter = 2131492867;
    public static final int action_mode_bar = 2131492962;
    public static final int action_mode_bar_stub = 2131492961;
    public static final int action_mode_close_button = 2131492933;
    public static final int action_text = 2131493047;
    /**
     * action_theme_light (2131493070) is one below action_theme_dark (2131493071), the reverse of
     * their declaration order.
     */
    public static final int action_theme_dark = 2131493071;
    public static final int action_theme_light = 2131493070;
    public static final int actions = 2131493061;
    public static final int activity_chooser_view_content = 2131492934;
    public static final int add = 2131492908;
    public static final int alertTitle = 2131492953;
    public static final int aliasLine = 2131493043;
    public static final int all = 2131492890;
    public static final int always = 2131492924;
    public static final int async = 2131492911;
    public static final int basic = 2131492891;
    public static final int beginning = 2131492915;
    public static final int blocking = 2131492912;
    public static final int bottom = 2131492929;
    public static final int buttonPanel = 2131492940;
    public static final int cancel_action = 2131493049;
    public static final int chains = 2131492892;
    public static final int checkbox = 2131492956;
    public static final int chronometer = 2131493057;
    public static final int clearLogsButton = 2131493009;
    public static final int collapseActionView = 2131492925;
    public static final int confPwd = 2131493014;
    public static final int contentPanel = 2131492943;
    public static final int copyright_text = 2131492984;
    public static final int currPassword = 2131493004;
    public static final int custom = 2131492950;
    public static final int customPanel = 2131492949;
    /**
     * decode, decode_failed and decode_succeeded are consecutive at 2131492868 to 2131492870,
     * while decode_status (2131493017) and decode_status_message (2131492981) lie in other
     * stretches.
     */
    public static final int decode = 2131492868;
    public static final int decode_failed = 2131492869;
    public static final int decode_status = 2131493017;
    public static final int decode_status_message = 2131492981;
    public static final int decode_succeeded = 2131492870;
    public static final int decor_content_parent = 2131492963;
    public static final int default_activity_button = 2131492937;
    /**
     * delete_system (2131493074) and no_delete_system (2131493075) are adjacent in value and are
     * the two highest values in the class.
     */
    public static final int delete_system = 2131493074;
    public static final int disableHome = 2131492897;
    public static final int edit_query = 2131492967;
    public static final int empty_text = 2131493030;
    public static final int end = 2131492916;
    public static final int end_padder = 2131493063;
    public static final int expand_activities_button = 2131492935;
    public static final int expanded_menu = 2131492955;
    public static final int forever = 2131492913;
    public static final int guideline = 2131492982;
    public static final int guideline2 = 2131492983;
    public static final int header_title = 2131493042;
    public static final int home = 2131492871;
    public static final int homeAsUp = 2131492898;
    public static final int icon = 2131492939;
    public static final int icon_group = 2131493062;
    public static final int ifRoom = 2131492926;
    public static final int image = 2131492936;
    public static final int imageView = 2131492980;
    public static final int in = 2131493010;
    public static final int info = 2131493058;
    public static final int italic = 2131492914;
    public static final int launch_product_query = 2131492872;
    public static final int license_text = 2131492987;
    public static final int line1 = 2131492873;
    public static final int line3 = 2131492874;
    public static final int listMode = 2131492894;
    public static final int list_item = 2131492938;
    public static final int list_view = 2131493029;
    /**
     * This login is 2131493005, distinct from ResourceMenus.login (2131623939); the class
     * qualifier, not the field name, decides which value a caller gets.
     */
    public static final int login = 2131493005;
    public static final int login1 = 2131493013;
    public static final int login_form = 2131493003;
    /**
     * login_status, progressBar1, login_status_message, login_form, currPassword, login,
     * okCurrPassword and mainLayer take 2131493000 to 2131493007 in that order, opening the second
     * stretch.
     */
    public static final int login_status = 2131493000;
    public static final int login_status_message = 2131493002;
    public static final int mainLayer = 2131493007;
    public static final int media_actions = 2131493051;
    /**
     * This message is 2131493067, not ResourceLayouts.message (2130903081); the two are separate
     * constants that only share a name.
     */
    public static final int message = 2131493067;
    public static final int middle = 2131492917;
    public static final int modTime = 2131493044;
    public static final int more_info = 2131492986;
    public static final int multiply = 2131492903;
    public static final int never = 2131492927;
    public static final int no_delete_system = 2131493075;
    public static final int none = 2131492893;
    public static final int normal = 2131492895;
    public static final int notification_background = 2131493059;
    public static final int notification_main_column = 2131493054;
    public static final int notification_main_column_container = 2131493053;
    public static final int okCurrPassword = 2131493006;
    public static final int packed = 2131492888;
    public static final int parent = 2131492885;
    public static final int parentPanel = 2131492942;
    public static final int password = 2131493012;
    public static final int preview_view = 2131493039;
    public static final int privacy_text = 2131492985;
    public static final int progressBar1 = 2131493001;
    public static final int progress_circular = 2131492875;
    public static final int progress_horizontal = 2131492876;
    public static final int quit = 2131492877;
    public static final int radio = 2131492958;
    public static final int recoverBtn = 2131493016;
    public static final int recovery_banner_message = 2131493011;
    public static final int restart_preview = 2131492878;
    public static final int return_scan_result = 2131492879;
    public static final int right_icon = 2131493060;
    public static final int right_side = 2131493055;
    /**
     * scanButton at 2131492988 ends the first stretch; no constant here falls between it and
     * login_status at 2131493000.
     */
    public static final int scanButton = 2131492988;
    public static final int scan_form = 2131493018;
    public static final int screen = 2131492904;
    public static final int scrollIndicatorDown = 2131492948;
    public static final int scrollIndicatorUp = 2131492944;
    public static final int scrollView = 2131492945;
    /**
     * The search_ names take 2131492968 to 2131492978 but not in name order: search_bar is
     * 2131492968, below search_badge at 2131492969, and search_close_btn at 2131492975 lies
     * between search_src_text (2131492974) and submit_area (2131492976).
     */
    public static final int search_badge = 2131492969;
    public static final int search_bar = 2131492968;
    public static final int search_button = 2131492970;
    public static final int search_close_btn = 2131492975;
    public static final int search_edit_frame = 2131492971;
    public static final int search_go_btn = 2131492977;
    public static final int search_mag_icon = 2131492972;
    public static final int search_plate = 2131492973;
    public static final int search_src_text = 2131492974;
    public static final int search_voice_btn = 2131492978;
    public static final int select_dialog_listview = 2131492979;
    public static final int shortcut = 2131492957;
    public static final int showCustom = 2131492899;
    public static final int showHome = 2131492900;
    public static final int showTitle = 2131492901;
    public static final int sign_in_button = 2131493015;
    public static final int spacer = 2131492941;
    public static final int split_action_bar = 2131492880;
    /**
     * parent, spread, wrap, packed and spread_inside run consecutively from 2131492885 to
     * 2131492889.
     */
    public static final int spread = 2131492886;
    public static final int spread_inside = 2131492889;
    /**
     * multiply, screen, src_atop, src_in, src_over and add run consecutively from 2131492903 to
     * 2131492908.
     */
    public static final int src_atop = 2131492905;
    public static final int src_in = 2131492906;
    public static final int src_over = 2131492907;
    public static final int status_bar_latest_event_content = 2131493050;
    public static final int status_view = 2131493041;
    public static final int submenuarrow = 2131492959;
    public static final int submit_area = 2131492976;
    public static final int tabMode = 2131492896;
    public static final int text = 2131492881;
    public static final int text2 = 2131492882;
    public static final int textSpacerNoButtons = 2131492947;
    /**
     * textSpacerNoTitle (2131492946) sits one below textSpacerNoButtons (2131492947), opposite to
     * their declaration order.
     */
    public static final int textSpacerNoTitle = 2131492946;
    public static final int time = 2131493056;
    public static final int title = 2131492883;
    public static final int titleDividerNoCustom = 2131492954;
    public static final int title_template = 2131492952;
    public static final int top = 2131492930;
    public static final int topPanel = 2131492951;
    public static final int uniform = 2131492909;
    public static final int up = 2131492884;
    public static final int useLogo = 2131492902;
    public static final int viewfinder_view = 2131493040;
    public static final int withText = 2131492928;
    public static final int wrap = 2131492887;
    /**
     * wrap_content, at 2131492910, is not adjacent to wrap (2131492887), so names that share a
     * prefix need not share a run.
     */
    public static final int wrap_content = 2131492910;
}
