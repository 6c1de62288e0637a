/*
 * Lists the printer's paper sources for a spinner, with "AUTO" first, followed by the values the
 * printer attributes accept for LPAPERSOURCE. The constructor turns each source into a TrayEntry
 * holding the size and paper type codes read from the attributes, and does this once; later
 * changes to the attributes do not reach this adapter. getView turns those codes into display text
 * through getTrayName, PaperSizeRegistry and getPaperTypeName. getItem returns the TrayEntry, so
 * the raw source code stays reachable through getTray.
 */
package app.print.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import app.print.ids.StringIds;
import app.print.ids.LayoutIds;
import app.print.ids.ViewIds;
import paper.sizes.PaperSizeRegistry;
import com.dranotia.mobile.print.mobileprintcore.core.attributes.PrinterAttributes;

import java.util.ArrayList;
import java.util.List;

public class PaperTrayAdapter extends BaseAdapter implements SpinnerAdapter{

    private final Activity activity;
    private List<String> labels;
    /**
     * Read only while the entries are built in the constructor.
     */
    private PrinterAttributes settings;
    
    private List<TrayEntry> entries;
    
    public PaperTrayAdapter(Activity activity, PrinterAttributes settings) {
        this.activity = activity;
        this.settings = settings;
        final List<String> list = this.settings.getAcceptableValueList("LPAPERSOURCE");
        labels = new ArrayList<String>();
        entries = new ArrayList<TrayEntry>();
        // Position 0 is therefore always the automatic choice, and acceptable value n sits at
        // position n + 1.
        labels.add("AUTO");
        labels.addAll(list);
        
        // Must run after labels is complete, since it makes exactly one entry per label, in the
        // same order.
        buildEntries();
    }
    
    private void buildEntries(){
    	int n = labels.size();
    	for(int i =0; i< n; ++i){
    		String currentValue = labels.get(i);
    		TrayEntry entry = new TrayEntry(currentValue);
    		// A source with no attribute keys, such as "AUTO" or an unknown value, gets "" for
    		// both size and type.
    		String size = getTraySize(currentValue);
    		String type = getTrayPaperType(currentValue);
    		entry.setSize(size);
    		entry.setType(type);
    		entries.add(entry);
    	}
    }
    
