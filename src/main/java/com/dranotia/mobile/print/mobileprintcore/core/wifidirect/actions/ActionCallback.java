/*
 * Receives the outcome of a WifiDirectAction, either completion or an ActionError.
 */
package com.dranotia.mobile.print.mobileprintcore.core.wifidirect.actions;

public interface ActionCallback {
    void onActionComplete(WifiDirectAction action);

    void onActionError(ActionError error);
}
