/*
 * Handles the server's SSO token exchange response. On a 2xx response with a body, it reads a
 * TokenPair, stores the access and refresh tokens in the session for ProfileCallback, and fetches
 * the profile from the same base URL using the access token. A missing body, a non-2xx status and
 * a transport failure each report their own error code through the session's callback.
 */
package com.dranotia.mobile.print.mobileprintcore.sso;

import android.util.Log;

import retrofit2.Response;

class TokenExchangeCallback implements retrofit2.Callback<com.google.gson.JsonObject> {
    final String baseUrl;
    final SsoSession session;

    TokenExchangeCallback(SsoSession session, String baseUrl) {
        this.session = session;
        this.baseUrl = baseUrl;
    }

    @Override
    public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, Response<com.google.gson.JsonObject> response) {
        if (response.isSuccessful()) {
            Log.d("SsoServiceUtil", response.toString());
            com.google.gson.JsonObject body = response.body();
            if (body != null) {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                TokenPair tokenPair = (TokenPair) gson.fromJson(body, new TokenPairTypeToken(this).getType());
                // Stored before fetchProfile because ProfileCallback reads the tokens from the
                // session, not from its own call.
                session.accessToken = tokenPair.getAccessToken();
                session.refreshToken = tokenPair.getRefreshToken();
                session.fetchProfile(baseUrl, session.accessToken);
            } else {
                Log.d("SsoServiceUtil", response.toString());
                session.callback.onServerError("ERR002");
            }
        } else {
            Log.d("SsoServiceUtil", response.toString());
            session.callback.onServerError("ERR003");
        }
    }

    @Override
    public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
        Log.d("SsoServiceUtil", call.toString());
        session.callback.onNetworkFailure("ERR004");
    }
}
