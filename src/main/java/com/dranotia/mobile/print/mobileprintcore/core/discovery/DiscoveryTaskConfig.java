/*
 * Holds the settings for one discovery run. Four resource ids, three display flags, the secure,
 * direct and duplicate-rejection flags and a certificate-issuer string all come from the
 * constructor. Four port numbers are read from AppSettings when the object is built. Only getters
 * follow, so nothing changes a field after construction and one instance gives the same values for
 * its whole life.
 */
package com.dranotia.mobile.print.mobileprintcore.core.discovery;

import android.content.Context;

import app.cloud.datacenter.AppSettings;

public class DiscoveryTaskConfig {

    private final Context context;
    private int titleResId = 0;
    private int messageResId = 0;
    private int cancelLabelId = 0;
    private int okLabelId = 0;
    private boolean cancelable = false;
    private boolean showCancelButton = false;
    private boolean showOkButton = false;
    private boolean allowSecure = true;
    private boolean allowDirect = true;
    private boolean rejectDuplicate = false;
    /**
     * Stored as passed, with no null or format check.
     */
    private String allowCertIssuers;
    /**
     * The four ports start at 0 only until the constructor overwrites them from AppSettings, so a
     * getter never returns these defaults.
     */
    private int printerRawPort = 0;
    private int printerIppPort = 0;
    private int serverSecurePort = 0;
    private int serverDefaultPort = 0;

    public DiscoveryTaskConfig(Context context, int titleResId,
                               int messageResId, int cancelLabelId, int okLabelId,
                               boolean cancelable, boolean showCancelButton, boolean showOkButton,
                               boolean allowSecure, boolean allowDirect,
                               boolean rejectDuplicate,
                               String allowCertIssuers) {

        this.context = context;
        this.titleResId = titleResId;
        this.messageResId = messageResId;
        this.cancelLabelId = cancelLabelId;
        this.okLabelId = okLabelId;
        this.cancelable = cancelable;
        this.showCancelButton = showCancelButton;
        this.showOkButton = showOkButton;
        this.allowSecure = allowSecure;
        this.allowDirect = allowDirect;
        this.rejectDuplicate = rejectDuplicate;
        this.allowCertIssuers = allowCertIssuers;

        // The ports are read once, here, so a setting changed after construction is not seen by
        // this object, and a new instance is needed to pick it up. The field names differ from the
        // settings read: the raw printer port comes from the capabilities data port, the printer
        // IPP port from the direct printing port, the secure server port from the secure print
        // release port, and the default server port from the web port.
        AppSettings appSettings = AppSettings.getInstance();
        printerRawPort = appSettings.getPrinterCapabilitiesDataPort();
        printerIppPort = appSettings.getDirectPrintingPort();
        serverSecurePort = appSettings.getSecurePrintReleasePort();
        serverDefaultPort = appSettings.getWebPort();
    }

    public Context getContext() {
        return context;
    }

    public boolean isShowCancelButton() {
        return showCancelButton;
    }

    public int getCancelLabelId() {
        return cancelLabelId;
    }

    public int getMessageResId() {
        return messageResId;
    }

    public int getOkLabelId() {
        return okLabelId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getServerDefaultPort() {
        return serverDefaultPort;
    }

    public int getServerSecurePort() {
        return serverSecurePort;
    }

    public boolean isRejectDuplicate() {
        return rejectDuplicate;
    }

    public int getPrinterRawPort() {
        return printerRawPort;
    }

    public boolean isShowOkButton() {
        return showOkButton;
    }

    public boolean isAllowDirect() {
        return allowDirect;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isAllowSecure() {
        return allowSecure;
    }

    public String getAllowCertIssuers() {
        return allowCertIssuers;
    }

    public int getPrinterIppPort() {
        return printerIppPort;
    }
}
