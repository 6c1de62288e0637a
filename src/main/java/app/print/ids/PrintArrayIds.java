/*
 * Holds twenty named integer constants with distinct values from 2130903040 to 2130903059, one per
 * field, rising by one in the order the fields are declared.
 */
package app.print.ids;

public final class PrintArrayIds {
    public static final int CORE_black_list_printers = 2130903040;
    public static final int CORE_mime_types_documents = 2130903041;
    public static final int CORE_mime_types_images = 2130903042;
    /**
     * Blank final whose value is set in the static block below, so it is not a compile-time
     * constant and other classes read it at run time rather than inlining it.
     */
    public static final int CORE_supported_cloud_types;
    public static final int CORE_supported_direct_types;
    public static final int DevicePropertiesQueueJobActivity_duplex_spinner_items = 2130903045;
    public static final int DevicePropertiesQueueJobActivity_nup_spinner_items = 2130903046;
    public static final int DeviceSelectActivity_duplex_spinner_items_basic;
    public static final int DeviceSelectActivity_duplex_spinner_items_printer;
    public static final int DeviceSelectActivity_nup_spinner_items = 2130903049;
    public static final int DeviceSelectActivity_paper_tray_spinner_items = 2130903050;
    public static final int WebPagePrint_PageSize_Short_items;
    public static final int WebPagePrint_PageSize_items = 2130903052;
    public static final int filter_color = 2130903053;
    public static final int filter_device = 2130903054;
    public static final int loading_spinner;
    public static final int select_data_center = 2130903056;
    public static final int select_device = 2130903057;
    public static final int select_held_job = 2130903058;
    public static final int select_orientation = 2130903059;

    static {
        // Fills the gaps in the sequence, for example 2130903047 and 2130903048 between 2130903046
        // and 2130903049. Each blank final must be assigned exactly once here or the class will
        // not compile.
        DeviceSelectActivity_duplex_spinner_items_basic = 2130903047;
        DeviceSelectActivity_duplex_spinner_items_printer = 2130903048;
        CORE_supported_cloud_types = 2130903043;
        CORE_supported_direct_types = 2130903044;
        loading_spinner = 2130903055;
        WebPagePrint_PageSize_Short_items = 2130903051;
    }
}
