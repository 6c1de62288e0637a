/*
 * Holds the options of an IPP printer service and moves them between three places: the object's
 * own fields, a content-provider row and a Parcel. Every write goes through the OptionsEditor
 * returned by getEditor(), whose setters store into the outer fields, so _editor has to exist
 * before any setter or default is applied. OptionsStore reads the provider row for getId() into
 * the object with load() and writes it back with update(). writeToParcel and the Parcel
 * constructor, reached through CREATOR, copy the same fields in one fixed order.
 */
package app.print.capabilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import com.dranotia.mobile.print.mobileprintcore.model.provider.services.ServicesContract;

/**
 * These are print options for a printer service. Besides the inherited options, they hold a Bango
 * id and string-valued paper, staple, hole punch and output bin settings.
 */
public class IppPrintOptions extends PrintOptions
{
    /**
     * The framework finds the Parcelable factory through this field, and the factory hands each
     * parcel to the package-private IppPrintOptions(Parcel) constructor.
     */
    public static final Parcelable.Creator<IppPrintOptions> CREATOR = new IppPrintOptionsCreator();

    /**
     * Created in each constructor before the first setter call; every OptionsStore path and the
     * defaults write through it.
     */
    private OptionsEditor              					_editor; 
    /**
     * Returned by getBinder(); it reads and writes the same outer fields through getEditor() and
     * the getters.
     */
    private OptionsBinder       					_binder;
    
    /**
     * Stored in the bango_id column and in the parcel exactly as given, null included.
     */
    private String 									_bangoId; 
    /**
     * Kept apart from the PaperTray setting: this string goes to the paper_sources column, while
     * the tray goes to paper_source through PaperTray.toValue.
     */
    private String 									_paperSources; 
   
    private String 									_paperSize; 
    private String 									_staple; 
    private String 									_holePunch; 
    private String 									_outputBin;
    
    /**
     * Each of these option strings is saved in its own column next to the chosen staple, hole
     * punch and output bin values, as a single string.
     */
    private String 									_stapleOptions; 
    private String 									_holePunchOptions; 
    private String 									_outputBinOptions;
    
    /**
     * This binder works on the single row at getIppOptionsUri for getId(). load() loads that
     * row into this object, and update() writes this object into it.
     */
    protected class OptionsStore extends OptionsBinderBase
    {
        /**
         * _ID must be present, or getColumnIndexOrThrow throws. Any other column missing from the
         * cursor leaves the current value in place.
         */
        public void loadFromCursor(Cursor cursor)
        {
            // Only the row the cursor is on is read, so the caller must have moved it to a row
            // first, as load() does with moveToFirst().
            getEditor().setId(cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID)));

            // getColumnIndex returns -1 for an absent column, so this check keeps the
            // getColumnIndexOrThrow call below from throwing.
            if (-1 != cursor.getColumnIndex("copies"))
            {
                int copies = cursor.getInt(cursor.getColumnIndexOrThrow("copies"));
                getEditor().setCopies(copies);
            }

            if (-1 != cursor.getColumnIndex("collation"))
            {
                int collation = cursor.getInt(cursor
                        .getColumnIndexOrThrow("collation"));
                // Collation and color are stored as ints, and any non-zero value means true.
                getEditor().setCollation(0 != collation);
            }

            if (-1 != cursor.getColumnIndex("color"))
            {
                int color = cursor.getInt(cursor.getColumnIndexOrThrow("color"));
                getEditor().setColor(0 != color);
            }

            if (-1 != cursor.getColumnIndex("nup"))
            {
                int nup = cursor.getInt(cursor.getColumnIndexOrThrow("nup"));
                getEditor().setNup(nup);
            }

            if (-1 != cursor.getColumnIndex("duplex"))
            {
                String duplex = cursor.getString(cursor
                        .getColumnIndexOrThrow("duplex"));
                // Duplex text comes back in the form update() writes, such as two-sided-long-edge.
                getEditor().setDuplex(Duplex.fromValue(duplex));
            }

            if (-1 != cursor.getColumnIndex("bango_id"))
            {
                String bangoId = cursor.getString(cursor
                        .getColumnIndexOrThrow("bango_id"));
                getEditor().setBangoId(bangoId);
            }
            
