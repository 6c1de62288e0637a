package app.print.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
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

/**
 * Adapter for holding the values in a spinner, used for hole punching.
 */
public class HolePunchSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
   /**
    * The activity.
    */
   private final Activity activity;
   /**
    *  The values to display.
    */
   private List<String> items;
   
   /**
    * Kept as passed. Items are copied from it once in the constructor, so later changes to the
    * array do not reach the spinner.
    */
   private String[] holePunchModes;
   
   /**
    * Creates a new spinner adapter with the specified activity and hole punch modes.
    * @param activity The activity.
    * @param holePunchModes The hole punch modes to display.
    */
   public HolePunchSpinnerAdapter(final Activity activity, String[]holePunchModes) {
      this.activity = activity;
      items = new ArrayList<String>();
      
      this.holePunchModes = holePunchModes;
      // Must run after holePunchModes is assigned; a null array fails on its length.
      fillItems();
   }
   
   /**
    * Copies the hole punch modes into the items list.
    */
   private void fillItems() {
      int size = holePunchModes.length;
      for(int i = 0; i < size; i++) {
         String item = holePunchModes[i];
         try {
            items.add(item);
         } catch (Exception e) {
            e.printStackTrace();
         }
         
      }
   }
   
   @Override
   public long getItemId(int position) {
      // Every item reports id 0, so ids cannot tell positions apart.
      return 0;
   }

   @Override 
   public int getCount() {
      return items.size();
   }

   @Override
   public Object getItem(int position) {
      return items.get(position);
   }
   
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      if(convertView == null){
         // Inflate the view.
         // set the layout for the view
         final LayoutInflater inflate = activity.getLayoutInflater();
         convertView = inflate.inflate(LayoutIds.spinner_simple_generic, null);
      }
      
      TextView tv = (TextView) convertView.findViewById(ViewIds.text1);
      tv.setText(getHolePunchLabel(items.get(position)));
      
      return convertView;
   }
   
   /**
    * Returns the label for a hole punch.
    * @param option The option to get the label for.
    * @return The related label for the hole punch option.
    */
   private String getHolePunchLabel(final String option) {
      Resources res = activity.getResources();
      // An unrecognised option is shown as its raw string. A null option throws in the string
      // switch.
      String displayLabel = option;
      switch(option){
         case "OFF":
            displayLabel = res.getString(StringIds.hole_punch_off);
            break;
         case "2HOLE":
            displayLabel = res.getString(StringIds.hole_punch_2hole);
            break;
         case "3HOLE":
            displayLabel = res.getString(StringIds.hole_punch_3hole);
            break;
         case "4HOLE":
            displayLabel = res.getString(StringIds.hole_punch_4hole);
            break;
      }
      return displayLabel;
   }
}
