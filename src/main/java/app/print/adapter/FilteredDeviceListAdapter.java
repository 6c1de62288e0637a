package app.print.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.ui.component.Component;
import app.login.list.ListItem;
import app.login.list.LoginResult;
import app.print.ids.ViewIds;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;

import com.dranotia.mobile.print.mobileprintcore.core.customComp.cells.DeviceTypeCell;

import java.util.ArrayList;

/**
 * Class for creating and managing a list of printers.
 */
public class FilteredDeviceListAdapter extends DeviceListAdapter {
   /**
    * Class tag for events.
    */
   public static final String TAG = "c.b.d.b.a.b.a.d";
   /**
    * Indicates what type of printers to get when calling the reload method.
    */
   private int mode = 0;
   /**
    * The context in which the application is running
    */
   private final Context context;
   
   //--------------------------
   // constructors
   //--------------------------
   /**
    * Creates a new device list adapter using the specified context.
    * @param context the context in which the application is running.
    */
   public FilteredDeviceListAdapter(Context context) {
      super(context);
      // Kept here as well because the base class field is private.
      this.context = context;
      
   }
   
   /**
    * Adds a list item to the device list.
    * @param item The list item to add.
    */
   public void addItem(ListItem item) {
      // Every call notifies observers, so adding many items redraws once per item.
      DeviceTypeCell cell = new DeviceTypeCell(context, item);
      this.getItems().add(cell);
      notifyDataSetChanged();
   }
   /**
    * Loads the printers and adds them to the list.
    */
   @Override
   public void reload() {
      // Replaces the base reload completely and builds DeviceTypeCell rows instead of
      // ConnectionCell rows.
      clear();
      ArrayList<Provider> printers = loadPrinters();
      int size = printers.size();
      for (int i = 0; i < size; i++) {
         Provider printer = printers.get(i);
         
         if(!printer.isTemporary()){
            Provider.ProviderType ptype = printer.getType();
            boolean addCell = false;
            // Mode 0 accepts direct, premise and SaaS printers, and mode 1 accepts direct only.
            // Any other mode value accepts nothing and leaves the list empty. TYPE_IPP_DIRECT_WFD
            // is accepted in neither mode.
            if(mode == 0)
            {
               addCell = (Provider.ProviderType.TYPE_IPP_DIRECT == ptype) || 
               (Provider.ProviderType.TYPE_LSP_PREMISE == ptype) || 
               (Provider.ProviderType.TYPE_LSPSAAS == ptype);
            }
            else if(mode == 1)
            {
               addCell = (Provider.ProviderType.TYPE_IPP_DIRECT == ptype);
            }
            
            if(addCell)
            {
               ListItem li = new ListItem();
               li.setTag(printer);
               // Index into the full provider list, counting skipped printers, as in the base
               // reload.
               li.setHeight(i);
               DeviceTypeCell cc = new DeviceTypeCell(context, li);
               this.getItems().add(cc);
            }
         }
      }
      notifyDataSetChanged();
   }
   
   /**
    * Returns a view for the device specified by the argument.
    * @param position The position in the list of the device.
    * @param convertView The view for the device.
    * @param parent The parent for the view.
    * @return The view for the device.
    */
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      Component comp = this.getItems().get(position);
      View v = comp.getView(position, convertView);
      // The component is expected to produce a DeviceTypeCell; the listener is set again on every
      // bind.
      DeviceTypeCell cc = (DeviceTypeCell) v;
      cc.setOnClickListenerCustomComp(this);
      
      return v;
   }
   
   /**
    * Defines the behavior for responding to the click of a component. Executed by the listener.
    * @param comp The component that was clicked.
    */
   @Override
   public void onClickCustomComp(View comp) {
      DeviceTypeCell cc = (DeviceTypeCell) comp;
      // Identifies which part of the cell was tapped. Every id falls through to default.
      int compId = cc.getTargetViewId();
      switch (compId) {
         default:
            if (listener != null) {
               // A tap on the right container sends code 1040 with only the list index. Any other
               // tap sends code 100 with the provider as payload.
               if(compId == ViewIds.rlRightContainer) {
                  LoginResult lr = new LoginResult();
                  lr.setLevel(cc.getData().getHeight());
                  lr.setCode(1040);
                  listener.onEvent(TAG, lr);
               }
               else {
                  LoginResult lr = new LoginResult();
                  ListItem li = cc.getData();
                  Provider printer = (Provider) li.getTag();
                  lr.setCode(100);
                  lr.setLevel(li.getHeight());
                  lr.setPayload(printer);
                  listener.onEvent(TAG, lr);
                  
               }
            }
            break;
      }
   }
   /**
    * Adds the specified printer to the device list, if possible. 
    * @param id The ID.
    */
   public void addPrinterById(long id){
      ProviderManager manager = ProviderManager.getInstance();
      // Applies the same non-temporary and mode filter as reload.
      Provider printer = manager.getProviderById(context, id);
      
      //check if printer is a real provider
      if(printer != null && !printer.isTemporary()){
         boolean addCell = false;
         Provider.ProviderType type = printer.getType();

         if(mode == 0)
         {
            addCell = (Provider.ProviderType.TYPE_IPP_DIRECT == type) || 
            (Provider.ProviderType.TYPE_LSP_PREMISE == type) || 
            (Provider.ProviderType.TYPE_LSPSAAS == type);   
         }
         else if(mode == 1)
         {
            addCell = (Provider.ProviderType.TYPE_IPP_DIRECT == type);
         }
         
         if(addCell)
         {
            // Unlike reload, setHeight is not called here, so events from this cell report
            // whatever height a new ListItem starts with.
            ListItem li = new ListItem();
            li.setTag(printer);
            addItem(li);
         }
      }
   }
   /**
    * Sets the mode.
    * @param mode The mode. <code>0</code> accepts direct, premise and SaaS printers, while 
    * <code>1</code> accepts direct printers only.
    */
   public void setMode(int mode){
      // Applies only to later reload or addPrinterById calls; existing cells stay.
      this.mode = mode;
   }
}
