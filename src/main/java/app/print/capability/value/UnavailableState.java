/*
 * Implements no marker interfaces; isSupported returns false only here.
 */
package app.print.capability.value;

public class UnavailableState extends ServiceState {
    @Override
    public String toString() {
        return "unavailable";
    }
}
