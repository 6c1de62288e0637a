/*
 * Click handler that starts MyActivity, using the presenter owner's activity as the intent's
 * context.
 */
package app.ui.devices;

import android.content.Intent;
import android.view.View;

import com.dranotia.mobile.print.mobileprintcore.templates.MyActivity;

class OpenMyActivityListener implements View.OnClickListener {

	final MainMenuPresenter presenter;

	OpenMyActivityListener(MainMenuPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onClick(View v) {
		Intent myActivity = new Intent(presenter.owner.getActivity(), MyActivity.class);
		presenter.owner.startActivity(myActivity);
	}

}
