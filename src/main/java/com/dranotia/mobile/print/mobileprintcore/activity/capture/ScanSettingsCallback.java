/*
 * Receives the result of loading scanner settings for CapturePrinterActivity. For every result it
 * clears the activity's imageTask, hides the progress bar and re-enables the scanner spinner. It
 * then either stops, shows an error dialog, or reveals the settings panel and scan button. On that
 * last path it fills six setting spinners from the layout and stores the device and layout on the
 * activity.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.scan.imaging.ScanSettingsLoadTask;
import app.scan.model.ScanLayout;
import app.scan.net.ScanDevice;

class ScanSettingsCallback implements ScanSettingsLoadTask.SettingsLoadListener {

    private final CapturePrinterActivity activity;

    ScanSettingsCallback(CapturePrinterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int result, ScanLayout layout, ScanDevice device) {
        // imageTask is cleared before any result check, so it is null on every path out of this
        // method.
        this.activity.imageTask = null;

        ((ProgressBar) this.activity.findViewById(ViewIds.progressbar)).setVisibility(View.GONE);
        ((Spinner) this.activity.findViewById(ViewIds.scannerSpinner)).setEnabled(true);

        // Result 2 returns with the settings panel still hidden and no message.
        if (result == 2) {
            return;
        }

        // Result 1 shows an error dialog; every other value is treated as a loaded layout.
        if (result == 1) {
            this.activity.showErrorDialog(StringIds.scan_settings_failed_title, StringIds.scan_settings_failed_message, StringIds.scan_settings_failed_button);
            return;
        }

        ((ScrollView) this.activity.findViewById(ViewIds.scan_settings)).setVisibility(View.VISIBLE);
        ((FloatingActionButton) this.activity.findViewById(ViewIds.scan_button)).show();

        this.activity.populateSpinner(layout.getScanSource(), ViewIds.scan_source_spinner);
        this.activity.populateSpinner(layout.getColorMode(), ViewIds.color_type_spinner);
        this.activity.populateSpinner(layout.getOrientation(), ViewIds.orientation_spinner);
        this.activity.populateSpinner(layout.getMediaSize(), ViewIds.media_size_spinner);
        this.activity.populateSpinner(layout.getResolution(), ViewIds.resolution_spinner);
        this.activity.populateSpinner(layout.getDuplex(), ViewIds.duplex_spinner);
        // scanner and capabilities are set only on the success path, so values from an earlier
        // load stay in place when this load does not succeed.
        this.activity.scanner = device;
        this.activity.capabilities = layout;
    }

}
