/*
 * Gson model for the profile response; ProfileCallback reports its home server URL and user id to
 * LoginCallback.onLoginSucceeded.
 */
package com.dranotia.mobile.print.mobileprintcore.sso;

public class UserProfile {
    @com.google.gson.annotations.SerializedName("homeServerUrl")
    private String homeServerUrl;

    @com.google.gson.annotations.SerializedName("userId")
    private String userId;

    public String getHomeServerUrl() {
        return homeServerUrl;
    }

    public String getUserId() {
        return userId;
    }
}
