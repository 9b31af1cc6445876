/*
 * Holds int constants that name localized text entries and are passed as message selectors to
 * ErrorCodeException and ErrorCodeRuntimeException, as PasswordAuthenticator does. Each field is
 * static final with a constant initializer, so Java copies its value into every class that reads
 * it when that class is compiled. After changing a value, recompile all users, or they keep the
 * old number. The editor-fold markers only group fields for the IDE and have no effect at runtime.
 */
package com.zenrivio.endpointassist.common;

/**
 * Declares only static fields, and the class is final, so it cannot be subclassed and no field
 * depends on an instance.
 */
public final class StringResources {

    //<editor-fold desc="BUTTONS">
    public static final int okLbl = 2131165326;
    public static final int cancelLbl = 2131165220;
    public static final int scanLbl = 2131165339;
    public static final int recoverLbl = 2131165335;
    public static final int button_ok = 2131165219;
    //</editor-fold>

    //<editor-fold desc="COMMON">
    public static final int app_name = 2131165217;
    public static final int blank = 2131165218;
    public static final int company_name = 2131165222;
    public static final int eula_url = 2131165273;
    public static final int privacy_url = 2131165330;
    //</editor-fold>

    //<editor-fold desc="ACTIONS">
    public static final int action_settings = 2131165211;
    public static final int action_about = 2131165205;
    public static final int action_change_pwd = 2131165206;
    public static final int action_manage_keys = 2131165209;
    public static final int action_sign_in_register = 2131165213;
    public static final int action_logger = 2131165208;
    //</editor-fold>

    public static final int action_sign_in_btn_short = 2131165212;
    public static final int action_register_short = 2131165210;
    public static final int action_chg_pwd_short = 2131165207;
    public static final int action_sign_in_short = 2131165214;

    //<editor-fold desc="THEME">
    public static final int action_theme_dark = 2131165215;
    public static final int action_theme_light = 2131165216;
    //</editor-fold>

    //<editor-fold desc="PROMPTS">
    public static final int prompt_conf_password = 2131165331;
    public static final int prompt_current_password = 2131165332;
    public static final int prompt_password = 2131165333;
    //</editor-fold>

    //<editor-fold desc="MESSAGES">
    public static final int msg_default_status = 2131165321;
    public static final int msg_camera_framework_bug = 2131165320;
    public static final int message_login_progress_signing_in = 2131165314;
    public static final int message_recover_success = 2131165318;
    public static final int message_login_progress_registering = 2131165313;
    public static final int clear_logs = 2131165221;
    public static final int place_holder_for_list = 2131165328;
    public static final int delete_entry = 2131165231;
    public static final int delete_entry_success = 2131165232;
    public static final int warn_delete_entry = 2131165348;
    public static final int title_activity_view_keys = 2131165345;
    public static final int one_time_notice = 2131165327;
    public static final int message_login_progress_changing = 2131165312;
    public static final int message_password_changed = 2131165316;
    public static final int message_password_changed_failed = 2131165317;
    public static final int privacy_policy = 2131165329;
    public static final int message_use_with = 2131165319;
    public static final int message_check_current_password_progress = 2131165308;
    public static final int message_decode_progress = 2131165310;
    public static final int message_about_us = 2131165307;
    public static final int message_copyright = 2131165309;
    public static final int message_license_information = 2131165311;
    public static final int message_no_keys_found = 2131165315;
    public static final int recovery_banner_message = 2131165336;
    public static final int status_bar_notification_info_overflow = 2131165204;
    public static final int search_menu_title = 2131165203;
    //</editor-fold>

    //<editor-fold desc="ERRORS">
    public static final int error_field_required = 2131165251;

