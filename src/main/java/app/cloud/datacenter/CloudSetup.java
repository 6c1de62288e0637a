/*
 * Keeps track of which cloud data center and print-service provider the app uses, storing every
 * value in SecurePrefs. Gateway URLs are looked up in a fixed order: user settings keys such as
 * "lpm-gateway", then gateways derived from the data center, then built-in global defaults. The
 * stored "PREF_COMMON_CLOUD_ID" ties one Provider from ProviderManager to the current LPM gateway
 * host. ensureCloudId and syncCloudAccount find, drop or recreate that provider by comparing
 * hosts, detectDataCenter infers the data center from a provider's home server, and setDataCenter
 * writes the matching gateway URLs. Each key is always accessed right after the same one of
 * SecurePrefs.refresh() or useSettingsPreferences(), and new accesses should keep that pairing.
 */
package app.cloud.datacenter;

import android.content.Context;

import com.dranotia.mobile.print.mobileprintcore.core.AppContext;

import java.util.ArrayList;

import app.print.ids.StringIds;
import app.print.capabilities.LspsaasService;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import app.secure.prefs.SecurePrefs;

public class CloudSetup {

    /**
     * Returns true and stores the provider's id as the cloud id only when the host taken from the
     * provider's description equals the host taken from getLpmGateway(). Both values have their
     * protocol stripped by UrlUtils and are lowercased before the comparison. On a mismatch
     * nothing is written and false is returned.
     */
    private static boolean saveMatchingCloudId(Provider cloudProvider) {
        boolean found = false;

        String cloudUrl = cloudProvider.getDescription();
        cloudUrl = UrlUtils.getInstance().stripProtocol(cloudUrl);

        String saasHost = UrlUtils.getInstance().extractHost(cloudUrl);
        saasHost = saasHost.toLowerCase();

        String lpmGateway = getLpmGateway();
        lpmGateway = UrlUtils.getInstance().stripProtocol(lpmGateway);
        String settingsHost = UrlUtils.getInstance().extractHost(lpmGateway).toLowerCase();

        if (saasHost.equalsIgnoreCase(settingsHost)) {
            found = true;

            long id = cloudProvider.getId();

            // Called before the write to keep the cloud-id key paired with refresh(), as in every
            // other access to it.
            SecurePrefs.refresh();
            SecurePrefs.putLong("PREF_COMMON_CLOUD_ID", id);
        }

        return found;
    }

    /**
     * "NOT_FOUND" doubles as the missing marker, so a stored literal "NOT_FOUND" reads as no data
     * center. A data center chosen in the app (setDataCenter) counts as well.
     */
    public static boolean hasDataCenter() {
        // The settings key "data-center" is checked first. The value stored by setDataCenter is
        // only consulted when that key is absent.
        SecurePrefs.useSettingsPreferences();
        boolean isDone = !SecurePrefs.getString("data-center", "NOT_FOUND").equals("NOT_FOUND");
        if (!isDone) {
            SecurePrefs.refresh();
            // contains() counts any stored value, so even setDataCenter(0) or setDataCenter(-1)
            // makes this return true.
            isDone = SecurePrefs.contains("CLOUD_DATA_CENTER_PREF_KEY");
        }

        return isDone;
    }

    /**
     * Does nothing when a cloud id is already stored. Any value other than -1, including 0, counts
     * as stored.
     */
    public static void ensureCloudId() {
        AppContext context = AppContext.getInstance();
        SecurePrefs.refresh();

        long cloudProviderId = SecurePrefs.getLong("PREF_COMMON_CLOUD_ID", -1L);
        if (-1 != cloudProviderId) {
            return;
        }

        ProviderManager manager = ProviderManager.getInstance();

        // find a cloud provider whose host matches the LPM gateway host
        ArrayList<Provider> providers = manager.getProviders(context);
        int size = providers.size();
        for (int i = 0; i < size; ++i) {
            Provider provider = providers.get(i);
            Provider.ProviderType type = provider.getType();

            // Only LSPSAAS and UNKNOWN providers are tested. The first host match stores its id
            // and ends the loop. If nothing matches, the id stays at -1.
            if (Provider.ProviderType.TYPE_LSPSAAS == type || Provider.ProviderType.TYPE_UNKNOWN == type) {
                boolean found = saveMatchingCloudId(provider);
                if (found) {
                    break;
                }
            }
        }
    }

