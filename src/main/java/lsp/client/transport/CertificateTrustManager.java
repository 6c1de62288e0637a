/*
 * Decides whether a certificate chain is trusted by combining the platform's default trust store,
 * an optional caller-supplied KeyStore and an optional CertificateValidator callback with its
 * argument. The constructor builds both X509TrustManagers from TrustManagerFactory instances and
 * caches the union of their accepted issuers. Server checks cascade from the default store to the
 * KeyStore and then to the callback, and the first one to accept ends the check. Client checks
 * stop after the KeyStore. Setup failures reach the constructor's caller as unchecked exceptions.
 */
package lsp.client.transport;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Composite TrustManager implementation. Certificates are checked first by the trust manager of the default
 * TrustManagerFactory, then by a trust manager built from the given store, if any.
 * <p>For server chains rejected by both, an optional validation callback decides; when a store is present, the
 * callback only receives the certificates that are not among the accepted issuers.</p>
 */

public class CertificateTrustManager implements X509TrustManager {

    private CertificateValidator callback;
    private Object callbackArg;
    private X509TrustManager defaultTrustManager;
    /**
     * Null when no KeyStore was passed; both check methods branch on this to decide whether a
     * second check exists.
     */
    private X509TrustManager keyStoreTrustManager;
    /**
     * Filled once in the constructor, with the default issuers first and then those of the
     * KeyStore.
     */
    private X509Certificate[] acceptedIssuers;

    public CertificateTrustManager(KeyStore keyStore, CertificateValidator validator, Object arg) {
        this.callback = validator;
        this.callbackArg = arg;

        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory use the platform's default trust material.
            factory.init((KeyStore)null);
            defaultTrustManager = findX509TrustManager(factory);

            if (null == defaultTrustManager) {
                throw new IllegalStateException("Couldn't find X509TrustManager");
            }

            List<X509Certificate> certificates = new ArrayList<>();
            Collections.addAll(certificates, defaultTrustManager.getAcceptedIssuers());

            if (null != keyStore) {
                // Given a KeyStore, its issuers are appended after the default ones.
                keyStoreTrustManager = new KeyStoreTrustManager(keyStore);
                Collections.addAll(certificates, keyStoreTrustManager.getAcceptedIssuers());
            }

            this.acceptedIssuers = certificates.toArray(new X509Certificate[certificates.size()]);
        } catch (GeneralSecurityException e) {
            // Checked security errors, such as an unknown default algorithm, become unchecked, so
            // callers of the constructor see a RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the first X509TrustManager the factory offers, or null when it has none; both
     * constructors treat null as fatal.
     */
    private static X509TrustManager findX509TrustManager(TrustManagerFactory factory) {
        for (TrustManager trustManager : factory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager)trustManager;
            }
        }

        return null;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        try {
            defaultTrustManager.checkClientTrusted(chain, authType);
        }
        catch (CertificateException e) {
            // No callback is consulted for client chains: the KeyStore is the last check and its
            // exception propagates.
            if (null == keyStoreTrustManager) {
                throw e;
            }
            keyStoreTrustManager.checkClientTrusted(chain, authType);
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            defaultTrustManager.checkServerTrusted(chain, authType);
        }
        catch (CertificateException e) {

            // Without a KeyStore the callback sees the whole chain; if it is absent or returns
            // false, the default manager's exception is rethrown.
            if (null == keyStoreTrustManager) {
                if (null == callback
                        || !callback.validate(chain, callbackArg)) {
                    throw e;
                }
            }
            else {
                try {
                    keyStoreTrustManager.checkServerTrusted(chain, authType);
                }
                catch (CertificateException ce) {
                    // With a KeyStore but no callback, the caller receives the KeyStore's
                    // exception, not the default one.
                    if (null == callback) {
                        throw ce;
                    }

                    // Certificates equal to an accepted issuer are dropped: for a chain [leaf,
                    // intermediate, root] whose root is in either store, the callback receives
                    // [leaf, intermediate].
                    X509Certificate[] unknownChain = excludeKnownIssuers(chain);

                    if (!callback.validate(unknownChain, callbackArg)) {
                        throw ce;
                    }
                }
            }
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return acceptedIssuers;
    }

    /**
     * Keeps the chain's order and compares with List.contains, so a certificate is removed only
     * when it equals an accepted issuer; an empty result is still passed to the callback.
     */
    private X509Certificate[] excludeKnownIssuers(X509Certificate[] chain) {
        ArrayList<X509Certificate> knownIssuers = new ArrayList<>();
        knownIssuers.addAll(Arrays.asList(getAcceptedIssuers()));

        ArrayList<X509Certificate> unknownIssuers = new ArrayList<>();

        for (X509Certificate certificate : chain) {
            if (!knownIssuers.contains(certificate)) {
                unknownIssuers.add(certificate);
            }
        }
        return unknownIssuers.toArray(new X509Certificate[unknownIssuers.size()]);
    }

    /**
     * Wraps a TrustManagerFactory initialised from the given KeyStore and adds store checks before
     * server validation.
     */
    static class KeyStoreTrustManager implements X509TrustManager {
        private KeyStore keyStore;
        private X509TrustManager trustManager;

        KeyStoreTrustManager(KeyStore keyStore) {
            this.keyStore = keyStore;

            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init(keyStore);
                trustManager = findX509TrustManager(factory);

                if (null == trustManager) {
                    throw new IllegalStateException("Couldn't find X509TrustManager");
                }
            } catch (GeneralSecurityException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            trustManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // A null or empty chain returns without any check.
            if (null == chain || 0 == chain.length) {
                return;
            }

            try {
                // An empty store rejects every non-empty chain; size() throws KeyStoreException
                // when the store was not loaded, and that is reported as a CertificateException,
                // so the outer manager can still fall back to the callback.
                if (0 == keyStore.size()) {
                    throw new CertificateException("Peer could not be validated, local store is empty");
                }
            } catch (KeyStoreException e) {
                throw new CertificateException("Peer could not be validated, local store may be corrupt");
            }

            trustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return trustManager.getAcceptedIssuers();
        }
    }

}
