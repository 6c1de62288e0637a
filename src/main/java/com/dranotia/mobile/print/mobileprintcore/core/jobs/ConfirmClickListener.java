/*
 * Dialog button handler that passes its captured context and job to JobListAdapter.stopJob when
 * clicked.
 */
package com.dranotia.mobile.print.mobileprintcore.core.jobs;

import android.content.Context;
import android.content.DialogInterface;

import app.print.task.Task;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	final JobListAdapter owner;
	final Context context;
	final Task job;

	ConfirmClickListener(JobListAdapter owner, Context context, Task job) {
		this.owner = owner; 
		this.context = context; 
		this.job = job; 
	}

	/**
	 * Same steps as ClearConfirmListener: stop and remove the job.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The which argument is ignored, so the stop runs for whichever button this listener is
		// attached to.
		owner.stopJob(context, job);
	}
}
