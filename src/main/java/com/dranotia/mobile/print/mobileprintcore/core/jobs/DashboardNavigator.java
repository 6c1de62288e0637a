package com.dranotia.mobile.print.mobileprintcore.core.jobs;

import android.content.Context;

import app.print.capabilities.LspsaasService;
import app.cloud.datacenter.DefaultPrinter;
import app.cloud.datacenter.Dialogs;

import com.dranotia.mobile.print.mobileprintcore.activity.dashboard.DashboardActivity;

class DashboardNavigator implements Dialogs.ResultCallback {
	final JobListAdapter owner;
	final Context context;
	final LspsaasService service;

	DashboardNavigator(JobListAdapter owner, Context context, LspsaasService service) {
		this.owner = owner; 
		this.context = context; 
		this.service = service; 
	}

	/**
	 * Acts only on acceptance: logs out of the server behind service, handing
	 * DashboardActivity.class to the logout.
	 */
	@Override
	public void onAccepted() {
		DefaultPrinter.logoutServer(context, service, DashboardActivity.class);
	}
}
