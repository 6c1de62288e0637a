package com.dranotia.mobile.print.mobileprintcore.sso;

import android.util.Log;

import h.u;

class ProfileCallback implements h.d_2<c.a.c.t> {
    final SsoSession session;

    ProfileCallback(SsoSession session) {
        this.session = session;
    }

    @Override
    public void a(h.b_2<c.a.c.t> call,
            u<c.a.c.t> response) {
        if (response.a()) {
            c.a.c.t body = response.a_5();
            if (body != null) {
                c.a.c.o gson = new c.a.c.o();
                UserProfile userProfile = (UserProfile) gson.a(body, new UserProfileTypeToken(this).a_5());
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
    public void a(h.b_2<c.a.c.t> call, Throwable t) {
        session.callback.onNetworkFailure("ERR004");
    }
}
