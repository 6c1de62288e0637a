/*
 * Resubmits a stored print job. It looks up the job's service, opens a session with the app's
 * connect and read timeouts and runs a GetInfo request. If nothing throws, the owning
 * JobListAdapter starts the job. Any exception instead sets status 3 and error code 1 on the job
 * and saves it through TaskRepository.
 */
package com.dranotia.mobile.print.mobileprintcore.core.jobs;

import android.app.Activity;
import android.content.Context;

import app.print.request.GetInfo;
import app.print.capabilities.LspsaasService;
import app.print.capabilities.ProviderManager;
import app.print.task.Task;
import app.print.task.TaskRepository;
import app.cloud.datacenter.ActivityHost;
import app.cloud.datacenter.AppSettings;
import app.cloud.datacenter.PrintServiceSession;

class ResubmitJobRunnable implements Runnable {
	final JobListAdapter owner;
	final Context context;
	final Task job;

	ResubmitJobRunnable(JobListAdapter owner, Context context, Task job) {
		this.owner = owner; 
		this.context = context; 
		this.job = job; 
	}

	@Override
	public void run() {
		try {

			// A provider that is not an LspsaasService throws ClassCastException here, which ends
			// in the catch block below.
			LspsaasService destination = (LspsaasService) ProviderManager.getInstance().getProviderById(context, job.getServiceId());
			PrintServiceSession session = new PrintServiceSession(context, destination);

			AppSettings settings = AppSettings.getInstance();

			session.setConnectTimeout(settings.getConnectTimeout());
			session.setReadTimeout(settings.getReadTimeout());
			// The context must be an Activity; any other context throws here, and the job is
			// recorded as failed.
			session.setActivityHost(new ActivityHost((Activity) context));
			session.execute(new GetInfo());

			// Reached only when GetInfo ran without throwing, so startJob is called only after
			// that request succeeds.
			owner.startJob(context, job);
		} catch(Exception e) {
			// Every exception, including a failed cast or a failed request, is caught here and
			// ends in the same failure update.
			e.printStackTrace();

			// Record the failure on the job and save it
			job.setStatus(3);
			job.setErrorCode(1);
			TaskRepository.getInstance().updateTask(context, job);
		}
	}
}
