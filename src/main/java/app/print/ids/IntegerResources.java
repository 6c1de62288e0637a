/*
 * Declares thirty named int identifiers as public static final fields and has no methods; other
 * code reads them by name. The values run consecutively from 2131361792 to 2131361821 in
 * declaration order. The four fields declared without a value get theirs in the static block.
 */
package app.print.ids;

public final class IntegerResources {
    public static final int abc_config_activityDefaultDur = 2131361792;

    public static final int abc_config_activityShortDur = 2131361793;

    public static final int app_bar_elevation_anim_duration = 2131361794;

    public static final int bottom_sheet_slide_duration = 2131361795;

    public static final int cancel_button_image_alpha = 2131361796;

    /**
     * Left without an initializer, so it must be assigned exactly once in the static block below,
     * or the class does not compile.
     */
    public static final int clipboard_font_size;

    public static final int clipboard_max_font_size;

    public static final int clipboard_pdf_margin;

    public static final int clipboard_print_font_size = 2131361800;

    public static final int config_tooltipAnimTime = 2131361801;

    public static final int design_snackbar_text_max_lines = 2131361802;

    public static final int design_tab_indicator_anim_duration_ms = 2131361803;

    public static final int google_play_services_version = 2131361804;

    public static final int hide_password_duration = 2131361805;

    public static final int max_char_len_icon_name = 2131361806;

    public static final int max_char_len_shortcut = 2131361807;

    /**
     * Because it is set during class initialization, code in other classes reads it from this
     * class at run time instead of holding an inlined copy.
     */
    public static final int max_characters;

    public static final int mobileimaging_version_code = 2131361809;

    public static final int mtrl_badge_max_character_count = 2131361810;

    public static final int mtrl_btn_anim_delay_ms = 2131361811;

    public static final int mtrl_btn_anim_duration_ms = 2131361812;

    public static final int mtrl_calendar_header_orientation = 2131361813;

    public static final int mtrl_calendar_selection_text_lines = 2131361814;

    public static final int mtrl_calendar_year_selector_span = 2131361815;

    public static final int mtrl_card_anim_delay_ms = 2131361816;

    public static final int mtrl_card_anim_duration_ms = 2131361817;

    public static final int mtrl_chip_anim_duration = 2131361818;

    public static final int mtrl_tab_indicator_anim_duration_ms = 2131361819;

    public static final int show_password_duration = 2131361820;

    public static final int status_bar_notification_info_maxnum = 2131361821;

    // Assigned here, so these are not compile-time constants.
    static {
        // These four values fill the gaps in the sequence: 2131361797 to 2131361799 fall between
        // cancel_button_image_alpha and clipboard_print_font_size, and 2131361808 falls between
        // max_char_len_shortcut and mobileimaging_version_code.
        clipboard_font_size = 2131361797;
        clipboard_max_font_size = 2131361798;
        clipboard_pdf_margin = 2131361799;
        max_characters = 2131361808;
    }
}
