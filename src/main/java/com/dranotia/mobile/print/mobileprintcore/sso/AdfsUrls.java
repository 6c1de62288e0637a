/*
 * Builds the ADFS OAuth2 authorize and logout addresses from AppConfig.sso and AppConfig.adfs,
 * trimming the values and stripping the scheme so that both built addresses use https. SsoSession
 * also uses the host, client id and secret from here for the token request.
 */
package com.dranotia.mobile.print.mobileprintcore.sso;

import android.net.Uri;

import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AdfsUrls {
    public static String getHost() {
        return AppConfig.sso.url.trim()
                .replace("https://", "")
                .replace("http://", "");
    }

    public static String getEncodedRedirectUri() {
        String redirectUri = AppConfig.adfs.redirectUri;
        try {
            redirectUri = URLEncoder.encode(redirectUri, "utf-8");
        } catch (final UnsupportedEncodingException ignore) {
        }
        return redirectUri;
    }

    public static String getClientId() {
        return AppConfig.sso.clientId.trim();
    }

    public static String getClientSecret() {
        return AppConfig.sso.secret.trim();
    }

    public static Uri buildAuthorizeUri() {
        return Uri.parse("https://" + getHost() + "/adfs/oauth2/authorize" +
                "?client_id=" + getClientId() +
                "&response_type=code" +
                "&redirect_uri=" + getEncodedRedirectUri() +
                "&response_mode=query&scope=openid");
    }

    public static Uri buildLogoutUri() {
        return Uri.parse("https://" + getHost() + "/adfs/oauth2/logout");
    }
}