            if (-1 != cursor.getColumnIndex("paper_source"))
            {
                String paperTray = cursor.getString(cursor
                        .getColumnIndexOrThrow("paper_source"));
                getEditor().setPaperTray(PaperTray.fromValue(paperTray));
            }
            
            if (-1 != cursor.getColumnIndex("paper_size"))
            {
                // Paper size is kept as text, with no parsing or validation on either load or
                // update.
                String paperSize = cursor.getString(cursor.getColumnIndexOrThrow("paper_size"));
                getEditor().setPaperSize(paperSize);
            }

            if (-1 != cursor.getColumnIndex("staple"))
            {
                String staple = cursor.getString(cursor.getColumnIndexOrThrow("staple"));
                getEditor().setStaple(staple);
            }
            
            if (-1 != cursor.getColumnIndex("hole_punch"))
            {
                String holePunch = cursor.getString(cursor.getColumnIndexOrThrow("hole_punch"));
                getEditor().setHolePunch(holePunch);
            }
            
            if (-1 != cursor.getColumnIndex("output_bin"))
            {
                String outputBin = cursor.getString(cursor.getColumnIndexOrThrow("output_bin"));
                getEditor().setOutputBin(outputBin);
            }
            
            if (-1 != cursor.getColumnIndex("paper_sources"))
            {
            	String paperSources = cursor.getString(cursor.getColumnIndexOrThrow("paper_sources"));
                getEditor().setPaperSources(paperSources);
            }
            
            if (-1 != cursor.getColumnIndex("staple_options"))
            {
                String stapleOptions = cursor.getString(cursor.getColumnIndexOrThrow("staple_options"));
                getEditor().setStapleOptions(stapleOptions);
            }
            
            if (-1 != cursor.getColumnIndex("hole_punch_options"))
            {
                String holePunchOptions = cursor.getString(cursor.getColumnIndexOrThrow("hole_punch_options"));
                getEditor().setHolePunchOptions(holePunchOptions);
            }
            
