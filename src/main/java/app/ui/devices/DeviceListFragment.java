/*
 * Hosts the device list screen and hands nearly all of its work to a DeviceListController built
 * with this fragment. Lifecycle callbacks drive the controller in order. The layout is inflated,
 * then the controller wires the list views and the add button. Each resume cancels any discovery
 * still running, then reloads the list and resumes a pending SSO login. Pause and destroy are
 * passed on. Clicks from plain views and from custom components reach the same controller handler,
 * and login events arrive through onEvent.
 */
package app.ui.devices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.login.list.LoginResult;
import app.print.adapter.DeviceListAdapter;
import app.print.ids.LayoutIds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintuilib.component.CompImageTextCell;
import com.dranotia.mobile.print.mobileprintuilib.component.ViewCustomComp;

public class DeviceListFragment extends BaseFragment implements ViewCustomComp.CustomCompClickListener, View.OnClickListener {

    public static final String FRAGMENT_TAG = "c.b.d.b.a.a.I";

    public DeviceListAdapter deviceAdapter;
    public ListView deviceListView;
    public FloatingActionButton addButton;
    public boolean visible = true;
    public CompImageTextCell activeDialog;
    /**
     * Created during construction, so it already exists before any lifecycle callback forwards to
     * it.
     */
    private DeviceListController presenter = new DeviceListController(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.frag_device_list, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A discovery left running from an earlier visit is interrupted before the list is
        // reloaded.
        if (presenter.isDiscoveryRunning()) presenter.cancelDiscovery();
        presenter.loadDeviceList();
        presenter.resumePendingSsoLogin();

    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void onClick(View v) {
        presenter.onClick(v);
    }

    @Override
    public void onClickCustomComp(View v) {
        presenter.onClick(v);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.setupViews(view);
        presenter.bindAddButton(view);
    }

    @Override
    public void onEvent(String action, LoginResult result) {
        presenter.onEventOccurred(action, result);
    }
}
