/*
 * Forwards taps on the dashboard banner to the dashboard's presenter, which runs its
 * checkLmp3xInstalled step.
 */
package app.ui.devices;

import android.view.View;

class BannerClickListener implements View.OnClickListener {
    final DashboardFragment dashboard;

    BannerClickListener(DashboardFragment dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onClick(View view) {
        dashboard.dashboardPresenter.checkLmp3xInstalled();
    }
}
