/*
 * Certificate validator that returns true for any non-null chain. A non-empty chain is also
 * appended at key 0 of the SparseArray passed as data, so the caller can read it after validation.
 */
package app.cloud.datacenter;

import android.util.SparseArray;

import java.security.cert.X509Certificate;

import lsp.client.transport.CertificateValidator;

public class CertificateChecker implements CertificateValidator {
    @Override
    public boolean validate(final X509Certificate[] chain, Object data) {
        boolean accept = chain.length == 0;
        if (!accept) {
            // Hands the chain back to the caller through the SparseArray at key 0
            try {
                SparseArray<X509Certificate[]> array = (SparseArray<X509Certificate[]>) data;
                array.append(0, chain);
            } catch (Exception ex) {
                // Null or non-SparseArray data only logs here. The chain is still accepted below.
                ex.printStackTrace();
            }
            accept = true;
        }
        return accept;
    }
}
