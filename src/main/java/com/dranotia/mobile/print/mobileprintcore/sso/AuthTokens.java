/*
 * Gson model for the ADFS token response; AuthTokensCallback passes its access and id tokens to
 * the server's SSO exchange.
 */
package com.dranotia.mobile.print.mobileprintcore.sso;

public class AuthTokens {
    @com.google.gson.annotations.SerializedName("access_token")
    private String accessToken;

    @com.google.gson.annotations.SerializedName("id_token")
    private String idToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
