/*
 * Handles preview page-list events by editing the activity's document page list directly. Adding
 * pages stops at 50. A removal stores the removed page and its index in activity fields, a move
 * reorders the list in place, and selecting a page opens a page preview screen. getPageCount puts
 * back the page saved by the last onPageRemoved, so that call must have run first. Removals and
 * moves set hasEdits, and the options menu is refreshed when the list becomes empty or gets its
 * first page back.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dranotia.mobile.print.mobileprintcore.activity.capture.preview.PreviewController;
import com.dranotia.mobile.print.mobileprintcore.core.BaseActivity;

import app.print.ids.StringIds;
import app.scan.model.PageHolder;
import app.scan.model.ScanPage;

import java.util.List;

class PageListCallbacks implements PreviewController.Callbacks {

    final CapturePreviewDocActivity activity;

    PageListCallbacks(CapturePreviewDocActivity caller) {
        activity = caller;
    }

    @Override
    public void onAddRequested() {
        // if max limit of pages hit, then show message and no action
        if (activity.document.getPages().size() >= 50) {
            Toast.makeText(activity, StringIds.preview_document_full, Toast.LENGTH_LONG).show();
        } else {
            // show add page options
            activity.addDialog.show();
        }
    }

    @Override
    public void onPageRemoved(int index) {
        //Remove selected page from existing pages
        activity.selectedCount = index;
        List<ScanPage> pages = activity.document.getPages();
        // if there are no pages in document, no need to remove anything
        if (0 != pages.size()) {
            // processedUris is kept in step with the pages: the removed page's preview URI leaves
            // it here, and getPageCount adds it back.
            activity.page = pages.get(index);
            activity.processedUris.remove(activity.page.getPreviewUri());
            pages.remove(activity.page);
            activity.hasEdits = true;
        }
        // no pages left in document, refresh the menu
        if (0 == pages.size()) {
            Log.d(BaseActivity.TAG, "Pages list is empty.");
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    public void onPageSelected(int index) {
        activity.pageIndex = index;
        // The page number is one-based, so index 0 is sent as 1; the result comes back under
        // request code 2.
        Intent nextPageIntent = new Intent(activity, CapturePreviewPageActivity.class);
        Bundle pageDataBundle = new Bundle();
        ScanPage sel = activity.document.getPages().get(index);
        pageDataBundle.putParcelable("com.dranotia.mobile.print.mobileprintcore.activity.capture.CapturePreviewPageActivity.Page",
                new PageHolder(sel));
        pageDataBundle.putInt("com.dranotia.mobile.print.mobileprintcore.activity.capture.CapturePreviewPageActivity.PageNum",
                index + 1);
        nextPageIntent.putExtras(pageDataBundle);
        activity.startActivityForResult(nextPageIntent, 2);
    }

    @Override
    public void onPagesMoved(int from, int to) {
        if (from == to) {
            return;
        }
        activity.hasEdits = true;
        List<ScanPage> pages = activity.document.getPages();
        // Removing first shifts the later indices: with [A, B, C], moving 0 to 2 leaves [B, C] and
        // then appends A, giving [B, C, A].
        ScanPage hold = pages.remove(from);
        if (to == pages.size()) {
            pages.add(hold);
        } else {
            pages.add(to, hold);
        }
    }

    // restores the last removed page and returns its position
    @Override
    public int getPageCount() {
        List<ScanPage> pages = activity.document.getPages();
        // Puts the page back at the index stored by onPageRemoved, e.g. removing index 1 and then
        // calling this puts the page back at 1.
        pages.add(activity.selectedCount, activity.page);
        activity.processedUris.add(activity.page.getPreviewUri());
        // the document has a page again, refresh the menu
        if (1 == pages.size()) {
            activity.invalidateOptionsMenu();
        }
        return activity.selectedCount;
    }
}
