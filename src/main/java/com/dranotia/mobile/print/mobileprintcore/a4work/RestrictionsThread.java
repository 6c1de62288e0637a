/*
 * Carries the context, pending broadcast result and restrictions bundle captured in
 * AndroidForWorkReceiver.onReceive, and on run hands them unchanged to respondWithRestrictions on
 * this separate thread.
 */
package com.dranotia.mobile.print.mobileprintcore.a4work;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;

class RestrictionsThread extends Thread
{
	final AndroidForWorkReceiver receiver;
	final Context context;
	final BroadcastReceiver.PendingResult result;
	final Bundle bundle;

	RestrictionsThread(AndroidForWorkReceiver rcvr, Context ctx, BroadcastReceiver.PendingResult rslt, Bundle b)
	{
		receiver = rcvr;
		context = ctx;
		result = rslt;
		bundle = b;
	}

	@Override
	public void run()
	{
		receiver.respondWithRestrictions(context, result, bundle);
	}
}
