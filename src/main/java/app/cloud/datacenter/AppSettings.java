package app.cloud.datacenter;

import app.secure.prefs.SecurePrefs;

/**
 * Reads the network settings that the config importer writes to the settings store as text, with
 * the managed-configuration defaults, and holds the timeouts that sessions copy.
 */
public class AppSettings {

    private static AppSettings instance;
    private int connectTimeout = 30 * 1000;
    private int readTimeout = 30 * 1000;

    private AppSettings() {
    }

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    /** Raw (PJL) printer port, 9100 by default. */
    public int getPrinterCapabilitiesDataPort() {
        return getPort("printer-capabilities-data-port", 9100);
    }

    /** IPP printer port, 631 by default. */
    public int getDirectPrintingPort() {
        return getPort("direct-printing-port", 631);
    }

    public int getWebPort() {
        return getPort("web-port", 80);
    }

    public int getSecurePrintReleasePort() {
        return getPort("secure-print-release-port", 443);
    }

    public int getPremiseServerSslPort() {
        return getPort("premise-server-ssl-port", 9743);
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    private static int getPort(String key, int defaultPort) {
        SecurePrefs.useSettingsPreferences();
        String value = SecurePrefs.getString(key, String.valueOf(defaultPort));
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultPort;
        }
    }
}
