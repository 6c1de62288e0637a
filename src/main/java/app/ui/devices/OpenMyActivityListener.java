package app.ui.devices;

import android.content.Intent;
import android.view.View;

import com.dranotia.mobile.print.mobileprintcore.templates.MyActivity;

/**
 * On click, starts MyActivity from the MainMenuPresenter's owner fragment.
 */
class OpenMyActivityListener implements View.OnClickListener {

	final MainMenuPresenter fragment;

	OpenMyActivityListener(MainMenuPresenter fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent myActivity = new Intent(fragment.owner.getActivity(), MyActivity.class);
		fragment.owner.startActivity(myActivity);
	}

}
