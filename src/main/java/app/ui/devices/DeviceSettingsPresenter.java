/*
 * Drives the printer detail screen of PrinterInfoFragment: bindViews looks up the fragment's views
 * and wires the remove button, touch and nickname listeners, then loadPrinterDetails fills them
 * from the fragment arguments, so bindViews must run first. Edits are saved through saveDevice
 * into ProviderSetupBase.saveProviderDetails, and the base-class callbacks report outcomes to the
 * fragment's listener as LoginResult events told apart by code and tag. The presenter keeps no
 * data of its own: the printer and all views live in fields of the fragment.
 */
package app.ui.devices;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.print.capabilities.Provider;
import app.print.ids.DrawableIds;
import app.print.ids.ViewIds;
import app.login.list.LoginResult;

import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;

public class DeviceSettingsPresenter extends ProviderSetupBase {

    PrinterInfoFragment view;

    public DeviceSettingsPresenter(BaseFragment fragment) {
        super(fragment);
        // The cast makes the constructor throw ClassCastException for any fragment other than a
        // PrinterInfoFragment.
        view = (PrinterInfoFragment) fragment;
    }

    private void attachTouchListener(View rootView) {
        // An EditText root is left without the touch listener; any other root gets a
        // TouchDismissListener tied to this presenter.
        if (!(rootView instanceof EditText)) {
            rootView.setOnTouchListener(new TouchDismissListener(this));
        }
    }

    private void sendNickname(String nickname) {
        LoginResult log = new LoginResult();
        // Code 10010 carries the printer as payload and the new nickname as title, under
        // PrinterInfoFragment.FRAGMENT_TAG.
        log.setCode(10010);
        log.setPayload(view.printer);
        log.setTitle(nickname);
        view.listener.onEvent(PrinterInfoFragment.FRAGMENT_TAG, log);
    }

    private void setAddress(String val) {
        view.printerNameText.setText(val);
    }

    private void setNickname(String nickname) {
        view.editText.setText(nickname);
    }

    private void bindNicknameListener() {
        view.editText.setOnEditorActionListener(new NicknameEditorListener(this));
    }

    private void updateDefaultCheckbox() {
        // Checkbox and icon both follow isDefault, so the checked state and the check-mark icon
        // agree after this runs.
        if (view.printer.isDefault()) {
            view.checkBox.setChecked(true);
            view.statusImage.setImageResource(DrawableIds.ic_print_check_black_48dp);
        } else {
            view.checkBox.setChecked(false);
            view.statusImage.setImageResource(DrawableIds.ic_print_black_48dp);
        }
    }

    @Override
    public void onProviderSaved() {
        // A save may change the default flag, so the checkbox and icon are read again from the
        // printer.
        updateDefaultCheckbox();
    }

    @Override
    public void onProviderDeleted() {
        Provider provider = view.printer;
        // The fragment's printer is cleared before code 100 is sent, so the listener gets the
        // removed provider only through the payload.
        view.printer = null;
        LoginResult log = new LoginResult();
        log.setCode(100);
        log.setPayload(provider);
        view.listener.onEvent(PrinterInfoFragment.FRAGMENT_TAG, log);
    }

    @Override
    public void onDeviceEdit(Provider provider) {
        // removeProvider gets the fragment's printer, while the event payload is the provider
        // argument.
        removeProvider(view.printer);
        LoginResult log = new LoginResult();
        log.setCode(100);
        log.setPayload(provider);
        view.listener.onEvent(DeviceNetworkAddFragment.fragmentTag, log);
    }

    @Override
    public void onDeviceLongPressed(Provider provider) {
    }

    @Override
    public void onDeviceRefreshed(Provider provider) {
    }

    @Override
    public void onDeleteFailed() {
    }

    @Override
    public void onUpdate() {
    }

    @Override
    public void onSsoLoginRequested(Provider provider) {
        // Same pattern as onDeviceEdit with code 300; edit, removal and login-request events
        // differ only in code (100, 200, 300) under DeviceNetworkAddFragment.fragmentTag.
        removeProvider(view.printer);
        LoginResult log = new LoginResult();
        log.setCode(300);
        log.setPayload(provider);
        view.listener.onEvent(DeviceNetworkAddFragment.fragmentTag, log);
    }

