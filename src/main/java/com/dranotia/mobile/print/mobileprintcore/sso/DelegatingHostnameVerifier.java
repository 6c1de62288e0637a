/*
 * Checks hostnames by calling whatever default HostnameVerifier HttpsURLConnection holds at the
 * moment of each call, so later changes to that default take effect here.
 */
package com.dranotia.mobile.print.mobileprintcore.sso;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class DelegatingHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(final String hostname, final SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
