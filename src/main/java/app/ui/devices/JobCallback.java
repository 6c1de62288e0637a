/*
 * Receives the result of an ImagingClient conversion and carries the job settings captured at
 * creation. Both outcomes first close direct print on the controller. On success, the produced
 * file path is passed to printPwgFile together with the stored source, request flag, copies,
 * duplex mode, name and tray entry. An error shows a long toast with a generic job-failure text.
 */
package app.ui.devices;

import android.widget.Toast;

import app.print.adapter.TrayEntry;
import app.print.capabilities.PrintOptions;
import app.print.ids.StringIds;
import com.dranotia.mobile.imaginglib.ImagingClient;

class JobCallback implements ImagingClient.ClientListener {
    final Integer copies;
    final TrayEntry entry;
    final boolean isPrintRequest;
    final String jobName;
    final Integer jobSource;
    final PrintOptions.Duplex sided;
    final PrintOptionsController controller;

    JobCallback(PrintOptionsController printOptionsController, Integer jobSource, boolean isPrintRequest, Integer copies, PrintOptions.Duplex sided, String jobName, TrayEntry entry) {
        this.controller = printOptionsController;
        this.jobSource = jobSource;
        this.isPrintRequest = isPrintRequest;
        this.copies = copies;
        this.sided = sided;
        this.jobName = jobName;
        this.entry = entry;
    }

    @Override
    public void onError(String message) {
        this.controller.closeDirectPrint();
        // The message from the client is not shown; the user sees only the fixed failure string.
        Toast.makeText(this.controller.state.getContext(), this.controller.state.getResources().getText(StringIds.DeviceSelectActivity_toast_job_failed_unknown), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(String filePath) {
        this.controller.closeDirectPrint();
        this.controller.printPwgFile(filePath, this.jobSource, this.isPrintRequest, this.copies, this.sided, this.jobName, this.entry);
    }
}
