package com.dranotia.mobile.print.mobileprintcore.sso;

import android.util.Log;

import h.u;

class TokenExchangeCallback implements h.d_2<c.a.c.t> {
    final String baseUrl;
    final SsoSession session;

    TokenExchangeCallback(SsoSession session, String baseUrl) {
        this.session = session;
        this.baseUrl = baseUrl;
    }

    @Override
    public void a(h.b_2<c.a.c.t> call, u<c.a.c.t> response) {
        if (response.a()) {
            Log.d("SsoServiceUtil", response.toString());
            c.a.c.t body = response.a_5();
            if (body != null) {
                c.a.c.o gson = new c.a.c.o();
                TokenPair tokenPair = (TokenPair) gson.a(body, new TokenPairTypeToken(this).a_5());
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
    public void a(h.b_2<c.a.c.t> call, Throwable t) {
        Log.d("SsoServiceUtil", call.toString());
        session.callback.onNetworkFailure("ERR004");
    }
}
