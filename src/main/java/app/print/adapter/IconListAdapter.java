package app.print.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.login.list.LoginResult;
import app.devices.model.DeviceRecord;

import com.dranotia.mobile.print.mobileprintcore.core.CoreEventListener;
import com.dranotia.mobile.print.mobileprintuilib.component.CompIconImageText;
import com.dranotia.mobile.print.mobileprintuilib.component.ViewCustomComp;

import java.util.ArrayList;

/**
 * Adapter that shows device records as icon tiles.
 */
public class IconListAdapter extends BaseAdapter  implements ViewCustomComp.CustomCompClickListener {
   /**
    * Class tag for events.
    */
   public static final String TAG = "c.b.d.b.a.b.a.g"; 
   /**
    * The event listener for responding to user action.
    */
   private CoreEventListener listener;
   /**
    * The context in which the application is running.
    */
   private final Context context;
   /**
    * A list of items, with device records, that fill the list.
    */
   private ArrayList<DeviceRecord> items;
   
   /**
    * Constructs a new, empty instance using the specified context.
    * @param context The context in which the application is running.
    */
   public IconListAdapter(Context context) {
      this.context = context;
      items = new ArrayList<DeviceRecord>();
   }
   /**
    * Adds a device record to the list.
    * @param record The device record to add.
    */
   public void addItem(DeviceRecord record){
      // Observers are not notified, so callers must call notifyDataSetChanged after adding.
      items.add(record);
   }
   /**
    * Gets the item count.
    * @return The number of items in the list.
    */
   @Override
   public int getCount(){
      return items.size();
   }
   /**
    * Always returns null.
    * @param position The position for the item.
    * @return null.
    */
   @Override
   public Object getItem(int position){
      // The click handler reads the record through the position stored in the view tag instead.
      return null;
   }
   /**
    * Always returns 0.
    * @param position The position of the item.
    * @return 0.
    */
   @Override
   public long getItemId(int position){
      return 0;
   }
   /**
    * Returns the view for the item.
    * @param position The position for the item.
    * @param convertView The view of the item.
    * @param parent The parent of the view.
    */
   @Override
   public View getView(int position, View convertView, ViewGroup parent){
      int count = items.size();
      DeviceRecord record = items.get(position);
      CompIconImageText civ;
      if(null == convertView){
         civ = new CompIconImageText(context);
      }
      else{
         // A recycled view is expected to be a CompIconImageText built by this adapter.
         civ = (CompIconImageText) convertView;
      }
      
      if(count > 0){
         int iconId = record.getPosition();
         civ.setImageIcon(iconId);
         
         // The address is shown when present; otherwise the status is passed to the int overload.
         if(record.getAddress() != null){
            String address    = record.getAddress();
            civ.setImageText(address);
         }
         else{
            int status = record.getStatus();
            civ.setImageText(status);
         }
         civ.setIconBadgeVisible(record.isEnabled());
         String literal = record.getName();
         civ.setImageIconBadgeText(literal);
         
         Integer port = record.getPort();
         civ.setImageIconBadge(port);
      }
      
      // set the tag data
      civ.setTag(position);
      civ.setCompId(record.getStatus());
      // register for component click events
      civ.setOnClickListenerCustomComp(this);
      
      civ.setContentDescription(record.getHostName());
    
      return civ;
   }
   /**
    * Implements CustomCompClickListener#onClickCustomComp. 
    */
   @Override
   public void onClickCustomComp(View comp) {
      if(null != listener){
         CompIconImageText civ = (CompIconImageText) comp;
         int dpId = civ.getCompId();
         // Uses the position recorded at bind time, so the record is read from the list as it is
         // at click time.
         int position = (Integer) comp.getTag();
         LoginResult lr = new LoginResult();
         // Code 100 with the position as level and the record's status as priority.
         lr.setCode(100);
         lr.setLevel((Integer) comp.getTag());
         lr.setPriority(dpId);
         lr.setPayload(items.get(position));
         listener.onEvent(TAG, lr);
      }
   }
   /**
    * Clears the list entirely.
    */
   public void clear(){
      // Observers are not notified; call notifyDataSetChanged afterwards to redraw.
      items.clear();
   }
   /**
    * Sets the listener for the list. 
    * @param listener The event listener to respond to user action.
    */
   public void setListener(CoreEventListener listener){
      this.listener = listener;
   }
}
