/*
 * Presenter for the add-device screen: it wires three option cells to the fragment, shows or hides
 * them by AppConfig flags, and turns device callbacks and clicks into LoginResult events sent to
 * the fragment's listener. Device callbacks branch three ways on inherited state. While editing,
 * they report codes 401 to 405 under DeviceAddFragment.TAG, with the provider as payload. While
 * adding a new device, most show a toast and close the activity. Otherwise they report 100, 200 or
 * 300 under DeviceNetworkAddFragment.fragmentTag. bindViews must run before any visibility update,
 * since it assigns the cells.
 */
package app.ui.devices;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import app.print.capabilities.Provider;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.login.list.LoginResult;

import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;
import com.dranotia.mobile.print.mobileprintuilib.component.CompImageTextCell;

public class AddDevicePresenter extends ProviderSetupBase {
    private DeviceAddFragment screen;

    public AddDevicePresenter(BaseFragment fragment) {
        super(fragment);
        // The cast means this presenter only works with a DeviceAddFragment; any other
        // BaseFragment throws ClassCastException here.
        this.screen = (DeviceAddFragment) fragment;
    }

    /**
     * Each flag controls one cell: manualAddEnabled the cloud cell, qrCodeEnabled the server cell,
     * networkSearchEnabled the login-code cell. GONE also frees the cell's layout space.
     */
    private void updateButtonVisibility() {

        if (AppConfig.manualAddEnabled) {
            screen.cloudCell.setVisibility(View.VISIBLE);
        } else {
            screen.cloudCell.setVisibility(View.GONE);
        }

        if (AppConfig.qrCodeEnabled) {
            screen.serverCell.setVisibility(View.VISIBLE);
        } else {
            screen.serverCell.setVisibility(View.GONE);
        }

        if (AppConfig.networkSearchEnabled) {
            screen.loginCodeCell.setVisibility(View.VISIBLE);
        } else {
            screen.loginCodeCell.setVisibility(View.GONE);
        }
    }

    @Override
    public Activity getActivity() {
        return screen.getActivity();
    }

    @Override
    public void onDeviceLongPressed(Provider provider) {
        // While editing, a long press reports code 401. Outside editing it only remembers the
        // provider as the selection, and during a new add it does nothing.
        if (editing) {
            LoginResult result = new LoginResult();
            result.setCode(401);
            result.setPayload(provider);
            screen.listener.onEvent(DeviceAddFragment.TAG, result);
        } else if (!isAddingNew()) {
            screen.selectedDevice = provider;
        }
    }

    @Override
    public void onNoProviderFound() {
    }

    @Override
    public void onDeviceEdit(Provider provider) {
        if (editing) {
            LoginResult result = new LoginResult();
            result.setCode(403);
            result.setPayload(provider);
            screen.listener.onEvent(DeviceAddFragment.TAG, result);
        } else if (isAddingNew()) {
            Toast.makeText(screen.getActivity(), StringIds.device_added, Toast.LENGTH_SHORT).show();
            screen.getActivity().finish();
        } else {
            LoginResult result = new LoginResult();
            result.setCode(100);
            result.setPayload(provider);
            screen.listener.onEvent(DeviceNetworkAddFragment.fragmentTag, result);
        }
    }

    @Override
    public void onDeviceRemoved(Provider provider) {
        if (editing) {
            LoginResult result = new LoginResult();
            result.setCode(402);
            result.setPayload(provider);
            screen.listener.onEvent(DeviceAddFragment.TAG, result);
        } else if (isAddingNew()) {
            Toast.makeText(screen.getActivity(), StringIds.device_added, Toast.LENGTH_SHORT).show();
            screen.getActivity().finish();
        } else {
            LoginResult result = new LoginResult();
            result.setCode(200);
            result.setPayload(provider);
            screen.listener.onEvent(DeviceNetworkAddFragment.fragmentTag, result);
        }
    }

