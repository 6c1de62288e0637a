/*
 * Runs as a Runnable that hides the fragment's status text, reads the features of one discovered
 * service and adds the prepared list item to the device adapter unless the host's scope or type
 * filter rejects it.
 */
package app.ui.devices;

import android.view.View;

import app.login.list.ListItem;
import dnsdiscovery.ServiceInfo;
import printer.state.PrinterFeatures;

class JobFilterTask implements Runnable {
    final DeviceSearchFragment fragment;
    final ServiceInfo serviceInfo;
    final ListItem item;

    JobFilterTask(DeviceSearchFragment deviceSearchFragment, ServiceInfo service, ListItem item) {
        this.fragment = deviceSearchFragment;
        this.serviceInfo = service;
        this.item = item;
    }

    @Override
    public void run() {
        fragment.host.statusText.setVisibility(View.GONE);
        PrinterFeatures mobilePrint = new PrinterFeatures(serviceInfo);
        // Skip devices that do not match the selected scope and type filters
        if ((fragment.host.searchScopeFilter == 1 && !mobilePrint.isPrintManagement() && !mobilePrint.isColor())
                || (fragment.host.searchScopeFilter == 2 && !mobilePrint.isPrintManagement() && mobilePrint.isColor())) {
            return;
        }
        // Type filter 5 keeps only print-management devices, 6 drops any device with scan or print
        // management, and 8 keeps only scan devices; any other value adds every item that passed
        // the scope check.
        if (fragment.host.searchTypeFilter == 5 && !mobilePrint.isPrintManagement()) {
            return;
        }
        if (fragment.host.searchTypeFilter == 6 && (mobilePrint.isScan() || mobilePrint.isPrintManagement())) {
            return;
        }
        if (fragment.host.searchTypeFilter == 8 && !mobilePrint.isScan()) {
            return;
        }
        fragment.deviceAdapter.addItem(item);
    }
}
