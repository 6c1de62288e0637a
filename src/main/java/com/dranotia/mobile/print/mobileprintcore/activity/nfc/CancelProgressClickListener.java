/*
 * Cancel button of the connecting spinner; it calls cancel() rather than dismiss(), so the
 * dialog's cancel listener, ConnectCancelListener, runs and aborts the connection.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.nfc;

import android.content.DialogInterface;

class CancelProgressClickListener implements DialogInterface.OnClickListener
{
   final NFCWifiDirectActivity activity;

   CancelProgressClickListener(NFCWifiDirectActivity activity)
   {
      this.activity = activity;
   }

   @Override public void onClick(DialogInterface dialog, int which)
   {
      activity.progressDialog.cancel();
   }
}
