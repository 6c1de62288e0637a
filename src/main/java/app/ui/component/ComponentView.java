/*
 * Abstract RelativeLayout that carries an optional ListItem and answers Component queries from it;
 * subclasses supply getView to build or reuse the row view.
 */
package app.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import app.login.list.ListItem;

/**
 * Base view of the custom components; list cells are built from a ListItem and show it.
 */
public abstract class ComponentView extends RelativeLayout implements Component {

    /**
     * Set only by the ListItem constructors; the Context and AttributeSet constructors used when
     * inflating from XML leave it null.
     */
    private ListItem data;

    public ComponentView(Context context) {
        super(context);
    }

    public ComponentView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ComponentView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public ComponentView(Context context, ListItem listItem) {
        super(context);
        this.data = listItem;
    }

    public ComponentView(Context context, ListItem listItem, int defStyle) {
        // Passes a null AttributeSet, so only defStyle styles the view.
        super(context, null, defStyle);
        this.data = listItem;
    }

    @Override
    public ListItem getData() {
        return data;
    }

    @Override
    public int getViewType() {
        // Falls back to view type 0 when no ListItem was given.
        return data == null ? 0 : data.getViewType();
    }

    @Override
    public abstract View getView(int position, View convertView);
}
