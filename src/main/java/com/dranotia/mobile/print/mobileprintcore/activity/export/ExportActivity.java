/*
 * Gathers the app's providers, feature flags, network ports, server settings, cloud data center
 * and import behavior into JSON strings. It returns them as extras on its own starting intent with
 * RESULT_OK, then finishes at once without setting a layout. Each getter builds one JSON object or
 * array. A JSONException inside a getter is logged, and the partly filled object is still
 * returned. Several getters switch SecurePrefs to the settings preferences before reading from it.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.export;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import app.cloud.datacenter.AppSettings;
import app.cloud.datacenter.CloudSetup;
import app.secure.prefs.SecurePrefs;

import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExportActivity extends AppCompatActivity {

    private final String TAG = "ExportActivity";

    /**
     * Produces one JSON object per provider, in the order ProviderManager returns them; no
     * providers give an empty array.
     */
    private JSONArray getProviders() {
        List<Provider> providers = ProviderManager.getInstance().getProviders(this.getApplicationContext());
        Log.i(TAG, "Getting Providers");

        JSONArray jsonProviders = new JSONArray();
        for (Provider provider : providers) {
            jsonProviders.put(getProviderJson(provider));
        }
        return jsonProviders;
    }

    /**
     * The provider description is exported under the address key, and auto-discover is always
     * true. If a put fails, the keys after it are left out.
     */
    private JSONObject getProviderJson(Provider provider) {
        JSONObject json = new JSONObject();
        try {
            json.put("name", provider.getName());
            json.put("address", provider.getDescription());
            json.put("providerType", provider.getType().toString());
            json.put("auto-discover", true);
        } catch (JSONException e) {
            Log.e(TAG, "failed to create provider json", e);
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Most values come from AppConfig statics. Only ignore-printer-state is read from SecurePrefs,
     * and it defaults to false.
     */
    private JSONObject getSettings() {
        Log.i(TAG, "Getting Settings");
        JSONObject json = new JSONObject();
        try {
            json.put("add-providers", AppConfig.ConfigSync.addProviders);
            json.put("delete-providers", AppConfig.ConfigSync.deleteProviders);
            json.put("supports-web", AppConfig.ConfigSync.webSupported);
            json.put("supports-clipboard", AppConfig.ConfigSync.clipboardSupported);
            json.put("supports-camera", AppConfig.ConfigSync.cameraSupported);
            json.put("supports-photos", AppConfig.ConfigSync.photosSupported);
            json.put("supports-jobs", AppConfig.ConfigSync.jobsSupported);
            json.put("supports-ble", AppConfig.ConfigSync.bleSupported);
            json.put("supports-manual-add", AppConfig.addOptions.manualAdd);
            json.put("supports-qrcode", AppConfig.addOptions.qrCode);
            json.put("supports-network-search", AppConfig.addOptions.networkSearch);
            json.put("supports-nfc", AppConfig.addOptions.nfc);
            json.put("supports-scan", AppConfig.ConfigSync.scanSupported);
            json.put("easy-saas", AppConfig.ConfigSync.easySaas);
            json.put("quick-print-release", AppConfig.ConfigSync.quickPrintRelease);
            json.put("quick-print-release-type", AppConfig.ConfigSync.quickPrintReleaseType);
            json.put("supports-secure-window", AppConfig.ConfigSync.secureWindowSupported);
            json.put("pjl-default", AppConfig.ConfigSync.pjlDefault);
            json.put("allow-cert-issuers", AppConfig.ConfigSync.allowCertIssuers);
            json.put("hide-logout", AppConfig.ConfigSync.hideLogout);
            // The switch must come before the read so the key is looked up in the settings
            // preferences.
            SecurePrefs.useSettingsPreferences();
            json.put("ignore-printer-state", SecurePrefs.getBoolean("ignore-printer-state", false));
        } catch (JSONException e) {
            Log.e(TAG, "failed to create settings json", e);
            e.printStackTrace();
        }
        return json;
    }

    private JSONObject getNetworkPorts() {
        Log.i(TAG, "Getting Network Ports");
        JSONObject json = new JSONObject();
        try {
            AppSettings appSettings = AppSettings.getInstance();
            // Port values are taken directly from the AppSettings singleton.
            json.put("printer-capabilities-data-port", appSettings.getPrinterCapabilitiesDataPort());
            json.put("web-port", appSettings.getWebPort());
            json.put("direct-printing-port", appSettings.getDirectPrintingPort());
            json.put("secure-print-release-port", appSettings.getSecurePrintReleasePort());
            json.put("premise-server-ssl-port", appSettings.getPremiseServerSslPort());
        } catch (JSONException e) {
            Log.e(TAG, "failed to create networkports json", e);
            e.printStackTrace();
        }
        return json;
    }

    private JSONObject getPremiseConfig() {
        Log.i(TAG, "Getting Premise Config");
        JSONObject json = new JSONObject();
        try {
            // Values are copied from AppConfig.sso as they stand.
            json.put("sso-url", AppConfig.sso.url);
            json.put("sso-client-id", AppConfig.sso.clientId);
            json.put("sso-secret", AppConfig.sso.secret);
        } catch (JSONException e) {
            Log.e(TAG, "failed to create premise confic json", e);
            e.printStackTrace();
        }
        return json;
    }

    private JSONObject getSaasConfig() {
        Log.i(TAG, "Getting Saas Config");
        JSONObject json = new JSONObject();
        try {
            SecurePrefs.useSettingsPreferences();
            // A missing gateway key exports as NOT_FOUND, while a missing auth-url exports as an
            // empty string.
            json.put("idp-gateway", SecurePrefs.getString("idp-gateway", "NOT_FOUND"));
            json.put("api-gateway", SecurePrefs.getString("api-gateway", "NOT_FOUND"));
            json.put("lpm-gateway", SecurePrefs.getString("lpm-gateway", "NOT_FOUND"));
            json.put("auth-url", SecurePrefs.getString("auth-url", ""));
        } catch (JSONException e) {
            Log.e(TAG, "failed to create saas config json", e);
            e.printStackTrace();
        }
        return json;
    }

    private JSONObject getCloudConfig() {
        Log.i(TAG, "Getting Cloud Config");
        JSONObject json = new JSONObject();
        try {
            SecurePrefs.useSettingsPreferences();
            // The data center comes from CloudSetup, after the settings preferences are selected.
            json.put("data-center", CloudSetup.getDataCenter());
        } catch (JSONException e) {
            Log.e(TAG, "failed to create cloud config json", e);
            e.printStackTrace();
        }
        return json;
    }

    private JSONObject getBehavior() {
        Log.i(TAG, "Getting Behavior");
        JSONObject json = new JSONObject();
        try {
            SecurePrefs.useSettingsPreferences();
            // When no import-configList value is stored, the export reports merge.
            json.put("import-configList", SecurePrefs.getString("import-configList", "merge"));
        } catch (JSONException e) {
            Log.e(TAG, "failed to create behavior config json", e);
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras go on the launching intent itself, which is then returned as the result. An
        // exception from any step is logged and skips setResult, so the caller receives the
        // default canceled result.
        try {
            // Each section travels as a JSON string under its own key: providers as an array
            // string, the rest as object strings.
            getIntent().putExtra("providers", getProviders().toString());
            getIntent().putExtra("settings", getSettings().toString());
            getIntent().putExtra("network", getNetworkPorts().toString());
            getIntent().putExtra("premise-server-config", getPremiseConfig().toString());
            getIntent().putExtra("saas-server-config", getSaasConfig().toString());
            getIntent().putExtra("cloud-config", getCloudConfig().toString());
            getIntent().putExtra("behavior", getBehavior().toString());
            setResult(Activity.RESULT_OK, getIntent());
        } catch (Exception e) {
            Log.e(TAG, "Failed to export data.", e);
        }

        // finish runs whether or not the export succeeded, so the activity never stays on screen.
        finish();
    }

}
