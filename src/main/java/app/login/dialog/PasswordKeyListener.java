package app.login.dialog;

import android.view.KeyEvent;
import android.view.View;

/**
 * Consumes Enter in the password field and, when OK is enabled, submits on key release. Other keys are not
 * handled here.
 */
class PasswordKeyListener implements View.OnKeyListener {
    final LoginPromptDialog dialog;

    PasswordKeyListener(LoginPromptDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER) {
            // Returning false lets the field process the key as usual.
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP && this.dialog.okButton.isEnabled()) {
            this.dialog.okButton.performClick();
        }
        return true;
    }
}