    @Override
    public void onDeviceRemoved(Provider provider) {
        removeProvider(view.printer);
        LoginResult log = new LoginResult();
        log.setCode(200);
        log.setPayload(provider);
        view.listener.onEvent(DeviceNetworkAddFragment.fragmentTag, log);
    }

    @Override
    public void onNoProviderFound() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public Activity getActivity() {
        // Returns null whenever the fragment is not attached to an activity.
        return view.getActivity();
    }

    public void saveChanges() {
        EditText editText = view.editText;
        // Focus and keyboard are dropped before saveDevice reads the fields.
        editText.clearFocus();
        hideKeyboard();

        saveDevice();
    }

    public void loadPrinterDetails() {
        Bundle extras = view.getArguments();
        // Preconditions: the fragment arguments must be set and hold a Provider under
        // EXTRA_SERVICE_PROVIDER, or the calls below throw NullPointerException. The two boolean
        // extras default to false when absent.
        view.printer = extras.getParcelable("EXTRA_SERVICE_PROVIDER");
        view.supportsColor = extras.getBoolean("EXTRA_SHOW_DEFAULT");
        view.supportsMono = extras.getBoolean("EXTRA_ALLOW_JOB_QUEUE_SELECTION");

        setAddress(view.printer.getDescription());
        setNickname(view.printer.getName());
        // Trimmed address text, as set just above, kept in the base-class lastInput field.
        lastInput = view.printerNameText.getText().toString().trim();

        if (view.printer.isTemporary()) {
            view.checkBox.setVisibility(View.GONE);
            // A temporary printer is not treated as default here, whatever its isDefault returns.
            wasDefault = false;
        } else {
            view.checkBox.setVisibility(View.VISIBLE);
            updateDefaultCheckbox();
            wasDefault = view.printer.isDefault();
        }
        // Runs last, so the EXTRA_SHOW_DEFAULT flag can hide the checkbox, but it never shows it
        // for a temporary printer.
        setRemoveVisible(view.supportsColor);
    }

    public void onClick(View v) {
        if (v.getId() == ViewIds.btn_remove_device) {
            // Only the remove-device button is handled; clicks on any other view are ignored.
            confirmDelete(view.printer);
        }
    }

    public void saveDevice() {

        // clean the address text
        String newName = view.printerNameText.getText().toString().trim();
        // The nickname is not trimmed, unlike the address, so added surrounding spaces count as a
        // change when compared with the printer name.
        String nickname = view.editText.getText().toString();
        boolean isDefault = view.checkBox.isChecked();
        if (view.printer != null) {
            if (!view.printer.getName().equals(nickname)) {
                sendNickname(nickname);
            }
        }
        // Called even when view.printer is null; only the nickname event is skipped in that case.
        saveProviderDetails(view.printer, newName, nickname, isDefault);
    }

    private void setRemoveVisible(boolean val) {
        if (val && !view.printer.isTemporary()) {
            view.checkBox.setVisibility(View.VISIBLE);
        } else {
            view.checkBox.setVisibility(View.GONE);
        }
    }

    public void bindViews(final View rootView) {
        view.printerNameText = (TextView) rootView.findViewById(ViewIds.tv_network_address_val);
        view.editText = (EditText) rootView.findViewById(ViewIds.et_nickname);
        view.printerButton = (Button) rootView.findViewById(ViewIds.btn_remove_device);
        view.checkBox = (CheckBox) rootView.findViewById(ViewIds.cb_default_printer);
        view.statusImage = (ImageView) rootView.findViewById(ViewIds.iv_printer_icon);
        // Remove-button clicks go to the fragment as its OnClickListener.
        view.printerButton.setOnClickListener(view);
        attachTouchListener(rootView);
        bindNicknameListener();
    }

    void handleEditorAction(TextView v, int actionId, KeyEvent event) {
        // The key event is null-checked first because editor actions can arrive without one;
        // either the Enter key or IME Done saves, any other action does nothing.
        if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
            saveDevice();
        }
    }
}
