package app.print.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.print.ids.LayoutIds;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.devices.model.DeviceHistory;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple <code>BaseAdapter</code> for use in filling the items
 * in a spinner.
 */
public class PrinterSpinnerAdapter extends BaseAdapter
{
   /**
    * Stores items in list for holding a pair of values.
    * Indices: 1 printer, 2 no printer, 3 all devices, 4 add printer.
    */
   private List<IndexedValue> items;
   
   /**
    * The application context.
    */
   private Context context;
   /**
    * The current printer.
    */
   private Provider printer;
   /**
    * Reference to provider manager 
    */
   private ProviderManager printerManager;
   /**
    * Filter printers to direct only if necessary
    */
   private boolean directOnly;
   /**
    * Keep track on whether or not a printer exists to select
    */
   private boolean hasSelection;

   /**
    * Constructor.
    */
   public PrinterSpinnerAdapter(Context context, Provider printer)
   {
      super();
      
      // Runs before printerManager is assigned. Nothing is loaded here; the list stays empty until
      // reload is called.
      initialize(context, printer);
      
      printerManager = ProviderManager.getInstance();
   }
   /**
    * Initializes the adapter.
    * @param context The context.
    */
   private void initialize(Context context, Provider printer)
   {
      if (context == null)
      {
         // Rejected up front because every label and provider lookup below needs the context.
         throw new IllegalArgumentException("context is null");
      }

      items = new ArrayList<IndexedValue>();
      this.context = context;
      this.printer = printer;
      directOnly = false;
   }
   
   /**
    * Add an appropriate default item depending on whether or not printers exist in the manager.
    */
   private void addDefaultItem() 
   {  
      String label = null;

      // Exactly one default item is appended: index 4 ("add printer") when the manager has no
      // providers, otherwise index 3 ("all devices").
      if (printerManager.getProviders(context).size() == 0) {
         // If the device list is empty, show the 'Add printer' option
         label = context.getString(StringIds.add_printer);
         IndexedValue value = new IndexedValue(label, 4);
         items.add(value);
      } else {
         label = context.getString(StringIds.all_devices_title);
         IndexedValue value = new IndexedValue(label, 3);
         items.add(value);
      }
   }
   
   /**
    * Clear the current items for the spinner adapter
    */
   public void clearItems() {
      items.clear();
   }
   
   /**
    * Repopulates the spinner items with the current printer, the recent printers and a default item.
    */
   public void reload() {
      // Read before the list is cleared.
      long[] mups = DeviceHistory.getDefaultRecentDevices(context);

      // Order matters: the current printer or "no printer" item first, then recent printers, then
      // the default item. addCurrentPrinter must run before addPrinters because it sets
      // hasSelection, which addPrinters reads.
      items.clear();

      //add current printer, and components as necessary
      addCurrentPrinter();
      addPrinters(mups);
      addDefaultItem();
   }   

   /**
    * Gets the count.
    * @return The count.
    */
   @Override
   public int getCount()
   {
      return items.size();
   }

   /**
    * Gets the item.
    * @return The item.
    */
   @Override
   public Object getItem(int position)
   {
      // Returns a Provider for index 1 and a String label for indices 2 to 4.
      return items.get(position).getValue();
   }

   /**
    * Gets the item ID.
    * @return The item ID.
    */
   @Override
   public long getItemId(int position)
   {
      // Index 1 yields the provider id. "No printer" and any unmatched index yield -1, "all
      // devices" -2 and "add printer" -3, so callers can tell the special rows apart from real
      // ids.
      long id = -1;
      
      try
      {
         int index = items.get(position).getIndex();
         switch(index)
         {
            case 1: // printer
               {
                  Provider printer = (Provider) getItem(position);
                  id = printer.getId();
               }
               break;
            case 2: // no printer
               break;
            case 3: // all devices
               id = -2;
               break;
            case 4: // add printer
               id = -3;
               break;   
         }
      }
      catch(Exception e)
      {
         Log.d("getItemId", e.getMessage());
      }
      
      return id;
   }