    /**
     * Removes the in-app choice and the three derived gateway URLs. The settings keys
     * "data-center" and "*-gateway" and the cloud id are left alone, so hasDataCenter can still
     * return true afterward.
     */
    public static void clearDataCenterPrefs() {
        SecurePrefs.refresh();
        SecurePrefs.remove("CLOUD_DATA_CENTER_PREF_KEY");

        SecurePrefs.useSettingsPreferences();
        SecurePrefs.remove("DATA_CENTER_LPM_GATEWAY");

        SecurePrefs.useSettingsPreferences();
        SecurePrefs.remove("DATA_CENTER_IDP_GATEWAY");

        SecurePrefs.useSettingsPreferences();
        SecurePrefs.remove("DATA_CENTER_API_GATEWAY");
    }

    // 1 = US, 2 = EU, anything else uses the configured or global gateways
    private static void setGatewayUrls(int dataCenter) {
        // For example, 1 writes the three US gateways, while 0 with only "lpm-gateway" set copies
        // that LPM value and uses the global defaults for IDP and API.
        switch (dataCenter) {
            case 1:
                SecurePrefs.useSettingsPreferences();
                SecurePrefs.putString("DATA_CENTER_LPM_GATEWAY", "https://lpm.us.iss.print.example/print");

                SecurePrefs.useSettingsPreferences();
                SecurePrefs.putString("DATA_CENTER_IDP_GATEWAY", "https://idp.us.iss.print.example");

                SecurePrefs.useSettingsPreferences();
                SecurePrefs.putString("DATA_CENTER_API_GATEWAY", "https://api.us.iss.print.example");
                break;
            case 2:
                SecurePrefs.useSettingsPreferences();
                SecurePrefs.putString("DATA_CENTER_LPM_GATEWAY", "https://lpm.eu.iss.print.example/print");

                SecurePrefs.useSettingsPreferences();
                SecurePrefs.putString("DATA_CENTER_IDP_GATEWAY", "https://idp.eu.iss.print.example");

                SecurePrefs.useSettingsPreferences();
                SecurePrefs.putString("DATA_CENTER_API_GATEWAY", "https://api.eu.iss.print.example");
                break;
            // Each of the three gateways is chosen on its own: the settings value when present,
            // otherwise the global default. Partial settings therefore give a mix of the two.
            default:
                SecurePrefs.useSettingsPreferences();
                String lpm = SecurePrefs.getString("lpm-gateway", "NOT_FOUND");

                SecurePrefs.useSettingsPreferences();
                String idp = SecurePrefs.getString("idp-gateway", "NOT_FOUND");

                SecurePrefs.useSettingsPreferences();
                String api = SecurePrefs.getString("api-gateway", "NOT_FOUND");

                if (lpm.equals("NOT_FOUND")) {
                    lpm = "https://lpm.iss.print.example/print";
                }
                if (idp.equals("NOT_FOUND")) {
                    idp = "https://idp.iss.print.example";
                }
                if (api.equals("NOT_FOUND")) {
                    api = "https://api.iss.print.example";
                }

                SecurePrefs.useSettingsPreferences();
                SecurePrefs.putString("DATA_CENTER_LPM_GATEWAY", lpm);

                SecurePrefs.useSettingsPreferences();
                SecurePrefs.putString("DATA_CENTER_IDP_GATEWAY", idp);

                SecurePrefs.useSettingsPreferences();
                SecurePrefs.putString("DATA_CENTER_API_GATEWAY", api);
                break;
        }
    }

    /**
     * Returns -1 when no cloud provider has been recorded.
     */
    public static long getCloudId() {
        SecurePrefs.refresh();

        long preferenceId = SecurePrefs.getLong("PREF_COMMON_CLOUD_ID", -1L);

        return preferenceId;
    }

