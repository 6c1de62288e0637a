/*
 * Drives the login as a chain of enqueued calls. startLogin requests ADFS tokens,
 * AuthTokensCallback calls exchangeAdfsToken, TokenExchangeCallback stores the server tokens here
 * and calls fetchProfile, and ProfileCallback reports success. Each step resets
 * ApiServiceFactory's shared base URL before creating its service, because the ADFS host and the
 * server differ. Errors at any step go to callback.
 */
package com.dranotia.mobile.print.mobileprintcore.sso;

import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;

public class SsoSession {
    /**
     * Set by TokenExchangeCallback and read by ProfileCallback, as is refreshToken.
     */
    String accessToken;
    AuthCodeTask.LoginCallback callback;
    String refreshToken;

    String serverUrl;

    public SsoSession(String serverUrl, AuthCodeTask.LoginCallback callback) {
        this.callback = callback;
        this.serverUrl = ensureTrailingSlash(serverUrl);
    }

    private String ensureTrailingSlash(String serverUrl) {
        if (serverUrl.endsWith("/")) {
            return serverUrl;
        } else {
            return serverUrl + "/";
        }
    }

    public void startLogin(String authCode) {
        if (authCode != null) {
            String host = AdfsUrls.getHost();
            String baseUrl = "https://" + ensureTrailingSlash(host);
            // The redirect URI is passed unencoded because Retrofit form-encodes fields, which
            // makes it match the encoded value in the authorize URI.
            requestAuthTokens(baseUrl, AdfsUrls.getClientId(), AppConfig.adfs.redirectUri,
                    AdfsUrls.getClientSecret(), authCode);
        } else {
            callback.onServerError("ERR001");
        }
    }

    private void requestAuthTokens(String baseUrl, String clientId, String redirectUrl,
            String clientSecret, String code) {
        ApiServiceFactory.setBaseUrl(baseUrl);
        SsoApi service = ApiServiceFactory.create(SsoApi.class);
        retrofit2.Call<com.google.gson.JsonObject> call = service
                .requestAdfsToken(clientId, "openid", redirectUrl, "authorization_code",
                        clientSecret, code);
        call.enqueue(new AuthTokensCallback(this));
    }

    final void exchangeAdfsToken(String baseUrl, String adfsToken, String idToken) {
        ApiServiceFactory.setBaseUrl(baseUrl);
        SsoApi service = ApiServiceFactory.create(SsoApi.class);
        retrofit2.Call<com.google.gson.JsonObject> call = service.requestSsoToken(adfsToken, idToken);
        call.enqueue(new TokenExchangeCallback(this, baseUrl));
    }

    final void fetchProfile(String baseUrl, String accessToken) {
        ApiServiceFactory.setBaseUrl(baseUrl);
        SsoApi service = ApiServiceFactory
                .createWithToken(SsoApi.class, accessToken);
        retrofit2.Call<com.google.gson.JsonObject> call = service.getProfile();
        call.enqueue(new ProfileCallback(this));
    }
}
