/*
 * Describes the capabilities of a print service: a fixed set of features it lacks, plus print
 * options that can be loaded, saved and passed between components. The inner editor is the only
 * writer of the class's own feature fields and rejects attempts to enable the missing features.
 * The inner store copies values between a content provider row and the editor, using the same
 * column names for reading and writing. The parcel constructor and writeToParcel must keep one
 * field order. A new instance keeps the values from setDefaultCapabilities until load or a parcel
 * overwrites them.
 */
package app.print.capabilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import app.print.capability.value.ServiceState;
import com.dranotia.mobile.print.mobileprintcore.model.provider.services.ServicesContract;

public class PrinterCapabilities extends ProviderCapabilities 
{
    /**
     * Android finds this static field by the name CREATOR when it rebuilds a parcelled instance,
     * so it must stay public, static and named exactly so.
     */
    public static final Parcelable.Creator<PrinterCapabilities> CREATOR          = new PrinterCapabilitiesCreator();

    /**
     * Both are created in each constructor before any setter runs, since every setter goes through
     * getEditor().
     */
    private CapabilitiesEditor                                  _editor;
    private CapabilitiesBinder                                  _binder;

    /**
     * The flags below are written only by the editor's setters and read by the public getters;
     * they are also the values carried by parcels and provider rows.
     */
    private boolean                                             _supportsBango;
    private boolean                                             _supportsPaperTray;

	private String 												_documentFormatSupport;
	
	private boolean 											_supportsStaple;
	private boolean 											_supportsHolePunch;
	private boolean 											_supportsOutputBin;
	
    @Override
    public CapabilitiesBinder getBinder()
    {
        return _binder;
    }

    /**
     * The fixed answers below report features this kind of service lacks; the matching editor
     * setters throw if asked to turn them on, so getter and setter stay consistent.
     */
    @Override
    public boolean getSupportsCloudServices()
    {
        return false;
    }

    @Override
    public ServiceState getSupportsDescription()
    {
        return ServiceState.UNAVAILABLE;
    }

    @Override
    public boolean getSupportsDeleteOnServer()
    {
        return false;
    }

    @Override
    public boolean getSupportsDelegators()
    {
        return false;
    }

    @Override
    public boolean getSupportsQuota()
    {
        return false;
    }

    @Override
    public boolean getSupportsBango()
    {
        return _supportsBango;
    }

    @Override
    public CapabilitiesEditor getEditor()
    {
        return _editor;
    }

    @Override
    public boolean getSupportsPaperTray()
    {
        return _supportsPaperTray;
    }

    /**
     * True when at least one of copies, color, collation or duplex is anything other than
     * UNAVAILABLE, or when bango is on; N-up, paper tray and the finishing flags are not
     * consulted. With the defaults, copies is SUBMIT_VIEW, so the first test alone makes the
     * result true.
     */
    @Override
    public boolean getSupportsPrintCapabilities()
    {
        return !getSupportsCopies().equals(ServiceState.UNAVAILABLE)
                || !getSupportsColor().equals(ServiceState.UNAVAILABLE)
                || !getSupportsCollation().equals(ServiceState.UNAVAILABLE)
                || !getSupportsDuplex().equals(ServiceState.UNAVAILABLE) || getSupportsBango();
    }

    @Override
    public ServiceState getSupportsTitle()
    {
        return ServiceState.UNAVAILABLE;
    }

    @Override
    public boolean getSupportsPrintRelease() 
    {
        return false;
    }

    @Override
    public boolean getSupportsServerRelease() 
    {
        return false;
    }

    @Override
    public boolean getSupportsThirdParty() 
    {
        return false;
    }

    /**
     * Constructor for the class.
     */
    public PrinterCapabilities()
    {
        // The editor must exist before setDefaultCapabilities runs, because that method routes
        // every value through getEditor().
        _editor = new CapabilitiesEditor();
        _binder = new CapabilitiesStore();

        setDefaultCapabilities();
    }

