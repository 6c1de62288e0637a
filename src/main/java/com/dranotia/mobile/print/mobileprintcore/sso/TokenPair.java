/*
 * Gson model for the server's token exchange response; TokenExchangeCallback copies both tokens
 * into SsoSession before the profile request.
 */
package com.dranotia.mobile.print.mobileprintcore.sso;

public class TokenPair {
    @com.google.gson.annotations.SerializedName("access_token")
    private String accessToken;

    @com.google.gson.annotations.SerializedName("refresh_token")
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
