/*
 * Re-checks a HeldJobDialog's OK button after each PIN edit. OK is enabled only while the username
 * is non-empty and the PIN has at least 4 characters.
 */
package com.dranotia.mobile.print.mobileprintcore.core.dialog;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;

class PinTextWatcher implements TextWatcher {
    final HeldJobDialog dialog;

    PinTextWatcher(HeldJobDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    @Override
    public void afterTextChanged(Editable editable) {
        String username = dialog.usernameField.getText().toString();
        // For example, username "ann" with PIN "123" keeps OK disabled, and a fourth digit enables
        // it.
        if (!username.isEmpty() && editable.length() >= 4) {
            dialog.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        } else {
            dialog.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        }
    }
}
