/*
 * Click handler that flips the owner's debug switch and stores the new state as the EULA-accepted
 * flag. It does this only while consent is not yet settled.
 */
package app.ui.devices;

import android.view.View;

import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;

class CheckToggleClickListener implements View.OnClickListener {

final AboutPresenter presenter;

CheckToggleClickListener(AboutPresenter presenter) {
	this.presenter = presenter;
}

@Override
public void onClick(View paramView) {
	// Once consent is "accept" or "decline", clicks do nothing.
	if (!("accept".equals(AppConfig.termsOfUse) || "decline".equals(AppConfig.termsOfUse))) {
		// A checked switch becomes unchecked, so false is stored. An unchecked switch becomes
		// checked, so true is stored.
		if (presenter.owner.debugSwitch.isChecked()) {
			presenter.owner.debugSwitch.toggle();
			AboutPresenter.setEulaAccepted(false);
		} else {
			presenter.owner.debugSwitch.toggle();
			AboutPresenter.setEulaAccepted(true);
		}
	}
}
}
