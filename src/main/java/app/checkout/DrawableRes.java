/*
 * Declares 184 named int constants, each a fixed drawable identifier, and has no methods or
 * mutable state. Every value shares the upper bits 0x7f08, and the values rise strictly in
 * declaration order, so no two names hold the same number. All fields but img_back_arrow are
 * compile-time constants, which javac copies into each class that reads them, so changing a value
 * here reaches those callers only after they are recompiled. img_back_arrow alone is set in the
 * static initializer, so it is read from this class at run time.
 */
package app.checkout;

/** @noinspection ALL*/
public final class DrawableRes {

    /**
     * Lowest value in the table, 0x7f080007; every later field holds a strictly larger number,
     * which is also why no two names collide. A new entry keeps that rule only if its value is
     * unused and it is declared in value order.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;
    public static final int abc_action_bar_item_background_material = 0x7f080009;
    /**
     * Jumps from 0x7f080009 to 0x7f08001f, a step of 0x16 = 22; the values in between are simply
     * not used by any field here.
     */
    public static final int abc_btn_borderless_material = 0x7f08001f;
    public static final int abc_btn_check_material = 0x7f080020;
    /**
     * 0x7f080021 is skipped between the previous field and this one, so the run goes 0x20, then
     * 0x22.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080022;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080023;
    public static final int abc_btn_colored_material = 0x7f080024;
    public static final int abc_btn_default_mtrl_shape = 0x7f080025;
    public static final int abc_btn_radio_material = 0x7f080026;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080028;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080029;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08002a;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08002b;
    /**
     * 0x2c is skipped before this field; from here to abc_ic_ab_back_material the values run 0x2d
     * through 0x33 with no gap.
     */
    public static final int abc_cab_background_internal_bg = 0x7f08002d;
    public static final int abc_cab_background_top_material = 0x7f08002e;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f08002f;
    public static final int abc_control_background_material = 0x7f080030;
    public static final int abc_dialog_material_background = 0x7f080031;
    public static final int abc_edit_text_material = 0x7f080032;
    public static final int abc_ic_ab_back_material = 0x7f080033;
    /**
     * 0x7f080034 is unused; from here the values go up by one per field through
     * abc_item_background_holo_light at 0x7f080048.
     */
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080035;
    public static final int abc_ic_clear_material = 0x7f080036;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080037;
    public static final int abc_ic_go_search_api_material = 0x7f080038;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080039;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08003a;
    public static final int abc_ic_menu_overflow_material = 0x7f08003b;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08003c;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f08003d;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f08003e;
    public static final int abc_ic_search_api_material = 0x7f08003f;
    public static final int abc_ic_star_black_16dp = 0x7f080040;
    public static final int abc_ic_star_black_36dp = 0x7f080041;
    public static final int abc_ic_star_black_48dp = 0x7f080042;
    public static final int abc_ic_star_half_black_16dp = 0x7f080043;
    public static final int abc_ic_star_half_black_36dp = 0x7f080044;
    public static final int abc_ic_star_half_black_48dp = 0x7f080045;
    public static final int abc_ic_voice_search_api_material = 0x7f080046;
    public static final int abc_item_background_holo_dark = 0x7f080047;
    public static final int abc_item_background_holo_light = 0x7f080048;
    /**
     * Skips 0x49; the run that starts here climbs by one through abc_ratingbar_small_material at
     * 0x7f080059, sixteen fields in all.
     */
    public static final int abc_list_divider_mtrl_alpha = 0x7f08004a;
    public static final int abc_list_focused_holo = 0x7f08004b;
    public static final int abc_list_longpressed_holo = 0x7f08004c;
    public static final int abc_list_pressed_holo_dark = 0x7f08004d;
    public static final int abc_list_pressed_holo_light = 0x7f08004e;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f08004f;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080050;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080051;
    public static final int abc_list_selector_disabled_holo_light = 0x7f080052;
    public static final int abc_list_selector_holo_dark = 0x7f080053;
    public static final int abc_list_selector_holo_light = 0x7f080054;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080055;
    public static final int abc_popup_background_mtrl_mult = 0x7f080056;
    public static final int abc_ratingbar_indicator_material = 0x7f080057;
    public static final int abc_ratingbar_material = 0x7f080058;
    public static final int abc_ratingbar_small_material = 0x7f080059;
    /**
     * Two values, 0x5a and 0x5b, are skipped before this field.
     */
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08005c;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08005d;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08005e;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08005f;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080060;
    public static final int abc_seekbar_thumb_material = 0x7f080061;
    public static final int abc_seekbar_tick_mark_material = 0x7f080062;
    public static final int abc_seekbar_track_material = 0x7f080063;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f080064;
    public static final int abc_spinner_textfield_background_material = 0x7f080065;
    public static final int abc_switch_thumb_material = 0x7f080066;
    public static final int abc_switch_track_mtrl_alpha = 0x7f080067;
    public static final int abc_tab_indicator_material = 0x7f080068;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f080069;
    public static final int abc_text_cursor_material = 0x7f08006a;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f08006b;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f08006c;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f08006d;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f08006e;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f08006f;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f080070;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080071;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f080072;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080073;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080074;
    public static final int abc_textfield_search_material = 0x7f080075;
    /**
     * 0x7f080076 is skipped here, the only gap in the stretch from
     * abc_scrubber_control_off_mtrl_alpha to background_drawable (0x7f08007c).
     */
    public static final int abc_vector_test = 0x7f080077;
    public static final int approve_otp_button = 0x7f080078;
    public static final int avd_hide_password = 0x7f080079;
    public static final int avd_show_password = 0x7f08007a;
    public static final int axis_logo = 0x7f08007b;
    public static final int background_drawable = 0x7f08007c;
    /**
     * A jump of 0x8f - 0x7c = 19 from the previous field.
     */
    public static final int button1 = 0x7f08008f;
    public static final int cb_amex_logo = 0x7f080090;
    public static final int cb_background_round_drawable = 0x7f080091;
    public static final int cb_background_round_drawable_white = 0x7f080092;
    public static final int cb_background_round_white = 0x7f080093;
    public static final int cb_edit_text = 0x7f080094;
    public static final int cb_ic_edit_black = 0x7f080095;
    public static final int cb_ic_vpa_verified = 0x7f080096;
    public static final int cb_payu_close_grey = 0x7f080097;
    public static final int cb_progress_bar = 0x7f080098;
    public static final int cb_rectangle_round = 0x7f080099;
    public static final int citi = 0x7f08009a;
    /**
     * Gap from 0x9a to 0xa9; this field and the eighteen after it then run unbroken up to
     * 0x7f0800bb.
     */
    public static final int common_full_open_on_phone = 0x7f0800a9;
    public static final int common_google_signin_btn_icon_dark = 0x7f0800aa;
    public static final int common_google_signin_btn_icon_dark_focused = 0x7f0800ab;
    public static final int common_google_signin_btn_icon_dark_normal = 0x7f0800ac;
    public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f0800ad;
    public static final int common_google_signin_btn_icon_disabled = 0x7f0800ae;
    public static final int common_google_signin_btn_icon_light = 0x7f0800af;
    public static final int common_google_signin_btn_icon_light_focused = 0x7f0800b0;
    public static final int common_google_signin_btn_icon_light_normal = 0x7f0800b1;
    public static final int common_google_signin_btn_icon_light_normal_background = 0x7f0800b2;
    public static final int common_google_signin_btn_text_dark = 0x7f0800b3;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f0800b4;
    public static final int common_google_signin_btn_text_dark_normal = 0x7f0800b5;
    public static final int common_google_signin_btn_text_dark_normal_background = 0x7f0800b6;
    public static final int common_google_signin_btn_text_disabled = 0x7f0800b7;
    public static final int common_google_signin_btn_text_light = 0x7f0800b8;
    public static final int common_google_signin_btn_text_light_focused = 0x7f0800b9;
    public static final int common_google_signin_btn_text_light_normal = 0x7f0800ba;
    public static final int common_google_signin_btn_text_light_normal_background = 0x7f0800bb;
    /**
     * These six fields take 0xc6 through 0xcb in order, with no value skipped.
     */
    public static final int design_bottom_navigation_item_background = 0x7f0800c6;
    public static final int design_fab_background = 0x7f0800c7;
    public static final int design_ic_visibility = 0x7f0800c8;
    public static final int design_ic_visibility_off = 0x7f0800c9;
    public static final int design_password_eye = 0x7f0800ca;
    public static final int design_snackbar_background = 0x7f0800cb;
    public static final int googleg_disabled_color_18 = 0x7f0800d4;
    public static final int googleg_standard_color_18 = 0x7f0800d5;
    public static final int hdfc_bank = 0x7f0800d7;
    public static final int hourglass = 0x7f0800d8;
    public static final int hsbc = 0x7f0800d9;
    /**
     * Largest jump in the table: 0x7f08012a - 0x7f0800d9 = 0x51, that is 81.
     */
    public static final int icici = 0x7f08012a;
    public static final int idbi = 0x7f08012e;
    /**
     * Blank final: it has no initializer here and gets its value once, in the static block at the
     * end of the class. Because of that it is not a constant expression, so it cannot serve as a
     * switch case label and javac does not inline it; another class reading it goes through this
     * class at run time, which first runs the static initializer.
     */
    public static final int img_back_arrow;
    /**
     * 0x7f080130 sits one above the value the static block gives img_back_arrow (0x7f08012f), so
     * the ascending order holds across the blank final as well.
     */
    public static final int induslogo = 0x7f080130;
    public static final int ing_logo = 0x7f080131;
    public static final int kotak = 0x7f080133;
    /**
     * l_icon1 to l_icon4 take four consecutive values, 0x134 to 0x137.
     */
    public static final int l_icon1 = 0x7f080134;
    public static final int l_icon2 = 0x7f080135;
    public static final int l_icon3 = 0x7f080136;
    public static final int l_icon4 = 0x7f080137;
    public static final int logo_color = 0x7f08013b;
    public static final int logo_payu = 0x7f08013c;
    public static final int message_icon = 0x7f08013d;
    public static final int navigation_empty_icon = 0x7f080141;
    /**
     * From here to otp_icon_over the values rise by one with no gap, 0x145 through 0x154, sixteen
     * fields.
     */
    public static final int notification_action_background = 0x7f080145;
    public static final int notification_animation = 0x7f080146;
    public static final int notification_bg = 0x7f080147;
    public static final int notification_bg_low = 0x7f080148;
    public static final int notification_bg_low_normal = 0x7f080149;
    public static final int notification_bg_low_pressed = 0x7f08014a;
    public static final int notification_bg_normal = 0x7f08014b;
    public static final int notification_bg_normal_pressed = 0x7f08014c;
    public static final int notification_icon_background = 0x7f08014d;
    public static final int notification_template_icon_bg = 0x7f08014e;
    public static final int notification_template_icon_low_bg = 0x7f08014f;
    public static final int notification_tile_bg = 0x7f080150;
    public static final int notify_panel_notification_icon_bg = 0x7f080151;
    public static final int otp_button_selector = 0x7f080152;
    public static final int otp_icon_large = 0x7f080153;
    public static final int otp_icon_over = 0x7f080154;
    public static final int password = 0x7f080156;
    public static final int password_icon_large = 0x7f080157;
    public static final int password_icon_over = 0x7f080158;
    public static final int payu_shape_oval = 0x7f08015a;
    public static final int payumoney_edit_bg = 0x7f08015b;
    public static final int pin_button_selector = 0x7f08015d;
    public static final int rectangle_box = 0x7f080161;
    /**
     * Gap from 0x161 to 0x167, so five values are skipped before this field.
     */
    public static final int sbi = 0x7f080167;
    public static final int scblogo = 0x7f080168;
    public static final int sdk_outer_circle = 0x7f080169;
    public static final int security_icons = 0x7f08016b;
    public static final int send_otp = 0x7f08016c;
    /**
     * From here to trusticon the values run 0x16e to 0x178, with only 0x174 skipped.
     */
    public static final int shadow_top = 0x7f08016e;
    public static final int shape_progress = 0x7f08016f;
    public static final int slider = 0x7f080170;
    public static final int snooze11 = 0x7f080171;
    public static final int snooze22 = 0x7f080172;
    public static final int surepay_logo = 0x7f080173;
    public static final int tooltip_frame_dark = 0x7f080175;
    public static final int tooltip_frame_light = 0x7f080176;
    public static final int transaction_successful = 0x7f080177;
    public static final int trusticon = 0x7f080178;
    /**
     * A jump of 0x18c - 0x178 = 20 from the previous field.
     */
    public static final int union_bank_logo = 0x7f08018c;
    /**
     * Highest value, 0x7f08018f; a new field above it keeps the ascending order only if it is
     * declared after this one.
     */
    public static final int yesbank_logo = 0x7f08018f;

    static {
        // Sole assignment of img_back_arrow; there must be exactly one, since a blank static final
        // that is never assigned, or assigned twice, fails to compile. It runs when DrawableRes is
        // first initialized, before code outside the class can read the field.
        img_back_arrow = 0x7f08012f;
    }
}
