/*
 * Click listener that does nothing when clicked and only holds a reference to its controller.
 */
package app.ui.devices;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final DeviceListController owner;

    NoOpClickListener(DeviceListController dashboardFragment) {
        owner = dashboardFragment;
    }

    @Override
    public void onClick(View v) {
    }
}
