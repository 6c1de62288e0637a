package com.dranotia.mobile.print.mobileprintcore.sso;

import android.util.Log;

import h.u;

class AuthTokensCallback implements h.d_2<c.a.c.t> {
    final SsoSession session;

    AuthTokensCallback(SsoSession session) {
        this.session = session;
    }

    @Override
    public void a(h.b_2<c.a.c.t> call,
            u<c.a.c.t> response) {
        if (response.a()) {
            Log.d("SsoServiceUtil", response.toString());
            c.a.c.t body = response.a_5();
            if (body != null) {
                c.a.c.o gson = new c.a.c.o();
                AuthTokens authTokens = (AuthTokens) gson.a(body, new AuthTokensTypeToken(this).a_5());
                String accessToken = authTokens.getAccessToken();
                String idToken = authTokens.getIdToken();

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
    public void a(h.b_2<c.a.c.t> call, Throwable t) {
        Log.d("SsoServiceUtil", call.toString());
        session.callback.onNetworkFailure("ERR004");
    }
}
