package app.scan.model;

import app.scan.options.PrinterFamily;

/**
 * Class that contains information about a scan feature supported by a device.
 */
public class ScanOption {
    /**
     * Both values are fixed at construction, since there are no setters.
     */
    private boolean enabled = false;
    private PrinterFamily kind = null;

    /**
     * Constructor.
     * @param enabled feature enabled or disabled.
     * @param kind {@link PrinterFamily}.
     */
    public ScanOption(boolean enabled, PrinterFamily kind) {
        super();
        this.enabled = enabled;
        this.kind = kind;
    }

    /**
     * Get the feature enable status.
     * @return Boolean status of the feature.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Get the feature {@link PrinterFamily}.
     * @return {@link PrinterFamily}.
     */
    public PrinterFamily getKind() {
        // Null if the option was constructed with a null kind.
        return kind;
    }

}