    /**
     * Handles three cases. With no id, a default account is created. With an id whose provider is
     * gone, only the id is removed and no account is created in this call. With an id whose
     * provider host no longer matches the LPM gateway, the id is removed, the provider and its
     * printer prefs are deleted, and a default account is created.
     */
    public static void syncCloudAccount() {
        long cloudId = CloudSetup.getCloudId();

        AppContext context = AppContext.getInstance();

        if (-1L == cloudId) {
            createDefaultAccount(context);
        } else {
            // verify that lpm gateway and stored url match
            Provider cloudProvider = ProviderManager.getInstance().getProviderById(context, cloudId);
            if (null == cloudProvider) {
                SecurePrefs.refresh();
                SecurePrefs.remove("PREF_COMMON_CLOUD_ID");
            } else {
                String cloudUrl = cloudProvider.getDescription();
                cloudUrl = UrlUtils.getInstance().stripProtocol(cloudUrl);
                String saasHost = UrlUtils.getInstance().extractHost(cloudUrl);
                saasHost = saasHost.toLowerCase();

                String lpmGateway = getLpmGateway();
                lpmGateway = UrlUtils.getInstance().stripProtocol(lpmGateway);
                String settingsHost = UrlUtils.getInstance().extractHost(lpmGateway).toLowerCase();

                if (!saasHost.equalsIgnoreCase(settingsHost)) {
                    SecurePrefs.refresh();
                    SecurePrefs.remove("PREF_COMMON_CLOUD_ID");

                    // Failures in delete or clearPrinterPrefs are printed and swallowed, so the
                    // default account below is still created.
                    try {
                        cloudProvider.getBinder().delete(context);
                        DefaultPrinter.clearPrinterPrefs(cloudProvider.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The id was removed above, so this re-read normally yields -1 and leads to
                    // account creation.
                    if (-1L == CloudSetup.getCloudId()) {
                        CloudSetup.createDefaultAccount(context);
                    }
                }
            }
        }
    }

    /**
     * Connects through PrinterConnector using the LPM gateway and the localized default nickname,
     * then disconnects. It then records the id of the provider that getConnection() returns, read
     * after the disconnect, as the cloud id.
     */
    private static void createDefaultAccount(Context context) {
        String lpmGateway = getLpmGateway();
        String nickname = context.getResources().getString(StringIds.server_default_nickname);
        PrinterConnector.connectWithLabel(lpmGateway, nickname);

        PrinterConnector.disconnect(context);

        Provider cloudProvider = PrinterConnector.getConnection();
        SecurePrefs.refresh();
        SecurePrefs.putLong("PREF_COMMON_CLOUD_ID", cloudProvider.getId());
    }

    /**
     * Priority runs from the "lpm-gateway" setting, to the derived DATA_CENTER_LPM_GATEWAY, to the
     * global default. The "NOT_FOUND" marker is never returned.
     */
    public static String getLpmGateway() {
        SecurePrefs.useSettingsPreferences();
        String result = SecurePrefs.getString("lpm-gateway", "NOT_FOUND");

        if (result.equals("NOT_FOUND")) {
            SecurePrefs.useSettingsPreferences();
            result = SecurePrefs.getString("DATA_CENTER_LPM_GATEWAY", "NOT_FOUND");
        }

        if (result.equals("NOT_FOUND")) {
            result = "https://lpm.iss.print.example/print";
        }

        return result;
    }


    /**
     * Returns 0 whenever all three gateway settings are present, whatever the data-center value.
     * Otherwise it parses "data-center": "2" gives 2, while "eu" or " 2" fail to parse and give 0.
     * When that key is absent, the in-app choice is returned, defaulting to 0.
     */
    public static int getDataCenter() {
        if (hasAllGateways()) {
            return 0;
        }

        SecurePrefs.useSettingsPreferences();
        String result = SecurePrefs.getString("data-center", "NOT_FOUND");

        if (result.equals("NOT_FOUND")) {
            SecurePrefs.refresh();
            return SecurePrefs.getInt("CLOUD_DATA_CENTER_PREF_KEY", 0);
        } else {
            int value;
            try {
                value = Integer.valueOf(result);
            } catch (Exception e) {
                value = 0;
            }
            return value;
        }
    }

    /**
     * True only when all three settings keys hold a value other than the "NOT_FOUND" marker.
     * getDataCenter uses this to override any data-center choice.
     */
    public static boolean hasAllGateways() {
        SecurePrefs.useSettingsPreferences();
        String lpm = SecurePrefs.getString("lpm-gateway", "NOT_FOUND");

        SecurePrefs.useSettingsPreferences();
        String idp = SecurePrefs.getString("idp-gateway", "NOT_FOUND");

        SecurePrefs.useSettingsPreferences();
        String api = SecurePrefs.getString("api-gateway", "NOT_FOUND");

        boolean isDone = (!lpm.equals("NOT_FOUND") && !idp.equals("NOT_FOUND") && !api.equals("NOT_FOUND"));

        return isDone;
    }

    /**
     * Stores the choice first and then rewrites the derived gateways. Values other than 1 and 2,
     * such as 0 or -1, take the settings-or-global path in setGatewayUrls.
     */
    public static void setDataCenter(int dataCenter) {
        SecurePrefs.refresh();
        SecurePrefs.putInt("CLOUD_DATA_CENTER_PREF_KEY", dataCenter);
        setGatewayUrls(dataCenter);
    }

    /**
     * Returns -1 for a null context. With a stored id above 0, only that provider is examined and
     * its result is returned as is, even -1. An id of 0 is treated as unset here, although
     * ensureCloudId treats it as set.
     */
    public static int detectDataCenter(Context context) {
        if (null == context) {
            return -1;
        }

        SecurePrefs.refresh();
        long cloudId = SecurePrefs.getLong("PREF_COMMON_CLOUD_ID", -1L);

        // if we know cloudId, get provider and get data center
        if (cloudId > 0L) {
            Provider cloudProvider = ProviderManager.getInstance().getProviderById(context, cloudId);
            return getDataCenterFromServer(cloudProvider);
        }

        // if we dont have cloudId, look thru providers for cloud provider and get data center

        ArrayList<Provider> providers = ProviderManager.getInstance().getProviders(context);

        // Unlike ensureCloudId, only TYPE_LSPSAAS providers are considered. The first one found
        // has its id stored even when getDataCenterFromServer returns -1.
        for (Provider provider : providers) {
            cloudId = provider.getId();

            Provider cloudProvider = ProviderManager.getInstance().getProviderById(context, cloudId);
            Provider.ProviderType type = cloudProvider.getType();
            if (Provider.ProviderType.TYPE_LSPSAAS == type) {
                int dataCenter = getDataCenterFromServer(cloudProvider);

                SecurePrefs.refresh();
                SecurePrefs.putLong("PREF_COMMON_CLOUD_ID", cloudId);

                return dataCenter;
            }
        }

        return -1;
    }

    /**
     * Returns -1 unless the provider is a non-null LSPSAAS whose trimmed authentication server
     * contains the fixed path substring checked below. For a matching provider, the home server
     * decides the result: ".eu." gives 2, ".us." gives 1, anything else gives 0. Each of these
     * also calls setDataCenter, which rewrites prefs. A null home server returns -1 without
     * writing.
     */
    private static int getDataCenterFromServer(Provider cloudProvider) {
        int dataCenter = -1;
        if (null != cloudProvider && Provider.ProviderType.TYPE_LSPSAAS == cloudProvider.getType()) {
            LspsaasService lspsaasService = (LspsaasService) cloudProvider;
            String authServer = lspsaasService.getAuthenticationServer().trim();
            if (!authServer.contains("lsp.print.example/print")) {
                return -1;
            }

            String server = lspsaasService.getHomeServer();

            if (null != server) {
                // ".eu." is tested first, so a host containing both markers maps to 2.
                if (server.contains(".eu.")) {
                    dataCenter = 2;
                    setDataCenter(dataCenter);
                } else if (server.contains(".us.")) {
                    dataCenter = 1;
                    setDataCenter(dataCenter);
                } else {
                    dataCenter = 0;
                    setDataCenter(dataCenter);
                }
            }
        }

        return dataCenter;
    }

    /**
     * A negative data center does nothing. 1 and 2 select the US and EU LPM gateways, and any
     * other non-negative value, such as 0 or 3, keeps the global one.
     */
    public static void updateLpmGateway(Context context, int datacenter) {
        if (datacenter < 0) {
            return;
        }

        String lpmGateway = "https://lpm.iss.print.example/print";
        switch (datacenter) {
            case 1:
                lpmGateway = "https://lpm.us.iss.print.example/print";
                break;
            case 2:
                lpmGateway = "https://lpm.eu.iss.print.example/print";
                break;
        }

        try {
            SecurePrefs.refresh();
            long cloudId = SecurePrefs.getLong("PREF_COMMON_CLOUD_ID", -1L);
            // The new URL is set through the provider's editor and then persisted by its binder.
            // This happens only when a cloud id above 0 is stored. Any exception, such as a
            // missing provider, is printed and ignored.
            if (cloudId > 0L) {
                Provider lspsaasContract = ProviderManager.getInstance().getProviderById(context, cloudId);
                LspsaasService.EditorContract editor = (LspsaasService.EditorContract) lspsaasContract.getEditor();
                editor.setAuthenticationServer(lpmGateway);


                lspsaasContract.getBinder().update(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the stored provider's authentication server equals or contains the derived
     * DATA_CENTER_LPM_GATEWAY. It is false when no id above 0 is stored or when any exception
     * occurs. If the derived key is absent, the comparison is made against the "NOT_FOUND" marker.
     */
    public static boolean isLpmGatewayCurrent(Context context) {
        boolean isDone = false;

        try {
            SecurePrefs.refresh();
            long cloudId = SecurePrefs.getLong("PREF_COMMON_CLOUD_ID", -1L);
            if (cloudId > 0L) {
                Provider lspsaasContract = ProviderManager.getInstance().getProviderById(context, cloudId);
                LspsaasService lspsaasService = (LspsaasService) lspsaasContract;
                String authServer = lspsaasService.getAuthenticationServer();

                SecurePrefs.useSettingsPreferences();
                String currentUrl = SecurePrefs.getString("DATA_CENTER_LPM_GATEWAY", "NOT_FOUND");

                isDone = (authServer.equals(currentUrl) || authServer.contains(currentUrl));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isDone;
    }
}
