package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import android.widget.Toast;

import java.util.List;

import app.print.ids.StringIds;
import app.scan.imaging.PageLoadTask;
import app.scan.model.ScanPage;
import app.util.TraceLog;

/**
 * Appends newly captured pages to the end of the open document.
 */
class PreviewDocResultCallback implements PageLoadTask.PageLoadListener {

    private final CapturePreviewDocActivity activity;

    PreviewDocResultCallback(CapturePreviewDocActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPagesLoaded(List<ScanPage> loadedPages, boolean truncated) {
        TraceLog.logEntry();
        // The dialog and the truncation toast come before the empty check, so they still happen
        // when nothing was captured.
        if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
            this.activity.progressDialog.dismiss();
        }

        if (truncated) {
            Toast.makeText(this.activity, StringIds.preview_document_truncated_msg, Toast.LENGTH_LONG).show();
        }

        int newPagesCount = loadedPages.size();
        // An empty result must stop here: loadedPages.get(0) below would throw on an empty list.
        if (newPagesCount == 0) {
            TraceLog.error("No pages were captured");
            return;
        }

        if (this.activity.initialized) {
            this.activity.initialized = false; // the first result only clears the flag; later ones count as edits
        } else {
            this.activity.hasEdits = true;
        }

        List<ScanPage> pages = this.activity.document.getPages();
        // Size is taken before the append, so it is the insert position. With 3 existing pages and
        // 2 loaded, onAddResult(3, 2, source).
        int lastPage = pages.size();
        pages.addAll(loadedPages);

        // The source of the add (scan, camera or gallery) picks the message shown.
        this.activity.pageAdapter.onAddResult(lastPage, newPagesCount, this.activity.addSource);
        this.activity.invalidateOptionsMenu();
        this.activity.pageAdapter.scrollToLastPage();
        TraceLog.logExit();
    }

}
