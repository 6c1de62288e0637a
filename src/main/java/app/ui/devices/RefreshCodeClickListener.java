package app.ui.devices;

import android.view.View;

/**
 * UI click listener.
 */
class RefreshCodeClickListener implements View.OnClickListener {
    /** Parent controller. */
    private final ScanDashboardController owner;

    /**
     * Constructor.
     *
     * @param domain parent controller.
     */
    RefreshCodeClickListener(final ScanDashboardController domain) {
        owner = domain;
    }

    /**
     * Any click on the attached view triggers a device list refresh in the controller.
     */
    @Override
    public void onClick(View v) {
       owner.onRefreshClicked();
    }
}
