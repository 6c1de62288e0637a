/*
 * Feeds a spinner with output bins parsed from strings of the form label:::value, keeping parallel
 * lists of labels and values that are built once in the constructor. Each row shows the label
 * translated to a localized bin name through getBinName, plus the raw value when it differs from
 * the label. getItem returns the untranslated label at the given position.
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

public class OutputBinAdapter extends BaseAdapter implements SpinnerAdapter{

    private final Activity activity;
    private List<String> labels;
    /**
     * split takes a regular expression, but these three colons have no special meaning in one, so
     * they match literally.
     */
    private final String SEPARATOR =":::";
    private final String[] rawItems;
    private List<String>  values;
    private final int firstIndex = 0;
    private final int secondIndex = 1;

    public OutputBinAdapter(Activity activity,String[] items) {
        this.activity = activity;
        labels = new ArrayList<String>();
        values = new ArrayList<String>();
        rawItems = items;
        // Both lists are filled together here, so they have equal length and getCount can rely on
        // labels alone.
        parseItems();
    }

    private void parseItems() {
        for(String item: rawItems){
            String label ;
            String value ;
            // For "OPTIONALOUTBIN2:::Finisher", label is "OPTIONALOUTBIN2" and value is
            // "Finisher", and anything after a second separator is ignored. Without the separator,
            // as in "UPPER", both label and value are the whole string.
            if(item.contains(SEPARATOR)){
                label = item.split(SEPARATOR)[firstIndex];
                value= item.split(SEPARATOR)[secondIndex];
            }else{
                label  = item.toString();
                value =  item.toString();
            }
            try{
                labels.add(label);  //inside the list of labels, separate labels before the separator
                values.add(value);  //inside the list of values, separate values from the separator
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public android.view.View getDropDownView(int position, android.view.View convertView, android.view.ViewGroup parent) {
        // BaseAdapter builds the drop-down row with getView, so the open list and the closed
        // spinner share one layout.
        return super.getDropDownView(position, convertView, parent);
    }

    @Override
    public Object getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	View vi = convertView;
        // A recycled view is reused as is. Both text views are rewritten below, and the label's
        // visibility is set in both branches because a recycled row may still have it hidden.
        if (vi == null) vi = activity.getLayoutInflater().inflate(LayoutIds.spinner_output_bin, null);
        TextView labelTV = (TextView) vi.findViewById(ViewIds.text1);
        TextView valueTV = (TextView) vi.findViewById(ViewIds.text2);
        //Even if the current item has a label, if its label and value are the same, don't show the label.
        if(!values.get(position).toString().equals(labels.get(position).toString())){
        	labelTV.setVisibility(View.VISIBLE);
        	labelTV.setText(getBinName(labels.get(position)));
        	valueTV.setText(values.get(position).toString());
        }else{
        	labelTV.setVisibility(View.GONE);
        	valueTV.setText(getBinName(labels.get(position)));
        }
		return vi;
	}
    
    /**
     * Maps the known bin codes to localized strings. Any other label, such as a name already meant
     * for display, is returned unchanged.
     */
    private String getBinName(String originalString){
    	Resources resource = activity.getResources();
    	String s = originalString;
    	
    	switch(originalString) {
    		case "UPPER":
    			s = resource.getString(StringIds.output_bin_upper);
    			break;
    		case "OPTIONALOUTBIN1": 
    			s = resource.getString(StringIds.output_bin_1);
    			break;
    		case "OPTIONALOUTBIN2": 
    			s = resource.getString(StringIds.output_bin_2);
    			break;
    		case "OPTIONALOUTBIN3": 
    			s = resource.getString(StringIds.output_bin_3);
    			break;
    		case "OPTIONALOUTBIN4": 
    			s = resource.getString(StringIds.output_bin_4);
    			break;
    		case "OPTIONALOUTBIN5": 
    			s = resource.getString(StringIds.output_bin_5);
    			break;
    		case "OPTIONALOUTBIN6": 
    			s = resource.getString(StringIds.output_bin_6);
    			break;
    		case "OPTIONALOUTBIN7": 
    			s = resource.getString(StringIds.output_bin_7);
    			break;
    		case "OPTIONALOUTBIN8": 
    			s = resource.getString(StringIds.output_bin_8);
    			break;
    		case "OPTIONALOUTBIN9": 
    			s = resource.getString(StringIds.output_bin_9);
    			break;
    	    default:
    	    	break;
    	}
    	return s;
    }
}
