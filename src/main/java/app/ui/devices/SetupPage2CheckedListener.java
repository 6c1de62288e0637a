/*
 * Checkbox listener that stores its checked state as the setup_page2 boolean in SecurePrefs,
 * refreshing the preferences before each write.
 */
package app.ui.devices;

import android.widget.CompoundButton;

import app.secure.prefs.SecurePrefs;

class SetupPage2CheckedListener implements CompoundButton.OnCheckedChangeListener {

final MainMenuPresenter owner;

SetupPage2CheckedListener(MainMenuPresenter owner) {
	this.owner = owner;
}

@Override
public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	// Both branches write exactly the value of isChecked.
	if (isChecked) {
		SecurePrefs.refresh();
		SecurePrefs.putBoolean("setup_page2", true);
	} else {
		SecurePrefs.refresh();
		SecurePrefs.putBoolean("setup_page2", false);
	}
}
}