    public static final int error_pdf_reader_not_found = 2131165267;
    public static final int error_handler_not_found = 2131165254;
    public static final int error_display_handler_not_found = 2131165249;
    public static final int error_cannot_delete_key = 2131165242;
    /**
     * PasswordAuthenticator.decrypt uses this when the checksum check fails and the updated
     * LoginAttempts count is still below maxRetries - 1.
     */
    public static final int error_incorrect_password = 2131165255;
    public static final int error_lesser_password_found_no_rescan = 2131165265;
    public static final int error_crypt_device_decrypt = 2131165244;
    public static final int error_update_error = 2131165271;
    public static final int error_6_digits = 2131165236;
    /**
     * PasswordAuthenticator.decrypt uses this instead when the updated count equals maxRetries -
     * 1, so one attempt is left before error_self_destuct.
     */
    public static final int error_incorrect_password_last_warn = 2131165256;
    /**
     * Thrown with ErrorCode.CRITICAL once the updated count reaches maxRetries; the count is not
     * saved in that case.
     */
    public static final int error_self_destuct = 2131165269;
    public static final int error_4_digits = 2131165233;
    public static final int error_reused_password = 2131165268;
    public static final int error_6_1caps_1digit = 2131165234;
    public static final int error_lesser_password_found = 2131165264;
    public static final int error_8_digits = 2131165238;
    public static final int error_6_1caps_1lower_1digit = 2131165235;
    public static final int error_8_1caps_1lower_1digit_1spl = 2131165237;
    //</editor-fold>

    //<editor-fold desc="ERRORS">
    public static final int error_invalid_credentials = 2131165259;
    public static final int error_object_not_found = 2131165266;
    public static final int error_invalid_match = 2131165262;

    public static final int error_data_store_locked = 2131165246;
    public static final int error_generic = 2131165253;

    public static final int error_user_not_initialized = 2131165272;
    public static final int error_invalid_configuration = 2131165257;
    /**
     * Wraps any exception from crypto.encrypt or from storing the password checksum in
     * PasswordAuthenticator.encrypt.
     */
    public static final int error_crypt_encrypt_generic = 2131165245;
    /**
     * Wraps any exception thrown by crypto.decrypt after the checksum has already matched.
     */
    public static final int error_crypt_decrypt_generic = 2131165243;
    public static final int error_auth_missing_checksum = 2131165240;
    /**
     * Used when any of the three SecureStore writes of iterations, salt or key size returns false.
     */
    public static final int error_auth_persist_issue = 2131165241;
    /**
     * Used by both encrypt and decrypt when crypto.deriveKey returns null.
     */
    public static final int error_auth_hashing = 2131165239;
    public static final int error_invalid_context = 2131165258;
    public static final int error_invalid_parameter = 2131165263;
    public static final int error_unable_to_insert_entry = 2131165270;
    public static final int error_encoding = 2131165250;
    public static final int error_invalid_image = 2131165260;
    public static final int error_invalid_image_data = 2131165261;
    public static final int error_file_not_found = 2131165252;
    public static final int error_db_insert_config = 2131165247;
    public static final int error_delete_entry = 2131165248;
    //</editor-fold>

    //<editor-fold desc="APPCOMPAT">
    public static final int abc_action_bar_home_description = 2131165184;
    public static final int abc_action_bar_home_description_format = 2131165185;
    public static final int abc_action_bar_home_subtitle_description_format = 2131165186;
    public static final int abc_action_bar_up_description = 2131165187;
    public static final int abc_action_menu_overflow_description = 2131165188;
    public static final int abc_action_mode_done = 2131165189;
    public static final int abc_activity_chooser_view_see_all = 2131165190;
    public static final int abc_activitychooserview_choose_application = 2131165191;
    public static final int abc_capital_off = 2131165192;
    public static final int abc_capital_on = 2131165193;
    public static final int abc_font_family_body_1_material = 2131165351;
    public static final int abc_font_family_body_2_material = 2131165352;
    public static final int abc_font_family_button_material = 2131165353;
    public static final int abc_font_family_caption_material = 2131165354;
    public static final int abc_font_family_display_1_material = 2131165355;
    public static final int abc_font_family_display_2_material = 2131165356;
    public static final int abc_font_family_display_3_material = 2131165357;
    public static final int abc_font_family_display_4_material = 2131165358;
    public static final int abc_font_family_headline_material = 2131165359;
    public static final int abc_font_family_menu_material = 2131165360;
    public static final int abc_font_family_subhead_material = 2131165361;
    public static final int abc_font_family_title_material = 2131165362;
    public static final int abc_search_hint = 2131165194;
    public static final int abc_searchview_description_clear = 2131165195;
    public static final int abc_searchview_description_query = 2131165196;
    public static final int abc_searchview_description_search = 2131165197;
    public static final int abc_searchview_description_submit = 2131165198;
    public static final int abc_searchview_description_voice = 2131165199;
    public static final int abc_shareactionprovider_share_with = 2131165200;
    public static final int abc_shareactionprovider_share_with_application = 2131165201;
    public static final int abc_toolbar_collapse_description = 2131165202;
    //</editor-fold>
}
