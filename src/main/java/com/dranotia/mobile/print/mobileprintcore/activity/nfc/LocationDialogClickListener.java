/*
 * Handles a click on the location dialog built by showGpsDialog. If permission is already held,
 * any button continues through registerConfigReceiver. Otherwise the negative button only
 * dismisses; the other button requests permission, or opens app settings once the do-not-ask-again
 * flag is set. gpsDialog is then cleared so showGpsDialog can build another one.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.nfc;

import android.content.DialogInterface;

import app.cloud.datacenter.Dialogs;
import app.secure.prefs.SecurePrefs;

class LocationDialogClickListener implements DialogInterface.OnClickListener
{
   final NFCWifiDirectActivity activity;

   LocationDialogClickListener(NFCWifiDirectActivity activity) { this.activity = activity; }

   @Override public void onClick(DialogInterface dialog, int button)
   {
      if (activity.gpsHelper.hasLocationPermission(activity))
         activity.registerConfigReceiver();
      else
      {
         if (button == DialogInterface.BUTTON_NEGATIVE)
            dialog.dismiss();
         else
         {
            SecurePrefs.refresh();
            if (SecurePrefs.getBoolean(Dialogs.doNotAskAgainKey, false))
               activity.openAppSettings();
            else
               activity.requestEnableGps();
         }
         activity.gpsDialog = null;
      }
   }
}
