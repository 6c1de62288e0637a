/*
 * Handles the profile response, the last step of the login chain. On a 2xx response with a body,
 * it reads a UserProfile and reports its home server URL and user id to onLoginSucceeded, together
 * with the tokens that TokenExchangeCallback stored in the session. A missing body, a non-2xx
 * status and a transport failure map to the same error codes as in the other callbacks.
 */
package com.dranotia.mobile.print.mobileprintcore.sso;

import android.util.Log;

import retrofit2.Response;

class ProfileCallback implements retrofit2.Callback<com.google.gson.JsonObject> {
    final SsoSession session;

    ProfileCallback(SsoSession session) {
        this.session = session;
    }

    @Override
    public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call,
            Response<com.google.gson.JsonObject> response) {
        if (response.isSuccessful()) {
            com.google.gson.JsonObject body = response.body();
            if (body != null) {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                UserProfile userProfile = (UserProfile) gson.fromJson(body, new UserProfileTypeToken(this).getType());
                session.callback.onLoginSucceeded(userProfile.getHomeServerUrl(),
                        userProfile.getUserId(), session.accessToken, session.refreshToken);
            } else {
                Log.d("SsoServiceUtil", response.toString());
                session.callback.onServerError("ERR002");
            }
        } else {
            session.callback.onServerError("ERR003");
        }
    }

    @Override
    public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
        session.callback.onNetworkFailure("ERR004");
    }
}
