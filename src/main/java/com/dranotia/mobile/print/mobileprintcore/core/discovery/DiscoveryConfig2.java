package com.dranotia.mobile.print.mobileprintcore.core.discovery;

import android.content.Context;

import app.cloud.datacenter.AppSettings;

/**
 * Holds discovery options passed by the caller next to defaults read from AppSettings. There are
 * no setters, so every value is fixed once the constructor returns.
 */
public class DiscoveryConfig2 {

    private final Context context;
    private int timeout = 0;
    private int retryCount = 0;
    private int port = 0;
    private int maxResults = 0;
    private boolean secure = false;
    private boolean enabled = false;
    private boolean broadcast = false;
    private boolean autoRetry = true;
    private boolean cacheable = true;
    private boolean verbose = false;
    private String serviceName;
    private int defaultPort = 0;
    private int defaultRetries = 0;
    private int defaultFlags = 0;
    private int defaultLimit = 0;

    /**
     * Every field initializer above is overwritten here, so those initial values never reach a
     * getter. Arguments are stored as given, with no range or null checks.
     */
    public DiscoveryConfig2(Context context, int timeout,
                            int retryCount, int port, int maxResults,
                            boolean secure, boolean enabled, boolean broadcast,
                            boolean autoRetry, boolean cacheable,
                            boolean verbose,
                            String serviceName) {

        this.context = context;
        this.timeout = timeout;
        this.retryCount = retryCount;
        this.port = port;
        this.maxResults = maxResults;
        this.secure = secure;
        this.enabled = enabled;
        this.broadcast = broadcast;
        this.autoRetry = autoRetry;
        this.cacheable = cacheable;
        this.verbose = verbose;
        this.serviceName = serviceName;

        // The defaults are copied once from the AppSettings singleton. Later changes to
        // AppSettings are not seen by an existing instance.
        AppSettings appSettings = AppSettings.getInstance();
        defaultPort = appSettings.getPrinterCapabilitiesDataPort();
        defaultRetries = appSettings.getDirectPrintingPort();
        defaultFlags = appSettings.getSecurePrintReleasePort();
        defaultLimit = appSettings.getWebPort();
    }

    public Context getContext() {
        return context;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getPort() {
        return port;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getMaxResults() {
        return maxResults;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getDefaultLimit() {
        return defaultLimit;
    }

    public int getDefaultFlags() {
        return defaultFlags;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public int getDefaultPort() {
        return defaultPort;
    }

    public boolean isBroadcast() {
        return broadcast;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public boolean isSecure() {
        return secure;
    }

    public boolean isAutoRetry() {
        return autoRetry;
    }

    public String getServiceName() {
        return serviceName;
    }

    public int getDefaultRetries() {
        return defaultRetries;
    }
}
