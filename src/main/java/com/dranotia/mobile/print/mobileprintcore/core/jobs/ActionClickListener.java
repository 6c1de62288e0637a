/*
 * Dialog button handler that hands its captured context and job to JobListAdapter.retryJob when
 * clicked.
 */
package com.dranotia.mobile.print.mobileprintcore.core.jobs;

import android.content.Context;
import android.content.DialogInterface;

import app.print.task.Task;

class ActionClickListener implements DialogInterface.OnClickListener {
	final JobListAdapter owner;
	final Context context;
	final Task job;

	ActionClickListener(JobListAdapter owner, Context context, Task job) {
		this.owner = owner; 
		this.context = context; 
		this.job = job; 
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The which argument is ignored, so any button this listener is attached to triggers the
		// retry.
		owner.retryJob(context, job);
	}
}
