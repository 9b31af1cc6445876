/*
 * Holds int layout constants that are compile-time constants, which javac copies into each reading
 * class. Unlike the color and ID tables, these values rise strictly in declaration order from
 * 2130903040 to 2130903102, so all 59 are distinct. Four integers in that span are used by no name
 * here: 2130903069, 2130903075, 2130903077 and 2130903097.
 */
package com.zenrivio.endpointassist.common;

public final class ResourceLayouts {
    /**
     * The abc_ names take the unbroken run from 2130903040 to 2130903066, one value per name, in
     * declaration order.
     */
    public static final int abc_action_bar_title_item = 2130903040;
    public static final int abc_action_bar_up_container = 2130903041;
    public static final int abc_action_bar_view_list_nav_layout = 2130903042;
    public static final int abc_action_menu_item_layout = 2130903043;
    public static final int abc_action_menu_layout = 2130903044;
    public static final int abc_action_mode_bar = 2130903045;
    public static final int abc_action_mode_close_item_material = 2130903046;
    public static final int abc_activity_chooser_view = 2130903047;
    public static final int abc_activity_chooser_view_list_item = 2130903048;
    public static final int abc_alert_dialog_button_bar_material = 2130903049;
    public static final int abc_alert_dialog_material = 2130903050;
    public static final int abc_alert_dialog_title_material = 2130903051;
    public static final int abc_dialog_title_material = 2130903052;
    public static final int abc_expanded_menu_layout = 2130903053;
    public static final int abc_list_menu_item_checkbox = 2130903054;
    public static final int abc_list_menu_item_icon = 2130903055;
    public static final int abc_list_menu_item_layout = 2130903056;
    public static final int abc_list_menu_item_radio = 2130903057;
    public static final int abc_popup_menu_header_item_layout = 2130903058;
    public static final int abc_popup_menu_item_layout = 2130903059;
    public static final int abc_screen_content_include = 2130903060;
    public static final int abc_screen_simple = 2130903061;
    public static final int abc_screen_simple_overlay_action_mode = 2130903062;
    public static final int abc_screen_toolbar = 2130903063;
    public static final int abc_search_dropdown_item_icons_2line = 2130903064;
    public static final int abc_search_view = 2130903065;
    public static final int abc_select_dialog_material = 2130903066;
    /**
     * activity_about continues directly at 2130903067, one past abc_select_dialog_material.
     */
    public static final int activity_about = 2130903067;
    public static final int activity_controller = 2130903068;
    /**
     * The value jumps from 2130903068 for activity_controller to 2130903070, so 2130903069 belongs
     * to no name in this class.
     */
    public static final int activity_get_current_password = 2130903070;
    public static final int activity_log = 2130903071;
    public static final int activity_login = 2130903072;
    public static final int activity_progress_display = 2130903073;
    public static final int activity_scan = 2130903074;
    /**
     * 2130903075 is skipped before this name and 2130903077 after it, so capture lands on
     * 2130903078.
     */
    public static final int activity_view_keys_layout = 2130903076;
    public static final int capture = 2130903078;
    public static final int keylist_adapter_row_header_layout = 2130903079;
    public static final int keylist_adapter_row_layout = 2130903080;
    /**
     * This message is 2130903081, distinct from ResourceIds.message at 2131493067; each class's
     * qualifier selects which one a caller gets.
     */
    public static final int message = 2130903081;
    /**
     * The notification_ layouts take the unbroken run 2130903082 to 2130903096.
     */
    public static final int notification_action = 2130903082;
    public static final int notification_action_tombstone = 2130903083;
    public static final int notification_media_action = 2130903084;
    public static final int notification_media_cancel_action = 2130903085;
    public static final int notification_template_big_media = 2130903086;
    public static final int notification_template_big_media_custom = 2130903087;
    public static final int notification_template_big_media_narrow = 2130903088;
    public static final int notification_template_big_media_narrow_custom = 2130903089;
    public static final int notification_template_custom_big = 2130903090;
    public static final int notification_template_icon_group = 2130903091;
    public static final int notification_template_lines_media = 2130903092;
    public static final int notification_template_media = 2130903093;
    public static final int notification_template_media_custom = 2130903094;
    public static final int notification_template_part_chronometer = 2130903095;
    public static final int notification_template_part_time = 2130903096;
    /**
     * The value jumps here from 2130903096 to 2130903098, skipping 2130903097.
     */
    public static final int select_dialog_item_material = 2130903098;
    public static final int select_dialog_multichoice_material = 2130903099;
    public static final int select_dialog_singlechoice_material = 2130903100;
    public static final int support_simple_spinner_dropdown_item = 2130903101;
    /**
     * tooltip holds 2130903102, the highest layout value.
     */
    public static final int tooltip = 2130903102;
}
