/*
 * Runs when the connecting spinner is cancelled: it reopens NFC scanning, records that no dialog
 * is shown (state 2), aborts any pending Wi-Fi Direct connect, and drops the spinner so the next
 * connect builds a new one.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.nfc;

import android.content.DialogInterface;

class ConnectCancelListener implements DialogInterface.OnCancelListener
{
   final NFCWifiDirectActivity activity;

   ConnectCancelListener(NFCWifiDirectActivity activity) { this.activity = activity; }

   @Override public void onCancel(DialogInterface dialog)
   {
      activity.scanBlocked = false;
      activity.dialogState = 2;
      if (activity.wifiDirectManager != null)
         activity.wifiDirectManager.cancelConnect();
      activity.progressDialog = null;
   }
}
