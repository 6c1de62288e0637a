/*
 * Runs the screen for editing one saved provider: binds the views, fills them from the fragment
 * arguments, saves on Enter, Done or the verify button, and deletes on the remove button.
 * Callbacks from ProviderSetupBase report results to the host listener as LoginResult events. Edit
 * (100), removal (200) and SSO login (300) go under the DeviceNetworkAddFragment tag, and deletion
 * (100) goes under the PrinterInfoFragment tag. bindViews must run before
 * loadProviderFromArguments, which writes into the views it binds.
 */
package app.ui.devices;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.print.capabilities.Provider;
import app.cloud.datacenter.ConnectivityChecker;
import app.login.list.LoginResult;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;

public class DeviceSettingsController extends ProviderSetupBase {

    UnknownDeviceFragment host;

    public DeviceSettingsController(BaseFragment host) {
        super(host);
        this.host = (UnknownDeviceFragment) host;
    }

    private void setupTouchListener(View view) {

        //Set up touch listener for non-text box views
        if (!(view instanceof EditText)) {
            // Only the view passed in is checked; its children get no listener from this method.
            view.setOnTouchListener(new NameInputTouchListener(this));
        }
    }

    private void setNetworkAddress(String address) {
        host.statusText.setText(address);
    }

    private void setNickname(String nickname) {
        host.nameInput.setText(nickname);
    }

    private void bindEditorActionListener() {
        host.nameInput.setOnEditorActionListener(new EditorActionListener(this));
    }

    void onEditorAction(TextView textView, int action, KeyEvent event) {
        // Either a hardware Enter key or the IME Done action triggers a save, but only when the
        // trimmed address is not blank. A blank address is ignored without a message.
        if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || (action == EditorInfo.IME_ACTION_DONE)) {
            if (!host.statusText.getText().toString().trim().isEmpty()) {
                saveDevice();
            }
        }
    }

    /**
     * With no connection, a message is shown and nothing is saved. The address is trimmed but the
     * nickname is not. The final flag is true only when no default printer exists.
     */
    private void saveDevice() {
        //If there's no connection, show an error
        if (!ConnectivityChecker.isConnected(host.getActivity())) {
            showMessageDialog(null, host.getString(StringIds.CORE_error_no_network));
            return;
        }

        String deviceValue = host.statusText.getText().toString().trim();
        String displayName = host.nameInput.getText().toString();

        if (hasDefaultPrinter()) {
            saveProviderDetails(host.infoPanel, deviceValue, displayName, false);
        } else {
            saveProviderDetails(host.infoPanel, deviceValue, displayName, true);
        }
    }

    /**
     * Clears focus and hides the keyboard before saving. Unlike the editor path, there is no
     * blank-address check, so saveDevice runs even with an empty address.
     */
    public void submitChanges() {
        host.nameInput.clearFocus();
        hideKeyboard();
        saveDevice();
    }


    @Override
    public void onProviderSaved() {
        Toast.makeText(this.getActivity(),
                this.getActivity().getResources().getString(StringIds.device_updated_successfully),
                Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onDeviceRemoved(Provider provider) {
        // Each of these three callbacks calls removeProvider on the current provider before
        // notifying the listener with its code and the provider.
        removeProvider(host.infoPanel);
        LoginResult response = new LoginResult();
        response.setCode(200);
        response.setPayload(provider);
        host.listener.onEvent(DeviceNetworkAddFragment.fragmentTag, response);
    }

    @Override
    public void onDeviceEdit(Provider info) {
        removeProvider(host.infoPanel);
        LoginResult response = new LoginResult();
        response.setCode(100);
        response.setPayload(info);
        host.listener.onEvent(DeviceNetworkAddFragment.fragmentTag, response);
    }

    @Override
    public void onSsoLoginRequested(Provider provider) {
        removeProvider(host.infoPanel);
        LoginResult response = new LoginResult();
        response.setCode(300);
        response.setPayload(provider);
        host.listener.onEvent(DeviceNetworkAddFragment.fragmentTag, response);
    }

    @Override
    public void onProviderDeleted() {
        // Clear the current provider before reporting it
        Provider provider = host.infoPanel;
        // The reset reuses code 100 but goes to the printer-info tag (deleted: back to the list), so receivers must use the
        // tag to tell it apart from an update.
        host.infoPanel = null;
        LoginResult response = new LoginResult();
        response.setCode(100);
        response.setPayload(provider);
        host.listener.onEvent(PrinterInfoFragment.FRAGMENT_TAG, response);
    }

    /**
     * These callbacks are intentionally empty; this screen takes no action for them.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onDeviceLongPressed(Provider provider) {

    }

    @Override
    public void onNoProviderFound() {

    }

    @Override
    public void onDeleteFailed() {
    }

    @Override
    public void onUpdate() {
    }

    @Override
    public void onDeviceRefreshed(Provider info) {
    }


    @Override
    public Activity getActivity() {
        return host.getActivity();
    }

    /**
     * The arguments must exist and contain EXTRA_SERVICE_PROVIDER; otherwise reading the
     * description throws. lastInput records the trimmed address as shown after loading.
     */
    public void loadProviderFromArguments() {
        Bundle args = host.getArguments();
        host.infoPanel = args.getParcelable("EXTRA_SERVICE_PROVIDER");
        this.setNetworkAddress(host.infoPanel.getDescription());
        this.setNickname(host.infoPanel.getName());
        lastInput = host.statusText.getText().toString().trim();
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.btn_remove_device) {
            this.deleteProvider(host.infoPanel);
        } else if (id == ViewIds.btn_verify_device) {
            submitChanges();
        }

    }

    public void bindViews(View view) {
        host.statusText = (TextView) view.findViewById(ViewIds.et_network_address);
        host.nameInput = (EditText) view.findViewById(ViewIds.et_nickname);

        // submitButton holds the remove button, which AppConfig.deleteProviders shows or hides
        // below. Both buttons send clicks to the host, and onClick dispatches them by view id.
        host.submitButton = (Button) view.findViewById(ViewIds.btn_remove_device);
        host.submitButton.setOnClickListener(host);

        host.cancelButton = (Button) view.findViewById(ViewIds.btn_verify_device);
        host.cancelButton.setOnClickListener(host);

        setupTouchListener(view);
        bindEditorActionListener();

        if (AppConfig.deleteProviders) {
            host.submitButton.setVisibility(View.VISIBLE);
        } else {
            host.submitButton.setVisibility(View.GONE);
        }
    }
}
