package lsp.client.transport;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * HostnameVerifier implementation that accepts all DNS names.
 */
class HostnameAcceptAllVerifier implements HostnameVerifier {

    /**
     * A reference to the SslConnectionConfigurer that created this instance.
     */
    final SslConnectionConfigurer owner;

    /**
     * Constructs a HostnameAcceptAllVerifier that points back to the owning
     * SslConnectionConfigurer.
     *
     * @param owner The SslConnectionConfigurer that created this instance.
     */
    HostnameAcceptAllVerifier(SslConnectionConfigurer owner) {
        this.owner = owner;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // every host name is accepted
        return true;
    }
}
