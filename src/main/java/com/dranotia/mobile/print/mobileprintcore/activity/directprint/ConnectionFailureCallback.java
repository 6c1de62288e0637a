/*
 * Handles the reachability check that DeviceSelectionCallback starts when capabilities come back
 * empty, reaching the controller through that owner.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.directprint;

import app.cloud.datacenter.ReachabilityTask;

/**
 * Shows the untrusted dialog when the device is not reachable.
 */
class ConnectionFailureCallback implements ReachabilityTask.ReachabilityListener {
    final DeviceSelectionCallback owner;

    ConnectionFailureCallback(DeviceSelectionCallback o) {
        owner = o;
    }

    @Override
    public void onReachable(boolean reachable) {
        // A reachable address does nothing here; an unreachable one marks the controller as
        // waiting for a certificate before the untrusted dialog appears.
        if (!reachable) {
            owner.presenter.waitingForCertificate = true;
            owner.presenter.showUntrustedDialog();
        }
    }
}
