/*
 * Shows ListItems as EndTextCell rows and reports a tapped row to one CoreEventListener. addItem
 * and insertItem wrap each item in a new cell and redraw. getView renders through the cell and
 * registers the adapter as its click listener, and onClickCustomComp turns the tap into a
 * LoginResult event. setListener must run before the first tap, because onClickCustomComp calls
 * the listener without a null check.
 */
package app.print.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.devices.model.DeviceRowType;
import app.login.list.ItemListAdapter;
import app.login.list.ListItem;
import app.login.list.LoginResult;
import app.ui.component.Component;
import com.dranotia.mobile.print.mobileprintcore.core.CoreEventListener;
import com.dranotia.mobile.print.mobileprintcore.core.customComp.cells.EndTextCell;
import com.dranotia.mobile.print.mobileprintuilib.component.ViewCustomComp;

public class ComponentListAdapter extends ItemListAdapter implements ViewCustomComp.CustomCompClickListener {

	public static final String TAG = "c.b.d.b.a.b.a.n";

	private final Context context;
	private CoreEventListener listener;

	public ComponentListAdapter(Context context) {
		this.context = context;
	}

	public void addItem(ListItem item) {
		EndTextCell cell = new EndTextCell(this.context, item);
		super.getItems().add(cell);
		notifyDataSetChanged();
	}

	public void insertItem(int position, ListItem item) {
		EndTextCell cell = new EndTextCell(this.context, item);
		// position must lie from 0 to the current size, otherwise List.add throws
		// IndexOutOfBoundsException.
		super.getItems().add(position, cell);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Component mComponent = super.getItems().get(position);
		convertView = mComponent.getView(position, convertView);
		// The cast needs every item to render as an EndTextCell, which is what both add methods
		// create.
		EndTextCell cmp = (EndTextCell) convertView;
		cmp.setOnClickListenerCustomComp(this);
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return DeviceRowType.values().length;
	}


	@Override
	public void onClickCustomComp(View v) {

		EndTextCell cc = (EndTextCell) v;
		String typeSelected = cc.getPrimaryTextView().getText().toString();

		// Sends the row's primary text as the message with the fixed code 1000, tagged with TAG.
		LoginResult response = new LoginResult();
		response.setCode(1000);
		response.setMessage(typeSelected);
		getListener().onEvent(TAG, response);

	}

	/**
	 * Setter for listener.
	 *
	 * @param listener the eventlistener to set
	 */
	public void setListener(CoreEventListener listener) {
		this.listener = listener;
	}


	/**
	 * Getter for listener.
	 *
	 * @return the listener
	 */
	private CoreEventListener getListener() {
		return this.listener;
	}

}
