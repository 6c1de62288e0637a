/*
 * Names the ways a service can authenticate: federated, OAuth2, or none.
 */
package app.print.capabilities;

public enum AuthenticationType {
	Federated,
	OAuth2,
	None,
}
