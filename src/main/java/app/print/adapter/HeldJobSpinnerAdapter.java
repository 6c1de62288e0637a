/*
 * Turns held-job mode keywords (OFF, CONFIDENTIAL, RESERVE, VERIFY, REPEAT) into localized text
 * for a spinner. The adapter shows a caller-supplied list of keywords, and getView labels each row
 * through getHeldJobLabel. That method, getHeldJobInfo and the static getHeldJobMessage share one
 * pattern: first map the keyword to an index from 0 to 3, or -1 for anything else, then map that
 * index to a string resource. getHeldJobModes supplies the standard keyword list in spinner order.
 */
package app.print.adapter;

import android.app.Activity;
import android.content.Context;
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

/**
 * Adapter class for controlling values in the held jobs spinner.
 */
public class HeldJobSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
   /**
    * The activity.
    */
   private final Activity activity;
   /**
    * The values in the spinner.
    */
   private ArrayList<String> values;
   
   /**
    * Creates a new spinner adapter with the specified activity and values.
    * @param activity The activity.
    * @param values The values to display.
    */
   public HeldJobSpinnerAdapter(final Activity activity, final ArrayList<String> values) {
      this.activity = activity;
      // The caller's list is kept by reference, so later changes to it show up in getCount and
      // getView.
      this.values = values;
   }
   
   /**
    * Linear search that returns the first matching position. A miss also returns 0, so with the
    * getHeldJobModes order indexOf("VERIFY") gives 3, while an unknown keyword gives 0 and so
    * selects "OFF".
    */
   public int indexOf(String value){
      int index = 0;
      int count = values.size();
      for (int i = 0; i < count; i++) {
         String item = values.get(i);
         if (item.equals(value)) {
            index = i;
            break;
         }
      }
      
      return index;
   }
   
   /**
    * A switch on a String throws NullPointerException for a null argument. Every keyword other
    * than the four named ones, including "OFF", ends at -1 and gets the held_job_off label. For
    * example, "REPEAT" maps to 2 and then to held_job_repeat.
    */
   public String getHeldJobLabel(final String HeldJobelem) {
      int subTokenValue = -1;
      Resources res = activity.getResources();
      String mode = "";
      switch(HeldJobelem){
         case "RESERVE":
            subTokenValue = 0;
            break;
         case "VERIFY":
            subTokenValue = 1;
            break;
         case "REPEAT":
            subTokenValue = 2;
            break;
         case "CONFIDENTIAL":
            subTokenValue = 3;
            break;
         default: //default is OFF case
            subTokenValue = -1;
            break;
      }
      switch(subTokenValue){
         case 0: 
            mode = res.getString(StringIds.held_job_reserve);
            break;
         case 1: 
            mode = res.getString(StringIds.held_job_verify);
            break;
         case 2: 
            mode = res.getString(StringIds.held_job_repeat);
            break;
         case 3: 
            mode = res.getString(StringIds.held_job_confidential);
            break;
         default: //default is OFF case
            mode = res.getString(StringIds.held_job_off);
            break;
      }
      return mode;
   }
   
   @Override
   public long getItemId(int position) {
      // The row position doubles as the id, so ids only stay tied to a mode while the list order
      // is unchanged.
      return position;
   }

   @Override 
   public int getCount() {
      return values.size();
   }

   @Override
   public Object getItem(int position) {
      return values.get(position);
   }
   
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      // Inflation happens only when no recycled row is offered; a recycled row keeps its layout
      // and only its text is replaced below.
      if(convertView == null){
         // Inflate the view.
         // set the layout for the view
         final LayoutInflater inflate = activity.getLayoutInflater();
         convertView = inflate.inflate(LayoutIds.spinner_simple_generic, null);
      }
      
      TextView tv = (TextView) convertView.findViewById(ViewIds.text1);
      final String modeValue = values.get(position);
      // The row shows the localized label, never the raw keyword stored in values.
      tv.setText(getHeldJobLabel(modeValue));
      
      return convertView;
   }
   
   /**
    * Unlike getHeldJobLabel, neither switch has a default, so "OFF" or any unknown keyword keeps
    * index -1 and returns the empty string.
    */
   public String getHeldJobInfo(final String HeldJobelem) {
      int subTokenValue = -1 ;
      Resources res = activity.getResources();
      String mode = "" ;
      switch(HeldJobelem){
         case "RESERVE":
            subTokenValue = 0;
            break;
         case "VERIFY":
            subTokenValue = 1;
            break;
         case "REPEAT":
            subTokenValue = 2;
            break;
         case "CONFIDENTIAL":
            subTokenValue = 3;
            break;
      }
      switch(subTokenValue){
         case 0: 
            mode = res.getString(StringIds.held_job_reserve_info);
            break;
         case 1: 
            mode = res.getString(StringIds.held_job_verify_info);
            break;
         case 2: 
            mode = res.getString(StringIds.held_job_repeat_info);
            break;
         case 3: 
            mode = res.getString(StringIds.held_job_confidential_info);
            break;
      }
      return mode ;
   }
   
   /**
    * A new list is built on each call, and its order fixes the spinner positions: OFF 0,
    * CONFIDENTIAL 1, RESERVE 2, VERIFY 3, REPEAT 4.
    */
   public static ArrayList<String> getHeldJobModes() {
      ArrayList<String> items = new ArrayList<String>();
      items.add("OFF");
      items.add("CONFIDENTIAL");
      items.add("RESERVE");
      items.add("VERIFY");
      items.add("REPEAT");
      return items;
   }
   
   /**
    * Being static, it works with any Context and needs no adapter instance. "OFF" and unknown
    * keywords return an empty string instead of a resource.
    */
   public static String getHeldJobMessage(Context context, final String HeldJobelem) {
      int subTokenValue = -1;
      Resources res = context.getResources();
      String mode = "";
      switch(HeldJobelem){
         case "RESERVE":
            subTokenValue = 0;
            break;
         case "VERIFY":
            subTokenValue = 1;
            break;
         case "REPEAT":
            subTokenValue = 2;
            break;
         case "CONFIDENTIAL":
            subTokenValue = 3;
            break;
         default: //default is OFF case
            subTokenValue=-1;
            break;
      }
      switch(subTokenValue){
         case 0: 
            mode = res.getString(StringIds.held_job_reserve_msg);
            break;
         case 1: 
            mode = res.getString(StringIds.held_job_verify_msg);
            break;
         case 2: 
            mode = res.getString(StringIds.held_job_repeat_msg);
            break;
         case 3: 
            mode = res.getString(StringIds.held_job_confidential_msg);
            break;
         default: //default is OFF case
            mode = "";
            break;
      }
      return mode;
   }
   
}
