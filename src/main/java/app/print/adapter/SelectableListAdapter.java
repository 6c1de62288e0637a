/*
 * Shows ListItems as PrintPreviewCell rows whose selection a tap on the row toggles, and collects
 * the selected rows' ScanPage tags or icon URIs. Selection lives in two places: the ListItem
 * flags, which the three collecting methods read, and selectedPositions, which isSelected reads.
 * onClick updates both, while selectPosition and clearSelection change only the map. Each click
 * first sends an empty LoginResult to the listener, so setListener must run before clicks arrive,
 * and setClickable(false) makes clicks do nothing.
 */
package app.print.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.login.list.ItemListAdapter;
import app.login.list.ListItem;
import app.login.list.LoginResult;
import app.print.ids.ViewIds;
import app.scan.model.ScanPage;
import app.ui.component.Component;
import com.dranotia.mobile.print.mobileprintcore.core.CoreEventListener;
import com.dranotia.mobile.print.mobileprintcore.core.customComp.cells.PrintPreviewCell;
import com.dranotia.mobile.print.mobileprintuilib.component.ViewCustomComp;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectableListAdapter extends ItemListAdapter implements View.OnClickListener, ViewCustomComp.CustomCompClickListener {

	private static final String TAG = "c.b.d.b.a.b.a.m";
	private final Context context;
	/**
	 * Used as a set of row positions, with each key mapped to itself.
	 */
	private HashMap<Integer, Integer> selectedPositions;
	private CoreEventListener listener;
	private boolean clickable = true;

	public SelectableListAdapter(Context context) {
		this.context = context;
		this.selectedPositions = new HashMap<Integer, Integer>();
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
	 * @return the icon URIs of the selected items whose preview is not supported
	 */
	public ArrayList<Uri> getUnsupportedPreviewUris() {

		ArrayList<Uri> list = new ArrayList<Uri>();

		int count = super.getCount();
		for (int i = 0; i < count; i++) {
			ListItem itemData = super.getItems().get(i).getData();
			String formatType = itemData.getHint();
			// Because of the short-circuit, the hint is compared only for selected rows, so an
			// unselected row may carry a null hint but a selected one may not.
			if ((itemData.isSelected()) && (formatType.equalsIgnoreCase("row_preview_not_supported"))) {
				list.add(itemData.getIconUri());
			}
		}
		return list;
	}
	
	/**
	 * @return the pages of all selected items
	 */
	public ArrayList<ScanPage> getSelectedItems() {

		ArrayList<ScanPage> list = new ArrayList<ScanPage>();

		int count = super.getCount();
		for (int i = 0; i < count; i++) {
			ListItem itemData = super.getItems().get(i).getData();
			if (itemData.isSelected()) {
				// Every selected item's tag must be a ScanPage, or the cast throws
				// ClassCastException.
				list.add((ScanPage) itemData.getTag());
			}
		}
		return list;
	}
	
	
	public ArrayList<ScanPage> getSelectedSupportedItems(){
		ArrayList<ScanPage> list = new ArrayList<ScanPage>();
		int count = super.getCount();
		for (int i = 0; i < count; i++) {
			ListItem itemData = super.getItems().get(i).getData();
			String formatType = itemData.getHint();
			// Rows hinted with neither value are left out of both this list and
			// getUnsupportedPreviewUris, yet getSelectedItems still returns them.
			if ((itemData.isSelected()) && (formatType.equalsIgnoreCase("row_preview_supported"))) {
				list.add((ScanPage) itemData.getTag());
			}
		}
		return list;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Component itm = super.getItems().get(position);
		convertView = itm.getView(position, convertView);

		ImageView selectableIconView = (ImageView) convertView.findViewById(ViewIds.ivCheckBox );
		RelativeLayout rlContainer =  (RelativeLayout)  convertView.findViewById( ViewIds.rlContainer);		

		// Both the check box and the whole row container route clicks to onClick, which tells them
		// apart by view class.
		selectableIconView.setOnClickListener(this);
		rlContainer.setOnClickListener( this);

		return convertView;
	}

	@Override
	public void onClick(View view) {
		
		if ( !this.clickable){
			return;
		}
		
		LoginResult response = new LoginResult();
		this.listener.onEvent(TAG, response);

		if (view instanceof RelativeLayout) {
			// Fetch position from view's tag
			int position = (Integer) view.getTag();
			ListItem itemData = super.getItems().get(position).getData();

			// If item is selected - unselect it and remove it from the selected positions, otherwise do the opposite.
			if (itemData.isSelected()) {
				// Unselect row. 
				itemData.setSelected(false);
				this.selectedPositions.remove(position);
			} else {
				// Select row.
				itemData.setSelected(true);
				this.selectedPositions.put(position, position); 
			}
			
		} else if (view instanceof ImageView) {
			// A check box click changes no selection here; it only asks the list to redraw its
			// rows.
			notifyDataSetChanged();
		}

	}


	public void addItem(ListItem item) {
		PrintPreviewCell cell = new PrintPreviewCell(this.context, item);
		// Appends without notifying observers, so the row appears at the next
		// notifyDataSetChanged.
		super.getItems().add(cell);
	}


	@Override
	public int getViewTypeCount() {
		return 1;
	}


	@Override
	public void onClickCustomComp(View view) {

	}


	public boolean isSelected(int position) {
		return this.selectedPositions.containsKey(position);
	}
	
	public void setClickable(boolean state){
		this.clickable = state;
	}
	
	public void selectPosition(int position){
		this.selectedPositions.put(position, position); 
		
	}

	public void clearSelection() {
		this.selectedPositions.clear();
	}
}
