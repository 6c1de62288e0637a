/*
 * Reacts to a tap in the printer popup list by closing the popup and routing on the item id: three
 * negative ids trigger fixed actions, and any other id is treated as a provider id. A provider
 * that differs from the pending one is looked up through ProviderManager, stored on the activity,
 * shown in the spinner with a progress message and pushed into the print options. The controller
 * then starts the loading that the provider's type needs. Tapping the already pending provider
 * again only has an effect when that provider's type is unknown.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.directprint;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.print.ids.StringIds;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;

import com.dranotia.mobile.print.mobileprintcore.activity.device.AddDeviceActivity;

/**
 * Handles printer selection or add-device action from the device list.
 */
class DeviceListItemClickListener implements AdapterView.OnItemClickListener {
    final DirectPrintController presenter;

    DeviceListItemClickListener(DirectPrintController p) {
        presenter = p;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup closes first, so every branch below, including the no-op one, leaves the list
        // dismissed.
        presenter.activity.popupWindow.dismiss();
        // An id of -1 is deliberately ignored.
        if ((id == -1L)) {
            // do nothing
        } else if (id == -2L) {
            // An id of -2 only asks the print options to send the printer index.
            presenter.printOptions.sendPrinterIndex();
        } else if (id == -3L) {
            // An id of -3 opens AddDeviceActivity with request code 2, so its result comes back to
            // the activity's onActivityResult under that code.
            Intent intent = new Intent(presenter.activity, AddDeviceActivity.class);
            presenter.activity.startActivityForResult(intent, 2);
        } else {
            // The list position is stored before the id check, so it is updated even when the same
            // provider is tapped again.
            presenter.activity.selectedSpinnerIndex = position;
            // Only a provider id different from the pending one starts a reload; re-tapping the
            // current device takes the else branch.
            if (id != presenter.activity.pendingProviderId) {
                Provider provider = ProviderManager.getInstance().getProviderById(
                        presenter.activity, id);
                // A null lookup result leaves the activity's provider and the print options
                // unchanged, apart from the stored position.
                if (provider != null) {
                    presenter.activity.provider = provider;
                    Provider.ProviderType type = presenter.activity.provider.getType();
                    String message = presenter.activity.getResources()
                            .getString(StringIds.updating_settings);
                    String printerName = presenter.activity.provider.getName();

                    // The pending id is set here, before any loading starts, so a second tap on
                    // the same item while settings update goes to the else branch instead of
                    // starting a second load.
                    presenter.activity.pendingProviderId = presenter.activity.
                            provider.getId();
                    presenter.activity.spinnerDisplay.setText(printerName);
                    presenter.activity.showProgress(message);

                    presenter.printOptions.setProvider(presenter.activity.provider);
                    presenter.printOptions.setCopiesAllowed(true);
                    presenter.printOptions.setRefreshSuspended(false);
                    // For both direct IPP types, capabilities are fetched only for devices that
                    // are not third party; third-party devices get no fetch here.
                    if ((Provider.ProviderType.TYPE_IPP_DIRECT == type) ||
                            (Provider.ProviderType.TYPE_IPP_DIRECT_WFD == type)) {
                        if (!presenter.activity.provider.isThirdParty()) {
                            presenter.startCapabilitiesTask();
                        }
                    } else if (Provider.ProviderType.TYPE_LSP_PREMISE == type) {
                        // Premise LSP providers disable the preview and load their data through
                        // the source task.
                        presenter.activity.previewFragment.setPreviewEnabled(false);
                        presenter.startSourceTask();
                    } else if (Provider.ProviderType.TYPE_LSPSAAS == type) {
                        // SaaS LSP providers start no loader; the panel visibility, refresh and
                        // print check run at once using the controller's current showSpinner
                        // value.
                        presenter.activity.previewFragment.setPreviewEnabled(false);
                        presenter.setAdditionalVisible(presenter.showSpinner);
                        presenter.printOptions.refreshAll();
                        presenter.checkPermissionsThenPrint();
                    }
                    // set the printer type
                    presenter.applyPrinterType();
                }
            } else {
                Provider provider = ProviderManager.getInstance().getProviderById(
                        presenter.activity, id);
                if (provider != null) {
                    Provider.ProviderType type = provider.getType();
                    // For a re-tapped unknown-type provider, the pending change is cleared and the
                    // activity's current provider is selected again, with the preview kept
                    // disabled.
                    if (Provider.ProviderType.TYPE_UNKNOWN == type) {
                        presenter.pendingPrinterChange = false;
                        presenter.activity.controller.printOptions
                                .selectProvider(presenter.activity.provider);
                        presenter.activity.previewFragment.setPreviewEnabled(false);
                    }
                }
            }
        }
    }
}
