/*
 * Dialog button handler that discards the capture session: it clears the activity's stored URIs,
 * finishes the activity, closes the dialog and records a discard scan destination for analytics.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import android.content.DialogInterface;

import com.dranotia.mobile.print.mobileprintcore.analytics.AnalyticsManager;

class DiscardClickListener implements DialogInterface.OnClickListener {

    final CapturePreviewDocActivity activity;

    DiscardClickListener(CapturePreviewDocActivity inst) {
        activity = inst;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.clearUriStore();
        activity.finish();
        dialog.cancel();
        activity.trackPrint(AnalyticsManager.ScanDestination.AM_SCAN_DESTINATION_DISCARD);
    }
}
