/*
 * Page-load listener that replaces the preview document with a new PageBatch built from the loaded
 * pages and the previous document. It then clears the edited flag, rebuilds the options menu and
 * hands the pages to the adapter.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import java.util.List;

import app.scan.imaging.PageLoadTask;
import app.scan.model.PageBatch;
import app.scan.model.ScanPage;

class PreviewDocLoadCallback implements PageLoadTask.PageLoadListener {

    private final CapturePreviewDocActivity activity;

    PreviewDocLoadCallback(CapturePreviewDocActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPagesLoaded(List<ScanPage> loadedPages, boolean truncated) {
        // The progress dialog may be absent or already closed, so it is dismissed only when it is
        // showing.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }

        activity.document = new PageBatch(loadedPages, activity.document);
        activity.hasEdits = false;
        activity.invalidateOptionsMenu();
        activity.pageAdapter.setPages(loadedPages);
    }

}
