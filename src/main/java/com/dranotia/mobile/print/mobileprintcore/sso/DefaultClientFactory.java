/*
 * Builds an OkHttpClient with the builder's default settings; any exception while building is
 * logged and rethrown wrapped in an unchecked RuntimeException.
 */
package com.dranotia.mobile.print.mobileprintcore.sso;

import app.log.DeviceLog;

import okhttp3.OkHttpClient;


public class DefaultClientFactory {
    public static OkHttpClient createClient() {
        try {
            final OkHttpClient.Builder builder = new OkHttpClient.Builder();

            return builder.build();
        } catch (final Exception e) {
            DeviceLog.errorWithException("ClientTrustManager", "", e);
            throw new RuntimeException(e);
        }
    }
}
