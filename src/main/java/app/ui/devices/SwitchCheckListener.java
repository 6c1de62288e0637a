/*
 * Keeps the show_setup secure preference in step with a switch: checking stores true and enables
 * switchView, unchecking stores false and disables it. SecurePrefs.refresh runs before each write.
 */
package app.ui.devices;

import android.widget.CompoundButton;
import android.widget.Switch;

import app.secure.prefs.SecurePrefs;

class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    final MainMenuPresenter owner;
    final Switch switchView;

    SwitchCheckListener(MainMenuPresenter owner, Switch switchView) {
        this.owner = owner;
        this.switchView = switchView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // switchView is the stored switch, which may differ from the buttonView that fired the
        // change.
        if (isChecked) {
            SecurePrefs.refresh();
            SecurePrefs.putBoolean("show_setup", true);
            switchView.setEnabled(true);
        } else {
            SecurePrefs.refresh();
            SecurePrefs.putBoolean("show_setup", false);
            switchView.setEnabled(false);
        }
    }
}
