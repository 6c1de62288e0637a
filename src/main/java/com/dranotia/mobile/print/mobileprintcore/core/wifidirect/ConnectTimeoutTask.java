package com.dranotia.mobile.print.mobileprintcore.core.wifidirect;

import com.dranotia.mobile.print.mobileprintcore.core.wifidirect.actions.ActionError;

/**
 * Handles the case of a connection message that times out after 
 * a set period of time.
 */
class ConnectTimeoutTask implements Runnable {

	final WifiConnectionController controller;

	ConnectTimeoutTask(WifiConnectionController controller) {
		this.controller = controller;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Runs 30 s after startTimeout. It cancels the framework connect, then reports error 8
		// with whatever request is current, which may be null.
		controller.p2pManager.cancelConnect(controller.channel, new CancelConnectListener(this));
		controller.onActionError(new ActionError(8, "Connect request timed out! ",
				controller.currentRequest));
	}

}
