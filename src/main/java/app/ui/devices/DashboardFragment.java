/*
 * Main dashboard screen that hands its work to a DashboardController, created in the constructor,
 * used as the base class's eventHelper and given every event. On each resume the controller shows
 * the print, print-release and capture sections according to the static AppConfig flags, then
 * updates scan visibility. The inflated layout only wires the banner, whose taps go through
 * BannerClickListener.
 */
package app.ui.devices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;

import app.login.list.LoginResult;
import app.print.ids.LayoutIds;
import app.print.ids.ViewIds;

public class DashboardFragment extends BaseFragment {
    protected DashboardCaptureFragment captureFragment;
    View bannerView;
    protected PrintDashboardFragment printDashboard;
    protected ScanDashboardFragment scanDashboard;
    final DashboardController dashboardPresenter;

    public DashboardFragment() {
        // Assigning eventHelper first makes the base class and dashboardPresenter share one
        // controller; initFragments runs here, before any view exists.
        eventHelper = new DashboardController(this);
        dashboardPresenter = (DashboardController) eventHelper;
        dashboardPresenter.initFragments();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The print section shows when any of the four print-related flags is set.
        if (AppConfig.printAndCaptureEnabled || AppConfig.extendedPrintAndCaptureEnabled
                || AppConfig.printEnabled || AppConfig.extendedPrintEnabled) {
            dashboardPresenter.showPrintFragment();
        }
        // Unlike the other sections, print release has no flag check and is shown on every resume.
        dashboardPresenter.showPrintReleaseFragment();
        // Capture needs one of these three flags; the plain print flags alone do not show it.
        if (AppConfig.printAndCaptureEnabled || AppConfig.extendedPrintAndCaptureEnabled
                || AppConfig.captureEnabled) {
            dashboardPresenter.showCaptureFragment();
        }
        dashboardPresenter.updateScanVisibility();
    }

    public DashboardController getDashboardPresenter() {
        return dashboardPresenter;
    }

    @Override
    public void onEvent(String key, LoginResult result) {
        dashboardPresenter.onEventOccurred(key, result);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.frag_dashboard, container, false);
        this.bannerView = view.findViewById(ViewIds.new_lmp_banner);
        this.bannerView.setOnClickListener(new BannerClickListener(this));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
