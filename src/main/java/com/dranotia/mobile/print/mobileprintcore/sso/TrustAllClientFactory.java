package com.dranotia.mobile.print.mobileprintcore.sso;

import app.log.DeviceLog;

import e.G;


public class TrustAllClientFactory {
    public static G createClient() {
        try {
            final G.a_2 builder = new G.a_2();

            return builder.a_5();
        } catch (final Exception e) {
            DeviceLog.errorWithException("ClientTrustManager", "", e);
            throw new RuntimeException(e);
        }
    }
}
