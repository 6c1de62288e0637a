package com.dranotia.mobile.print.mobileprintcore.sso;

public class UserProfile {
    @c.a.c.a.c_2("homeServerUrl")
    private String homeServerUrl;

    @c.a.c.a.c_2("userId")
    private String userId;

    public String getHomeServerUrl() {
        return homeServerUrl;
    }

    public String getUserId() {
        return userId;
    }
}
