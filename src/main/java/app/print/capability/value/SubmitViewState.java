/*
 * The feature is sent with the job and viewable, but not editable.
 */
package app.print.capability.value;

public class SubmitViewState extends ServiceState implements ServiceState.Transmittable, ServiceState.Viewable, ServiceState.Submittable {
    @Override
    public String toString() {
        return "submitView";
    }
}
