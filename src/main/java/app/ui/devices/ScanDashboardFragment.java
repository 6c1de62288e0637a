/*
 * Dashboard fragment that delegates view setup, events and provider task results to a
 * ScanDashboardController created during construction. Views are set up in onViewCreated, after
 * onCreateView has inflated the layout and saved the parent container. Each resume reloads the
 * grid, and each pause cancels a running discovery and closes the code dialog. The public fields
 * are state the controller reads and writes.
 */
package app.ui.devices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.cloud.datacenter.ProviderTask;
import app.login.list.LoginResult;
import app.print.adapter.IconListAdapter;
import app.print.capabilities.Provider;
import app.print.ids.LayoutIds;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import app.login.dialog.LoginPromptDialog;

import org.json.JSONObject;

public class ScanDashboardFragment extends BaseFragment implements ProviderTask.ProviderTaskCallback {
    public static final String FRAGMENT_TAG;
    /**
     * Static, so one ProviderTask reference is shared by every instance of this fragment.
     */
    public static ProviderTask sharedService;
    public IconListAdapter adapter;
    public GridView gridView;
    public TextView header;
    public CardView card;
    public Provider selectedDevice;
    public LoginPromptDialog customComponent;
    protected ViewGroup container;
    private final ScanDashboardController presenter = new ScanDashboardController(this);

    static {
        FRAGMENT_TAG = "c.b.d.b.a.a.r";
    }

    public ScanDashboardController getPresenter() {
        return presenter;
    }

    /**
     * Whenever the fragment leaves the foreground, a running discovery is stopped first and then
     * the code dialog is closed.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Discovery is cancelled before the code dialog is closed.
        if (this.presenter.isDiscoveryRunning()) {
            this.presenter.cancelDiscovery();
        }
        if (presenter != null) {
            presenter.closeCodeDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The grid is reloaded on every resume, including the first one after the view is created.
        presenter.reloadGrid();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(LayoutIds.frag_dashboard_print_release, container, false);
        // The saved container may be null when the fragment is inflated without a parent.
        this.container = container;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Setup runs here rather than in onCreateView, so the view is fully returned and attached
        // before the controller touches it.
        presenter.setupViews(view);
    }

    @Override
    public void onEvent(String event, LoginResult result) {
        presenter.onEventOccurred(event, result);
    }

    /**
     * Implements ProviderTaskCallback; the JSON result and exception are passed to the controller
     * unchanged.
     */
    @Override
    public void onResult(JSONObject object, Exception e) {
        presenter.onResult(object, e);
    }

    public LoginResult pendingMessage;
}
