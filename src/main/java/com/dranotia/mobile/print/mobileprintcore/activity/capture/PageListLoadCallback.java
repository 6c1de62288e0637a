/*
 * Page-load listener for CapturePreviewPageActivity that dismisses the progress dialog, restores
 * the clean action to full opacity and shows the first loaded page.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import android.widget.LinearLayout;

import java.util.List;

import app.print.ids.ViewIds;
import app.scan.imaging.PageLoadTask;
import app.scan.model.ScanPage;

class PageListLoadCallback implements PageLoadTask.PageLoadListener {

    private final CapturePreviewPageActivity activity;

    PageListLoadCallback(CapturePreviewPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPagesLoaded(List<ScanPage> loadedPages, boolean truncated) {
        activity.progressDialog.dismiss();

        LinearLayout action = (LinearLayout) this.activity.findViewById(ViewIds.clean);
        action.setAlpha(1.0f);

        // An empty list leaves the current page untouched, and any pages after the first are
        // ignored.
        if (loadedPages.size() > 0) {
            activity.page = loadedPages.get(0);
            // Passes false here, while the edit callbacks pass true.
            activity.refreshPage(false);
        }
    }

}
