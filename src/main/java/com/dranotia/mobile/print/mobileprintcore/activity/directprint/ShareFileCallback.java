/*
 * Handles the end of a file export. A failed export shows a toast, while a successful one turns
 * the first exported file into a content URI and puts it, followed by the controller's selected
 * URIs, into the activity's share list. That combined list is then set as the job's URIs on the
 * controller.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.directprint;

import android.net.Uri;
import android.widget.Toast;

import app.print.ids.StringIds;
import app.scan.imaging.ExportTask;
import app.util.TraceLog;

import com.dranotia.mobile.print.mobileprintcore.model.provider.file.LxkFileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Callback when share file is prepared.
 */
class ShareFileCallback implements ExportTask.ExportListener {
    final DirectPrintController presenter;

    ShareFileCallback(DirectPrintController p) {
        presenter = p;
    }

    @Override
    public void onExportFinished(boolean success, List<File> exported) {
        // Failure only shows a toast; the share list and job URIs stay unchanged.
        if (!success) {
            Toast.makeText(presenter.activity,
                    StringIds.preview_prepare_fail,
                    Toast.LENGTH_LONG).show();
        } else {
            if (exported != null && (exported.size() > 0)) {
                List<Uri> filesToShare = new ArrayList<>();
                // Only the first exported file is wrapped as a content URI, even when more files
                // were exported.
                filesToShare.add(LxkFileProvider.createContentUri(
                        presenter.activity, exported.get(0)));

                if (filesToShare.size() == 0) {
                    TraceLog.error("Cannot share a document with no uris");
                    return;
                }

                // The list is cleared first, so earlier share entries are replaced and the
                // exported PDF comes first, ahead of any additional files.
                presenter.activity.shareUris.clear();
                presenter.activity.shareUris.addAll(filesToShare);

                if (presenter.selectedUris != null && presenter.selectedUris.size() > 0) {
                    presenter.activity.shareUris.addAll(presenter.selectedUris);
                }

                // set pdf and additional files for printing
                presenter.setJobUris(presenter.activity.shareUris);
            } else {
                // A successful export with a null or empty file list is logged and changes
                // nothing.
                TraceLog.error("PDF was not created");
            }
        }
    }
}
