package com.dranotia.mobile.print.mobileprintcore.core.customComp.cells;

import android.content.Context;
import android.view.View;

import app.login.list.ListItem;
import com.dranotia.mobile.print.mobileprintuilib.component.CompImageTextCell;

/**
 * Row with the item's name and, at its end, its description over the item's rank drawable.
 */
public class EndTextCell extends CompImageTextCell {

    public EndTextCell(Context context, ListItem item) {
        super(context, item);
        setDisplayMode(1);
        setPrimaryText(item.getName());
        setEndText(item.getDescription());
        if (item.getRank() != 0) {
            setDrawableIconEnd(item.getRank());
        }
    }

    @Override
    public View getView(int position, View convertView) {
        setPosition(position);
        return this;
    }
}
