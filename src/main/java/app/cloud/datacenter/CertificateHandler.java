/*
 * Declares a public interface with no members.
 */
package app.cloud.datacenter;

public interface CertificateHandler {
	
}
