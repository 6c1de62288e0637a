/*
 * Declares the three Retrofit calls of the login chain: the ADFS token request, made against the
 * ADFS host, then the SSO token exchange and the profile fetch, made against the server.
 */
package com.dranotia.mobile.print.mobileprintcore.sso;

public interface SsoApi {
    /**
     * Paths have no leading slash, so Retrofit resolves them below the base URL's path; this is
     * why SsoSession makes each base URL end in a slash.
     */
    @retrofit2.http.GET("api/2.0/profile")
    retrofit2.Call<com.google.gson.JsonObject> getProfile();

    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("adfs/oauth2/token")
    retrofit2.Call<com.google.gson.JsonObject> requestAdfsToken(
            @retrofit2.http.Field("client_id") String clientId,
            @retrofit2.http.Field("scope") String scope,
            @retrofit2.http.Field("redirect_uri") String redirectUrl,
            @retrofit2.http.Field("grant_type") String grantType,
            @retrofit2.http.Field("client_secret") String clientSecret,
            @retrofit2.http.Field("code") String authCode
    );

    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("idm/oauth/token/sso")
    retrofit2.Call<com.google.gson.JsonObject> requestSsoToken(
            @retrofit2.http.Field("adfs_token") String adfsToken,
            @retrofit2.http.Field("id_token") String idToken
    );
}
