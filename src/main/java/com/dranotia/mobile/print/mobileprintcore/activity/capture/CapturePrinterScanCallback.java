/*
 * Receives the outcome of a scan task for CapturePrinterActivity and drives the screen from it.
 * onStarted closes any shortcut dialog still open. onShortcutCreated shows the shortcut number in
 * up to five digit boxes. onScanFinished clears the keep-screen-on flag and the progress dialog,
 * then either forwards the scanned files to the preview or shows a dialog chosen by the status
 * code. The activity field is package-visible so ShortcutDialogRunnable and
 * ShortcutDismissClickListener can reach the activity's dialog, scan task and progress dialog.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import app.print.ids.AppStyles;
import app.print.ids.LayoutIds;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.cloud.datacenter.PrintIntents;
import app.scan.imaging.ScanTask;
import app.util.TraceLog;

class CapturePrinterScanCallback implements ScanTask.ScanListener {

    final CapturePrinterActivity activity;

    CapturePrinterScanCallback(CapturePrinterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanFinished(int scanStatus, ArrayList<Uri> scannedFiles, int color, boolean duplex) {
        // The flag and the progress dialog are cleared before any status check, so every status,
        // including unrecognized ones, lets the screen sleep and removes the progress dialog.
        this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.activity.progressDialog.dismiss();
        // Status 0 builds the preview intent from the scanned files and color, and adds the
        // selected printer's product name as an extra.
        if (scanStatus == 0) {
            Intent intent = PrintIntents.createCapturePreviewIntent(this.activity.getApplicationContext(), scannedFiles, color);
            intent.putExtra("com.dranotia.mobile.print.mobileprintcore.activity.capture.PrinterModelName", this.activity.selectedPrinter.getProductName());
            // When the activity was not started for a result, the preview is launched directly;
            // otherwise the intent goes back to the caller as RESULT_OK and this activity
            // finishes.
            if (this.activity.getCallingActivity() == null) {
                this.activity.startActivity(intent);
            } else {
                this.activity.setResult(Activity.RESULT_OK, intent);
                this.activity.finish();
            }
            return;
        }

        // Status 2 ends quietly with no dialog.
        if (scanStatus == 2) {
            return;
        }

        // Statuses 3 and 4 show a choice dialog with cancel and retry labels, each with its own
        // strings.
        if (scanStatus == 3) {
            this.activity.showChoiceDialog(StringIds.scan_not_ready_title, StringIds.scan_not_ready_msg, StringIds.scan_not_ready_cancel, StringIds.scan_not_ready_retry);
            return;
        }

        if (scanStatus == 4) {
            this.activity.showChoiceDialog(StringIds.scan_time_out_title, StringIds.scan_time_out_msg, StringIds.scan_time_out_cancel, StringIds.scan_time_out_retry);
            return;
        }

        // Status 1 shows a single-button error dialog instead of a retry choice.
        if (scanStatus == 1) {
            this.activity.showErrorDialog(StringIds.scan_failed_title, StringIds.scan_failed_msg, StringIds.scan_failed_button);
            return;
        }

        // Any other status only logs an error; the progress dialog has already been dismissed
        // above.
        TraceLog.error("Unrecognized Scan Task return code");
    }

    @Override
    public void onShortcutCreated(int shortcutNumber) {
        TraceLog.logDebug("Displaying shortcut: " + shortcutNumber);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AppStyles.AppThemeDialog);
        View view = this.activity.getLayoutInflater().inflate(LayoutIds.shortcut_instructions_layout, null, false);
        builder.setView(view);
        builder.setTitle(StringIds.header_enter_shortcut);
        builder.setNegativeButton(StringIds.header_cancel, new ShortcutDismissClickListener(this));

        TextView[] digitText = new TextView[] {
                (TextView) view.findViewById(ViewIds.firstDigitText),
                (TextView) view.findViewById(ViewIds.secondDigitText),
                (TextView) view.findViewById(ViewIds.thirdDigitText),
                (TextView) view.findViewById(ViewIds.fourthDigitText),
                (TextView) view.findViewById(ViewIds.fifthDigitText) };

        // Digits come from the decimal string of the number. For 42, only the first two boxes get
        // text and the other three layouts are hidden; digits after the fifth are not shown.
        String numString = Integer.toString(shortcutNumber);
        String[] digits = new String[] {
                Character.toString(numString.charAt(0)),
                numString.length() > 1 ? Character.toString(numString.charAt(1)) : null,
                numString.length() > 2 ? Character.toString(numString.charAt(2)) : null,
                numString.length() > 3 ? Character.toString(numString.charAt(3)) : null,
                numString.length() > 4 ? Character.toString(numString.charAt(4)) : null };

        View[] digitLayout = new View[] {
                view.findViewById(ViewIds.firstDigitLayout),
                view.findViewById(ViewIds.secondDigitLayout),
                view.findViewById(ViewIds.thirdDigitLayout),
                view.findViewById(ViewIds.fourthDigitLayout),
                view.findViewById(ViewIds.fifthDigitLayout) };

        for (int i = 0; i < digitText.length; i += 1) {
            if (digits[i] != null) {
                digitText[i].setText(digits[i]);
            } else {
                digitLayout[i].setVisibility(View.GONE);
            }
        }

        // The builder is shown through runOnUiThread, and ShortcutDialogRunnable stores the shown
        // dialog in activity.dialog so that onStarted can dismiss it later.
        this.activity.runOnUiThread(new ShortcutDialogRunnable(this, builder));
    }

    @Override
    public void onStarted() {
        // Setting the field to null after dismissing keeps a later call from dismissing the same
        // dialog again.
        if (this.activity.dialog != null) {
            this.activity.dialog.dismiss();
            this.activity.dialog = null;
        }
    }

}
