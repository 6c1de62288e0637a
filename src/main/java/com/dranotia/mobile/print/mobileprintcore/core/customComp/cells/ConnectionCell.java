package com.dranotia.mobile.print.mobileprintcore.core.customComp.cells;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.login.list.ListItem;
import app.print.capabilities.Provider;
import app.print.ids.DrawableIds;
import com.dranotia.mobile.print.mobileprintuilib.component.CompImageTextCell;

/**
 * Row of a stored printer or server: the item's tag is its Provider. The description shows only
 * with details, and the end arrow only with the menu.
 */
public class ConnectionCell extends CompImageTextCell {

    public ConnectionCell(Context context, ListItem item, boolean showMenu, boolean showDetails) {
        super(context, item);
        Provider provider = (Provider) item.getTag();
        setDisplayMode(showDetails ? 5 : 3);
        if (!showMenu) {
            getEndContainer().setVisibility(View.GONE);
        }
        setDrawableIconStartNoTint(Provider.ProviderType.TYPE_IPP_DIRECT == provider.getType()
                ? DrawableIds.icon_default_printer_notint : DrawableIds.icon_default_server_notint);
        String name = provider.getName();
        setPrimaryText(TextUtils.isEmpty(name) ? provider.getDescription() : name);
        setSecondaryText(provider.getDescription());
    }

    @Override
    public View getView(int position, View convertView) {
        setPosition(position);
        return this;
    }
}
