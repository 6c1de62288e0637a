/*
 * Wraps an action so retry can post its execute call to a Handler.
 */
package com.dranotia.mobile.print.mobileprintcore.core.wifidirect.actions;

class ActionRunnable implements Runnable {
    final WifiDirectAction action;

    ActionRunnable(WifiDirectAction action) {
        this.action = action;
    }

    public void run() {
        action.execute();
    }
}
