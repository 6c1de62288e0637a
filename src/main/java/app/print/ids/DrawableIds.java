/*
 * Gathers the app's drawable ids under one class, so code can refer to them without importing the
 * generated R class. Each field is an int alias of the R.drawable field of the same name, ready
 * for calls such as Resources.getDrawable or ImageView.setImageResource.
 */
package app.print.ids;

import com.dranotia.mobile.print.R;

/**
 * Drawable resource ids.
 * Each value is a field of the R that aapt makes from src/main/res, so it is a compile-time constant.
 */
public final class DrawableIds {
    /**
     * Fields follow the alphabetical order of the resource names, with no other grouping. A field
     * can stay here only while the matching drawable exists in the resources, because otherwise
     * R.drawable has no such field and this class does not compile.
     */
    public static final int arrow_down = R.drawable.arrow_down;
    public static final int arrow_up = R.drawable.arrow_up;
    public static final int badge_circle = R.drawable.badge_circle;
    public static final int circle_drawable_selected = R.drawable.circle_drawable_selected;
    public static final int circle_drawable_unselected = R.drawable.circle_drawable_unselected;
    public static final int ic_cloud_black_48dp = R.drawable.ic_cloud_black_48dp;
    public static final int ic_help_black_48dp = R.drawable.ic_help_black_48dp;
    public static final int ic_info_white_36dp = R.drawable.ic_info_white_36dp;
    public static final int ic_keyboard_arrow_left_white_36dp = R.drawable.ic_keyboard_arrow_left_white_36dp;
    public static final int ic_print_black_24dp = R.drawable.ic_print_black_24dp;
    public static final int ic_print_black_48dp = R.drawable.ic_print_black_48dp;
    public static final int ic_print_check_black_48dp = R.drawable.ic_print_check_black_48dp;
    /**
     * Each value is a constant, so every class that reads it copies the number when that class
     * compiles. That class must be rebuilt with this one when resources change, and the value may
     * serve as a switch case label.
     */
    public static final int ic_transparent = R.drawable.ic_transparent;
    public static final int icon_add_device_widget = R.drawable.icon_add_device_widget;
    public static final int icon_bookmark = R.drawable.icon_bookmark;
    public static final int icon_camera = R.drawable.icon_camera;
    public static final int icon_cloud_grid = R.drawable.icon_cloud_grid;
    /**
     * The _notint names are used as they stand; each is still its own resource with its own id.
     */
    public static final int icon_default_printer_notint = R.drawable.icon_default_printer_notint;
    public static final int icon_default_server_notint = R.drawable.icon_default_server_notint;
    public static final int icon_delete = R.drawable.icon_delete;
    public static final int icon_deselect_all = R.drawable.icon_deselect_all;
    public static final int icon_device = R.drawable.icon_device;
    public static final int icon_device_hard_error = R.drawable.icon_device_hard_error;
    public static final int icon_document_outline = R.drawable.icon_document_outline;
    public static final int icon_documentout_blank = R.drawable.icon_documentout_blank;
    public static final int icon_documentout_warning = R.drawable.icon_documentout_warning;
    public static final int icon_globe = R.drawable.icon_globe;
    public static final int icon_image = R.drawable.icon_image;
    public static final int icon_login_code_grid = R.drawable.icon_login_code_grid;
    public static final int icon_print_policy_error = R.drawable.icon_print_policy_error;
    public static final int icon_scan = R.drawable.icon_scan;
    public static final int icon_select_all = R.drawable.icon_select_all;
    public static final int icon_server_grid = R.drawable.icon_server_grid;
    public static final int icon_tasks = R.drawable.icon_tasks;
    public static final int icon_verified_document = R.drawable.icon_verified_document;
    public static final int lxk_logo = R.drawable.lxk_logo;
    /**
     * Last entry in the sorted list; a new drawable goes in its alphabetical place, not simply at
     * the end.
     */
    public static final int scan_list_icon = R.drawable.scan_list_icon;
}
