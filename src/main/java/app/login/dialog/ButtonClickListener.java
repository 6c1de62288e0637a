/*
 * Handles Skip and OK clicks for LoginPromptDialog. Each click builds a fresh LoginResult in the
 * dialog. Skip closes the dialog at once with code 1. OK closes it with code 2 only after the
 * entered username and password pass the dialog's checks.
 */
package app.login.dialog;

import android.util.Log;
import android.view.View;

import app.print.ids.ViewIds;
import app.login.list.LoginResult;

class ButtonClickListener implements View.OnClickListener {
    final LoginPromptDialog dialog;

    ButtonClickListener(LoginPromptDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Replaces any earlier result. Payload, flags and level are copied in before the clicked
        // button is known.
        this.dialog.result = new LoginResult();
        this.dialog.result.setPayload(this.dialog.getLock());
        this.dialog.result.setFlags(this.dialog.getRequestCode().intValue());
        this.dialog.result.setLevel(this.dialog.getUserType());
        if (view.getId() == ViewIds.btnSkip) {
            Log.d("CDLoginPrompt", "Skip");
            // result code 1: skipped
            this.dialog.result.setCode(1);
            this.dialog.dismiss();
        } else if (view.getId() == ViewIds.btnOk) {
            String username = this.dialog.usernameField.getText().toString();
            String password = this.dialog.passwordField.getText().toString();
            if ("" != this.dialog.selectedDomain) {
                // Example: username "Jo" with domain "corp" becomes "Jo@corp", then "jo@corp"
                // after lowercasing.
                username = username + "@" + this.dialog.selectedDomain;
            }
            String lowerCaseUsername = username.toLowerCase();
            this.dialog.result.setSummary(lowerCaseUsername);
            this.dialog.result.setDetail(password);
            if ((this.dialog.usernameValidator == null && this.dialog.passwordValidator == null && (lowerCaseUsername == "" || password == "")) || (this.dialog.usernameValidator != null && !this.dialog.usernameValidator.validate(lowerCaseUsername))) {
                // Returning here leaves the dialog open, with the result's code still at its
                // default of 0.
                return;
            }
            // A missing password validator accepts any password. A rejection also keeps the dialog
            // open.
            if (this.dialog.passwordValidator == null || this.dialog.passwordValidator.validate(password)) {
                // result code 2: credentials entered
                this.dialog.result.setCode(2);
                this.dialog.dismiss();
            }
        }
    }
}