   /**
    * Gets the view.
    * @return The view.
    */
   @Override
   public View getView(int position, View convertView, ViewGroup parent)
   {
      View view = convertView;

      if (view == null)
      {
         // first time seeing this view, need to create view
         LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         view = inflater.inflate(LayoutIds.spinner_layout, null);
      }
     
      // get current value
      IndexedValue value = items.get(position);
      
      TextView textView = (TextView) view.findViewById(ViewIds.text1);

      // Index 1 shows the provider name; indices 2 to 4 show the stored label string.
      switch(value.getIndex())
      {
         case 1: // printer
            {
               // set printer
               Provider printer = (Provider) value.getValue();
               textView.setText(printer.getName());
            }
            break;
         case 2: // no printer
         case 3: // all devices
         case 4: // add printer
         {
            // set label
            textView.setText((String) value.getValue());
         }
         break;
      }
      
      return view;
   }
   
   /**
    * Adds the current printer if any, otherwise a "no printer selected" item.
    */
   public void addCurrentPrinter()
   {
      if(printer != null)
      {   
         // if the direct printer list is requested, keep the printers that are direct.
         if(directOnly)
         {
            Provider.ProviderType ptype = printer.getType();
            if((Provider.ProviderType.TYPE_IPP_DIRECT == ptype) || (Provider.ProviderType.TYPE_IPP_DIRECT_WFD == ptype))
            {
               IndexedValue item = new IndexedValue(printer, 1);
               items.add(item);
               hasSelection = true;
            }
         }
         else
         {
            // Add the current printer as first item.
            IndexedValue item = new IndexedValue(printer, 1);
            items.add(item);
            hasSelection = true;
         }
      }
      else
      {
         String label = context.getString(StringIds.no_printer_selected);
         
         IndexedValue value = new IndexedValue(label, 2);
         items.add(value);
         // A false hasSelection lets addPrinters fall back to the first suitable known printer,
         // but only when it gets a null id array.
         hasSelection = false;
      }
   }

   /**
    * Adds the specified printers; without ids and without a selection, adds the first suitable known printer.
    * @param mups The ids of the printers to add.
    */
   public void addPrinters(long[] mups)
   {
      // Any non-null array, even an empty one, takes this path, so the fallback below never runs
      // for it.
      if(mups != null)
      {
         int len = mups.length;
         for (int i = 0; i < len; i++)
         {
            long mupId = mups[i];
            
            // Ids with no matching provider are skipped.
            Provider printer = printerManager.getProviderById(context, mupId);
            
            // if the printer exists, add it.
            if (printer != null)
            {
               // if it is not the current selected printer, add it.
               if (this.printer == null || (this.printer.getId() != printer.getId()))
               {
                  // if the direct printer list is requested, keep the printers that are direct.
                  if(directOnly)
                  {
                     Provider.ProviderType ptype = printer.getType();
                     if((Provider.ProviderType.TYPE_IPP_DIRECT == ptype) || (Provider.ProviderType.TYPE_IPP_DIRECT_WFD == ptype))
                     {
                        IndexedValue item = new IndexedValue(printer, 1);
                        items.add(item);
                     }
                  }
                  else
                  {
                     IndexedValue item = new IndexedValue(printer, 1);
                     items.add(item);
                  }
               }
            }
         }
      }
      else if(!hasSelection)
      {
         // go through the current printers and get the first valid printer
         ArrayList<Provider> printers = printerManager.getProviders(context);
         int len = printers.size();
         for (int i = 0; i < len; i++)
         {
            Provider p = printers.get(i);
            Provider.ProviderType type = p.getType();
            if(directOnly)
            {
               if((Provider.ProviderType.TYPE_IPP_DIRECT == type) || (Provider.ProviderType.TYPE_IPP_DIRECT_WFD == type))
               {
                  IndexedValue item = new IndexedValue(p, 1);
                  items.add(item);
                  return;                  
               }
            }
            else if (Provider.ProviderType.TYPE_UNKNOWN != type)
            {
               IndexedValue item = new IndexedValue(p, 1);
               items.add(item);
               return;
            }            
         }
      }
      
   }
   
   /**
    * Set direct only
    * @param directOnly
    */
   public void setDirectOnly(boolean directOnly)
   {
      // Takes effect only on the next reload.
      this.directOnly = directOnly;
   }
   
   /**
    * Update the printer object
    * @param printer
    */
   public void setPrinter(Provider printer)
   {
      // Takes effect only on the next reload.
      this.printer = printer;  
   } 
}
