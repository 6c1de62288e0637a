package com.dranotia.mobile.print.mobileprintcore.core.jobs;

import android.content.Context;
import android.content.DialogInterface;

import app.print.task.Task;

class ClearConfirmListener implements DialogInterface.OnClickListener {
	final JobListAdapter owner;
	final Context context;
	final Task job;

	ClearConfirmListener(JobListAdapter owner, Context context, Task job) {
		this.owner = owner; 
		this.context = context; 
		this.job = job; 
	}

	/**
	 * Clears first, then notifies; a null authListener just skips notification.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.clearJob(context, job);

		if(owner.authListener != null) {
		owner.authListener.onJobCleared();
		}
	}
}