    /**
     * Resets every value that writeToParcel and update save: copies, collation and duplex become
     * SUBMIT_VIEW, color and N-up become UNAVAILABLE, the document format support is cleared and
     * all boolean options are turned off.
     */
    @Override
    protected void setDefaultCapabilities()
    {
        getEditor().setSupportsCopies(ServiceState.SUBMIT_VIEW);
        getEditor().setSupportsCollation(ServiceState.SUBMIT_VIEW);
        getEditor().setSupportsColor(ServiceState.UNAVAILABLE);
        getEditor().setSupportsNUp(ServiceState.UNAVAILABLE);
        getEditor().setSupportsDuplex(ServiceState.SUBMIT_VIEW);
        getEditor().setPaperTray(false);
        getEditor().setBango(false);
        getEditor().setDocumentFormatSupport("");
        getEditor().setStaple(false);
        getEditor().setHolePunch(false);
        getEditor().setOutputBin(false);
    }

    /**
     * Constructor for the class.
     * @param in Interface for a flat representation of a Parcelable.
     */
    PrinterCapabilities(Parcel in)
    {
        // Unlike the public constructor, this one applies no defaults, because every value that
        // writeToParcel saves is read back below.
        _binder = new CapabilitiesStore();
        _editor = new CapabilitiesEditor();

        // Reads must follow writeToParcel exactly: five ServiceState strings, then the paper tray
        // and bango ints, the document format string, and finally the staple, hole punch and
        // output bin ints. Swapping any two would shift every later value.
        getEditor().setSupportsCopies(ServiceState.fromString(in.readString()));
        getEditor().setSupportsCollation(ServiceState.fromString(in.readString()));
        getEditor().setSupportsColor(ServiceState.fromString(in.readString()));
        getEditor().setSupportsNUp(ServiceState.fromString(in.readString()));
        getEditor().setSupportsDuplex(ServiceState.fromString(in.readString()));
        // Booleans travel as ints; any nonzero value reads as true, which matches the 1 or 0 that
        // writeToParcel writes.
        getEditor().setPaperTray(in.readInt() != 0);
        getEditor().setBango(in.readInt() != 0);
        getEditor().setDocumentFormatSupport(in.readString());
        getEditor().setStaple(in.readInt() != 0);
        getEditor().setHolePunch(in.readInt() != 0);
        getEditor().setOutputBin(in.readInt() != 0);
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // Each ServiceState is written in its toString form, which the parcel constructor turns
        // back with ServiceState.fromString.
        out.writeString(getSupportsCopies().toString());
        out.writeString(getSupportsCollation().toString());
        out.writeString(getSupportsColor().toString());
        out.writeString(getSupportsNUp().toString());
        out.writeString(getSupportsDuplex().toString());
        out.writeInt(getSupportsPaperTray() ? 1 : 0);
        out.writeInt(getSupportsBango() ? 1 : 0);
        out.writeString(getDocumentFormatSupport());
        out.writeInt(getSupportsStaple() ? 1 : 0);
        out.writeInt(getSupportsHolePunch() ? 1 : 0);
        out.writeInt(getSupportsOutputBin() ? 1 : 0);
    }

    /**
     * Moves values between a content provider row, keyed by getId(), and this object's editor.
     */
    protected class CapabilitiesStore extends CapabilitiesBinderImpl
    {
        /**
         * Copies every present column of the cursor's current row into the editor. The _ID column
         * is required, and getColumnIndexOrThrow throws IllegalArgumentException if it is missing;
         * any other absent column leaves its current value in place. Integer columns become
         * booleans by testing for nonzero, so a stored 2 in supports_staple reads as true.
         */
        public void loadFromCursor(Cursor cursor)
        {
            getEditor().setId(cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID)));

            // getColumnIndex returns -1 for a column the cursor lacks, which lets a partial
            // projection load without failing.
            if (-1 != cursor.getColumnIndex("supports_copies"))
            {
                String copies = cursor.getString(cursor
                        .getColumnIndexOrThrow("supports_copies"));

                getEditor().setSupportsCopies(ServiceState.fromString(copies));
            }

            if (-1 != cursor.getColumnIndex("supports_collation"))
            {
                String collation = cursor.getString(cursor
                        .getColumnIndexOrThrow("supports_collation"));

                getEditor().setSupportsCollation(ServiceState.fromString(collation));
            }

            if (-1 != cursor.getColumnIndex("supports_color"))
            {
                String color = cursor.getString(cursor
                        .getColumnIndexOrThrow("supports_color"));

                getEditor().setSupportsColor(ServiceState.fromString(color));
            }

