/*
 * Hosts the capture grid on the dashboard: it inflates its layout, lets its CaptureMenuController
 * populate the grid, and passes every event it receives on to that controller.
 */
package app.ui.devices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;

import app.login.list.LoginResult;
import app.print.ids.LayoutIds;

public class DashboardCaptureFragment extends BaseFragment {
    /**
     * Created together with the fragment, before onCreateView, so it already exists when the first
     * event or view call arrives.
     */
    private CaptureMenuController presenter = new CaptureMenuController(this);

    @Override
    public void onEvent(String key, LoginResult result) {
        presenter.onEventOccurred(key, result);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.frag_dashboard_capture, container, false);
        this.presenter.setupCaptureGrid(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
