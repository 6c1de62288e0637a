/*
 * Value passed to onActionError: the failing action's numeric code, a tag such as
 * WifiDirectConnect, and the action itself, so the receiver can tell which request failed.
 */
package com.dranotia.mobile.print.mobileprintcore.core.wifidirect.actions;

public class ActionError {

    private int errorCode;
    private String tag;
    private WifiDirectAction action;

    public ActionError(int errorCode, String tag, WifiDirectAction action) {
        this.errorCode = errorCode;
        this.tag = tag;
        this.action = action;
    }

    public WifiDirectAction getAction() {
        return action;
    }

    public String getTag() {
        return tag;
    }
}
