package app.devices.model;

/**
 * Different types of rows
 */
public enum DeviceRowType {
    RowServerInfo,
    RowDeviceInfo,
    RowPrinterInfo,
    RowJob,
    RowPrintPreview,
    RowJobPolicy
}