            if (-1 != cursor.getColumnIndex("output_bin_options"))
            {
                String outputBinOptions = cursor.getString(cursor.getColumnIndexOrThrow("output_bin_options"));
                getEditor().setOutputBinOptions(outputBinOptions);
            }
        }
        
        @Override
        public void load(Context context)
        {
            // Besides _ID, the projection names the same fifteen columns that update() writes, so
            // a load right after a successful update restores every stored option.
            String[] projection = {
                    BaseColumns._ID, 
                    "copies",
                    "collation", 
                    "color",
                    "nup", 
                    "duplex", 
                    "bango_id", 
                    "paper_source", 
                    "paper_size",
                    "staple",
                    "hole_punch",
                    "output_bin",
                    "paper_sources",
                    "staple_options",
                    "hole_punch_options",
                    "output_bin_options"
            };
            // The URI is built from the current getId() and no selection is passed, so the id
            // alone decides which row is read.
            Cursor cursor = context.getContentResolver().query(
                    ServicesContract.getIppOptionsUri(context, getId()), 
                    projection, 
                    null, 
                    null,
                    null);

            // With a null cursor or no row, the options keep their current values.
            if (null != cursor)
            {
                try
                {
                    // moveToFirst() is false for an empty result, and with several rows only the
                    // first is applied.
                    if (cursor.moveToFirst())
                    {
                        loadFromCursor(cursor);
                    }
                }
                finally
                {
                    // Closing in finally releases the cursor even when loadFromCursor throws, for
                    // example when _ID is absent.
                    cursor.close();
                }
            }
        }

        @Override
        public void update(Context context) throws Exception
        {
            ContentValues values = new ContentValues();

            values.put("copies", getCopies());
            // Booleans are stored as 1 or 0, and loadFromCursor treats any non-zero value as true.
            values.put("color", getColor() ? 1 : 0);
            values.put("nup", getNup());
            values.put("collation", getCollation() ? 1 : 0);
            // Strings go in as they are, so a null setting is stored as a null column value.
            values.put("bango_id", getBangoId());

            // Any Duplex value not listed here, ONE_SIDED included, is stored as "one-sided".
            // loadFromCursor parses these stored strings back through Duplex.fromValue.
            switch (getDuplex())
            {
                case PRINTER:
                    values.put("duplex", "printer");
                    break;
                    
                case SHORT_EDGE:
                    values.put("duplex", "two-sided-short-edge");
                    break;
                    
                case LONG_EDGE:
                    values.put("duplex", "two-sided-long-edge");
                    break;
                    
                default:
                    values.put("duplex", "one-sided");
                    break;
            }

            // PaperTray is stored through toValue, and loadFromCursor reads it back with
            // fromValue.
            values.put("paper_source", PaperTray.toValue(getPaperTray()));

            values.put("paper_size", getPaperSize());
            values.put("staple", getStaple());
            values.put("hole_punch", getHolePunch());
            values.put("output_bin", getOutputBin());
            
            values.put("paper_sources", getPaperSources());
            values.put("staple_options", getStapleOptions());
            values.put("hole_punch_options", getHolePunchOptions());
            values.put("output_bin_options", getOutputBinOptions());
            
            // Uses the same id-based URI as load() with no selection arguments, so the provider
            // decides which rows the URI matches.
            int result = context.getContentResolver().update(
                    ServicesContract.getIppOptionsUri(context, getId()), values, null, null);

            // Exactly one row must change. Otherwise the save counts as failed.
            if (1 != result)
            {
                // The checked Exception reaches the caller of update(), and the object's fields
                // keep their values either way.
                throw new Exception("Update was not successful");
            }
        }

        /**
         * Protected, and only the outer constructors create instances, one per IppPrintOptions.
         */
        protected OptionsStore()
        {
        }
    }

    protected class OptionsEditor extends OptionsEditorBase
    {
        protected OptionsEditor()
        {
        }

        /**
         * The value is ignored, and getDeleteOnServer() always throws for this type.
         */
        @Override
        public void setDeleteOnServer(boolean deleteOnServer)
        {
        }

        /**
         * Only the string-valued settings are overridden here; copies, collation, color, n-up,
         * duplex, paper tray and id use the inherited setters.
         */
        @Override
        public void setBangoId(String bangoId) 
        {
        	_bangoId = bangoId;
        }

        /**
         * No setter here checks its argument, so null is accepted and later returned by the
         * matching getter.
         */
        @Override
        public void setOutputBin(String outputBin) 
        {
        	_outputBin = outputBin;
        }
        
        @Override
        public void setStapleOptions(String stapleOptions)
        {
            _stapleOptions = stapleOptions;
        }
        
        @Override
        public void setHolePunch(String holePunch)
        {
            _holePunch = holePunch;
        }
        
        @Override
        public void setHolePunchOptions(String holePunchOptions)
        {
            _holePunchOptions = holePunchOptions;
        }

        @Override
        public void setOutputBinOptions(String outputBinOptions)
        {
            _outputBinOptions = outputBinOptions;
        }
        
        @Override
        public void setStaple(String staple)
        {
        	_staple = staple;
        }

        @Override
        public void setPaperSources(String paperSources)
        {
        	_paperSources = paperSources;
        }

        @Override
        public void setPaperSize(String paperSize)
        {
        	_paperSize = paperSize;
        }
    }    
    
    /**
     * Code that handles PrintOptions generically must not call this for an IPP service, since it
     * always throws.
     */
    @Override
    public boolean getDeleteOnServer()
    {
        throw new UnsupportedOperationException("DeleteOnServer not supported for this service type");
    }    
    
    /**
     * Returns the same editor for the object's whole lifetime, because _editor is assigned only in
     * the constructors.
     */
    @Override
    public OptionsEditor getEditor()
    {
        return _editor;
    }

    @Override
    public OptionsBinder getBinder()
    {
        return _binder;
    }
    
    /**
     * These getters return the fields exactly as last set, with no copying or defaults applied.
     */
    @Override
    public String getBangoId()
    {
        return _bangoId;
    }
    
    @Override
    public String getOutputBinOptions() 
    {
        return _outputBinOptions;
    }

    @Override
    public String getStapleOptions() 
    {
        return _stapleOptions;
    }
    
    @Override
    public String getHolePunchOptions()
    {
    	return _holePunchOptions;
    }
    
	@Override
	public String getPaperSources() {
		return _paperSources;
	}

	@Override
	public String getPaperSize(){
		return _paperSize;
	}
	
	@Override
	public String getStaple(){
		return _staple;
	}
		
	@Override
	public String getHolePunch(){
		return _holePunch;
	}
	
	@Override
	public String getOutputBin(){
		return _outputBin;
	}

	/**
     * Constructor for the class.
     */
    public IppPrintOptions()
    {
        // The editor must exist before setDefaultOptions() runs, because the defaults are applied
        // through getEditor().
        _editor = new OptionsEditor();
        // OptionsStore is an inner class, so it reads and writes this instance's fields through
        // getEditor() and the getters.
        _binder = new OptionsStore();

        // Runs after both helpers exist, so the defaults reach the fields through the same editor
        // setters that load() and the Parcel constructor use.
        setDefaultOptions();
    }

    @Override
    protected void setDefaultOptions()
    {
        // The defaults are one copy, collated, color, one page per side, one-sided, AUTO tray, and
        // an empty paper size and Bango id. Staple and hole punch start as OFF, output bin as
        // UPPER, and paper sources as TRAY1.
        getEditor().setCopies(1);
        getEditor().setCollation(true);
        getEditor().setColor(true);
        getEditor().setNup(1);
        getEditor().setDuplex(Duplex.ONE_SIDED);
        getEditor().setPaperTray(PaperTray.AUTO);
        getEditor().setPaperSize("");
        getEditor().setBangoId("");
        getEditor().setStaple("OFF");
        getEditor().setHolePunch("OFF");
        getEditor().setOutputBin("UPPER");  
        getEditor().setPaperSources("TRAY1");
        getEditor().setStapleOptions("OFF");
        getEditor().setHolePunchOptions("OFF");
        getEditor().setOutputBinOptions("UPPER");
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // The write order must match IppPrintOptions(Parcel) field for field. Duplex and PaperTray
        // are written as ordinals, so both sides must agree on the order of the enum constants.
        // _duplex and _paperTray must be non-null here, which the defaults ensure.
        out.writeInt(_copies);
        // Booleans are written as the ints 1 or 0, and the reader treats any non-zero value as
        // true.
        out.writeInt(_collate ? 1 : 0);
        out.writeInt(_color ? 1 : 0);
        out.writeInt(_nup);
        out.writeInt(_duplex.ordinal());
        // Parcel strings may be null, and readString returns null for them, so a null Bango id
        // survives the round trip.
        out.writeString(_bangoId);
        out.writeInt(_paperTray.ordinal());
        // From here on the getters are used; they return the fields directly, so the written
        // values match the fields.
        out.writeString(getPaperSize());
        out.writeString(getStaple()); 
        out.writeString(getHolePunch()); 
        out.writeString(getOutputBin()); 
        out.writeString(getPaperSources());
        out.writeString(getStapleOptions()); 
        out.writeString(getHolePunchOptions()); 
        out.writeString(getOutputBinOptions()); 
        
    }

    /**
     * Constructor for the class.
     * @param in Interface for a flat representation of a Parcelable.
     */
    IppPrintOptions(Parcel in)
    {
        // This constructor skips setDefaultOptions(), and every value comes from the parcel in
        // writeToParcel order.
        _editor = new OptionsEditor();
        // Both helpers must exist before the first getEditor() call below, or setCopies would hit
        // a null editor.
        _binder = new OptionsStore();

        getEditor().setCopies(in.readInt());
        getEditor().setCollation(in.readInt() != 0);
        getEditor().setColor(in.readInt() != 0);
        getEditor().setNup(in.readInt());
        // Maps the int written from _duplex.ordinal() back to a constant; with two copies and
        // collation on, the parcel starts 2, 1, then color, n-up and this ordinal.
        getEditor().setDuplex(Duplex.fromOrdinal(in.readInt()));
        getEditor().setBangoId(in.readString());
        // PaperTray is read as an ordinal at the same position it was written, right after the
        // Bango id string.
        getEditor().setPaperTray(PaperTray.fromOrdinal(in.readInt()));
        getEditor().setPaperSize(in.readString());
        getEditor().setStaple(in.readString());
        getEditor().setHolePunch(in.readString());
        getEditor().setOutputBin(in.readString());
        getEditor().setPaperSources(in.readString());
        getEditor().setStapleOptions(in.readString());
        getEditor().setHolePunchOptions(in.readString());
        getEditor().setOutputBinOptions(in.readString());
    }
}
