package com.dranotia.mobile.print.mobileprintcore.core.discovery;

import android.content.Context;
import android.text.TextUtils;

import app.print.capabilities.Provider;
import app.cloud.datacenter.UntrustedCertificateDialog;

import java.security.KeyStore;
import java.security.cert.X509Certificate;

/**
 * Utility functions for the untrusted certificate logic in discovery.
 */
public class CertificateUtils
{
    /**
     * Determine whether a set of certificates are a match for the search domain, which is a comma separated list of
     * domain names.
     */
    public static boolean matchesCertificate(String domainNames,
                                             X509Certificate[] certificates)
    {
        boolean certificateMatch = false;
        if (domainNames != null &&
            certificates != null &&
            certificates.length != 0 &&
            !TextUtils.isEmpty(domainNames.trim()))
        {
            // Split search domain into individual domains.
            String[] domains = domainNames.split(",");

            // see if we can trust this certificate based on the domain name
            String certDesc = UntrustedCertificateDialog.describeCertificate(certificates[certificates.length - 1]);

            // if one of the domains matches the certificate, then we should not show the dialog
            for (String domain : domains)
            {
                String trimmedDomain = domain.trim();
                // an empty entry would match every certificate
                if (!trimmedDomain.isEmpty() && certDesc.contains(trimmedDomain))
                {
                    certificateMatch = true;
                    break;
                }
            }
        }

        return certificateMatch;
    }

    /**
     * Add the provided x509 certificates to the key for the provider.
     */
    public static void storeCertificates(Context context,
                                         Provider provider,
                                         X509Certificate[] certificates) throws Exception
    {
        if (context != null &&
            provider != null &&
            certificates != null &&
            certificates.length != 0)
        {
            try
            {
                // Add certs to the key store
                KeyStore keyStore = provider.getCredentials().loadKeyStore(context);
                for (X509Certificate certificate : certificates)
                {
                    keyStore.setCertificateEntry(UntrustedCertificateDialog.describeCertificate(certificate),
                                                 certificate);
                }
                provider.getCredentials().saveKeyStore(context, keyStore);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }
}
