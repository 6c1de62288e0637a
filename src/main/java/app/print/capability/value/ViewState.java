/*
 * Only viewable: not transmitted, submitted or editable.
 */
package app.print.capability.value;

public class ViewState extends ServiceState implements ServiceState.Viewable {
    @Override
    public String toString() {
        return "view";
    }
}
