package com.dranotia.mobile.print.mobileprintcore.sso;

import android.text.TextUtils;

import e.G;

import h.w;

public class ApiServiceFactory {
    public static String baseUrl = "https://localhost/";
    private static G httpClient = TrustAllClientFactory.createClient();
    private static G.a_2 clientBuilder = httpClient.a_21();
    private static w.a_2 retrofitBuilder;
    private static w retrofit;

    static {
        retrofitBuilder = new w.a_2()
                .a(baseUrl)
                .a(httpClient)
                .a(h.a.a.a_2.a());
        retrofit = retrofitBuilder.a();
    }

    public static void setBaseUrl(String baseUrl) {
        ApiServiceFactory.baseUrl = baseUrl;
        retrofitBuilder = new w.a_2()
                .a(ApiServiceFactory.baseUrl)
                .a(httpClient)
                .a(h.a.a.a_2.a());
        retrofit = retrofitBuilder.a();
    }

    public static <S> S create(final Class<S> serviceClass) {
        return createWithBasicAuth(serviceClass, null, null);
    }

    public static <S> S createWithBasicAuth(final Class<S> serviceClass, final String email,
            final String password) {
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
            return createWithToken(serviceClass, e.r.a(email, password));
        } else {
            return createWithToken(serviceClass, null);
        }
    }

    public static <S> S createWithToken(final Class<S> serviceClass, final String authToken) {
        if (!TextUtils.isEmpty(authToken)) {
            final AuthInterceptor interceptor = new AuthInterceptor(authToken);
            interceptor.setAuthPrefix("");

            addInterceptor(interceptor);
        }
        return retrofit.a(serviceClass);
    }

    private static void addInterceptor(AuthInterceptor interceptor) {
        if (!clientBuilder.a().contains(interceptor)) {
            clientBuilder.a(interceptor);
            retrofitBuilder.a(clientBuilder.a_5());
            retrofit = retrofitBuilder.a();
        }
    }
}
