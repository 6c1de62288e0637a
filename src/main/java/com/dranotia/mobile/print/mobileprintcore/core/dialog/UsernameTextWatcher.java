/*
 * Re-checks a HeldJobDialog's OK button after each username edit, using the same rule as
 * validateInput. For "CONFIDENTIAL" the username must be non-empty and the PIN at least 4
 * characters long; otherwise a non-empty username is enough.
 */
package com.dranotia.mobile.print.mobileprintcore.core.dialog;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class UsernameTextWatcher implements TextWatcher {
    final HeldJobDialog dialog;
    UsernameTextWatcher(HeldJobDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
    @Override
    public void afterTextChanged(Editable editable) {
        // The new username is read from the Editable itself, so clearing the field disables OK at
        // once for either option.
        if ("CONFIDENTIAL".equals(dialog.selectedOption)) {
            String pin =  dialog.pinField.getText().toString();
            if (!TextUtils.isEmpty(editable) && pin.length() >= 4) {
                dialog.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            } else {
                dialog.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            }
        } else {
            if (TextUtils.isEmpty(editable)) {
                dialog.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            } else {
                dialog.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            }
        }
    }
}
