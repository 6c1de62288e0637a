/*
 * Checked exception that pairs a detail message with a separate reason string.
 */
package net.eldatra.protocol;

public class ProtocolException extends Exception {
    private final String reason;

    public ProtocolException(String detailMessage, String reason) {
        super(detailMessage);
        this.reason = reason;
    }
}