            if (-1 != cursor.getColumnIndex("supports_duplex"))
            {
                String duplex = cursor.getString(cursor
                        .getColumnIndexOrThrow("supports_duplex"));

                getEditor().setSupportsDuplex(ServiceState.fromString(duplex));
            }

            if (-1 != cursor.getColumnIndex("supports_nup"))
            {
                String nup = cursor.getString(cursor
                        .getColumnIndexOrThrow("supports_nup"));

                getEditor().setSupportsNUp(ServiceState.fromString(nup));
            }

            if (-1 != cursor.getColumnIndex("supports_bango"))
            {
                boolean bango = cursor.getInt(cursor
                        .getColumnIndexOrThrow("supports_bango")) != 0;

                getEditor().setBango(bango);
            }
            
            // The stored column is named supports_paper_source, but it drives the paper tray flag.
            // update writes the same name.
            if (-1 != cursor.getColumnIndex("supports_paper_source"))
            {
                boolean supports = cursor.getInt(cursor.getColumnIndexOrThrow("supports_paper_source")) != 0;

                getEditor().setPaperTray(supports);
            }

                        
            if (-1 != cursor.getColumnIndex("document_format_support"))
            {
                String documentFormatSupport = cursor.getString(cursor.getColumnIndexOrThrow("document_format_support"));
                getEditor().setDocumentFormatSupport(documentFormatSupport);
            }
            
            if (-1 != cursor.getColumnIndex("supports_staple"))
            {
                boolean supports = cursor.getInt(cursor.getColumnIndexOrThrow("supports_staple")) != 0;
                getEditor().setStaple(supports);
            }
            
            if (-1 != cursor.getColumnIndex("supports_hole_punch"))
            {
                boolean supports = cursor.getInt(cursor.getColumnIndexOrThrow("supports_hole_punch")) != 0;
                getEditor().setHolePunch(supports);
            }
            
