/*
 * Builds the identity and API gateway base URLs and the OAuth authorize URL from secure settings,
 * forcing an https scheme, and chooses the auth type and token prefix for a service. SecurePrefs
 * keeps the chosen store as global state, so each read first selects the settings or pin store.
 */
package app.cloud.datacenter;

import android.content.Context;

import app.print.capabilities.LspsaasService;
import app.print.capabilities.Provider;
import app.secure.prefs.SecurePrefs;
import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;

public class GatewayUrls {

    public static String getIdpGatewayUrl() {
        SecurePrefs.useSettingsPreferences();
        String url = SecurePrefs.getString("idp-gateway", "NOT_FOUND");
        // The sentinel marks a missing key, and only the fallback value is lowercased. The checks
        // below use contains, so a bare host gains an https prefix and an http prefix is rewritten
        // to https.
        if(url.equals("NOT_FOUND")) {
            SecurePrefs.useSettingsPreferences();
            url = SecurePrefs.getString("DATA_CENTER_IDP_GATEWAY", "https://idp.printcloud.example").toLowerCase();
        }
        if (url.contains("http://")) {
            url = url.replace("http://", "https://");
        }
        if (!url.contains("https://")) {
            url = "https://" + url;
        }
        return url;
    }

    public static String getApiGatewayUrl(){

        SecurePrefs.useSettingsPreferences();
        String url = SecurePrefs.getString("api-gateway", "NOT_FOUND");
        if(url.equals("NOT_FOUND")) {
            SecurePrefs.useSettingsPreferences();
            url = SecurePrefs.getString("DATA_CENTER_API_GATEWAY", "https://api.printcloud.example").toLowerCase();
        }
        if (url.contains("http://")) {
            url = url.replace("http://", "https://");
        }
        if (!url.contains("https://")) {
            url = "https://" + url;
        }
        // The path is appended unless it already appears anywhere in the URL.
        if (!url.contains("/identity-gateway")) {
            url += "/identity-gateway";
        }
        return url;
    }
    /**
     * Only LSPSAAS services get the prefix, joined by a plus: type T becomes Bearer+T.
     */
    public static String withAuthPrefix(LspsaasService service, String tokenType){
        if(service.getType() == Provider.ProviderType.TYPE_LSPSAAS)
            return "Bearer+" + tokenType;
        return tokenType;
    }

    public static String getAuthType(Context context, LspsaasService service)
    {
        String authType = "AUTH_TYPE_INVALID";
        try {
            // Versions 1.0 and 1.1 choose SSO whatever the type. An exception, such as one from a
            // null version, leaves AUTH_TYPE_INVALID.
            if(service.getCurrentVersion().equals("1.0") || service.getCurrentVersion().equals("1.1"))
                authType = "AUTH_TYPE_LSP_SSO";
            else if (service.getType() == Provider.ProviderType.TYPE_LSP_PREMISE ) {
                // On-premise services use the code flow only when the package name contains plugin
                // and an SSO URL is set.
                if (!context.getApplicationContext().getPackageName().contains("plugin") || AppConfig.sso.url.isEmpty())
                    authType = "AUTH_TYPE_OAUTH2_PASSWORD";
                else
                    authType = "AUTH_TYPE_OAUTH2_AUTHORIZATION_CODE";
            }else if(service.getType() == Provider.ProviderType.TYPE_LSPSAAS)
                authType = "AUTH_TYPE_OAUTH2_AUTHORIZATION_CODE";
        }catch (Exception e) {
            e.printStackTrace();
        }
        return authType;
    }

    public static void resetIfProvider(long providerId) {
        SecurePrefs.usePinPreferences();
        // Clears the pin store only when it holds this provider id.
        if (providerId == SecurePrefs.getLong("lspProviderId", -1)) {
            SecurePrefs.usePinPreferences();
            SecurePrefs.clear();
        }
    }

    public static String getAuthorizeUrl(boolean isLocalhostNeeded){
        String defaultAuthUrl;

        defaultAuthUrl =
                getIdpGatewayUrl() + "/oauth/authorize?response_type=code"
                        + "&client_id=YOUR_CLIENT_ID";

        if(isLocalhostNeeded)
            defaultAuthUrl +="&redirect_uri=http://localhost:3333";
        else
            defaultAuthUrl +="&redirect_uri=lxkmobile://callback";

        SecurePrefs.useSettingsPreferences();
        String authUrl = SecurePrefs.getString("auth-url", "").toLowerCase();
        // A non-blank auth-url setting, lowercased, replaces the built default.
        return  (authUrl == null || authUrl.trim().isEmpty()) ? defaultAuthUrl : authUrl;
    }
}
