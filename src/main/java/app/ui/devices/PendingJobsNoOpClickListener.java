/*
 * Click listener whose handler does nothing, so clicks on its view have no effect.
 */
package app.ui.devices;

import android.view.View;

class PendingJobsNoOpClickListener implements View.OnClickListener {

	final PendingJobsFragment owner;
	
	PendingJobsNoOpClickListener(PendingJobsFragment owner){		
		this.owner = owner;		
	}	
	
	@Override
	public void onClick(View v) {
	}
	
}
