/*
 * Fragment that inflates the device-add layout and hands view binding and custom component clicks
 * to its AddDevicePresenter, which is created with the fragment itself. When the fragment is
 * paused, any running discovery is cancelled. On resume, a selected device is forwarded to the
 * listener under DeviceNetworkAddFragment's tag, but only when the presenter is not adding a new
 * one: code 100 for an IPP direct device, and code 200 for an LSP premise or SaaS device. The
 * selection is then cleared.
 */
package app.ui.devices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.print.capabilities.Provider;
import app.print.ids.LayoutIds;
import app.login.list.LoginResult;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintuilib.component.CompImageTextCell;
import com.dranotia.mobile.print.mobileprintuilib.component.ViewCustomComp;

public class DeviceAddFragment extends BaseFragment implements ViewCustomComp.CustomCompClickListener {

    public static final String TAG = "c.b.d.b.a.a.y";

    public CompImageTextCell cloudCell;
    public CompImageTextCell serverCell;
    public CompImageTextCell loginCodeCell;

    /**
     * Read and cleared only in onResume, so each selection is forwarded at most once.
     */
    protected Provider selectedDevice = null;
    private AddDevicePresenter controller = new AddDevicePresenter(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = null;

        view = inflater.inflate(LayoutIds.frag_device_add, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        controller.bindViews(view);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Discovery is stopped when the fragment leaves the foreground; nothing in onResume
        // restarts it.
        if (controller.isDiscoveryRunning()) {
            controller.cancelDiscovery();
        }
    }

    public AddDevicePresenter getController() {
        return this.controller;
    }

    @Override
    public void onEvent(String TAG, LoginResult message) {
        // nothing to do
    }

    @Override
    public void onClickCustomComp(View view) {
        this.controller.onClick(view);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (selectedDevice != null) {
            if (controller.isAddingNew() == false) {
                // Only three types are forwarded; any other type falls through both branches and
                // sends nothing.
                Provider.ProviderType t = selectedDevice.getType();
                if (Provider.ProviderType.TYPE_IPP_DIRECT == t) {
                    LoginResult newMessage = new LoginResult();
                    newMessage.setCode(100);
                    newMessage.setPayload(selectedDevice);

                    listener.onEvent(DeviceNetworkAddFragment.fragmentTag, newMessage);
                } else if (Provider.ProviderType.TYPE_LSP_PREMISE == t || Provider.ProviderType.TYPE_LSPSAAS == t) {
                    LoginResult newMessage = new LoginResult();
                    newMessage.setCode(200);
                    newMessage.setPayload(selectedDevice);

                    listener.onEvent(DeviceNetworkAddFragment.fragmentTag, newMessage);
                }
            }
            // Cleared even when no branch matched or the presenter was adding new, so a stale
            // selection is never sent on a later resume.
            selectedDevice = null;
        }
    }
}
