/*
 * Defines a fixed table of named int identifiers as public static final fields that other code
 * reads through the class name. Most fields get their value in the declaration and are
 * compile-time constants that javac copies into the classes reading them. Twenty are blank finals
 * that only the static block at the end assigns, so reads of those go through the field at run
 * time. No field changes after class initialization. The values all lie between 2131558400 and
 * 2131558657, and their declaration order does not follow numeric order.
 */
package payment.sdk.resources;

/**
 * Declared final so it cannot be subclassed; every member is a static field, so callers read
 * values through the class name, for example LayoutIds.bank, without creating an instance.
 */
public final class LayoutIds {
    
    /**
     * Blank final: it has no initializer, so the static block must assign it exactly once or
     * compilation fails; because its value is not a constant expression, it cannot serve as a
     * switch case label and javac does not inline it into other classes.
     */
    public static final int activity_citrus_ui;
    
    /**
     * Initialized in its declaration, so it is a compile-time constant; classes compiled against
     * it embed 2131558468 directly, so changing the value here needs those classes recompiled to
     * see it.
     */
    public static final int activity_payment_response = 2131558468;
    
    /**
     * Like activity_citrus_ui, assigned later in the static block, here to 2131558482.
     */
    public static final int activity_review_order;
    
    /**
     * Set in the static block to 2131558500, which falls between bank at 2131558499 and bankold at
     * 2131558501, so the blank finals interleave numerically with the initialized fields rather
     * than forming a separate range.
     */
    public static final int bank_row_details;
    
    public static final int cvv_boxes_layout;
    
    public static final int dialog_signle_button_layout;
    
    public static final int emi_tenure_layout;
    
    public static final int emi_tenure_screen;
    
    public static final int fragment_add_card_fragment_emi;
    
    public static final int fragment_add_card_fragment_new;
    
    public static final int fragment_bank_list;
    
    public static final int fragment_get_cvv_fragment_new;
    
    public static final int fragment_pay_umoney;
    
    public static final int fragment_result_new;
    
    public static final int fragment_validate_wallet;
    
    public static final int review_order_row_layout;
    
    public static final int review_order_toolbar;
    
    public static final int saved_card_item;
    
    public static final int static_bank_item;
    
    public static final int sticky_index;
    
    /**
     * Last of the twenty blank finals declared before the initialized fields; each of the twenty
     * has exactly one matching assignment in the static block.
     */
    public static final int sticky_row_details;
    
    /**
     * Lowest value in the class, 2131558400; from here the abc fields rise by one per field
     * through abc_alert_dialog_title_material at 2131558410.
     */
    public static final int abc_action_bar_title_item = 2131558400;
    
    public static final int abc_action_bar_up_container = 2131558401;
    
    public static final int abc_action_menu_item_layout = 2131558402;
    
    public static final int abc_action_menu_layout = 2131558403;
    
    public static final int abc_action_mode_bar = 2131558404;
    
    public static final int abc_action_mode_close_item_material = 2131558405;
    
    public static final int abc_activity_chooser_view = 2131558406;
    
    public static final int abc_activity_chooser_view_list_item = 2131558407;
    
    public static final int abc_alert_dialog_button_bar_material = 2131558408;
    
    public static final int abc_alert_dialog_material = 2131558409;
    
    public static final int abc_alert_dialog_title_material = 2131558410;
    
    /**
     * The run jumps from 2131558410 to 2131558415, so no field in this class holds 2131558411
     * through 2131558414; the values then climb by one up to abc_tooltip at 2131558430.
     */
    public static final int abc_dialog_title_material = 2131558415;
    
    public static final int abc_expanded_menu_layout = 2131558416;
    
    public static final int abc_list_menu_item_checkbox = 2131558417;
    
    public static final int abc_list_menu_item_icon = 2131558418;
    
    public static final int abc_list_menu_item_layout = 2131558419;
    
    public static final int abc_list_menu_item_radio = 2131558420;
    
    public static final int abc_popup_menu_header_item_layout = 2131558421;
    
    public static final int abc_popup_menu_item_layout = 2131558422;
    
    public static final int abc_screen_content_include = 2131558423;
    
    public static final int abc_screen_simple = 2131558424;
    
    public static final int abc_screen_simple_overlay_action_mode = 2131558425;
    
    public static final int abc_screen_toolbar = 2131558426;
    
    public static final int abc_search_dropdown_item_icons_2line = 2131558427;
    
    public static final int abc_search_view = 2131558428;
    
    public static final int abc_select_dialog_material = 2131558429;
    
    public static final int abc_tooltip = 2131558430;
    
    /**
     * After the abc fields the declaration order stays ascending but with gaps, for example from
     * 2131558430 to 2131558494 here; the remaining initialized values keep climbing up to
     * 2131558657 at the end of the list.
     */
    public static final int add_new_card_item = 2131558494;
    
    public static final int amount_layout = 2131558497;
    
    public static final int app_progressbar = 2131558498;
    
    public static final int bank = 2131558499;
    
    public static final int bankold = 2131558501;
    
    public static final int browser_actions_context_menu_page = 2131558502;
    
    public static final int browser_actions_context_menu_row = 2131558503;
    
    public static final int cb_layout_generic_upi = 2131558504;
    
    public static final int cb_layout_package_list = 2131558505;
    
