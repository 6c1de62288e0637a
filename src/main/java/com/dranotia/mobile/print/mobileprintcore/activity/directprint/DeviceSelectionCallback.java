/*
 * Handles the result of a capabilities fetch for the selected device. A non-empty result either
 * toggles the print and settings controls for LSP providers or feeds the print options for other
 * providers. A null or empty result starts a reachability check whose outcome goes to
 * ConnectionFailureCallback. For non-LSP providers the handler then refreshes the options, runs
 * the controller's print check and saves the policy flag and raw server data in PolicyPrefs for
 * the given service. A timeout shows the untrusted dialog.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.directprint;

import android.os.AsyncTask;

import app.cloud.datacenter.ReachabilityTask;
import app.secure.prefs.PolicyPrefs;
import app.print.capabilities.LspsaasService;
import app.print.capabilities.Provider;
import app.ui.devices.PrintOptionsController;

import com.dranotia.mobile.print.mobileprintcore.core.capabilities.CapabilitiesLoader;
import com.dranotia.mobile.print.mobileprintcore.core.capabilities.PrinterCapabilities;

/**
 * Callback for capabilities fetch completion.
 * Handles successful loading or timeout.
 */
class DeviceSelectionCallback implements CapabilitiesLoader.Listener {
    final DirectPrintController presenter;

    DeviceSelectionCallback(DirectPrintController p) {
        presenter = p;
    }

    @Override
    public void onLoaded(PrinterCapabilities result, LspsaasService lsp) {
        // A null or finishing activity drops the result entirely, so no state is stored and no
        // preference is written.
        if (presenter.activity != null && !presenter.activity.isFinishing()) {
            PrintOptionsController printOpts = presenter.activity.controller
                    .printOptions;
            // The result is stored even when it is null or empty, replacing any earlier
            // capabilities.
            presenter.sourceInfo = result;

            if (presenter.sourceInfo != null && !presenter.sourceInfo.isEmpty()) {
                if (presenter.isLspProvider) {
                    // When server release is enabled, printing and settings are both disabled;
                    // otherwise both are enabled.
                    boolean hasLicense = presenter.sourceInfo.isServerReleaseEnabled();
                    presenter.activity.setPrintEnabled(!hasLicense);
                    presenter.activity.setSettingsEnabled(!hasLicense);
                } else {
                    printOpts.setPrinterCapabilities(presenter.sourceInfo);
                    // The policies flag decides whether the additional panel is shown further
                    // down.
                    presenter.showSpinner = presenter.sourceInfo.isPoliciesEnabled();
                }
            } else {
                // With no usable capabilities the panel stays hidden, and the device address taken
                // from the provider description is probed on the thread pool.
                presenter.showSpinner = false;
                Provider selected = presenter.activity.provider;
                String address = selected.getDescription();
                new ReachabilityTask(address, new ConnectionFailureCallback(this))
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            // LSP providers stop here; every following step applies only to other providers.
            if (!presenter.isLspProvider) {
                presenter.setAdditionalVisible(presenter.showSpinner);
                printOpts.refreshAll();

                // lsp must be non-null here, because its type is read before anything else is
                // saved.
                Provider.ProviderType providerType = lsp.getType();
                if (Provider.ProviderType.TYPE_LSP_PREMISE == providerType) {
                    // Only premise LSP services toggle the drawer before the print check.
                    presenter.toggleDrawer();
                }

                presenter.checkPermissionsThenPrint();
                // The flag is saved per service, so an empty result stores false for that service.
                PolicyPrefs.setPoliciesEnabled(presenter.activity,
                        lsp, presenter.showSpinner);
                // Raw server data is written only when a result exists, so a null result keeps
                // whatever was stored before.
                if (presenter.sourceInfo != null) {
                    PolicyPrefs.setServerInfo(presenter.activity,
                            lsp, presenter.sourceInfo.getRawJson());
                }
            }
        }
    }

    @Override
    public void onTimeout() {
        // The waiting flag is set before the dialog, and PreviewCallback reads it to keep the
        // drawer hidden.
        presenter.waitingForCertificate = true;
        presenter.showUntrustedDialog();
    }
}
