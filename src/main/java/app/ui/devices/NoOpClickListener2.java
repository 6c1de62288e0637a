package app.ui.devices;

import android.view.View;

class NoOpClickListener2 implements View.OnClickListener {

	final PendingJobsFragment owner;
	
	NoOpClickListener2(PendingJobsFragment owner){		
		this.owner = owner;		
	}	
	
	/**
	 * A click that reaches this listener has no effect.
	 */
	@Override
	public void onClick(View v) {
	}
	
}
