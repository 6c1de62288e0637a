package com.dranotia.mobile.print.mobileprintcore.core.customComp.cells;

import android.content.Context;

import app.login.list.ListItem;

/**
 * Row of a stored printer or server with its description and end arrow.
 */
public class DeviceTypeCell extends ConnectionCell {

    public DeviceTypeCell(Context context, ListItem item) {
        super(context, item, true, true);
    }
}
