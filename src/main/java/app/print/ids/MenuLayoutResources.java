/*
 * Declares six named int identifiers running consecutively from 2131558400 to 2131558405. The two
 * fields without initializers get 2131558402 and 2131558403 in the static block, which keeps the
 * sequence unbroken.
 */
package app.print.ids;

public final class MenuLayoutResources {
    public static final int activity_white_balance = 2131558400;

    public static final int camera_controls = 2131558401;

    public static final int capture_preview_doc_menu;

    public static final int capture_preview_page_menu;

    public static final int lxk_crop_activity = 2131558404;

    public static final int selection_menu = 2131558405;

    // Assigned here, so these are not compile-time constants.
    static {
        capture_preview_doc_menu = 2131558402;
        capture_preview_page_menu = 2131558403;
    }
}
