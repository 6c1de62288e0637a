/*
 * Mutable set of job options with defaults: one copy, collated, one-sided, empty paper size, zero
 * quality and scale, stapling and punch "OFF", text case "UPPER", and no tray, preview URI,
 * printer or fallback printer. Setters store values as given without any checks, so null or
 * out-of-range values pass through.
 */
package printer.state;

import android.net.Uri;

import app.print.adapter.TrayEntry;
import app.print.capabilities.Provider;

public class PrintOptions {

    /**
     * Boxed Integer, so setCopies(null) stores null and getCopies then returns null.
     */
    private Integer copies = 1;
    private TrayEntry paperSource = null;
    private boolean collate = true;
    /**
     * The capabilities package's Duplex enum is written by its full name because this class shares
     * the name PrintOptions with that package's class.
     */
    private app.print.capabilities.PrintOptions.Duplex duplexMode = app.print.capabilities.PrintOptions.Duplex.ONE_SIDED;
    private String paperSize = "";
    private Integer quality = 0;
    private Integer scale = 0;
    private String stapling = "OFF";
    private String punch = "OFF";
    private String textCase = "UPPER";
    private String watermark = "";
    private Uri previewUri = null;
    private String note = "";
    private Provider printer = null;
    private Provider fallbackPrinter = null;

    public void setCollate(boolean param) {
        this.collate = param;
    }

    public void setPaperSize(String paper) {
        this.paperSize = paper;
    }

    public Integer getScale() { return scale; }

    public void setStapling(String param) {
        this.stapling = param;
    }

    public Integer getCopies() {
        return copies;
    }

    public Integer getQuality() { return quality; }

    public void setScale(Integer param){
        this.scale = param;
    }

    public void setCopies(Integer param){
        this.copies = param;
    }

    public void setQuality(Integer param){
        this.quality = param;
    }

    public void setTextCase(String param){
        this.textCase = param;
    }

    public void setFallbackPrinter(Provider fallbackPrinter) {
        this.fallbackPrinter = fallbackPrinter;
    }

    public String getTextCase() { return textCase; }

    public String getStapling() { return stapling; }

    public void setDuplexMode(app.print.capabilities.PrintOptions.Duplex duplexMode) { this.duplexMode = duplexMode; }

    public void setPrinter(Provider printer) { this.printer = printer ; }

    public String getPunch() { return punch; }

    public void setPunch(String punch) { this.punch = punch; }

    public Provider getPrinter() { return printer; }

    public void setPreviewUri(Uri previewUri) {
        this.previewUri = previewUri;
    }
}
