/*
 * Fills the row of a discovered printer in display mode 4: an untinted printer icon, the service
 * instance name as primary text, and the "product" property as secondary text.
 */
package com.dranotia.mobile.print.mobileprintcore.core.customComp.cells;

import android.content.Context;
import android.view.View;

import app.login.list.ListItem;
import app.print.ids.DrawableIds;
import com.dranotia.mobile.print.mobileprintuilib.component.CompImageTextCell;
import dnsdiscovery.ServiceInfo;

/**
 * Row of a printer found on the network: the item's tag is its ServiceInfo.
 */
public class ServerTypeCell extends CompImageTextCell {

    public ServerTypeCell(Context context, ListItem item) {
        super(context, item);
        // The tag must be a ServiceInfo; any other type fails this cast.
        ServiceInfo info = (ServiceInfo) item.getTag();
        setDisplayMode(4);
        setDrawableIconStartNoTint(DrawableIds.icon_default_printer_notint);
        setPrimaryText(info.getInstance());
        setSecondaryText(info.getPropertyString("product"));
    }

    @Override
    public View getView(int position, View convertView) {
        // The cell returns itself and ignores convertView; it only records its position.
        setPosition(position);
        return this;
    }
}
