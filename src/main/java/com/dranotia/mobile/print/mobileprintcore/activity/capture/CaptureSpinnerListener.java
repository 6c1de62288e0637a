/*
 * Reacts to the scanner spinner by updating the fields that CapturePrinterActivity shares:
 * selectedScannerId, selectedPrinter and imageTask. An empty entry clears the selection and hides
 * the scan controls. The entry at allScannersIndex opens SelectDeviceActivity to pick a scanner.
 * Any other entry cancels the previous task and starts a ScanSettingsLoadTask for the matching
 * printer, which reports to the activity's imageTaskListener. While it loads, the controls stay
 * hidden, a progress bar shows and the spinner is disabled.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import app.print.capabilities.IppDirectService;
import app.scan.imaging.ScanSettingsLoadTask;
import app.print.ids.ViewIds;
import app.util.TraceLog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dranotia.mobile.print.mobileprintcore.activity.device.SelectDeviceActivity;

class CaptureSpinnerListener implements AdapterView.OnItemSelectedListener {
    final CapturePrinterActivity activity;

    CaptureSpinnerListener(final CapturePrinterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int pos, final long id) {
        TraceLog.logEntry();
        final String selected = parent.getItemAtPosition(pos).toString();
        if (selected.equals("")) {
            // Empty selection: clear the chosen scanner and hide the scan controls.
            activity.selectedScannerId = null;
            activity.findViewById(ViewIds.scan_settings).setVisibility(View.GONE);
            final FloatingActionButton scanButton = (FloatingActionButton) activity.findViewById(ViewIds.scan_button);
            scanButton.hide();
        } else {
            TraceLog.logDebug("Selected: " + selected);

            // Cancel any scanner task that is still running.
            if (activity.imageTask != null) {
                activity.imageTask.cancelLoad();
                activity.imageTask = null;
            }

            if (pos == activity.allScannersIndex) {
                // At this point the previous task has already been cancelled and imageTask is
                // null. The picker is launched with request code 1 and showScanners set to true.
                final Intent intent = new Intent(activity, SelectDeviceActivity.class);
                final Bundle extras = new Bundle();
                extras.putBoolean("showScanners", true);
                intent.putExtras(extras);
                activity.startActivityForResult(intent, 1);
                TraceLog.logExit();
            } else {
                // The spinner position is also the index into mfpPrinters, so the list must line
                // up with the spinner entries. For example, position 2 loads mfpPrinters.get(2).
                final IppDirectService device = activity.mfpPrinters.get(pos);
                final long scannerId = device.getId();
                // Reselecting the current scanner does nothing.
                if (!(null != activity.selectedScannerId && scannerId == activity.selectedScannerId)) {
                    activity.selectedScannerId = scannerId;
                    activity.findViewById(ViewIds.scan_settings).setVisibility(View.GONE);
                    final FloatingActionButton scanButton = (FloatingActionButton) activity.findViewById(ViewIds.scan_button);
                    scanButton.hide();
                    final ProgressBar progressBar = (ProgressBar) activity.findViewById(ViewIds.progressbar);
                    progressBar.setVisibility(View.VISIBLE);

                    final Spinner spinner = (Spinner) activity.findViewById(ViewIds.scannerSpinner);
                    // Disabled so that no other scanner can be chosen while settings are loading.
                    spinner.setEnabled(false);

                    activity.selectedPrinter = device;
                    final String micrositeAddress = device.getAddress();
                    final int ippDeviceFamily = device.getFamily();
                    final ScanSettingsLoadTask task =
                            new ScanSettingsLoadTask(micrositeAddress, ippDeviceFamily, activity.imageTaskListener);
                    // Runs on the shared thread pool, so it does not queue behind other AsyncTasks
                    // on the default serial executor.
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    // Kept so the next selection can stop it through cancelLoad.
                    activity.imageTask = task;
                    TraceLog.logExit();
                }
            }
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
        // Do nothing.
    }
}