    /**
     * A null type yields "", which getView treats as having no type. A code not listed here is
     * returned as is, so it still shows, just untranslated.
     */
    private String getPaperTypeName(String type) {
		if ( type == null )
			return "";
		String s = type;
    	Resources resource = activity.getResources();
        if( type.equals( "BOND" ) ) {
        	s = resource.getString(StringIds.paper_type_bond);
        } else if ( type.equals( "COLORED" ) ) {
        	s =  resource.getString(StringIds.paper_type_colored );
        } else if ( type.equals( "CARDSTOCK" ) ) {
        	s = resource.getString(StringIds.paper_type_card);
        } else if ( type.equals( "ENVELOPE" ) ) {
        	s = resource.getString(StringIds.paper_type_envelope);
        } else if ( type.equals( "GLOSSY" ) ) {
        	s = resource.getString(StringIds.paper_type_glossy);
        } else if ( type.equals( "HEAVY" ) ) {
        	s = resource.getString(StringIds.paper_type_heavy);
        } else if ( type.equals( "HEAVYGLOSSY" ) ) {
        	s = resource.getString(StringIds.paper_type_heavy_glossy);
        } else if ( type.equals( "LABELS" ) ) {
        	s = resource.getString(StringIds.paper_type_labels);
        } else if ( type.equals( "LETTERHEAD" ) ) {
        	s = resource.getString(StringIds.paper_type_letterhead);
        } else if ( type.equals( "LIGHT" ) ) {
        	s = resource.getString(StringIds.paper_type_light);
        } else if ( type.equals( "PLAIN" ) ) {
        	s = resource.getString(StringIds.paper_type_plain);
        } else if ( type.equals( "PREPRINTED" ) ) {
        	s = resource.getString(StringIds.paper_type_preprinted);
        } else if ( type.equals( "RECYCLED" ) ) {
        	s = resource.getString(StringIds.paper_type_recycled);
        } else if ( type.equals( "ROUGH" ) ) {
        	s = resource.getString(StringIds.paper_type_rough_cotton);
        } else if ( type.equals( "ROUGHENVELOPE" ) ) {
        	s = resource.getString(StringIds.paper_type_rough_envelope);
        } else if ( type.equals( "VINYLLABELS" ) ) {
        	s = resource.getString(StringIds.paper_type_vinyl);
        } else if ( type.equals( "TRANSPARENCY" ) ) {
        	s = resource.getString(StringIds.paper_type_transparency);
        } else if ( type.equals( "CUSTOMTYPE" ) ) {
        	 s = resource.getString( StringIds.paper_type_custom_type );
        }else if ( type.equals( "CUSTOMTYPE1" ) ) {
        	s = resource.getString( StringIds.paper_type_custom_type_1 );
        } else if ( type.equals( "CUSTOMTYPE2" ) ) {
        	s = resource.getString( StringIds.paper_type_custom_type_2 );
        } else if ( type.equals( "CUSTOMTYPE3" ) ) {
        	s = resource.getString( StringIds.paper_type_custom_type_3 );
        } else if ( type.equals( "CUSTOMTYPE4" ) ) {
        	s = resource.getString( StringIds.paper_type_custom_type_4 );
        } else if ( type.equals( "CUSTOMTYPE5" ) ) {
        	s = resource.getString( StringIds.paper_type_custom_type_5 );
        } else if ( type.equals( "CUSTOMTYPE6" ) ) {
        	s = resource.getString( StringIds.paper_type_custom_type_6 );
        } else if ( type.equals( "CUSTOMTYPE7" ) ) {
        	s = resource.getString( StringIds.paper_type_custom_type_7 );
        } else if ( type.equals( "CUSTOMTYPE8" ) ) {
        	s = resource.getString( StringIds.paper_type_custom_type_8 );
        } else if ( type.equals( "CUSTOMTYPE9" ) ) {
        	s = resource.getString( StringIds.paper_type_custom_type_9 );
        } else if ( type.equals( "CUSTOMTYPE10" ) ) {
        	s = resource.getString( StringIds.paper_type_custom_type_10 );
        }
        return s;
    }
    
    /**
     * Each known source reads its own attribute key; for example, "TRAY2" reads INTRAY2SIZE. The
     * result is whatever getValue returns for that key.
     */
    private String getTraySize(String value) {
		String s = value;
		
		if ( value.equals("TRAY1") )
			s = settings.getValue("INTRAY1SIZE");
		else if ( value.equals("TRAY2") )
			s = settings.getValue("INTRAY2SIZE");
		else if ( value.equals("TRAY3") )
			s = settings.getValue("INTRAY3SIZE");
		else if ( value.equals("TRAY4") )
			s = settings.getValue("INTRAY4SIZE");
		else if ( value.equals("TRAY5") )
			s = settings.getValue("INTRAY5SIZE");
		else if ( value.equals("MPFEEDER") )
			s = settings.getValue("LINMPFEEDERSIZE");
		else if ( value.equals("MANUALPAPER") )
			s = settings.getValue("LMANUALPAPERSIZE");
		else if ( value.equals("MANUALENVELOPE") )
			s = settings.getValue("LMANUALENVELOPESIZE");
		else 
			s = "";
		
		return s;
	}
    
