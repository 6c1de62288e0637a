/*
 * Click handler that closes the add-page dialog and opens CapturePrinterActivity, whose result
 * comes back to the activity under request code 3.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import android.content.Intent;
import android.view.View;

class PrintClickListener implements View.OnClickListener {

    final CapturePreviewDocActivity activity;

    PrintClickListener(CapturePreviewDocActivity inst) {
        activity = inst;
    }

    @Override
    public void onClick(View view) {
        activity.addDialog.dismiss();
        Intent printerPageIntent = new Intent(activity, CapturePrinterActivity.class);
        activity.startActivityForResult(printerPageIntent, 3);
    }
}
