/*
 * Gathers the app's layout ids under one class, each an int alias of the R.layout field of the
 * same name. They are the values passed to Activity.setContentView or LayoutInflater.inflate,
 * which build the view tree declared in the matching XML file. Names keep the resource file names
 * as they are, and the fields are listed in alphabetical order.
 */
package app.print.ids;

import com.dranotia.mobile.print.R;

/**
 * Layout resource ids.
 * Each value is a field of the R that aapt makes from src/main/res, so it is a compile-time constant.
 */
public final class LayoutIds {
    /**
     * An id is an int, not a view; inflating the same id twice builds two separate view trees.
     */
    public static final int activity_base = R.layout.activity_base;
    public static final int activity_job_list = R.layout.activity_job_list;
    public static final int activity_new_lmp_promotion = R.layout.activity_new_lmp_promotion;
    public static final int activity_print_options = R.layout.activity_print_options;
    public static final int app_widget_layout = R.layout.app_widget_layout;
    /**
     * Five ids share the capture_preview_ prefix, yet each names its own layout file; the prefix
     * only groups them in this sorted list.
     */
    public static final int capture_preview_add = R.layout.capture_preview_add;
    public static final int capture_preview_add_dialog = R.layout.capture_preview_add_dialog;
    public static final int capture_preview_doc = R.layout.capture_preview_doc;
    public static final int capture_preview_filename = R.layout.capture_preview_filename;
    public static final int capture_preview_thumbnail = R.layout.capture_preview_thumbnail;
    public static final int capture_printer = R.layout.capture_printer;
    public static final int capture_printer_page = R.layout.capture_printer_page;
    public static final int comp_four_by_two_cell = R.layout.comp_four_by_two_cell;
    public static final int device_jobs_activity_list_history_item = R.layout.device_jobs_activity_list_history_item;
    public static final int device_jobs_activity_list_item = R.layout.device_jobs_activity_list_item;
    public static final int device_list_view = R.layout.device_list_view;
    public static final int dialog_held_job = R.layout.dialog_held_job;
    public static final int dialog_pin_prompt = R.layout.dialog_pin_prompt;
    /**
     * Names here follow no fixed prefix rule: document_settings has no activity_, frag_ or dialog_
     * prefix and behaves the same as the others.
     */
    public static final int document_settings = R.layout.document_settings;
    public static final int empty_loading = R.layout.empty_loading;
    public static final int frag_about = R.layout.frag_about;
    public static final int frag_actionbar_job_activity = R.layout.frag_actionbar_job_activity;
    public static final int frag_bookmark_edit = R.layout.frag_bookmark_edit;
    public static final int frag_bookmark_list = R.layout.frag_bookmark_list;
    public static final int frag_bookmark_list_entry = R.layout.frag_bookmark_list_entry;
    /**
     * frag_dashboard and its three frag_dashboard_ variants are four separate layouts with
     * separate ids, and nothing in this class ties one to another.
     */
    public static final int frag_dashboard = R.layout.frag_dashboard;
    public static final int frag_dashboard_capture = R.layout.frag_dashboard_capture;
    public static final int frag_dashboard_print = R.layout.frag_dashboard_print;
    public static final int frag_dashboard_print_release = R.layout.frag_dashboard_print_release;
    public static final int frag_device_add = R.layout.frag_device_add;
    public static final int frag_device_list = R.layout.frag_device_list;
    public static final int frag_device_list_footer = R.layout.frag_device_list_footer;
    public static final int frag_device_network_add = R.layout.frag_device_network_add;
    public static final int frag_device_network_search = R.layout.frag_device_network_search;
    public static final int frag_device_printer_info = R.layout.frag_device_printer_info;
    public static final int frag_device_server_info = R.layout.frag_device_server_info;
    public static final int frag_device_unknown_info = R.layout.frag_device_unknown_info;
    public static final int frag_direct_device_list_core = R.layout.frag_direct_device_list_core;
    public static final int frag_easy_cloud = R.layout.frag_easy_cloud;
    /**
     * Being a constant, this value is copied into each class that reads it when that class
     * compiles, so it can be used as a switch case label.
     */
    public static final int frag_job_list = R.layout.frag_job_list;
    public static final int frag_job_options = R.layout.frag_job_options;
    public static final int frag_job_status = R.layout.frag_job_status;
    public static final int frag_job_status_pending = R.layout.frag_job_status_pending;
    public static final int frag_licenses = R.layout.frag_licenses;
    public static final int frag_login_screen = R.layout.frag_login_screen;
    public static final int frag_print_from_clipboard = R.layout.frag_print_from_clipboard;
    public static final int frag_print_from_web = R.layout.frag_print_from_web;
    public static final int frag_print_options = R.layout.frag_print_options;
    public static final int frag_print_preview = R.layout.frag_print_preview;
    public static final int frag_server_and_job = R.layout.frag_server_and_job;
    public static final int frag_settings = R.layout.frag_settings;
    public static final int frag_setup = R.layout.frag_setup;
    public static final int frag_setup_device = R.layout.frag_setup_device;
    public static final int frag_setup_plugin = R.layout.frag_setup_plugin;
    public static final int frag_tab_bar_material = R.layout.frag_tab_bar_material;
    public static final int frag_template_sample1 = R.layout.frag_template_sample1;
    public static final int frag_whats_new = R.layout.frag_whats_new;
    /**
     * Layouts with dialog in their name are still plain layout ids here; the dialog object is
     * built by whoever inflates them as its content.
     */
    public static final int html_auth_dialog = R.layout.html_auth_dialog;
    public static final int job_list_footer = R.layout.job_list_footer;
    public static final int manual_ip_edittext = R.layout.manual_ip_edittext;
    public static final int nfc_help_dialog = R.layout.nfc_help_dialog;
    /**
     * Two separate ids are exposed side by side; which of the two is inflated is chosen by the
     * code that builds the notification.
     */
    public static final int notification_layout_sending = R.layout.notification_layout_sending;
    public static final int notification_layout_sending_android_4x = R.layout.notification_layout_sending_android_4x;
    public static final int policy_dialog_message = R.layout.policy_dialog_message;
    public static final int quick_print_dialog = R.layout.quick_print_dialog;
    public static final int select_device = R.layout.select_device;
    public static final int shortcut_instructions_layout = R.layout.shortcut_instructions_layout;
    /**
     * These spinner ids refer to layouts in the app's own resources, since they come from the
     * app's R class, and are distinct from the spinner layouts in android.R.layout.
     */
    public static final int simple_spinner = R.layout.simple_spinner;
    public static final int simple_spinner_item_actionbar = R.layout.simple_spinner_item_actionbar;
    public static final int spinner_duplex = R.layout.spinner_duplex;
    public static final int spinner_layout = R.layout.spinner_layout;
    public static final int spinner_output_bin = R.layout.spinner_output_bin;
    public static final int spinner_paper_tray = R.layout.spinner_paper_tray;
    public static final int spinner_simple_generic = R.layout.spinner_simple_generic;
    public static final int untrusted_cert_dialog_title = R.layout.untrusted_cert_dialog_title;
    public static final int web_print_overflow_menu = R.layout.web_print_overflow_menu;
    /**
     * Last entry; new layouts go in their sorted place. Removing a layout file means removing its
     * field here too, or this class no longer compiles.
     */
    public static final int web_view_activity_history_list_item = R.layout.web_view_activity_history_list_item;
}
