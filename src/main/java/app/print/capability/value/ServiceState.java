/*
 * Fixed set of states for how a print feature is handled: view only, submitted and editable,
 * submitted but view-only, or unavailable. The marker interfaces a state's class implements decide
 * its abilities, and states compare by their text name.
 */
package app.print.capability.value;

abstract public class ServiceState {
    public static final ServiceState VIEW = new ViewState();
    public static final ServiceState SUBMIT_UPDATE = new SubmitUpdateState();
    public static final ServiceState SUBMIT_VIEW = new SubmitViewState();
    public static final ServiceState UNAVAILABLE = new UnavailableState();
    /** A feature the printer reports: sent with the job and editable. */
    public static final ServiceState SUPPORTED = SUBMIT_UPDATE;
    public static final ServiceState UNSUPPORTED = UNAVAILABLE;

    /**
     * Matches each state's text, so "view" yields VIEW; unknown text or null returns null.
     */
    public static ServiceState fromString(String text) {
        for (int i = 0; i < values().length; i++) {
            if (values()[i].toString().equals(text)) {
                return values()[i];
            }
        }
        return null;
    }

    @Override
    abstract public String toString();

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof ServiceState)) {
            return false;
        }
        ServiceState state = (ServiceState) obj;
        // Two states are equal whenever their names match, even when they are separate instances.
        return (this.toString().equals(state.toString()));
    }

    private static ServiceState[] values() {
        return new ServiceState[]{VIEW, SUBMIT_UPDATE, SUBMIT_VIEW, UNAVAILABLE};
    }

    public boolean isTransmittable() {
        return this instanceof Transmittable;
    }

    public boolean isSupported() {
        // Every state except UNAVAILABLE counts as supported, VIEW included.
        return !UNAVAILABLE.equals(this);
    }

    /* *  Marker Interfaces *//////////////////////////////////////////////////////////////////////////

    public interface Viewable {
    }

    public interface Editable {
    }

    public interface Transmittable {
    }

    public interface Submittable {
    }
}
