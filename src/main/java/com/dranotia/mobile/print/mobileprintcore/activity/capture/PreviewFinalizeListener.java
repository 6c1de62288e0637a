/*
 * Finishes an export. After closing the progress dialog, it renames each exported file after the
 * document title. It then saves the files to the documents folder or shares them, depending on the
 * activity's shareMode: 1 saves, 0 shares, and any other value is only logged. A failed export
 * only shows a toast and leaves the activity's scan URIs alone; a successful one deletes them
 * before renaming.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.dranotia.mobile.print.mobileprintcore.analytics.AnalyticsManager;
import com.dranotia.mobile.print.mobileprintcore.model.provider.file.LxkFileProvider;

import app.print.ids.StringIds;
import app.scan.imaging.ExportTask;
import app.util.TraceLog;
import app.cloud.datacenter.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class PreviewFinalizeListener implements ExportTask.ExportListener {

    final CapturePreviewDocActivity activity;

    PreviewFinalizeListener(CapturePreviewDocActivity act) {
        activity = act;
    }

    @Override
    public void onExportFinished(boolean success, List<File> files) {

        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }

        if (!success) {
            Toast.makeText(activity, StringIds.preview_prepare_fail, Toast.LENGTH_LONG).show();
            return;
        }

        activity.shareDialogLaunched = true;

        activity.deleteScanUris((ArrayList<Uri>) activity.processedUris);

        // rename each exported page after the document
        String fileName;
        fileName = activity.pageAdapter.getDocumentSettings().getExtension();
        String docName = activity.pageAdapter.getTitle();
        int total = files.size();

        List<File> renamedFiles = new ArrayList<File>();

        for (int index = 0; index < total; ++index) {
            File temp = files.get(index);
            // Page numbers are one-based and passed with the total, e.g. the first of three files
            // uses 1 and 3; if a rename fails, the file keeps its original name.
            String newName = activity.formatPageName(docName, index + 1, total, fileName);
            File newFile = new File(temp.getParentFile(), newName);
            boolean rename = temp.renameTo(newFile);
            if (!rename) {
                TraceLog.error("Could not rename file to user's file name");
            }
            renamedFiles.add(rename ? newFile : temp);
        }

        //Documents to save
        if (activity.shareMode == 1) {

            activity.trackPrint(AnalyticsManager.ScanDestination.AM_SCAN_DESTINATION_SAVE);

            // A failed save skips that file and the loop goes on; if any save failed, the success
            // toast is not shown.
            boolean anyFailedSave = false;

            for (File scannedFile : renamedFiles) {
                File javaFileObject = FileUtils.saveToDocuments(scannedFile);

                if (null == javaFileObject) {
                    TraceLog.error("Failed to save file " + scannedFile.getAbsolutePath());
                    anyFailedSave = true;
                    continue;
                }

                //If was possible to save inform the media scanner to show file
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // Broadcasting the saved file's URI asks the media scanner to index it so that
                // other apps can see it.
                Uri uri = Uri.fromFile(javaFileObject);
                intent.setData(uri);
                activity.sendBroadcast(intent);
            }

            if (anyFailedSave) {
                return;
            }

            Toast.makeText(activity, StringIds.preview_save_success,
                    Toast.LENGTH_SHORT).show();
            //Documents to share
        } else if (activity.shareMode == 0) {
            activity.trackPrint(AnalyticsManager.ScanDestination.AM_SCAN_DESTINATION_SHARE);

            ArrayList<Uri> uris = new ArrayList<>();
            for (File file : renamedFiles) {
                // Files are passed on as content URIs from the app's file provider instead of file
                // paths.
                Uri uri = LxkFileProvider.createContentUri(activity, file);
                uris.add(uri);
                TraceLog.logDebug("Able to share: " + uri.getEncodedPath());
            }

            // This only happens when the export returned no files.
            if (0 == uris.size()) {
                TraceLog.error("Cannot share a document with no uris");
                return;
            }

            Intent shareIntent = new Intent("com.dranotia.print.SHARE_SCAN");
            shareIntent.putExtra("IS_FROM_SCAN", true);

            // One file is sent with ACTION_SEND and a single stream URI, several with
            // ACTION_SEND_MULTIPLE and a URI list. setAction replaces the action given to the
            // constructor, while the IS_FROM_SCAN extra is kept.
            if (1 == uris.size()) {
                shareIntent.setAction(Intent.ACTION_SEND);
                Uri path = uris.get(0);
                shareIntent.putExtra(Intent.EXTRA_STREAM, path);
            } else {
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            }

            shareIntent.setType(activity.pageAdapter.getDocumentSettings().getMimeType());
            // Lets the app picked in the chooser read the content URIs.
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent chooserIntent = Intent.createChooser(shareIntent, null);
            activity.startActivity(chooserIntent);

        } else {
            TraceLog.error("Invalid finalize type " + activity.shareMode);
            return;
        }
    }
}
