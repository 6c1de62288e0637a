/*
 * Shows job rows as JobRowCell views whose checked state is kept as the string "checked" or
 * "unchecked" in each item's URL field, and reports changes to one CoreEventListener under TAG as
 * LoginResult codes. addItem and setAllChecked write that state and then call
 * notifyDataSetChanged, which sends code 1001. A row click toggles one row and sends 1000, and the
 * row selection callback may send 1002. The clickEnabled flag gates both the click path and the
 * selection path.
 */
package app.print.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.ui.component.Component;
import app.login.list.ItemListAdapter;
import app.login.list.ListItem;
import app.login.list.LoginResult;
import app.print.ids.DrawableIds;
import app.devices.model.DeviceRowType;
import print.queue.LateBindItem;
import com.dranotia.mobile.print.mobileprintcore.core.CoreEventListener;
import com.dranotia.mobile.print.mobileprintcore.core.customComp.cells.JobRowCell;
import com.dranotia.mobile.print.mobileprintuilib.component.ViewCustomComp;

public class CheckableAdapter extends ItemListAdapter implements ViewCustomComp.CustomCompClickListener,JobRowCell.RowSelectionCallback {
    public static final String TAG="c.b.d.b.a.b.a.h";
    private final Context context;
    private CoreEventListener listener;
    private boolean clickEnabled;

    public CheckableAdapter(Context context) {
        this.context = context;
        // Clicks and selections are handled from the start until setClickEnabled(false) is called.
        clickEnabled = true;
    }

    public void addItem(ListItem item) {
        // New rows always start unchecked, whatever URL the item carried before.
        item.setUrl("unchecked");
        // Passing this adapter as the callback lets the cell call onItemSelected later.
        JobRowCell component = new JobRowCell(this.context, item,this);
        super.getItems().add(component);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Component c = super.getItems().get(position);
        View view = c.getView(position, convertView);
        JobRowCell rowItem = (JobRowCell)view;
        // The adapter is set as click listener on every bind, so recycled views also route their
        // clicks to onClickCustomComp.
        rowItem.setOnClickListenerCustomComp(this);
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return DeviceRowType.values().length;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if(getListener() != null) {
            LoginResult l = new LoginResult();
            l.setCode(1001);
            getListener().onEvent(CheckableAdapter.TAG, l);
        }
    }

    @Override
    public void onClickCustomComp(View v) {
        if (clickEnabled) {
            JobRowCell rowItem = (JobRowCell) v;
            // The row's visible primary text is captured before the toggle and is sent as the
            // event message.
            String data = rowItem.getPrimaryTextView().getText().toString();
            // A "checked" row becomes "unchecked" with the outline icon. Any other value,
            // including "unchecked", becomes "checked" with the verified icon.
            if (rowItem.getData().getUrl().equals("checked")) {
                rowItem.getData().setUrl("unchecked");
                rowItem.setDrawableIconStart(DrawableIds.icon_document_outline);
            } else {
                rowItem.getData().setUrl("checked");
                rowItem.setDrawableIconStart(DrawableIds.icon_verified_document);
            }

            LoginResult l = new LoginResult();
            l.setCode(1000);
            l.setMessage(data);
            getListener().onEvent(CheckableAdapter.TAG, l);
        }
    }

    /**
     * Writes the same state into every row's URL field and then notifies once, so the listener
     * gets a single 1001 event for the whole batch.
     */
    public void setAllChecked(Boolean checked) {
        if(checked) {
            for(int i = 0; i < this.getCount(); i++) {
                Component c = getItems().get(i);
                c.getData().setUrl("checked");
            }
        }else {
            for(int i = 0; i < this.getCount(); i++) {
                Component c = getItems().get(i);
                c.getData().setUrl("unchecked");
            }
        }
        this.notifyDataSetChanged();
    }

    public void setListener(CoreEventListener listener) {
        this.listener = listener;
    }

    private CoreEventListener getListener(){
        return this.listener;
    }

    public void setClickEnabled(boolean enabled) {
        clickEnabled = enabled;
    }

    @Override
    public void onItemSelected(JobRowCell item) {
        if (clickEnabled) {
            // The item's tag must be a LateBindItem. Event 1002 is sent only when its late-bind
            // options are restricted, which shows the policy dialog.
            LateBindItem lateItem = (LateBindItem)item.getData().getTag();
            if (lateItem.getLateBindOptions().isRestricted()){
                //perform selected item rules
                LoginResult l = new LoginResult();
                l.setCode(1002);
                l.setPayload(lateItem);
                getListener().onEvent(CheckableAdapter.TAG, l);
            }
        }
    }
}