            if (-1 != cursor.getColumnIndex("supports_output_bin"))
            {
                boolean supports = cursor.getInt(cursor.getColumnIndexOrThrow("supports_output_bin")) != 0;
                getEditor().setOutputBin(supports);
            }
            
        }

        /**
         * Queries the capabilities row for this id, using the same column names that update
         * writes, and loads only the first row returned. A null cursor or an empty result leaves
         * every value untouched.
         */
        @Override
        public void load(Context context)
        {
            String[] projection = {
                    BaseColumns._ID, 
                    "supports_copies", 
                    "supports_collation",
                    "supports_color", 
                    "supports_duplex",
                    "supports_nup",
                    "supports_bango", 
                    "supports_paper_source", 
                    "document_format_support", 
                    "supports_staple", 
                    "supports_hole_punch", 
                    "supports_output_bin"  
            };
            
            Cursor cursor = context.getContentResolver().query(
                    ServicesContract.getIppCapabilitiesUri(context, getId()), 
                    projection, 
                    null, 
                    null,
                    null);

            if (null != cursor)
            {
                try
                {
                    if (cursor.moveToFirst())
                    {
                        loadFromCursor(cursor);
                    }
                }
                finally
                {
                    // Closing in finally releases the cursor even when loadFromCursor throws on a
                    // missing _ID column.
                    cursor.close();
                }
            }
        }

        protected CapabilitiesStore()
        {
        }

        /**
         * Update the provider.
         * @param context The context whose content resolver is updated.
         * @throws Exception The update was not successful.
         */
        @Override
        public void update(Context context) throws Exception
        {
            // Writes every option under the column names that load reads, with booleans stored as
            // 1 or 0. Any result other than exactly one changed row counts as failure, so both a
            // missing row (0) and several matching rows throw.
            ContentValues values = new ContentValues();

            values.put("supports_copies", getSupportsCopies().toString());
            values.put("supports_color", getSupportsColor().toString());
            values.put("supports_nup", getSupportsNUp().toString());
            values.put("supports_duplex", getSupportsDuplex().toString());
            values.put("supports_collation", getSupportsCollation().toString());
            values.put("supports_bango", getSupportsBango()? 1 : 0);
            values.put("supports_paper_source", getSupportsPaperTray()? 1 : 0);
            values.put("document_format_support", getDocumentFormatSupport());
            values.put("supports_staple", getSupportsStaple()? 1 : 0);
            values.put("supports_hole_punch", getSupportsHolePunch()? 1 : 0);
            values.put("supports_output_bin", getSupportsOutputBin()? 1 : 0);

            int result = context.getContentResolver().update(
                    ServicesContract.getIppCapabilitiesUri(context, getId()), 
                    values, 
                    null, 
                    null);

            if (1 != result)
            {
                throw new Exception("Update was not successful");
            }
        }
    }

    /**
     * Overrides the setters for the features this service type lacks so that enabling them throws
     * UnsupportedOperationException; passing false or null is accepted and changes nothing. The
     * other setters overridden here store their value straight into the outer class's fields.
     */
    protected class CapabilitiesEditor extends CapabilitiesEditorImpl
    {

        /**
         * Constructor for the class.
         */
        protected CapabilitiesEditor()
        {
        }

        @Override
        public void setCloudServices(boolean isSupported)
        {
            if (true == isSupported)
            {
                throw new UnsupportedOperationException(
                        "CloudServices not supported for this service type");
            }
        }

        /**
         * Any non-null state is rejected, including UNAVAILABLE itself, so only null passes; the
         * getter reports UNAVAILABLE regardless.
         */
        @Override
        public void setSupportsDescription(ServiceState state)
        {
            if (null != state)
            {
                throw new UnsupportedOperationException(
                        "Title not supported for this service type");
            }
        }

        @Override
        public void setDelegators(boolean isSupported)
        {
            if (true == isSupported)
            {
                throw new UnsupportedOperationException(
                        "Delegators not supported for this service type");
            }
        }

        @Override
        public void setQuota(boolean isSupported)
        {
            if (true == isSupported)
            {
                throw new UnsupportedOperationException("Quota not supported for this service type");
            }
        }

        /**
         * These assignments are the only writes to the outer flags, and both the parcel
         * constructor and loadFromCursor reach them through getEditor().
         */
        @Override
        public void setBango(boolean isSupported)
        {
            _supportsBango = isSupported;
        }

        @Override
        public void setPaperTray(boolean isSupported)
        {
            _supportsPaperTray = isSupported;
        }

        @Override
        public void setSupportsTitle(ServiceState state)
        {
            if (null != state)
            {
                throw new UnsupportedOperationException(
                        "Description not supported for this service type");
            }
        }

        @Override
        public void setPrintRelease(boolean isSupported)
        {
            if (true == isSupported)
            {
                throw new UnsupportedOperationException(
                        "PrintRelease not supported for this service type");
            }
        }

        @Override
        public void setServerRelease(boolean isSupported) 
        {
            if (true == isSupported)
            {
                throw new UnsupportedOperationException(
                        "Lsp Print Release not supported for this service type");
            }
        }

        @Override
        public void setThirdParty(boolean isSupported) 
        {
            if (true == isSupported)
            {
                throw new UnsupportedOperationException(
                        "ThirdParty not supported for this service type");
            }
        }

        @Override
        public void setDeleteOnServer(boolean isSupported) 
        {
            if (true == isSupported)
            {
                throw new UnsupportedOperationException(
                        "DeleteOnServer not supported for this service type");
            }
        }

        @Override
        public void setStaple(boolean isSupported)
        {
            _supportsStaple = isSupported;
        }

        @Override
        public void setOutputBin(boolean isSupported)
        {
            _supportsOutputBin = isSupported;
        }

        @Override
        public void setDocumentFormatSupport(String documentFormatSupport)
        {
            _documentFormatSupport = documentFormatSupport;
        }

        @Override
        public void setHolePunch(boolean isSupported)
        {
            _supportsHolePunch = isSupported;
        }
    }

	/**
	 * The getters below return what the editor last stored, so each value comes from the defaults,
	 * a parcel or a provider row, whichever was applied last.
	 */
	@Override
	public String getDocumentFormatSupport() {
		return _documentFormatSupport;
	}

	@Override
	public boolean getSupportsHolePunch() {
		return _supportsHolePunch;
	}

	@Override
	public boolean getSupportsOutputBin() {
		return _supportsOutputBin;
	}

	@Override
	public boolean getSupportsStaple() {
		return _supportsStaple;
	}
}
