/*
 * Holds int identifiers for the application's user-interface strings, one public static final
 * field per string name, so other code can name a string by field rather than by raw number.
 * Nothing here computes or looks anything up. Most fields get their number where they are
 * declared, while fifteen are blank finals that receive their numbers in the static initializer at
 * the end.
 */
package app.ui.resources;

/**
 * Declared final so it cannot be subclassed, and it has only static members, so an instance would
 * carry no state.
 */
public final class StringResourceIds {

    /**
     * The values are distinct and rise in the same order as the fields are declared, with gaps
     * between some neighbours; for example abc_capital_on is 2131755352 and the next field,
     * abc_search_hint, is 2131755363. A field given a literal here is a compile-time constant, so
     * code compiled against it copies the number in and does not read this field at run time.
     */
    public static final int abc_action_bar_home_description = 2131755345;
    public static final int abc_action_bar_up_description = 2131755346;
    public static final int abc_action_menu_overflow_description = 2131755347;
    public static final int abc_action_mode_done = 2131755348;
    public static final int abc_activity_chooser_view_see_all = 2131755349;
    public static final int abc_activitychooserview_choose_application = 2131755350;
    public static final int abc_capital_off = 2131755351;
    public static final int abc_capital_on = 2131755352;
    public static final int abc_search_hint = 2131755363;
    public static final int abc_searchview_description_clear = 2131755364;
    public static final int abc_searchview_description_query = 2131755365;
    public static final int abc_searchview_description_search = 2131755366;
    public static final int abc_searchview_description_submit = 2131755367;
    public static final int abc_searchview_description_voice = 2131755368;
    public static final int abc_shareactionprovider_share_with = 2131755369;
    public static final int abc_shareactionprovider_share_with_application = 2131755370;
    public static final int abc_toolbar_collapse_description = 2131755371;
    public static final int adj_params = 2131755393;
    public static final int adv_menu_button = 2131755394;
    public static final int adv_menu_listbutton = 2131755395;
    public static final int aeaflock = 2131755396;
    public static final int antishake_button = 2131755410;
    public static final int app_name = 2131755411;
    public static final int back = 2131755417;
    public static final int batch_capture_off = 2131755418;
    public static final int batch_capture_on = 2131755419;
    public static final int bg = 2131755420;
    public static final int camLED_auto = 2131755429;
    public static final int camLED_flash = 2131755430;
    public static final int camLED_off = 2131755431;
    public static final int camLED_torch = 2131755432;
    /**
     * Blank final with no initializer; its value is assigned in the static block below. Because it
     * is not a compile-time constant it cannot be used as a switch case label, and every read goes
     * through this class, which runs its static initialization first.
     */
    public static final int cam_antishake;
    public static final int cam_doubletake_off = 2131755434;
    public static final int cam_doubletake_on = 2131755435;
    public static final int cam_motion_UI = 2131755436;
    public static final int cam_shake;
    public static final int cam_switch_icon = 2131755438;
    public static final int camera_selector = 2131755443;
    public static final int cancel = 2131755444;
    public static final int capture = 2131755447;
    public static final int capture_title;
    public static final int choose = 2131755458;
    public static final int contrast = 2131755489;
    public static final int corrected_img = 2131755495;
    public static final int crop_done = 2131755496;
    public static final int crop_prompt = 2131755497;
    public static final int crop_rotate_90cw = 2131755498;
    public static final int damping = 2131755499;
    public static final int defaultloc = 2131755506;
    public static final int delete = 2131755507;
    public static final int dismiss = 2131755516;
    public static final int factor = 2131755549;
    public static final int fg = 2131755554;
    public static final int fg_only = 2131755555;
    public static final int finish = 2131755569;
    public static final int flashMenuTriangle = 2131755571;
    public static final int flash_icon = 2131755572;
    public static final int flash_mode = 2131755573;
    public static final int focus = 2131755574;
    public static final int frame = 2131755576;
    public static final int img_desc = 2131755643;
    public static final int interval = 2131755647;
    /**
     * Like cam_antishake, this and the other blank finals below get their values in the static
     * block, so the same switch-label and initialization rules apply to them.
     */
    public static final int led_auto_flash;
    public static final int led_auto_torch = 2131755662;
    public static final int led_flash_off;
    public static final int led_force_flash;
    public static final int led_force_torch;
    public static final int loading_wait;
    public static final int mask_only = 2131755682;
    public static final int min_diff = 2131755712;
    public static final int mobileimaging_version_name = 2131755713;
    public static final int motion = 2131755715;
    public static final int motion_button = 2131755716;
    public static final int no = 2131755754;
    public static final int no_selections = 2131755759;
    public static final int open_PDF = 2131755763;
    public static final int opt_img_desc = 2131755766;
    public static final int orig_img = 2131755770;
    public static final int processing;
    public static final int processing_wait;
    public static final int quad_crop_mode;
    public static final int rect_crop_mode;
    public static final int redo_autocrop = 2131755932;
    public static final int reset = 2131755940;
    public static final int reset_color = 2131755941;
    public static final int retry = 2131755949;
    public static final int rotate_img = 2131755950;
    public static final int sauv_win = 2131755951;
    public static final int save = 2131755952;
    public static final int save_as = 2131755953;
    public static final int save_cleaned = 2131755954;
    public static final int save_img = 2131755955;
    public static final int save_jpg = 2131755956;
    public static final int save_pdf = 2131755957;
    public static final int search_menu_title = 2131755983;
    public static final int select_status = 2131755987;
    public static final int select_view_label = 2131755988;
    public static final int selection_prompt = 2131755989;
    public static final int set_to_corners = 2131756003;
    public static final int settings = 2131756004;
    public static final int show_img = 2131756016;
    public static final int stats = 2131756033;
    public static final int status_bar_notification_info_overflow = 2131756034;
    public static final int switch_crop_method = 2131756038;
    public static final int taking_picture;
    public static final int waiting_for_focus;
    public static final int waiting_for_stable;
    public static final int white_balance_off = 2131756083;
    public static final int white_balance_on = 2131756084;
    public static final int white_balance_reset = 2131756085;
    public static final int white_balance_text = 2131756086;
    public static final int yes = 2131756088;

    static {
        // Assigns each of the fifteen blank finals exactly once; Java's definite-assignment rule
        // rejects the class if one is left out or assigned twice. These numbers keep the same
        // rising order as the literal ones; for example cam_antishake at 2131755433 sits between
        // camLED_torch at 2131755432 and cam_doubletake_off at 2131755434.
        cam_antishake = 2131755433;
        cam_shake = 2131755437;
        capture_title = 2131755451;
        led_auto_flash = 2131755661;
        led_flash_off = 2131755663;
        led_force_flash = 2131755664;
        led_force_torch = 2131755665;
        loading_wait = 2131755671;
        processing = 2131755924;
        processing_wait = 2131755925;
        quad_crop_mode = 2131755928;
        rect_crop_mode = 2131755931;
        taking_picture = 2131756039;
        waiting_for_focus = 2131756057;
        waiting_for_stable = 2131756058;
    }
}
