package app.ui.devices;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import app.cloud.datacenter.Dialogs;
import app.login.list.LoginResult;
import app.print.capabilities.Provider;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;

/**
 * Adds a device by the address typed on DeviceNetworkAddFragment, or edits the one handed in as
 * EXTRA_SERVICE_PROVIDER. The found provider is reported under the fragment's tag: 100 for a
 * direct printer, 200 for an unknown device, 300 for a print server; while editing (a caller
 * that wants the device back) the codes are 401-405, as AddDevicePresenter sends them.
 */
public class DeviceNetworkAddController extends ProviderSetupBase {
    final DeviceNetworkAddFragment fragment;
    private boolean inputEnabled = true;
    private boolean resetOnShow = false;

    public DeviceNetworkAddController(DeviceNetworkAddFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    /** Takes the device to edit from the arguments; none means a new device is added. */
    public void restoreState(Bundle savedInstanceState) {
        Bundle args = fragment.getArguments();
        fragment.device = (args == null) ? null : (Provider) args.getParcelable("EXTRA_SERVICE_PROVIDER");
    }

    public void initViews(View view, Bundle savedInstanceState) {
        fragment.addressInput = view.findViewById(ViewIds.et_network_address);
        fragment.nameInput = view.findViewById(ViewIds.et_nickname);
        view.setOnTouchListener(new FocusClearTouchListener(this));
        fragment.addressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                notifyNextEnabled();
            }
        });
    }

    /** Leaving the screen: a running search is stopped and the keyboard closed. */
    public void start() {
        if (isDiscoveryRunning()) {
            cancelDiscovery();
        }
        hideKeyboard();
    }

    public boolean isPending() {
        return resetOnShow;
    }

    /** Clears the screen for its next showing. */
    public void loadDevice() {
        reset();
        resetOnShow = false;
    }

    public void resume() {
        if (fragment.device != null && fragment.addressInput != null
                && fragment.addressInput.getText().length() == 0) {
            fragment.addressInput.setText(fragment.device.getDescription());
            fragment.nameInput.setText(fragment.device.getName());
        }
        setInputEnabled(inputEnabled);
        notifyNextEnabled();
    }

    public void onClick(View v) {
        hideKeyboard();
    }

    public void reset() {
        fragment.device = null;
        if (fragment.addressInput != null) {
            fragment.addressInput.setText("");
            fragment.nameInput.setText("");
        }
        setInputEnabled(true);
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
        if (fragment.addressInput != null) {
            fragment.addressInput.setEnabled(enabled);
            fragment.nameInput.setEnabled(enabled);
        }
    }

    public void setResetOnShow(boolean resetOnShow) {
        this.resetOnShow = resetOnShow;
    }

    /** "Next": saves the edited device, or looks up the typed address. */
    public void submitAddress() {
        String address = fragment.addressInput.getText().toString();
        String name = fragment.nameInput.getText().toString();
        if (fragment.device != null) {
            wasDefault = fragment.device.isDefault();
            saveProviderDetails(fragment.device, address, name, wasDefault);
        } else {
            setInputEnabled(false);
            // The first device becomes the default printer.
            addDeviceFromAddress(address, name, !hasDefaultPrinter());
        }
    }

    public void showNetworkError() {
        Dialogs.showNoNetworkDialog(getActivity()).show();
    }

    private void notifyNextEnabled() {
        if (fragment.listener == null || fragment.addressInput == null) {
            return;
        }
        LoginResult result = new LoginResult();
        result.setCode(400);
        result.setPayload(fragment.addressInput.getText().toString().trim().length() > 0);
        fragment.listener.onEvent(DeviceNetworkAddFragment.fragmentTag, result);
    }

    private void report(int editingCode, int code, Provider provider) {
        setInputEnabled(true);
        if (!editing && isAddingNew()) {
            // Opened only to add a device (e.g. from print release): done once it is added.
            Toast.makeText(getActivity(), StringIds.device_added, Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }
        if (fragment.listener == null) {
            return;
        }
        LoginResult result = new LoginResult();
        result.setCode(editing ? editingCode : code);
        result.setPayload(provider);
        fragment.listener.onEvent(DeviceNetworkAddFragment.fragmentTag, result);
    }

    private static int codeFor(Provider provider) {
        Provider.ProviderType type = provider.getType();
        if (type == Provider.ProviderType.TYPE_LSPSAAS || type == Provider.ProviderType.TYPE_LSP_PREMISE) {
            return 300;
        }
        if (type == Provider.ProviderType.TYPE_IPP_DIRECT || type == Provider.ProviderType.TYPE_IPP_DIRECT_WFD) {
            return 100;
        }
        return 200;
    }

    @Override
    public Activity getActivity() {
        return fragment.getActivity();
    }

    /** The address belongs to a device that is already known. */
    @Override
    public void onDeviceLongPressed(Provider provider) {
        report(401, codeFor(provider), provider);
    }

    @Override
    public void onDeviceEdit(Provider provider) {
        report(403, 100, provider);
    }

    @Override
    public void onDeviceRemoved(Provider provider) {
        report(402, 200, provider);
    }

    @Override
    public void onSsoLoginRequested(Provider provider) {
        report(404, 300, provider);
    }

    @Override
    public void onDeviceRefreshed(Provider provider) {
        report(405, codeFor(provider), provider);
    }

    @Override
    public void onProviderSaved() {
        report(403, codeFor(fragment.device), fragment.device);
    }

    @Override
    public void onNoProviderFound() {
        setInputEnabled(true);
    }

    @Override
    public void onProviderDeleted() {
    }

    @Override
    public void onDeleteFailed() {
    }

    @Override
    public void onUpdate() {
    }

    @Override
    public void onRefresh() {
    }
}