    @Override
    public void onDeviceRefreshed(Provider provider) {
        // Unlike the other device callbacks this one has no add-new branch, so a refresh during a
        // new add still reports 300.
        if (editing) {
            LoginResult result = new LoginResult();
            result.setCode(405);
            result.setPayload(provider);
            screen.listener.onEvent(DeviceAddFragment.TAG, result);
        } else {
            LoginResult result = new LoginResult();
            result.setCode(300);
            result.setPayload(provider);
            screen.listener.onEvent(DeviceNetworkAddFragment.fragmentTag, result);
        }
    }

    @Override
    public void onSsoLoginRequested(Provider provider) {
        if (editing) {
            LoginResult result = new LoginResult();
            result.setCode(404);
            result.setPayload(provider);
            screen.listener.onEvent(DeviceAddFragment.TAG, result);
        } else if (isAddingNew()) {
            Toast.makeText(screen.getActivity(), StringIds.device_added, Toast.LENGTH_SHORT).show();
            screen.getActivity().finish();
        } else {
            LoginResult result = new LoginResult();
            // This shares code 300 with a refresh, so receivers see the same code for both.
            result.setCode(300);
            result.setPayload(provider);
            screen.listener.onEvent(DeviceNetworkAddFragment.fragmentTag, result);
        }
    }

    /**
     * The save, delete, update and refresh hooks leave the screen unchanged.
     */
    @Override
    public void onProviderSaved() {

    }

    @Override
    public void onDeleteFailed() {

    }

    @Override
    public void onProviderDeleted() {

    }

    @Override
    public void onUpdate() {

    }

    @Override
    public void onRefresh() {

    }

    /**
     * Cell clicks send a result with no payload under DeviceAddFragment.TAG: 100 for the network
     * cell, 200 for the QR-code cell and 300 for the search cell. With no listener, the click is
     * ignored.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.network_add_device_btn) {
            if (screen.listener != null) {
                LoginResult result = new LoginResult();
                result.setCode(100);
                screen.listener.onEvent(DeviceAddFragment.TAG, result);
            }
        } else if (id == ViewIds.qrcode_add_device_btn) {
            if (screen.listener != null) {
                LoginResult result = new LoginResult();
                result.setCode(200);
                screen.listener.onEvent(DeviceAddFragment.TAG, result);
            }
        } else if (id == ViewIds.search_add_device_btn) {
            if (screen.listener != null) {
                LoginResult result = new LoginResult();
                result.setCode(300);
                screen.listener.onEvent(DeviceAddFragment.TAG, result);
            }
        }
    }

    public void bindViews(View parent) {
        // The fragment itself is registered as each cell's click handler. Each cell must exist in
        // parent, or the next call throws NullPointerException.
        this.screen.cloudCell = (CompImageTextCell) parent.findViewById(ViewIds.network_add_device_btn);
        this.screen.cloudCell.setOnClickListenerCustomComp(screen);

        this.screen.serverCell = (CompImageTextCell) parent.findViewById(ViewIds.qrcode_add_device_btn);
        this.screen.serverCell.setOnClickListenerCustomComp(screen);

        this.screen.loginCodeCell = (CompImageTextCell) parent.findViewById(ViewIds.search_add_device_btn);
        this.screen.loginCodeCell.setOnClickListenerCustomComp(screen);

        updateButtonVisibility();
    }

    /**
     * Adds the device at the given (trimmed) address.
     *
     * @param address address entered by the user
     */
    public void onAddressSubmitted(String address) {
        // A null address throws NullPointerException here; surrounding spaces are removed before
        // the address is passed on.
        String inputText = address.trim();

        // Only the last argument differs: it is true when there is no default printer and false
        // otherwise. The second argument is always an empty string.
        if (hasDefaultPrinter()) {
            addDeviceFromAddress(inputText, "", false);
        } else {
            addDeviceFromAddress(inputText, "", true);
        }
    }

}
