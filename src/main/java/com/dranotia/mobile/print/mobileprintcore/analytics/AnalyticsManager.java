/*
 * Application base class that reports print, submit and release jobs to Firebase Analytics.
 * onCreate obtains the FirebaseAnalytics instance, and every sender and setAnalyticsEnabled use
 * it, so none of them may run before onCreate. Each public log method checks the page count, then
 * the event name. Only then does it pass its arguments to a private sender, which lowercases most
 * text fields and packs them with the counts into a Bundle. The Bundle is logged under the event
 * name. The opt-out choice is saved in the common preference store and also applied to Firebase's
 * collection switch.
 */
package com.dranotia.mobile.print.mobileprintcore.analytics;

import android.app.Application;
import android.os.Bundle;

import app.secure.prefs.SecurePrefs;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public abstract class AnalyticsManager extends Application {
    /**
     * colorNames and destinationNames list their names in the same order as PrintColor and
     * PrintDestination, so an enum ordinal used as an index picks the matching name.
     */
    private static final String[] colorNames = {"Gray", "Color"};
    private static final String[] destinationNames = {"Printer", "Server"};
    /**
     * These counts come from the enums, so they follow any added constant; with the enums below,
     * destinationCount and colorCount are 2 and scanSourceCount is 6.
     */
    private static final int destinationCount = PrintDestination.values().length;
    private static final int colorCount = PrintColor.values().length;
    private static AnalyticsManager instance = null;
    private static boolean initialized = false;
    /**
     * Ordered like ScanDataFormat: unspecified, PDF, TIFF, JPEG.
     */
    private static final String[] mimeTypes = {"Unspecified", "application/pdf", "image/tiff", "image/jpeg"};
    private static final int scanDestinationCount = ScanDestination.values().length;
    /**
     * scanDestinationNames and scanSourceNames follow the order of ScanDestination and ScanSource.
     */
    private static final String[] scanDestinationNames = {"Share", "Discard", "Save"};
    private static final int scanFormatCount = ScanDataFormat.values().length;
    private static final String[] scanSourceNames = {"Unspecified", "MFP Auto", "MFP Flatbed", "MFP ADF", "Camera", "Gallery"};
    private static final int scanSourceCount = ScanSource.values().length;
    /**
     * Each entry pairs a label with a PrintSource ordinal. Several labels share one ordinal:
     * "server" and "Print Release" both map to AM_PRINT_SOURCE_SERVER. The label "server" also
     * appears twice, with different sources.
     */
    private static final SourceMapping[] sourceMappings = {new SourceMapping("extension", PrintSource.AM_PRINT_SOURCE_EXTENSION),
            new SourceMapping("clipboard", PrintSource.AM_PRINT_SOURCE_CLIPBOARD), new SourceMapping("web", PrintSource.AM_PRINT_SOURCE_WEB),
            new SourceMapping("photos", PrintSource.AM_PRINT_SOURCE_PHOTOS), new SourceMapping("camera", PrintSource.AM_PRINT_SOURCE_CAMERA),
            new SourceMapping("server", PrintSource.AM_PRINT_SOURCE_SERVER), new SourceMapping("cloud", PrintSource.AM_PRINT_SOURCE_SERVER_SAAS),
            new SourceMapping("premise", PrintSource.AM_PRINT_SOURCE_SERVER_PREMISE),
            new SourceMapping("server", PrintSource.AM_PRINT_SOURCE_SERVER_UNKNOWN), new SourceMapping("Share", PrintSource.AM_PRINT_SOURCE_SHARE),
            new SourceMapping("Print Release", PrintSource.AM_PRINT_SOURCE_SERVER)};
    private static final String[] sourceNames = {"Extension", "Camera", "Photos", "Web", "Clipboard", "server", "cloud",
            "premise", "server", "ExtensionCopy"};
    private static final int sourceCount = PrintSource.values().length;
    private String defaultSource = "Unspecified";
    private boolean enabled = false;
    private FirebaseAnalytics firebaseAnalytics;
    private String sessionTag = null;

    public enum ScanDataFormat {
        AM_SCAN_DATA_FORMAT_UNSPECIFIED,
        AM_SCAN_DATA_FORMAT_PDF,
        AM_SCAN_DATA_FORMAT_TIFF,
        AM_SCAN_DATA_FORMAT_JPEG
    }

    public enum ScanDestination {
        AM_SCAN_DESTINATION_SHARE,
        AM_SCAN_DESTINATION_DISCARD,
        AM_SCAN_DESTINATION_SAVE
    }

    public enum ScanSource {
        AM_SCAN_SOURCE_UNSPECIFIED,
        AM_SCAN_SOURCE_MFP_AUTO,
        AM_SCAN_SOURCE_MFP_FLATBED,
        AM_SCAN_SOURCE_MFP_ADF,
        AM_SCAN_SOURCE_CAMERA,
        AM_SCAN_SOURCE_GALLERY
    }

    /**
     * Holds the ordinal rather than the enum, so reordering PrintSource changes which source each
     * label refers to.
     */
    private static class SourceMapping {
        public String label;
        public int sourceOrdinal;

        private SourceMapping(String label, Enum source) {
            this.label = label;
            this.sourceOrdinal = source.ordinal();
        }
    }

    public enum PrintColor {
        AM_PRINT_COLOR_GRAY,
        AM_PRINT_COLOR_COLOR
    }

    public enum PrintDestination {
        AM_PRINT_DESTINATION_PRINTER,
        AM_PRINT_DESTINATION_SERVER
    }

    public enum PrintSource {
        AM_PRINT_SOURCE_EXTENSION,
        AM_PRINT_SOURCE_CAMERA,
        AM_PRINT_SOURCE_PHOTOS,
        AM_PRINT_SOURCE_WEB,
        AM_PRINT_SOURCE_CLIPBOARD,
        AM_PRINT_SOURCE_SERVER,
        AM_PRINT_SOURCE_SERVER_SAAS,
        AM_PRINT_SOURCE_SERVER_PREMISE,
        AM_PRINT_SOURCE_SERVER_UNKNOWN,
        AM_PRINT_SOURCE_SHARE
    }

    protected AnalyticsManager() {
    }

    private String colorModeName(int colorMode) {
        // Only 0 gives "mono"; any other value, such as 1 or -1, gives "color".
        return colorMode == 0 ? "mono" : "color";
    }

    private String normalizeDestination(String destination) {
        return destination.toLowerCase();
    }

    private String normalizeDuplex(String duplex) {
        // Example: "Two-Sided-Long" becomes "two_sided_long". A null argument throws
        // NullPointerException here, and in the other normalizers too.
        return duplex.toLowerCase().replace("-", "_");
    }

    private String normalizeFinisher(String finisher) {
        return finisher.toLowerCase();
    }

    private String normalizeHeldJob(String heldJob) {
        return heldJob.toLowerCase();
    }

    private String normalizeInputTray(String inputTray) {
        return inputTray.toLowerCase();
    }

    private String normalizeOrientation(String orientation) {
        return orientation.toLowerCase();
    }

    private String normalizePaperSize(String paperSize) {
        return paperSize.toLowerCase();
    }

    private String normalizeSource(String source) {
        return source.toLowerCase();
    }

    private void initFirebase() {
        // Every sender and setAnalyticsEnabled dereference this field, so calling them before
        // onCreate throws NullPointerException.
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getApplicationInfo();
        initFirebase();
    }

    public void setAnalyticsEnabled(boolean enabled) {
        SecurePrefs.useCommonPreferences();
        // The stored value is the inverse of enabled, so passing true writes analyticsOptOut as
        // false.
        SecurePrefs.putBoolean("analyticsOptOut", !enabled);
        // Firebase is switched after the preference is saved, so the stored choice remains even if
        // this call throws.
        this.firebaseAnalytics.setAnalyticsCollectionEnabled(enabled);
    }

    public void logSubmit(String event, String source, String destination, String mimeType, int colorMode, int pageCount, int copies, int nup, String duplex) throws IllegalArgumentException {
        // The page count is checked before the event name, so a call with event "x" and pageCount
        // 0 fails with the page count message, not the event one.
        if (!isValidPageCount(pageCount)) {
            throw new IllegalArgumentException("Invalid page count: Page count should be not less than 1");
        } else if (!"submit".equals(event)) {
            throw new IllegalArgumentException("Invalid Event");
        } else {
            sendSubmit(source, destination, mimeType, colorMode, pageCount, copies, nup, duplex);
        }
    }

    /**
     * Same check order as logSubmit: a pageCount below 1 is rejected first, then any event other
     * than "print".
     */
    public void logPrint(String event, String source, String printerModel, String mimeType, int colorMode, int pageCount, int copies, int nup, String paperSize, String inputTray, String duplex, String orientation, String heldJob, String printerType, String finisher) throws IllegalArgumentException {
        if (!isValidPageCount(pageCount)) {
            throw new IllegalArgumentException("Invalid page count: Page count should be not less than 1");
        } else if (!"print".equals(event)) {
            throw new IllegalArgumentException("Invalid Event");
        } else {
            sendPrint(source, printerModel, mimeType, colorMode, pageCount, copies, nup, paperSize, inputTray, duplex, orientation, heldJob, printerType, finisher);
        }
    }

    /**
     * Same check order as logSubmit: a pageCount below 1 is rejected first, then any event other
     * than "release".
     */
    public void logRelease(String event, String source, String printerModel, int colorMode, int pageCount, int copies, int nup, String inputTray, String duplex, String printerType) throws IllegalArgumentException {
        if (!isValidPageCount(pageCount)) {
            throw new IllegalArgumentException("Invalid page count: Page count should be not less than 1");
        } else if (!"release".equals(event)) {
            throw new IllegalArgumentException("Invalid Event");
        } else {
            sendRelease(source, printerModel, colorMode, pageCount, copies, nup, inputTray, duplex, printerType);
        }
    }

    private void sendSubmit(String source, String destination, String mimeType, int colorMode, int pageCount, int copies, int nup, String duplex) {
        Bundle bundle = new Bundle();
        // Source and destination are lowercased, while the MIME type is sent unchanged.
        bundle.putString("source", normalizeSource(source));
        bundle.putString("destination", normalizeDestination(destination));
        bundle.putString("mimetype", mimeType);
        bundle.putString("color_mode", colorModeName(colorMode));
        bundle.putInt("page_count", pageCount);
        bundle.putInt("copies", copies);
        bundle.putString("duplex", normalizeDuplex(duplex));
        // N-up is only reported for cloud submissions
        if (normalizeDestination(destination).equals("cloud")) {
            // The lowercased destination is the one compared, so "Cloud" or "CLOUD" also add nup;
            // for any other destination the key is left out of the bundle.
            bundle.putInt("nup", nup);
        }
        // The event is logged as the fixed string "submit", the same name logSubmit requires.
        this.firebaseAnalytics.logEvent("submit", bundle);
    }

    private void sendPrint(String source, String printerModel, String mimeType, int colorMode, int pageCount, int copies, int nup, String paperSize, String inputTray, String duplex, String orientation, String heldJob, String printerType, String finisher) {
        Bundle bundle = new Bundle();
        bundle.putString("source", normalizeSource(source));
        // printerModel, mimeType and printerType are sent as given; the other text fields are
        // lowercased first.
        bundle.putString("printer_model", printerModel);
        bundle.putString("mimetype", mimeType);
        bundle.putString("color_mode", colorModeName(colorMode));
        bundle.putString("duplex", normalizeDuplex(duplex));
        bundle.putString("paper_size", normalizePaperSize(paperSize));
        bundle.putString("orientation", normalizeOrientation(orientation));
        bundle.putString("held_job", normalizeHeldJob(heldJob));
        bundle.putString("input_tray", normalizeInputTray(inputTray));
        bundle.putString("printer_type", printerType);
        bundle.putString("finisher", normalizeFinisher(finisher));
        bundle.putInt("page_count", pageCount);
        bundle.putInt("copies", copies);
        // Unlike sendSubmit, this sender always includes nup.
        bundle.putInt("nup", nup);
        this.firebaseAnalytics.logEvent("print", bundle);
    }

    private void sendRelease(String source, String printerModel, int colorMode, int pageCount, int copies, int nup, String inputTray, String duplex, String printerType) {
        Bundle bundle = new Bundle();
        bundle.putString("source", normalizeSource(source));
        bundle.putString("printer_model", printerModel);
        bundle.putString("color_mode", colorModeName(colorMode));
        bundle.putString("duplex", normalizeDuplex(duplex));
        bundle.putString("input_tray", normalizeInputTray(inputTray));
        bundle.putString("printer_type", printerType);
        bundle.putInt("page_count", pageCount);
        bundle.putInt("copies", copies);
        bundle.putInt("nup", nup);
        this.firebaseAnalytics.logEvent("release", bundle);
    }

    private boolean isValidPageCount(int pageCount) {
        // 1 is the smallest accepted count; 0 and any negative count fail.
        return pageCount >= 1;
    }

    public boolean supportsScan(List<ScanSource> scanSources, ScanDestination scanDestination, ScanDataFormat scanDataFormat, String mimeType, int pageCount, int resolution) throws IllegalArgumentException {
        // Returns false whatever the arguments, and throws nothing.
        return false;
    }
}
