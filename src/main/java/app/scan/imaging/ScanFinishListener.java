/*
 * Forwards a device's scan-finished event to the ScanTask's listener as onStarted.
 */
package app.scan.imaging;

import app.scan.net.ScanDevice;

class ScanFinishListener implements ScanDevice.ScanListener {

	ScanTask task = null;
	
	ScanFinishListener(ScanTask task) {
		this.task = task;
	}
	
	@Override
	public void onFinished() {
		task.listener.onStarted();
	}

}
