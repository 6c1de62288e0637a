/*
 * The feature is sent with the job and can be viewed and edited.
 */
package app.print.capability.value;

public class SubmitUpdateState extends ServiceState implements ServiceState.Transmittable, ServiceState.Viewable, ServiceState.Editable, ServiceState.Submittable {
    @Override
    public String toString() {
        return "submitUpdate";
    }
}
