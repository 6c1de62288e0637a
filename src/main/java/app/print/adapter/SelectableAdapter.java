/*
 * Lists discovered services as ServerTypeCell rows, keeping at most one row per service, and
 * reports row clicks to one CoreEventListener under TAG. addItem checks for a duplicate before it
 * adds and notifies. A click sends a LoginResult with code 100 and the row's position in its level
 * field.
 */
package app.print.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.ui.component.Component;
import app.login.list.ItemListAdapter;
import app.login.list.ListItem;
import app.login.list.LoginResult;
import app.devices.model.DeviceRowType;
import com.dranotia.mobile.print.mobileprintcore.core.CoreEventListener;
import com.dranotia.mobile.print.mobileprintcore.core.customComp.cells.ServerTypeCell;
import com.dranotia.mobile.print.mobileprintuilib.component.ViewCustomComp;
import dnsdiscovery.ServiceInfo;

import java.util.ArrayList;

public class SelectableAdapter extends ItemListAdapter implements ViewCustomComp.CustomCompClickListener {
    public static final String TAG = "c.b.d.b.a.b.a.i";
    private final Context context;

    private CoreEventListener listener;

    public SelectableAdapter(Context context) {
        this.context = context;
    }

    public void setListener(CoreEventListener listener) {
        this.listener = listener;
    }
    /**
     * Empties the list through the inherited clear; rows come back only through new addItem calls.
     */
    public void reload() {
        this.clear();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Component c = super.getItems().get(position);
        View view = c.getView(position, convertView);
        ServerTypeCell rowItem = (ServerTypeCell) view;
        // Set on every bind so that recycled cells also route their clicks here.
        rowItem.setOnClickListenerCustomComp(this);
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return DeviceRowType.values().length;
    }

    @Override
    public void onClickCustomComp(View v) {
        // Without a listener, clicks are ignored and no event is built.
        if (listener != null) {
            int position = ((ServerTypeCell) v).getPosition();
            LoginResult l = new LoginResult();
            l.setCode(100);
            // Listeners learn which row was clicked only from this level value; the message is
            // left unset.
            l.setLevel(position);
            listener.onEvent(SelectableAdapter.TAG, l);
        }
    }

    public void addItem(ListItem item) {
        // The item's tag must be a ServiceInfo. An item whose service is already listed is
        // dropped without notifying.
        if(!containsItem((ServiceInfo)item.getTag())) {
            ServerTypeCell component = new ServerTypeCell(this.context, item);
            super.getItems().add(component);
            this.notifyDataSetChanged();
        }
    }

    // An item counts as already present when a cell with the same service exists.
    private boolean containsItem(ServiceInfo infoItem) {
        boolean val = false;
        // The list is raw and each entry is cast to ServerTypeCell, so it must hold only cells
        // added by addItem.
        ArrayList itemList = super.getItems();
        final int itemListSize = itemList.size();
        for(int i = 0; i < itemListSize; i++){
            ServerTypeCell cell = (ServerTypeCell) itemList.get(i);
            ServiceInfo compInfoItem = (ServiceInfo) cell.getData().getTag();
            // The search stops at the first row with the same service.
            if(infoItem.hasSameService(compInfoItem)){
                val = true;
                break;
            }
        }
        return val;
    }
}
