/*
 * Feeds a spinner with staple option codes and shows each code as a localised label. The codes are
 * copied from the constructor's array into items once, so later changes to that array do not show.
 * BaseAdapter's default getDropDownView calls getView, so the open list uses the same labels.
 */
package app.print.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import app.print.ids.LayoutIds;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class StapleSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

	private List<String> items ;
	private final Activity activity;
	private String[] values;

	public StapleSpinnerAdapter(Activity activity, String[] values ) {
		super();
		this.activity = activity;
		items = new ArrayList<String>();
		this.values =values;
		loadItems();
	}
	
	
	private void loadItems() {
		// values must be non-null; each element is copied in order, duplicates included.
		int len = this.values.length;		
		for (int i = 0;i<len; i++) {
			String value =this.values[i];
			try {							
				items.add( value );
			} catch (Exception e ){
				e.printStackTrace();
			}
		}
	}
	

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {		
		return items.get(position);
	}	

	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}


	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// A fresh row is inflated only when there is no view to reuse, and the text is reset
			// on every call.
			convertView = activity.getLayoutInflater().inflate( LayoutIds.spinner_simple_generic, null);
		}

		TextView tv =  (TextView) convertView.findViewById( ViewIds.text1);
		String staple = items.get(position);
		tv.setText(getStapleLabel(staple));
		return convertView;
	}


	/**
	 * Maps one of 15 fixed uppercase codes, such as "LEFTDUAL", to its string resource. Matching
	 * is case-sensitive, so "leftdual" or any unknown code is shown unchanged. A null code makes
	 * the switch throw NullPointerException.
	 */
	private String getStapleLabel(String staple) {

		String displayName = staple;
		Resources r =  activity.getResources();
		
		switch(staple){
		
		case "OFF":
			displayName=r.getString(StringIds.staple_off);
			break;
		case "LEFT":
			displayName=r.getString(StringIds.staple_left);
			break;
		case "LEFTDUAL":
			displayName=r.getString(StringIds.staple_left_dual);
			break;
		case "TOP":
			displayName=r.getString(StringIds.staple_top);
			break;
		case "TOPDUAL":
			displayName=r.getString(StringIds.staple_top_dual);
			break;
		case "BOTTOM":
			displayName=r.getString(StringIds.staple_bottom);
			break;
		case "BOTTOMDUAL":
			displayName=r.getString(StringIds.staple_bottom_dual);
			break;
		case "RIGHT":
			displayName=r.getString(StringIds.staple_right);
			break;
		case "RIGHTDUAL":
			displayName=r.getString(StringIds.staple_right_dual);
			break;
		case "AUTO":
			displayName=r.getString(StringIds.staple_auto);
			break;
		case "FRONT":
			displayName=r.getString(StringIds.staple_front);
			break;
		case "BACK":
			displayName=r.getString(StringIds.staple_back);
			break;
		case "DUAL":
			displayName=r.getString(StringIds.staple_dual);
			break;
		case "DOUBLEDUAL":
			displayName=r.getString(StringIds.staple_double_dual);
			break;
		case "ON":
			displayName=r.getString(StringIds.staple_on);
			break;
		}

		return displayName;
	}

}