    public static final int cb_layout_snooze = 2131558506;
    
    public static final int cb_layout_snooze_slow_user = 2131558507;
    
    public static final int cb_loading = 2131558508;
    
    public static final int cb_payments = 2131558509;
    
    public static final int cb_prog_dialog = 2131558510;
    
    public static final int cb_prog_dialog_upisdk = 2131558511;
    
    public static final int cb_progressdialog = 2131558512;
    
    public static final int choose_action = 2131558513;
    
    public static final int cvv_dialog_content = 2131558517;
    
    public static final int design_bottom_navigation_item = 2131558518;
    
    public static final int design_bottom_sheet_dialog = 2131558519;
    
    public static final int design_layout_snackbar = 2131558520;
    
    public static final int design_layout_snackbar_include = 2131558521;
    
    public static final int design_layout_tab_icon = 2131558522;
    
    public static final int design_layout_tab_text = 2131558523;
    
    public static final int design_menu_item_action_area = 2131558524;
    
    public static final int design_navigation_item = 2131558525;
    
    public static final int design_navigation_item_header = 2131558526;
    
    public static final int design_navigation_item_separator = 2131558527;
    
    public static final int design_navigation_item_subheader = 2131558528;
    
    public static final int design_navigation_menu = 2131558529;
    
    public static final int design_navigation_menu_item = 2131558530;
    
    public static final int design_text_input_password_icon = 2131558531;
    
    public static final int dialog_ui_header = 2131558534;
    
    public static final int emi_tenure_layout_header = 2131558537;
    
    public static final int footer_checkout_layout = 2131558540;
    
    public static final int fragment_review_order = 2131558569;
    
    public static final int layout_terms_condition = 2131558577;
    
    public static final int nb_layout = 2131558601;
    
    public static final int notification_action = 2131558602;
    
    public static final int notification_action_tombstone = 2131558603;
    
    public static final int notification_media_action = 2131558604;
    
    public static final int notification_media_cancel_action = 2131558605;
    
    public static final int notification_template_big_media = 2131558606;
    
    public static final int notification_template_big_media_custom = 2131558607;
    
    public static final int notification_template_big_media_narrow = 2131558608;
    
    public static final int notification_template_big_media_narrow_custom = 2131558609;
    
    public static final int notification_template_custom_big = 2131558610;
    
    public static final int notification_template_icon_group = 2131558611;
    
    public static final int notification_template_lines_media = 2131558612;
    
    public static final int notification_template_media = 2131558613;
    
    public static final int notification_template_media_custom = 2131558614;
    
    public static final int notification_template_part_chronometer = 2131558615;
    
    public static final int notification_template_part_time = 2131558616;
    
    public static final int payu_review_order_list_row = 2131558617;
    
    public static final int register = 2131558618;
    
    public static final int register_pin = 2131558619;
    
    public static final int retry_otp = 2131558620;
    
    public static final int sdk_activity_login = 2131558625;
    
    public static final int sdk_activity_web_view_dummy = 2131558626;
    
    public static final int sdk_progressdialog_sendingotp = 2131558627;
    
    public static final int sdk_review_order_toolbar = 2131558628;
    
    public static final int select_dialog_item_material = 2131558629;
    
    public static final int select_dialog_multichoice_material = 2131558630;
    
    public static final int select_dialog_singlechoice_material = 2131558631;
    
    public static final int support_simple_spinner_dropdown_item = 2131558637;
    
    public static final int wait_for_otp = 2131558650;
    
    public static final int wallet_view_emi_layout = 2131558651;
    
    public static final int wallet_view_login_layout = 2131558652;
    
    public static final int wallet_view_net_banking_layout = 2131558653;
    
    public static final int wallet_view_saved_card_layout = 2131558654;
    
    public static final int wallet_view_third_party_wallets_layout = 2131558655;
    
    public static final int wallet_view_upi_layout = 2131558656;
    
    /**
     * Highest value in the class, 2131558657, ending the run that starts at wallet_view_emi_layout
     * with 2131558651.
     */
    public static final int wallet_view_user_wallet_layout = 2131558657;
    
    static {
        // Runs once when the class is first initialized, for example on the first read of any
        // blank final field; assignments run in textual order, but since each targets a different
        // field and reads nothing, reordering them changes no result.
        activity_citrus_ui = 2131558439;
        activity_review_order = 2131558482;
        bank_row_details = 2131558500;
        cvv_boxes_layout = 2131558516;
        dialog_signle_button_layout = 2131558533;
        emi_tenure_layout = 2131558536;
        emi_tenure_screen = 2131558538;
        fragment_add_card_fragment_emi = 2131558542;
        fragment_add_card_fragment_new = 2131558543;
        fragment_bank_list = 2131558545;
        fragment_get_cvv_fragment_new = 2131558551;
        fragment_pay_umoney = 2131558557;
        fragment_result_new = 2131558568;
        fragment_validate_wallet = 2131558574;
        review_order_row_layout = 2131558621;
        review_order_toolbar = 2131558622;
        saved_card_item = 2131558623;
        static_bank_item = 2131558634;
        sticky_index = 2131558635;
        // Assigns 2131558636, one below support_simple_spinner_dropdown_item at 2131558637; any
        // new blank final field added above needs its own line in this block.
        sticky_row_details = 2131558636;
    }
}
