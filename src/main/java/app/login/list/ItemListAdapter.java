/*
 * Base list adapter backed by an in-memory list of Component items. Subclasses supply the views,
 * while counts, items, ids and view types come from the list.
 */
package app.login.list;

import android.widget.BaseAdapter;

import java.util.ArrayList;

import app.ui.component.Component;

public abstract class ItemListAdapter extends BaseAdapter {
    private ArrayList<Component> items = new ArrayList<>();

    protected ItemListAdapter() {
    }

    /**
     * Returns the live list. Changes made through it do not call notifyDataSetChanged.
     */
    public ArrayList<Component> getItems() {
        return this.items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are removed.
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        return this.items.get(position).getViewType();
    }

    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * An out-of-range position throws IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        getItems().remove(position);
        notifyDataSetChanged();
    }
}
