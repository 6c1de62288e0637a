/*
 * Handles a dialog button press by closing the dialog, then starting the dashboard activity with
 * clear-top and new-task flags from the owning controller's host, and finishing the current
 * activity.
 */
package app.ui.devices;

import android.content.DialogInterface;
import android.content.Intent;

import com.dranotia.mobile.print.mobileprintcore.activity.dashboard.DashboardActivity;

class DashboardRedirectListener implements DialogInterface.OnClickListener {

    // the outer class
    final PrintOptionsController owner;

    DashboardRedirectListener(PrintOptionsController printOptionsController) {
        this.owner = printOptionsController;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (dialog != null) {
            dialog.cancel();
            dialog.dismiss();
        }

        // send user back to the dashboard activity, clearing everything else off the activity stack.
        Intent i = new Intent(owner.state.getActivity(), DashboardActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        owner.state.startActivity(i);
        // Finishing after the start removes the current screen, so going back does not return to
        // it.
        owner.state.getActivity().finish();
    }
}
