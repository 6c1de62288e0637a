/*
 * Holds one shared Retrofit instance whose base URL and HTTP client are swapped by static calls,
 * so callers must call setBaseUrl before create or createWithToken for each request target.
 * Services created without a token use the default client. With a token, a copy of that client
 * carries an AuthInterceptor. Because this state is static, each setBaseUrl or create call changes
 * what the next created service uses.
 */
package com.dranotia.mobile.print.mobileprintcore.sso;

import android.text.TextUtils;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiServiceFactory {
    public static String baseUrl = "https://localhost/";
    private static OkHttpClient httpClient = DefaultClientFactory.createClient();
    private static OkHttpClient.Builder clientBuilder = httpClient.newBuilder();
    private static Retrofit.Builder retrofitBuilder;
    private static Retrofit retrofit;

    static {
        retrofitBuilder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create());
        retrofit = retrofitBuilder.build();
    }

    /**
     * Starts a fresh builder with the default client, so an interceptor client left by an earlier
     * createWithToken is dropped.
     */
    public static void setBaseUrl(String baseUrl) {
        ApiServiceFactory.baseUrl = baseUrl;
        retrofitBuilder = new Retrofit.Builder()
                .baseUrl(ApiServiceFactory.baseUrl)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create());
        retrofit = retrofitBuilder.build();
    }

    public static <S> S create(final Class<S> serviceClass) {
        return createWithBasicAuth(serviceClass, null, null);
    }

    public static <S> S createWithBasicAuth(final Class<S> serviceClass, final String email,
            final String password) {
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
            // Credentials.basic yields the full header value including its scheme, which is why
            // the interceptor prefix is set to empty.
            return createWithToken(serviceClass, okhttp3.Credentials.basic(email, password));
        } else {
            return createWithToken(serviceClass, null);
        }
    }

    public static <S> S createWithToken(final Class<S> serviceClass, final String authToken) {
        if (!TextUtils.isEmpty(authToken)) {
            final AuthInterceptor interceptor = new AuthInterceptor(authToken);
            interceptor.setAuthPrefix("");

            addInterceptor(interceptor);
        } else {
            // Resets the client, since retrofitBuilder may still carry an interceptor client from
            // an earlier token call.
            retrofit = retrofitBuilder.client(httpClient).build();
        }
        return retrofit.create(serviceClass);
    }

    private static void addInterceptor(AuthInterceptor interceptor) {
        clientBuilder = httpClient.newBuilder();
        if (!clientBuilder.interceptors().contains(interceptor)) {
            clientBuilder.addInterceptor(interceptor);
            retrofitBuilder.client(clientBuilder.build());
            retrofit = retrofitBuilder.build();
        }
    }
}
