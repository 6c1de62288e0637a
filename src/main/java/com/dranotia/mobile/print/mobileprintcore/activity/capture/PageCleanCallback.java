/*
 * Handles the end of a clean edit on CapturePreviewPageActivity. It dismisses the progress dialog,
 * and when a result arrived it dims the clean action, offers an undo snackbar, and stores the new
 * image result on the page before refreshing.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.dranotia.imaging.mobile.api.ImageResult;

import app.print.ids.AppColors;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.scan.imaging.EditTask;

class PageCleanCallback implements EditTask.ResultListener {

    private final CapturePreviewPageActivity activity;

    PageCleanCallback(CapturePreviewPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEditFinished(ImageResult device) {
        this.activity.progressDialog.dismiss();
        // A null result leaves the page and the clean action as they were.
        if (device == null) {
            return;
        }

        LinearLayout action = (LinearLayout) this.activity.findViewById(ViewIds.clean);
        // Half alpha marks clean as applied; PageUncleanCallback and PageListLoadCallback set the
        // action back to full opacity.
        action.setAlpha(0.5f);

        Snackbar sb = Snackbar.make(activity.findViewById(ViewIds.page_number), StringIds.preview_clean_finished, Snackbar.LENGTH_LONG);
        // The undo action is wired to the activity's pageClickListener.
        sb.setAction(StringIds.preview_clean_undo, activity.pageClickListener);
        int accentColor = ContextCompat.getColor(this.activity, AppColors.colorAccent);
        sb.setActionTextColor(accentColor);
        sb.show();

        activity.page.setDevice(device);
        activity.refreshPage(true);
    }

}
