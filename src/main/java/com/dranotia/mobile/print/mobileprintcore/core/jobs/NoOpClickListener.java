/*
 * Dialog button handler whose onClick runs no code, so pressing its button has no effect beyond
 * the dialog's own handling.
 */
package com.dranotia.mobile.print.mobileprintcore.core.jobs;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
	final JobListAdapter owner;

	NoOpClickListener(JobListAdapter owner) {
		this.owner = owner; 
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
