/*
 * Handles the ADFS token response, the first network step of the chain started by
 * SsoSession.startLogin. A 2xx response with a body is read into AuthTokens, and both tokens are
 * sent to the server's SSO exchange at session.serverUrl. A missing body, a non-2xx status and a
 * transport failure each report a different error code through the session's LoginCallback.
 */
package com.dranotia.mobile.print.mobileprintcore.sso;

import android.util.Log;

import retrofit2.Response;

class AuthTokensCallback implements retrofit2.Callback<com.google.gson.JsonObject> {
    final SsoSession session;

    AuthTokensCallback(SsoSession session) {
        this.session = session;
    }

    @Override
    public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call,
            Response<com.google.gson.JsonObject> response) {
        if (response.isSuccessful()) {
            Log.d("SsoServiceUtil", response.toString());
            com.google.gson.JsonObject body = response.body();
            if (body != null) {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                AuthTokens authTokens = (AuthTokens) gson.fromJson(body, new AuthTokensTypeToken(this).getType());
                String accessToken = authTokens.getAccessToken();
                String idToken = authTokens.getIdToken();

                // Logs only that the tokens arrived, not their values.
                Log.d("SsoServiceUtil", "accessToken received");
                Log.d("SsoServiceUtil", "idToken received");

                session.exchangeAdfsToken(session.serverUrl, accessToken, idToken);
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
        // Reached when no HTTP response was received at all, such as on a connection error.
        Log.d("SsoServiceUtil", call.toString());
        session.callback.onNetworkFailure("ERR004");
    }
}
