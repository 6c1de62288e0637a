package lsp.client.transport;

import java.security.cert.X509Certificate;

public interface CertificateValidator {

    /**
     * Client-specific certificate validation for cases where an X509 certificate might be valid, but unable to be matched to a group of
     * trusted certificate authorities by the default validation infrastructure. Any additional certificates to be validated against a
     * certificate authority during this process are expected to reside within the <code>certificates</code> argument.
     * The policy to be followed with respect to any additional risk management protocols depend on the context within which the client operates.
     * For example, in many cases, a host certificate can be validated based on a simple string-comparison match, while in other cases, several properties of a given
     * certificate must exactly match those of another certificate.
     *
     * @param certificates An array of X509Certificate instances where it should be possible to assert that the last entry resides within
     *                     a group of trusted certificate authorities, thereby validating all prior entries.
     * @param arg  An Object instance that can be used as part of the host certificate validation process.
     * @return True, if the certificates can be validated using the project-specific means provided by this interface. False, otherwise.
     */
    boolean validate(X509Certificate[] certificates, Object arg);
}
