/*
 * Keeps the dialog's selectedDomain equal to the spinner's current item text, which the OK click
 * appends to the username.
 */
package app.login.dialog;

import android.view.View;
import android.widget.AdapterView;

class DomainSelectedListener implements AdapterView.OnItemSelectedListener {
    final LoginPromptDialog dialog;

    DomainSelectedListener(LoginPromptDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        LoginPromptDialog loginPromptDialog = this.dialog;
        loginPromptDialog.selectedDomain = loginPromptDialog.domainSpinner.getSelectedItem().toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