    /**
     * Covers the same sources as getTraySize but uses the paper-type keys. MANUALENVELOPE reads
     * LMANUALENVELOPETYPE, whose name differs from the other ...PAPERTYPE keys.
     */
    private String getTrayPaperType(String value) {
		String s = value;
		
		if ( value.equals("TRAY1") )
			s = settings.getValue("LTRAY1PAPERTYPE");
		else if ( value.equals("TRAY2") )
			s = settings.getValue("LTRAY2PAPERTYPE");
		else if ( value.equals("TRAY3") )
			s = settings.getValue("LTRAY3PAPERTYPE");
		else if ( value.equals("TRAY4") )
			s = settings.getValue("LTRAY4PAPERTYPE");
		else if ( value.equals("TRAY5") )
			s = settings.getValue("LTRAY5PAPERTYPE");
		else if ( value.equals("MPFEEDER") )
			s = settings.getValue("LMPFEEDERPAPERTYPE");
		else if ( value.equals("MANUALPAPER") )
			s = settings.getValue("LMANUALPAPERTYPE");
		else if ( value.equals("MANUALENVELOPE") )
			s = settings.getValue("LMANUALENVELOPETYPE");
		else 
			s = "";
		
		return s;
	}
    
    /**
     * Unlike the size and type lookups, this also handles "AUTO". It falls back to the raw value,
     * not "", for sources it does not know.
     */
    private String getTrayName(String value) {
		final Resources resources = activity.getResources();
		String trayName = value;
		
		if ( value.equals("TRAY1") )
			trayName = resources.getString( StringIds.OPTIONS_paper_tray_1 );
		else if ( value.equals("TRAY2") )
			trayName = resources.getString( StringIds.OPTIONS_paper_tray_2 );
		else if ( value.equals("TRAY3") )
			trayName = resources.getString( StringIds.OPTIONS_paper_tray_3 );
		else if ( value.equals("TRAY4") )
			trayName = resources.getString( StringIds.OPTIONS_paper_tray_4 );
		else if ( value.equals("TRAY5") )
			trayName = resources.getString( StringIds.OPTIONS_paper_tray_5 );
		else if ( value.equals("MPFEEDER") )
			trayName = resources.getString( StringIds.OPTIONS_paper_tray_multipurpose_feeder );
		else if ( value.equals("MANUALPAPER") )
			trayName = resources.getString( StringIds.OPTIONS_paper_tray_manual_paper );
		else if ( value.equals("MANUALENVELOPE") )
			trayName = resources.getString( StringIds.OPTIONS_paper_tray_manual_envelope );
		else if ( value.equals("AUTO") )
			trayName = resources.getString( StringIds.OPTIONS_paper_tray_use_printer_settings );
		
		return trayName;
	}
    
    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	View vi = convertView;
        // A recycled view may come from either kind of row, so both branches below set the
        // visibility of both text views.
        if (vi == null) vi = activity.getLayoutInflater().inflate(LayoutIds.spinner_paper_tray, null);

        TrayEntry v = entries.get(position);
        String tray, size, type ;
        tray = v.getTray();
        size =v.getSize();
        type = v.getType();
        
        String prettySize = formatTray(size);
        String prettyType = getPaperTypeName(type);	
        
        TextView text2 = (TextView) vi.findViewById(ViewIds.text2);
        TextView text1 = (TextView) vi.findViewById(ViewIds.text1);
        
        // The automatic row shows only the localized "use printer settings" text in text2, with no
        // size or type.
        if ( tray.equals("AUTO") ) {
            text2.setVisibility(View.VISIBLE);
            text1.setVisibility(View.GONE);
            text2.setText(getTrayName(tray));
        }
        else {
        	text2.setVisibility(View.VISIBLE);
            text1.setVisibility(View.VISIBLE);
            // For example, "TRAY2" with type "PLAIN" shows the localized tray 2 name in text1. Its
            // text2 shows the size label, a comma and the plain-paper label. With no type, text2
            // shows only the size label.
            if (prettyType.equals("") ) {
                text2.setText(prettySize);
            } else {
                text2.setText(prettySize + ", " + prettyType );
            }
            text1.setText(getTrayName(tray));
        }
		return vi;
	}

	/**
	 * The size code is turned into display text by PaperSizeRegistry, using this activity.
	 */
	private String formatTray(String size) {
		return PaperSizeRegistry.getPaperSizeLabel(activity, size);
	}
}
