/*
 * Runs when auto-discovery finishes: it launches providers, marks the service FINISHED, records
 * elapsed time, then broadcasts "empty" as an error if ConfigManager is still unconfigured, and
 * done otherwise.
 */
package com.dranotia.mobile.print.mobileprintcore.core.config;

import android.util.Log;

class ConfigLoadCallback implements AutoDiscovery.AutoDiscoveryCallback {
    final ConfigFileService service;

    ConfigLoadCallback(ConfigFileService svc) {
        this.service = svc;
    }

    @Override
    public void onFinished() {
        ProviderLauncher.getInstance().launchProvider(service);
        service.state = ConfigFileService.ProcessingState.FINISHED;
        Log.d("###", "processing is done");
        service.endTime = System.currentTimeMillis();
        service.elapsedMs = service.endTime - service.startTime;
        Log.d("###", "elapse time ms = " + service.elapsedMs);
        if (ConfigManager.getInstance().isUnconfigured()) {
            service.sendErrorBroadcast("empty");
        } else {
            service.sendDoneBroadcast();
        }
        // Cleared last, so the processing flag stays set until both broadcasts have gone out.
        ConfigFileService.processing = false;
    }
}
