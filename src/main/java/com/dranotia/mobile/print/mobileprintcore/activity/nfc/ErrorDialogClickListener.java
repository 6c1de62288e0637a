/*
 * OK button of the connection-error dialog: it reopens NFC scanning, which handleNdefMessage
 * blocked, and records that no dialog is shown (state 2).
 */
package com.dranotia.mobile.print.mobileprintcore.activity.nfc;

import android.content.DialogInterface;

class ErrorDialogClickListener implements DialogInterface.OnClickListener
{
   final NFCWifiDirectActivity activity;

   ErrorDialogClickListener(NFCWifiDirectActivity activity) { this.activity = activity; }

   @Override public void onClick(DialogInterface dialog, int button)
   {
      activity.scanBlocked = false;
      activity.dialogState = 2;
   }
}
