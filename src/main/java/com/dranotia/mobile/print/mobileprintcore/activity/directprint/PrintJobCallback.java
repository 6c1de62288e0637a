/*
 * Receives the classified input URIs for a print job. The selection is stored on the controller,
 * and then either the URIs that need printing are sent to conversion or the earlier print state is
 * restored. An error code opens a dialog whose button finishes the activity and ends the process.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.directprint;

import android.net.Uri;

import app.cloud.datacenter.Dialogs;

import com.dranotia.mobile.print.mobileprintcore.core.print.UriClassifier;

import java.util.List;

/**
 * Callback for print job request generation.
 */
class PrintJobCallback implements UriClassifier.Listener {
    final DirectPrintController presenter;

    PrintJobCallback(DirectPrintController p) {
        presenter = p;
    }

    @Override
    public void onClassified(List<Uri> pdfUris, List<Uri> printUris,
                             List<Uri> convertUris, boolean keepSettings) {
        // Results that arrive after the activity is gone or while the preview fragment is detached
        // are dropped.
        if (presenter.activity != null
                && !presenter.activity.isFinishing()
                && presenter.activity.previewFragment.isAdded()) {

            // The selection is stored before branching, so both conversion and restore see the new
            // PDF and convert lists.
            presenter.storeSelection(pdfUris, convertUris, keepSettings);

            // An empty list of URIs to print means there is nothing to convert, so the previous
            // print state is restored instead.
            if (printUris.size() > 0) {
                presenter.activity.startConversion(printUris);
            } else {
                presenter.restorePrintState();
            }
        }
    }

    @Override
    public void onError(String code) {
        // The code is matched without regard to case, and any other code gets the general error
        // dialog; code must be non-null.
        if (code.equalsIgnoreCase("SECURITY_EXCEPTION")) {
            if (presenter.activity != null && !presenter.activity.isFinishing()) {
                Dialogs.showSecuredPdfDialog(
                        presenter.activity,
                        new ExitOnSecurityListener(this)).show();
            }
        } else {
            if (presenter.activity != null && !presenter.activity.isFinishing()) {
                Dialogs.showPrintJobErrorDialog(
                        presenter.activity,
                        new ExitOnErrorListener(this)).show();
            }
        }
    }
}
