/*
 * Handles a tap on a provider in SelectDeviceActivity's list: it reads the Provider from the
 * adapter at the tapped position, records its id as a recent device and finishes the activity with
 * RESULT_OK and the id under provider_id.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.device;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.print.capabilities.Provider;
import app.util.TraceLog;

class ProviderItemClickListener implements AdapterView.OnItemClickListener {
  final SelectDeviceActivity activity;

  ProviderItemClickListener(SelectDeviceActivity a) {
    activity = a;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    // Manage selection
    TraceLog.logDebug("Selected: " + position);
    // Using the adapter from the parent to get the ServiceProvider that was clicked based on position
    Provider serviceProvider = (Provider) parent.getItemAtPosition(position);
    // A null item is only logged, so the activity stays open with no result set.
    if (serviceProvider == null) {
      TraceLog.error("ServiceProvider not available at position: " + position);
      return;
    }
    activity.rememberRecentDevice(serviceProvider.getId());
    // Add information to intent.
    final Intent resultIntent = new Intent();
    resultIntent.putExtra("provider_id", serviceProvider.getId());
    activity.setResult(Activity.RESULT_OK, resultIntent);
    activity.finish();
  }
}
