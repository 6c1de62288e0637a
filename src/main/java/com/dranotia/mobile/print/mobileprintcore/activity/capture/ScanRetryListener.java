package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import android.content.DialogInterface;

/**
 * The listener available for the button on the rescan menu
 */

class ScanRetryListener implements DialogInterface.OnClickListener {
	final CapturePrinterActivity activity;
	ScanRetryListener(CapturePrinterActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// Restarts the scan with the current spinner values before the dialog is closed.
		activity.startScan();
		dialog.dismiss();
	}
}
