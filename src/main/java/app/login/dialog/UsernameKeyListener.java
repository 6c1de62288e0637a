package app.login.dialog;

import android.view.KeyEvent;
import android.view.View;

/**
 * Consumes Enter in the username field and moves focus to the password field. Other keys are not
 * handled here.
 */
class UsernameKeyListener implements View.OnKeyListener {
    final LoginPromptDialog dialog;

    UsernameKeyListener(LoginPromptDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER) {
            // Returning false lets the field process the key as usual.
            return false;
        }
        this.dialog.passwordField.requestFocus();
        return true;
    }
}
