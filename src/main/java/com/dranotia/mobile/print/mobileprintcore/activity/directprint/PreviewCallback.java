/*
 * Handles finished preview pages. It saves or restores the job name, fills the job fields, renders
 * the PDF pages and any extra URIs at a DPI set by print quality, and shows or hides the drawer
 * depending on whether a usable device is selected. After any run that passes the readiness check,
 * the temporary web-clip, bitmap and PDF caches are cleared. Results that arrive while the
 * activity is finishing, not ready to print or without an attached preview fragment are ignored
 * completely.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.directprint;

import android.widget.Toast;

import app.print.ids.StringIds;
import app.cloud.datacenter.UriUtils;
import app.print.capabilities.Provider;
import app.print.adapter.TrayEntry;
import app.scan.model.ScanPage;

import com.dranotia.mobile.imaginglib.FileHelper;
import com.dranotia.mobile.print.mobileprintcore.core.print.ImageEditTask;
import com.dranotia.mobile.print.mobileprintcore.core.web.WebClipFiles;

import java.util.List;

/**
 * Callback when preview pages are ready.
 */
class PreviewCallback implements ImageEditTask.Listener {
    final DirectPrintController presenter;

    PreviewCallback(DirectPrintController p) {
        presenter = p;
    }

    @Override
    public void onComplete(List<ScanPage> pages, String docName, boolean wasTruncated) {
        boolean docTruncated;

        // A null activity returns before any UI or cache work.
        if (presenter.activity == null) {
            return;
        }

        // If any of these checks fails, everything below is skipped, including the progress
        // dismissal and cache cleanup.
        if (!presenter.activity.isFinishing()
                && presenter.activity.controller.isReadyToPrint()
                && presenter.activity.previewFragment.isAdded()) {
            // Null pages skip the preview update, but the loading state, progress dialog and
            // caches below are still handled.
            if (pages != null) {
                // Only a document that was actually truncated triggers the truncation toast.
                docTruncated = wasTruncated;
                String documentName = docName;
                if (docTruncated) {
                    Toast.makeText(presenter.activity,
                            StringIds.preview_document_truncated_msg,
                            Toast.LENGTH_LONG).show();
                }

                // samePdf is true when an earlier preview already exists, which signals a reload
                // of the same document.
                boolean samePdf = (presenter.previewPages != null);
                boolean hasAdditionalFiles = presenter.selectedUris != null
                        && presenter.selectedUris.size() > 0;

                // On a reload, or when no name was given, the saved name from
                // getSavedJobName(null) is used; otherwise the new name is saved. For example, a
                // first load with docName "report" saves "report" and results in jobFileName
                // "report.pdf".
                if (samePdf || docName == null) {
                    documentName = presenter.getSavedJobName(null);
                } else {
                    presenter.saveJobName(docName);
                }

                presenter.previewPages = pages;
                presenter.jobName = documentName;
                presenter.jobExtension = ".pdf";
                presenter.jobFileName = presenter.jobName + presenter.jobExtension;

                // display the preview & additional data
                TrayEntry paper = presenter.activity.controller.printOptions
                        .getSelectedPaper();
                Integer quality = presenter.activity.optionsFragment.getPrintOptions()
                        .getQuality();
                String size = paper.getSize();
                // Quality 1 renders at 200 DPI; every other quality value renders at 100. The
                // quality value must be non-null to be unboxed.
                Integer dpi = 100;
                if (quality.intValue() == 1) {
                    dpi = 200;
                }
                presenter.activity.previewFragment.clearAdapter();
                presenter.setAdditionalVisible(hasAdditionalFiles);
                presenter.activity.previewFragment.addPreviewItems(presenter.previewPages, size, dpi, samePdf);
                // The URI previews receive the PDF page count, so their positions follow the PDF
                // pages.
                presenter.activity.previewFragment.addUriPreviews(presenter.selectedUris, dpi, samePdf,
                        presenter.previewPages.size());

                // print enabled and device available
                if (presenter.activity.provider == null
                        || presenter.waitingForCertificate
                        || Provider.ProviderType.TYPE_UNKNOWN == presenter.activity.provider.getType()) {
                    presenter.setTopPadding(0);
                    presenter.hideDrawer();
                    presenter.collapseBottomSheet();
                } else {
                    presenter.showDrawer();
                    presenter.scheduleUpdate();
                    // A padding of 30 is applied only when it is currently 0, so any other
                    // non-zero padding is kept.
                    if (presenter.topPadding == 0) {
                        presenter.setTopPadding(30);
                    }
                }
            }

            // The loading state and progress dialog are dismissed and the temporary caches cleared
            // after the UI work above, even when pages were null.
            presenter.activity.previewFragment.setLoadingState(false);
            presenter.activity.dismissProgressDialog();
            WebClipFiles.clearWebClipCache(presenter.activity);
            UriUtils.clearBitmapCache(presenter.activity);
            FileHelper.getInstance().resetPdfTempDir(
                    presenter.activity);

        }
    }
}
