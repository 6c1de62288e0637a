/*
 * Receives the URIs that LoadUrisTask built from clipboard content. When at least one URI arrives,
 * it opens DirectPrintActivity with those URIs as extras and closes the clipboard screen.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.directprint;

import android.content.Intent;
import android.net.Uri;

import com.dranotia.mobile.print.mobileprintcore.core.print.LoadUrisTask;

import java.util.ArrayList;

class ClipboardLoadCallback implements LoadUrisTask.LoadUrisListener {
    final PrintFromClipboardPresenter presenter;

    ClipboardLoadCallback(PrintFromClipboardPresenter presenter) {
        this.presenter = presenter;

    }

    @Override
    public void onLoaded(ArrayList<Uri> uris) {
        // A null or empty list does nothing, so the clipboard screen stays open. The page count is
        // the list size: three URIs give EXTRA_PAGE_COUNT 3.
        if (uris != null && uris.size() > 0) {
            if (presenter.activity == null) {
                return;
            }
            Intent intent = new Intent(presenter.activity, DirectPrintActivity.class);
            intent.putExtra("EXTRA_URIS", uris);
            intent.putExtra("EXTRA_IMAGE_SOURCE", "Clipboard");
            intent.putExtra("EXTRA_PAGE_COUNT", uris.size());
            intent.putExtra("EXTRA_FILENAME", "clipboard");
            presenter.activity.startActivity(intent);
            // Finishing right after starting the print screen keeps the clipboard screen off the
            // back stack.
            presenter.activity.finish();
        }
    }
}
