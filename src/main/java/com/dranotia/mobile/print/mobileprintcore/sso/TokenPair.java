package com.dranotia.mobile.print.mobileprintcore.sso;

public class TokenPair {
    @c.a.c.a.c_2("access_token")
    private String accessToken;

    @c.a.c.a.c_2("refresh_token")
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
