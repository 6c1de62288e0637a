/*
 * When the dialog is accepted, logs out of the server through DefaultPrinter.logoutServer, passing
 * the owning fragment's activity, its serviceProvider and DashboardActivity as the class argument.
 */
package app.ui.devices;

import app.cloud.datacenter.DefaultPrinter;
import app.cloud.datacenter.Dialogs;
import com.dranotia.mobile.print.mobileprintcore.activity.dashboard.DashboardActivity;

class DashboardNavigationCallback implements Dialogs.ResultCallback {
    final ServerJobFragment owner;

    DashboardNavigationCallback(ServerJobFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAccepted() {
        DefaultPrinter.logoutServer(owner.getActivity(), owner.serviceProvider, DashboardActivity.class);
    }
}
