/*
 * Adds an Authorization header, made of an optional prefix and a fixed token, plus Cache-Control
 * no-cache to each request through the OkHttp client it is installed on.
 */
package com.dranotia.mobile.print.mobileprintcore.sso;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class AuthInterceptor implements Interceptor {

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
    public Response intercept(final Interceptor.Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();
        // header() replaces any existing value, so prefix "Bearer " with token "abc" sends exactly
        // "Bearer abc".
        requestBuilder.header("Authorization", this.authPrefix + this.token);
        requestBuilder.header("Cache-Control", "no-cache");
        return chain.proceed(requestBuilder.build());
    }
}
