/*
 * Opens the soft keyboard for the password field whenever that field gains focus, using the
 * activity's input method service.
 */
package app.login.dialog;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class PasswordFocusListener implements View.OnFocusChangeListener {
    final LoginPromptDialog dialog;

    PasswordFocusListener(LoginPromptDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus does nothing; the keyboard is not hidden here.
        if (hasFocus) {
            ((InputMethodManager) this.dialog.getActivity().getSystemService("input_method")).showSoftInput(this.dialog.passwordField, 1);
        }
    }
}
