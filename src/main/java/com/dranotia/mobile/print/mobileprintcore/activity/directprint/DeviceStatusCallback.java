/*
 * Handles the result of a device attributes fetch. Attributes that arrive while the controller is
 * ready to print are pushed into the print options along with a paper-tray adapter, and then the
 * controller's print check runs. A null result starts a certificate check on the device address,
 * whose outcome goes to CertificateCheckCallback. A timeout goes straight to the untrusted dialog.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.directprint;

import android.os.AsyncTask;
import android.util.Log;

import app.lib.print.mobile.core.helper.CertificateCheckTask;
import app.print.adapter.PaperTrayAdapter;
import app.ui.devices.PrintOptionsController;

import com.dranotia.mobile.print.mobileprintcore.core.attributes.AttributesLoader;
import com.dranotia.mobile.print.mobileprintcore.core.attributes.PrinterAttributes;

/**
 * Callback for device attributes fetch completion.
 * Applies printer capabilities or checks certificate.
 */
class DeviceStatusCallback implements AttributesLoader.Listener {
    final DirectPrintController presenter;

    DeviceStatusCallback(DirectPrintController p) {
        presenter = p;
    }

    @Override
    public void onLoaded(PrinterAttributes result) {
        // A null or finishing activity only produces a log entry, so late results after the screen
        // closes change nothing.
        if (presenter.activity == null || presenter.activity.isFinishing()) {
            Log.d(DirectPrintController.getTag(), "Activity is null or finishing.");
        } else {
            if (result != null) {
                // When the controller is not ready to print, a non-null result is discarded
                // without any log or dialog.
                if (presenter.activity.controller.isReadyToPrint()) {
                    presenter.capabilities = result;
                    String address = presenter.activity.provider.getDescription();
                    PrintOptionsController printOpts = presenter.activity.controller
                            .printOptions;
                    PaperTrayAdapter adapter = new PaperTrayAdapter(
                            presenter.activity, result);
                    // The attributes are set and the hold value is stored before refreshAll, so
                    // the refresh sees them; the tray adapter, panel toggle and applyAttributes
                    // follow in that order.
                    printOpts.setAttributes(presenter.capabilities);
                    printOpts.storeHoldValue(presenter.capabilities, address);
                    printOpts.refreshAll();
                    printOpts.setPaperTrayAdapter(adapter);
                    printOpts.toggleSettingsPanel();
                    printOpts.applyAttributes();

                    // Print enablement is recomputed for this device address once its attributes
                    // are in place.
                    presenter.updatePrintEnabled(address);
                    presenter.showSpinner = false;
                    presenter.setAdditionalVisible(presenter.showSpinner);
                    presenter.checkPermissionsThenPrint();
                }
            } else {
                // Check the device certificate
                presenter.waitingForCertificate = true;
                if (presenter.activity.provider != null) {
                    String address = presenter.activity.provider.getDescription();
                    presenter.updatePrintEnabled(address);

                    // The check runs on the thread pool, and the controller is reached again
                    // through this callback as owner.
                    new CertificateCheckTask(address, new CertificateCheckCallback(this))
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Log.d(DirectPrintController.getTag(), "Selected device is null.");
                }
            }
        }
    }

    @Override
    public void onTimeout() {
        // A timeout sets the same waiting flag as a null result but skips the certificate check.
        presenter.waitingForCertificate = true;
        presenter.showUntrustedDialog();
    }
}
