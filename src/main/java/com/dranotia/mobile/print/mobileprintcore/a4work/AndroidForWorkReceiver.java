/*
 * Answers the system's query for this app's managed restrictions without blocking the main thread.
 * onReceive reads the existing restrictions bundle from the intent and calls goAsync to keep the
 * broadcast open. It then starts a RestrictionsThread, which calls back into
 * respondWithRestrictions. That method builds a fresh list of entries with default values, copies
 * in any value the bundle holds under a matching key, and sends the list back as the broadcast
 * result. The PendingResult is the state handed across threads, and each branch finishes it once.
 */
package com.dranotia.mobile.print.mobileprintcore.a4work;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionEntry;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

public class AndroidForWorkReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		// goAsync lets the broadcast outlive onReceive, so the PendingResult must be finished
		// later; respondWithRestrictions does that on both of its branches.
		final PendingResult result = goAsync();
		// The bundle is null when the intent carries no restrictions extra, and the reply then
		// holds the defaults alone.
		final Bundle bundle = intent.getBundleExtra(Intent.EXTRA_RESTRICTIONS_BUNDLE);
		Log.i("AndroidForWorkReceiver", "existingRestrictions = " + bundle);

		// The list is built and filled on this new thread rather than on the main thread that runs
		// onReceive.
		new RestrictionsThread(this, context, result, bundle).start();
	}

	/**
	 * Builds a new list on each call, so selected values set by respondWithRestrictions never
	 * carry over to the next broadcast. Every entry is given TYPE_STRING, flags and ports
	 * included, so values such as "true" travel as text.
	 */
	private ArrayList<RestrictionEntry> buildRestrictionEntries(final Context context)
	{
		final ArrayList<RestrictionEntry> list = new ArrayList<RestrictionEntry>();
		RestrictionEntry entry;
		
		entry = new RestrictionEntry("add-providers", "true");
		entry.setType(RestrictionEntry.TYPE_STRING);
		list.add(entry);
		entry = new RestrictionEntry("delete-providers", "true");
		entry.setType(RestrictionEntry.TYPE_STRING);
		list.add(entry);
		entry = new RestrictionEntry("supports-web", "true");
		entry.setType(RestrictionEntry.TYPE_STRING);
		list.add(entry);
		entry = new RestrictionEntry("supports-clipboard", "true");
		entry.setType(RestrictionEntry.TYPE_STRING);
		list.add(entry);
		entry = new RestrictionEntry("supports-camera", "true");
		entry.setType(RestrictionEntry.TYPE_STRING);
		list.add(entry);
		entry = new RestrictionEntry("supports-photos", "true");
		entry.setType(RestrictionEntry.TYPE_STRING);
		list.add(entry);
		entry = new RestrictionEntry("supports-jobs", "true");
		entry.setType(RestrictionEntry.TYPE_STRING);
		list.add(entry);
		entry = new RestrictionEntry("supports-manual-add", "true");
		entry.setType(RestrictionEntry.TYPE_STRING);
		list.add(entry);
		entry = new RestrictionEntry("supports-qrcode", "true");
		entry.setType(RestrictionEntry.TYPE_STRING);
		list.add(entry);
		entry = new RestrictionEntry("supports-network-search", "true");
		entry.setType(RestrictionEntry.TYPE_STRING);
		list.add(entry);
		entry = new RestrictionEntry("supports-nfc", "true");
		entry.setType(RestrictionEntry.TYPE_STRING);
		list.add(entry);
		entry = new RestrictionEntry("supports-ble", "true");
		entry.setType(RestrictionEntry.TYPE_STRING);
		list.add(entry);
		entry = new RestrictionEntry("supports-scan", "true");
		entry.setType(RestrictionEntry.TYPE_STRING);
		list.add(entry);
		entry = new RestrictionEntry("terms-of-use", "user_choice");
		entry.setType(RestrictionEntry.TYPE_STRING);
		list.add(entry);
		entry = new RestrictionEntry("eula", "");
		entry.setType(RestrictionEntry.TYPE_STRING);
		list.add(entry);
		entry = new RestrictionEntry("easy-saas", "false");
		entry.setType(RestrictionEntry.TYPE_STRING);
		list.add(entry);
		entry = new RestrictionEntry("quick-print-release", "false");
		entry.setType(RestrictionEntry.TYPE_STRING);
		list.add(entry);
		entry = new RestrictionEntry("ignore-printer-state", "false");
		entry.setType(RestrictionEntry.TYPE_STRING);
		list.add(entry);
		entry = new RestrictionEntry("quick-print-release-type", "IP");
		entry.setType(RestrictionEntry.TYPE_STRING);
		list.add(entry);
		entry = new RestrictionEntry("supports-secure-window", "true");
		entry.setType(RestrictionEntry.TYPE_STRING);
		list.add(entry);
		entry = new RestrictionEntry("allow-cert-issuers", "");
		entry.setType(RestrictionEntry.TYPE_STRING);
		list.add(entry);
		entry = new RestrictionEntry("show-new-app-screen-banner", "true");
		entry.setType(RestrictionEntry.TYPE_STRING);
		list.add(entry);

		// Port defaults are written as decimal text to fit the string type: Integer.toString(80)
		// gives "80".
		entry = new RestrictionEntry("web-port", Integer.toString(80));
		entry.setType(RestrictionEntry.TYPE_STRING);
		list.add(entry);

		entry = new RestrictionEntry("printer-capabilities-data-port", Integer.toString(9100));
		entry.setType(RestrictionEntry.TYPE_STRING);
		list.add(entry);

		entry = new RestrictionEntry("direct-printing-port", Integer.toString(631));
		entry.setType(RestrictionEntry.TYPE_STRING);
		list.add(entry);

		entry = new RestrictionEntry("secure-print-release-port", Integer.toString(443));
		entry.setType(RestrictionEntry.TYPE_STRING);
		list.add(entry);
		
		entry = new RestrictionEntry("premise-server-ssl-port", Integer.toString(9743));
		entry.setType(RestrictionEntry.TYPE_STRING);
		list.add(entry);

		entry = new RestrictionEntry("api-gateway", "https://api.iss.printcloud.example");
		entry.setType(RestrictionEntry.TYPE_STRING);
		list.add(entry);

		entry = new RestrictionEntry("idp-gateway", "https://idp.iss.printcloud.example");
		entry.setType(RestrictionEntry.TYPE_STRING);
		list.add(entry);

		entry = new RestrictionEntry("lpm-gateway", "https://lpm.iss.printcloud.example/tenant");
		entry.setType(RestrictionEntry.TYPE_STRING);
		list.add(entry);
		
		entry = new RestrictionEntry("auth-url", "");
		entry.setType(RestrictionEntry.TYPE_STRING);
		list.add(entry);
		
		entry = new RestrictionEntry("data-center", 0);
		entry.setType(RestrictionEntry.TYPE_STRING);
		list.add(entry);
		
		entry = new RestrictionEntry("import-configList", "merge");
		entry.setType(RestrictionEntry.TYPE_STRING);
		list.add(entry);
		
		entry = new RestrictionEntry("sso-url", "");
		entry.setType(RestrictionEntry.TYPE_STRING);
		list.add(entry);

		entry = new RestrictionEntry("sso-client-id", "");
		entry.setType(RestrictionEntry.TYPE_STRING);
		list.add(entry);

		entry = new RestrictionEntry("sso-secret", "");
		entry.setType(RestrictionEntry.TYPE_STRING);
		list.add(entry);
		entry = new RestrictionEntry("hide-logout", "false");
		entry.setType(RestrictionEntry.TYPE_STRING);
		list.add(entry);
		
		return list;
	}

	/**
	 * Called from RestrictionsThread with the values captured in onReceive. With a bundle, each
	 * entry whose key the bundle contains takes that value as its selected string, and bundle keys
	 * with no matching entry are ignored. Example: a bundle holding web-port="8080" yields a list
	 * where web-port is "8080" and every other entry keeps its default.
	 */
	final void respondWithRestrictions(final Context context, final PendingResult result, final Bundle bundle)
	{
		final ArrayList<RestrictionEntry> list = buildRestrictionEntries(context);
		if (bundle == null)
		{
			final Bundle response = new Bundle();
			response.putParcelableArrayList(Intent.EXTRA_RESTRICTIONS_LIST, list);
			result.setResult(Activity.RESULT_OK, null, response);
			result.finish();
		}
		else
		{
			for (RestrictionEntry entry : list)
			{
				String key = entry.getKey();
				// An absent key keeps the default, but a key present with a non-string value makes
				// Bundle.getString return null, and that null becomes the selected string.
				if (bundle.containsKey(key))
				{
					entry.setSelectedString(bundle.getString(key));
				}
			}

			final Bundle response = new Bundle();
			response.putParcelableArrayList(Intent.EXTRA_RESTRICTIONS_LIST, list);
			// The list rides in the result extras alongside RESULT_OK, and finish releases the
			// broadcast held open by goAsync.
			result.setResult(Activity.RESULT_OK, null, response);
			result.finish();
		}
	}
}
