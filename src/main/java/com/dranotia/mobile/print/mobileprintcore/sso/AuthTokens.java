package com.dranotia.mobile.print.mobileprintcore.sso;

public class AuthTokens {
    @c.a.c.a.c_2("access_token")
    private String accessToken;

    @c.a.c.a.c_2("id_token")
    private String idToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
