package com.dranotia.mobile.print.mobileprintcore.sso;

import e.C;
import e.J;
import e.N;

import java.io.IOException;

public class AuthInterceptor implements C {

    private String authPrefix;
    private String token;

    public AuthInterceptor(final String token) {
        this.token = token;
        this.authPrefix = "";
    }

    public void setAuthPrefix(final String authPrefix) {
        this.authPrefix = authPrefix;
    }

    @Override
    public N a(final C.a_2 chain) throws IOException {
        J.a_2 requestBuilder = chain.a_5().a_8();
        requestBuilder.b("Authorization", this.authPrefix + this.token);
        requestBuilder.b("Cache-Control", "no-cache");
        return chain.a(requestBuilder.a());
    }
}
