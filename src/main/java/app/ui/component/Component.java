package app.ui.component;

import android.view.View;

import app.login.list.ListItem;

/**
 * An item of a component list: its data, its row type and the view that shows it.
 */
public interface Component {

    ListItem getData();

    int getViewType();

    View getView(int position, View convertView);
}
