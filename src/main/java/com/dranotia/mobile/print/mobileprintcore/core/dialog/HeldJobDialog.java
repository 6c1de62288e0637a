/*
 * Collects a username before a held print job is submitted, plus a PIN when the hold option is
 * "CONFIDENTIAL". The option and the prefilled values come from the fragment arguments. buildView
 * inflates the fields and attaches text watchers, and those watchers, like validateInput on first
 * show, enable OK only when the input is complete. The fragment registers itself as its own
 * Callback, so the shared button listeners call one of two methods. onConfirm stores the values in
 * HoldSettingsStore and passes them to the SubmitListener; onCancel tells the CancelListener.
 */
package com.dranotia.mobile.print.mobileprintcore.core.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.print.ids.LayoutIds;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;

import java.util.Objects;

public class HeldJobDialog extends BaseDialogFragment implements BaseDialogFragment.Callback, DialogInterface.OnShowListener {
    EditText usernameField;
    EditText pinField;
    AlertDialog alertDialog;
    String selectedOption;
    private SubmitListener submitListener;
    private CancelListener cancelListener;
    private TextWatcher usernameWatcher = new UsernameTextWatcher(this);
    private TextWatcher pinWatcher = new PinTextWatcher(this);

    public HeldJobDialog() {
        super();
        // Registering itself lets the package's click listeners reach onConfirm and onCancel
        // through the inherited callback field.
        setCallback(this);
    }

    /**
     * For "CONFIDENTIAL", OK is enabled only with a non-empty username and a PIN of at least 4
     * characters, so username "ann" with PIN "123" stays disabled. For any other option, a
     * non-empty username is enough.
     */
    private void validateInput() {
        String username = usernameField.getText().toString();

        if ("CONFIDENTIAL".equals(selectedOption)) {
            String pin =  pinField.getText().toString();
            if (!TextUtils.isEmpty(username) && pin.length() >= 4) {
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            } else {
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            }
        } else {
            if (TextUtils.isEmpty(username)) {
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            } else {
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            }
        }
    }

    @Override
    public void onCancel() {
        if(cancelListener != null) {
            cancelListener.onCancelled();
        }
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // getButton can only be used once the dialog is shown, so the initial enabled state is set
        // here rather than in onCreateDialog.
        validateInput();
    }

    public static HeldJobDialog newInstance(Bundle bundle) {
        HeldJobDialog dialog = new HeldJobDialog();
        dialog.initFromBundle(bundle);
        return dialog;
    }

    public void setSubmitListener(SubmitListener listener) {
        submitListener = listener;
    }

    public void setCancelListener(CancelListener listener) {
        cancelListener = listener;
    }

    @Override
    public AlertDialog onCreateDialog(Bundle savedInstanceState) {
        AppDialogBuilder builder = new AppDialogBuilder(Objects.requireNonNull(getActivity()));
        applyTitle(builder, null);
        buildView(builder);
        applyButton(builder, "POSITIVE_BTN", StringIds.CORE_ok);
        applyButton(builder, "NEGATIVE_BTN", StringIds.CORE_cancel);
        // Back presses and outside taps do not close the dialog, so it ends through OK or cancel
        // and one of the callbacks runs.
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.setOnShowListener(this);
        return alertDialog;
    }

    public void buildView(AppDialogBuilder dialog) {
        Bundle args = getArguments();
        if (args != null) {
            // A missing option defaults to empty, which is handled like any non-confidential
            // option and hides the PIN field.
            selectedOption = args.getString("PARAM_HELD_JOB_SELECTED", "");
            String username = args.getString("PARAM_HELD_JOB_USERNAME", "");
            String pin = args.getString("PARAM_HELD_JOB_PIN", "");
            LayoutInflater inflater = Objects.requireNonNull(getActivity()).getLayoutInflater();
            View view = inflater.inflate(LayoutIds.dialog_held_job, null);
            usernameField = view.findViewById(ViewIds.et_held_job_username);
            pinField = view.findViewById(ViewIds.et_held_job_pin);

            // The prefilled text is set before the watchers are attached, so it does not fire them
            // while alertDialog is still unset. The cursor goes after the username.
            usernameField.setText(username);
            usernameField.setSelection(usernameField.getText().length());
            pinField.setText(pin);
            if (selectedOption.equals("CONFIDENTIAL")) {
                pinField.setVisibility(View.VISIBLE);
            } else {
                pinField.setVisibility(View.GONE);
            }
            usernameField.addTextChangedListener(usernameWatcher);
            pinField.addTextChangedListener(pinWatcher);
            dialog.setView(view);
        }
    }

    @Override
    public void onConfirm() {
        String username = usernameField.getText().toString();
        String pin = pinField.getText().toString();

        // Values are stored before the listener is notified, so the listener can read them back
        // from HoldSettingsStore. An empty username is not stored, and the earlier one stays.
        HoldSettingsStore.saveHoldSelectedOption(selectedOption);
        HoldSettingsStore.saveHoldUsername(username);
        HoldSettingsStore.saveHoldPin(pin);

        if(submitListener != null) {
            submitListener.onSubmit(selectedOption, username, pin);
        }
    }

    public interface SubmitListener {
        void onSubmit(String option, String username, String pin);
    }
    public interface CancelListener {
        void onCancelled();
    }
}
