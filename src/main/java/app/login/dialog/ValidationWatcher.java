/*
 * Re-evaluates the OK button after every edit in either login field. Without validators, it defers
 * to the dialog's updateButtons check for empty fields. Otherwise OK is enabled only when each
 * present validator accepts its field's current text.
 */
package app.login.dialog;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import app.ui.theme.FontColorIds;

class ValidationWatcher implements TextWatcher {
    final LoginPromptDialog dialog;

    ValidationWatcher(LoginPromptDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean enabled = true;
        Log.d("CDLoginPrompt", "afterTextChanged()");
        if (this.dialog.usernameValidator == null && this.dialog.passwordValidator == null) {
            this.dialog.updateButtons();
            return;
        }
        // Validators see the raw field text here. The OK click instead validates the lowercased
        // username with the domain appended.
        if (this.dialog.usernameValidator != null && !this.dialog.usernameValidator.validate(this.dialog.usernameField.getText().toString())) {
            Log.d("CDLoginPrompt", "Invalid username!");
            enabled = false;
        }
        // The password check is skipped once the username fails, so at most one rejection is
        // logged.
        if (enabled && this.dialog.passwordValidator != null && !this.dialog.passwordValidator.validate(this.dialog.passwordField.getText().toString())) {
            Log.d("CDLoginPrompt", "Invalid password!");
            enabled = false;
        }
        // Skip stays enabled in both outcomes; only OK and its text colour change.
        if (enabled) {
            this.dialog.okButton.setEnabled(true);
            this.dialog.skipButton.setEnabled(true);
            this.dialog.okButton.setTextColor(this.dialog.getResources().getColor(FontColorIds.colorAccent));
            return;
        }
        this.dialog.skipButton.setEnabled(true);
        this.dialog.okButton.setEnabled(false);
        this.dialog.okButton.setTextColor(Color.GRAY);
    }
}
