package app.print.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.ui.component.Component;
import app.login.list.ItemListAdapter;
import app.login.list.ListItem;
import app.login.list.LoginResult;
import app.devices.model.DeviceRowType;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;

import com.dranotia.mobile.print.mobileprintcore.core.CoreEventListener;
import com.dranotia.mobile.print.mobileprintcore.core.customComp.cells.ConnectionCell;
import com.dranotia.mobile.print.mobileprintuilib.component.ViewCustomComp;

import java.util.ArrayList;

/**
 * Custom array adapter for managing and displaying printer device data.
 */
public class DeviceListAdapter extends ItemListAdapter implements ViewCustomComp.CustomCompClickListener {
   /**
    * Class tag for events.
    */
   public static final String TAG = "c.b.d.b.a.b.a.b";
   /**
    * The context in which the application is running.
    */
   private Context context;
   /**
    * The event listener for responding to user action.
    */
   public CoreEventListener listener;
   /**
    * A list of printers.
    */
   public ArrayList<Provider> printers;
   /**
    * Flag passed to each cell indicating if the menu should be displayed.
    */
   private boolean showMenu = true; 
   /**
    * A flag indicating if details should be available in this adapter
    */
   private boolean showDetails = true;
   
   /**
    * Creates a new device adapter with the provided context.
    * @param context The context in which the application is running.
    */
   public DeviceListAdapter(Context context) {
      super();
      this.context = context;
      showMenu = true;
      showDetails = true;
   }
   
   /**
    * Creates a new device adapter with the specified context.
    * @param context   The context in which the application is running.
    * @param showMenu   Flag indicating if the menu should, or should not, be displayed.
    */
   public DeviceListAdapter(Context context, boolean showMenu)
   {   
      // Like the first constructor, both other constructors default showDetails to true.
      this.context = context;
      this.showMenu = showMenu;
      showDetails = true;
   }
   
   /**
    * Creates a new device adapter with the specified context.
    * @param context   The context in which the application is running.
    * @param showMenu   Flag indicating if the menu should, or should not, be displayed.
    * @param showDetails   Flag indicating if details should be available.
    */
   public DeviceListAdapter(Context context, boolean showMenu, boolean showDetails)
   {   
      this.context = context;
      this.showMenu = showMenu;
      this.showDetails = showDetails;
   }
   
   
   /**
    * Sets the listener.
    * @param listener The event listener for responding to user action.
    */   
   public void setListener(CoreEventListener listener) {
      this.listener = listener;
   }  
   
   /**
    * Reloads the printers and rebuilds the list with a cell for each printer that is not temporary.
    */
   public void reload() {
      // Cleared first so that a reload replaces the cells instead of appending to them.
      clear();
      // Also replaces the public printers field, which the stored indices below refer to.
      ArrayList<Provider> printers = loadPrinters();
      int size = printers.size();
      for (int i = 0; i < size; i++) {
         Provider printer = printers.get(i);
         
         // Temporary providers get no cell.
         if(!printer.isTemporary()){
            ListItem li = new ListItem();
            li.setTag(printer);
            li.setId(printer.getId());
            // Stores the index into the full provider list, including skipped temporary entries,
            // not the adapter row. With providers [temporary, A], A's cell is row 0 but its height
            // is 1.
            li.setHeight(i);
            
            ConnectionCell v = new ConnectionCell(context, li, showMenu, showDetails);
            super.getItems().add(v);
         }
      }
      
      notifyDataSetChanged();
      
   }
   
   /**
    * Gets the view for a device.
    */
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      // Each component is expected to produce a ConnectionCell. The click listener is set on every
      // bind, so recycled cells keep reporting to this adapter.
      Component comp = super.getItems().get(position);
      View v = comp.getView(position, convertView);
      ConnectionCell cc = (ConnectionCell) v;
      cc.setOnClickListenerCustomComp(this);
      return v;
   }
   
   /**
    * Returns the number of view types.
    */
   @Override
   public int getViewTypeCount() {
      // return the number of row types
      return DeviceRowType.values().length;
   }
   
   /**
    * Implements CustomCompClickListener#onClickCustomComp. 
    */
   @Override
   public void onClickCustomComp(View comp) {
      // Clicks are dropped when no listener has been set.
      if(null != listener) {
         ConnectionCell cc = (ConnectionCell) comp;
         ListItem li = cc.getData();
         LoginResult lr = new LoginResult();
         // Code 100 carries the provider-list index from reload as the level, and the item's id in
         // the timestamp field.
         lr.setCode(100);
         lr.setLevel(li.getHeight());
         lr.setTimestamp(li.getId());
         listener.onEvent(TAG, lr);
      }
   }
   
   /**
    * Loads the printers with the specified context.
    * @return printers The loaded printers.
    */
   public ArrayList<Provider> loadPrinters() {
      ProviderManager manager = ProviderManager.getInstance();
      // Each call replaces the printers field with a new list from the manager.
      printers = manager.getProviders(context);
      
      return printers;
   }
}
