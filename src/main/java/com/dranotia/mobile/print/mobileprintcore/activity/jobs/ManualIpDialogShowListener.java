/*
 * Runs each time the manual IP dialog is shown. It prefills the field with presenter.getOwnerName,
 * puts the cursor at the end of that text and passes the field's text to onSearchChanged.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.jobs;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

class ManualIpDialogShowListener implements DialogInterface.OnShowListener {

    final JobActivity activity;

    ManualIpDialogShowListener(final JobActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        String ipAddress = activity.presenter.getOwnerName();
        int pos = ipAddress.length();
        activity.manualIpEditText.setText(ipAddress);
        activity.manualIpEditText.setSelection(pos);
        activity.presenter.onSearchChanged(activity.manualIpEditText.getText().toString());

        AlertDialog currentDialog = (AlertDialog) dialog;
        Button dialogConfirm = currentDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Setting the listener on the button itself replaces the dialog's default handling, so a
        // tap does not close the dialog.
        dialogConfirm.setOnClickListener(new ManualIpConfirmListener(this));
    }
}
