/*
 * Represents a direct IPP printer service. It holds the address, product name, family and MFP
 * flag, together with print options, printer capabilities and paper sizes, and moves that state
 * between the services content provider, a Cursor and a Parcel. The inner editor mutates the
 * fields and rebuilds the description when the address changes. The inner binder loads the service
 * row and then each child object under the same id. It also inserts everything as one row through
 * getContentUri and pushes updates to the service row and then to each child. writeToParcel and
 * the Parcel constructor must keep the same field order.
 */
package app.print.capabilities;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.print.ids.PrintArrayIds;
import com.dranotia.mobile.print.mobileprintcore.model.provider.services.ServicesContract;

public class IppDirectService extends Provider {

    /**
     * Editor and binder are non-static inner-class instances, so their setters and loads act
     * directly on this object's fields.
     */
    private ServiceEditor _editor = new IppDirectServiceEditor();
    private ServiceBinder _binder = new IppDirectServiceBinder();
    /**
     * Child objects for options, capabilities and paper sizes; the binder gives each one this
     * service's id before loading it and after inserting the service row.
     */
    private PrinterCapabilities _capabilities = new PrinterCapabilities();
    private IppPrintOptions _options = new IppPrintOptions();
    private PaperSizes _paperSizes = new PaperSizes();

    /**
     * Read by updateDescription, so it forms the start of the description.
     */
    protected String _address;
    protected int _port;
    private String _productName;
    private boolean _isMfp;
    private int _family;
    private String _path;

    public String getAddress() {
        return _address;
    }

    @Override
    public ProviderBinder getBinder() {
        return _binder;
    }

    @Override
    public ProviderCapabilities getCapabilities() {
        return _capabilities;
    }

    /**
     * Delegates to the capabilities object, so the value reflects whatever that object last loaded
     * or was unparceled with.
     */
    protected String getDocumentFormatSupport() {
        return _capabilities.getDocumentFormatSupport();
    }

    @Override
    public ProviderEditor getEditor() {
        return _editor;
    }

    public int getFamily() {
        return _family;
    }

    @Override
    public PrintOptions getOptions() {
        return _options;
    }

    public SizeOptions getPaperSizes() {
        return _paperSizes;
    }

    public String getProductName() {
        return _productName;
    }

    @Override
    protected String[] getSupportedMimetypes(Context context) {
        // Supported MIME types come from a string-array resource, not from the document format
        // support reported by the printer.
        return context.getResources().getStringArray(PrintArrayIds.CORE_supported_direct_types);
    }

    @Override
    public ProviderType getType() {
        return ProviderType.TYPE_IPP_DIRECT;
    }

    @Override
    public Uri getServiceUri(Context context) {
        // Per-id URI built from getId(); it is the same URI the binder queries in load and updates
        // in update.
        return ServicesContract.getIppPrintUri(context, getId());
    }

    public boolean isMfp() {
        return _isMfp;
    }

    @Override
    protected void updateDescription() {
        // Description is the bare address when _path is null or empty, otherwise address plus "/"
        // plus path, e.g. address "A" and path "p" give "A/p".
        if (TextUtils.isEmpty(_path)) {
            _description = _address;
        } else {
            _description = _address + "/" + _path;
        }
    }

    /**
     * Adds the IPP-specific setters to the generic editor; callers cast getEditor() to this type
     * to reach them.
     */
    public interface ServiceEditor extends ProviderEditor {
        public void setFamily(int family);

        public void setAddress(String address);

        public void setProductName(String productName);

        public void setMfp(boolean isMfp);
    }

    /**
     * Marker type with no members beyond ProviderBinder.
     */
    public interface ServiceBinder extends ProviderBinder {
    }

    /**
     * Inner class, so each setter writes the enclosing service's fields directly.
     */
    protected class IppDirectServiceEditor extends ProviderEditorImpl implements ServiceEditor {
        protected IppDirectServiceEditor() {
            super();
        }

        @Override
        public void setFamily(int family) {
            _family = family;
        }

        @Override
        public void setAddress(String address) {
            _address = address;
            // setAddress is the only setter here that rebuilds the description, so the description
            // follows the address until readFrom or the Parcel constructor overwrites it with a
            // stored value.
            updateDescription();
        }

        @Override
        public void setProductName(String productName) {
            _productName = productName;
        }

        @Override
        public void setMfp(boolean isMfp) {
            _isMfp = isMfp;
        }
    }

    protected class IppDirectServiceBinder extends ProviderBinderBase implements ServiceBinder {
        protected IppDirectServiceBinder() {
            super();
        }

        @Override
        public void readFrom(Cursor cursor) {
            // Rejects any row whose type is not IPPDIRECT, so a row of another provider type
            // cannot be loaded into this object; a cursor without a type column throws from
            // getColumnIndexOrThrow.
            if (!"IPPDIRECT".equals(cursor.getString(cursor.getColumnIndexOrThrow("type")))) {
                throw new IllegalArgumentException("Service type " + cursor.getString(cursor.getColumnIndexOrThrow("type")) + " is not supported for this class");
            }

            // Only _id and type are required columns; every later column is applied only when the
            // cursor contains it, otherwise the current value stays.
            final ServiceEditor e = (ServiceEditor) getEditor();
            e.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));

            if (-1 != cursor.getColumnIndex("name")) {
                e.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            }

            // Address is applied before the description column is read, so a stored description
            // replaces the one setAddress derived.
            if (-1 != cursor.getColumnIndex("address")) {
                e.setAddress(cursor.getString(cursor.getColumnIndexOrThrow("address")));
            }

            if (-1 != cursor.getColumnIndex("temporary")) {
                // Integer flag columns map nonzero to true and zero to false; the same rule
                // applies to is_third_party, is_default and mfp.
                e.setTemporary(cursor.getInt(cursor.getColumnIndexOrThrow("temporary")) != 0 ? true : false);
            }

            if (-1 != cursor.getColumnIndex("is_third_party")) {
                e.setThirdParty(cursor.getInt(cursor.getColumnIndexOrThrow("is_third_party")) != 0 ? true : false);
            }

            if (-1 != cursor.getColumnIndex("is_default")) {
                e.setDefault(cursor.getInt(cursor.getColumnIndexOrThrow("is_default")) != 0 ? true : false);
            }

            if (-1 != cursor.getColumnIndex("product_name")) {
                e.setProductName(cursor.getString(cursor.getColumnIndexOrThrow("product_name")));
            }

            if (-1 != cursor.getColumnIndex("family")) {
                e.setFamily(cursor.getInt(cursor.getColumnIndexOrThrow("family")));
            }

            if (-1 != cursor.getColumnIndex("mfp")) {
                e.setMfp(cursor.getInt(cursor.getColumnIndexOrThrow("mfp")) != 0 ? true : false);
            }

            if (-1 != cursor.getColumnIndex("description")) {
                // Set on the field directly, since the editor has no description setter.
                _description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
            }
        }

        @Override
        public void load(Context context) {
            // Projection lists exactly the columns readFrom knows how to apply.
            String[] projections = {
                    "_id",
                    "type",
                    "name",
                    "address",
                    "temporary",
                    "is_third_party",
                    "is_default",
                    "product_name",
                    "family",
                    "mfp",
                    "description"
            };

            ContentResolver r = context.getContentResolver();
            Uri uri = ServicesContract.getIppPrintUri(context, getId());

            // check in local DB.
            Cursor cursor = r.query(uri, projections, null, null, null);

            // Only the first row is read. If the query returns null or no rows, the service fields
            // keep their values, but the child objects below are still loaded.
            if (cursor != null) {
                if (cursor.moveToFirst() == true) {
                    readFrom(cursor);
                }
                cursor.close();
            }

            // Each child gets this service's id before its own load, because its binder builds its
            // URI from that id.
            getOptions().getEditor().setId(getId());
            getOptions().getBinder().load(context);

            getCapabilities().getEditor().setId(getId());
            getCapabilities().getBinder().load(context);

            getPaperSizes().getEditor().setId(getId());
            getPaperSizes().getBinder().load(context);

        }

        @Override
        public Uri getContentUri(Context context) {
            // Inserts a new services row holding the service fields, the current default options,
            // the capability flags and the paper sizes, then adopts the new row's id.
            ContentValues values = new ContentValues();

            values.put("name", getName());
            values.put("description", getDescription());
            values.put("type", "IPPDIRECT");
            values.put("address", getAddress());
            // Booleans are stored as 1 or 0, matching the nonzero test in readFrom.
            values.put("temporary", isTemporary() ? 1 : 0);
            values.put("is_third_party", isThirdParty() ? 1 : 0);
            values.put("is_default", isDefault() ? 1 : 0);
            values.put("product_name", getProductName());
            values.put("family", getFamily());
            values.put("mfp", isMfp() ? 1 : 0);

            values.put("copies", getOptions().getCopies());
            values.put("color", getOptions().getColor() ? 1 : 0);
            values.put("nup", getOptions().getNup());
            values.put("collation", getOptions().getCollation() ? 1 : 0);
            values.put("bango_id", getOptions().getBangoId());

            // Default duplex
            switch (getOptions().getDuplex()) {
                case SHORT_EDGE:
                    values.put("duplex", "two-sided-short-edge");
                    break;
                case LONG_EDGE:
                    values.put("duplex", "two-sided-long-edge");
                    break;
                case PRINTER:
                    values.put("duplex", "printer");
                    break;
                default:
                    values.put("duplex", "one-sided");
                    break;
            }

            // Default paper tray
            switch (getOptions().getPaperTray()) {
                case TRAY_2:
                    values.put("paper_source", "TRAY2");
                    break;
                case TRAY_3:
                    values.put("paper_source", "TRAY3");
                    break;
                case TRAY_4:
                    values.put("paper_source", "TRAY4");
                    break;
                case TRAY_5:
                    values.put("paper_source", "TRAY5");
                    break;
                case MULTIPURPOSE_FEEDER:
                    values.put("paper_source", "MPFEEDER");
                    break;
                case MANUAL_PAPER:
                    values.put("paper_source", "MANUALPAPER");
                    break;
                case AUTO:
                    values.put("paper_source", "");
                    break;
                case TRAY_1:
                default:
                    values.put("paper_source", "TRAY1");
                    break;

            }

            // These five capabilities are stored as text via toString(), while the yes/no
            // capabilities below are stored as 1 or 0.
            values.put("supports_copies", getCapabilities().getSupportsCopies().toString());
            values.put("supports_color", getCapabilities().getSupportsColor().toString());
            values.put("supports_nup", getCapabilities().getSupportsNUp().toString());
            values.put("supports_duplex", getCapabilities().getSupportsDuplex().toString());
            values.put("supports_collation", getCapabilities().getSupportsCollation().toString());
            values.put("supports_bango", getCapabilities().getSupportsBango() ? 1 : 0);
            values.put("supports_paper_source", getCapabilities().getSupportsPaperTray() ? 1 : 0);

            values.put("document_format_support", getCapabilities().getDocumentFormatSupport());

            // Paper sizes are flattened into one comma-separated string, the same format
            // PaperSizes splits when loading.
            values.put("paper_sizes", ((PaperSizes) getPaperSizes()).getSizesAsString());

            values.put("supports_staple", getCapabilities().getSupportsStaple() ? 1 : 0);
            values.put("supports_hole_punch", getCapabilities().getSupportsHolePunch() ? 1 : 0);
            values.put("supports_output_bin", getCapabilities().getSupportsOutputBin() ? 1 : 0);

            ContentResolver resolver = context.getContentResolver();
            // The insert returns the new row's URI, which is then queried only for its _id.
            Uri uri = resolver.insert(ServicesContract.getServicesUri(context), values);

            Cursor cursor = context.getContentResolver().query(uri,
                    new String[] {
                            "_id"
                    },
                    null, null, null);

            // When the row is found, the new id is pushed into the service and each child, so
            // later load and update calls target the inserted row.
            if (cursor.moveToFirst()) {
                final long id = cursor.getLong(cursor.getColumnIndex("_id"));

                getEditor().setId(id);

                getOptions().getEditor().setId(id);

                getCapabilities().getEditor().setId(id);
                getPaperSizes().getEditor().setId(id);

            }

            cursor.close();

            // Returns the inserted row's URI rather than the per-id IPP URI used by load and
            // update.
            return uri;
        }

        @Override
        public void update(Context context) throws Exception {
            // Writes only the service's own columns; options, capabilities and paper sizes are
            // updated afterwards through their own binders.
            ContentValues values = new ContentValues();

            values.put("name", getName());
            values.put("description", getDescription());
            values.put("type", "IPPDIRECT");
            values.put("address", getAddress());
            // Flags are put as Boolean values here, whereas the insert path puts 1 or 0 integers.
            values.put("temporary", isTemporary());
            values.put("is_third_party", isThirdParty());
            values.put("is_default", isDefault());
            values.put("product_name", getProductName());
            values.put("family", getFamily());
            values.put("mfp", isMfp());

            ContentResolver resolver = context.getContentResolver();
            Uri uri = ServicesContract.getIppPrintUri(context, getId());

            final int updated = resolver.update(uri, values, null, null);

            // Any row count other than exactly one, including zero when no row has this id, throws
            // before any child is updated.
            if (1 != updated) {
                throw new Exception("Update was not successful");
            }

            getOptions().getBinder().update(context);
            getCapabilities().getBinder().update(context);
            getPaperSizes().getBinder().update(context);

        }
    }

    /**
     * Relies on the field initializers for default editor, binder, options, capabilities and paper
     * sizes.
     */
    public IppDirectService() {

    }

    /**
     * Reads in exactly the order writeToParcel writes: id, name, address, temporary, third-party,
     * product name, MFP, family, description, options, then capabilities.
     */
    IppDirectService(Parcel in) {

        getEditor().setId(in.readLong());
        getEditor().setName(in.readString());
        ((ServiceEditor) getEditor()).setAddress(in.readString());
        getEditor().setTemporary(in.readInt() == 1 ? true : false);
        getEditor().setThirdParty(in.readInt() == 1 ? true : false);
        ((ServiceEditor) getEditor()).setProductName(in.readString());
        ((ServiceEditor) getEditor()).setMfp(in.readInt() == 1 ? true : false);
        ((ServiceEditor) getEditor()).setFamily(in.readInt());
        // Overwrites the description that setAddress derived a few lines earlier.
        _description = in.readString();

        // Replaces the default options and capabilities with the unparceled ones; if reading
        // capabilities throws, the trace is printed and the default capabilities object is kept.
        _options = in.readParcelable(IppPrintOptions.class.getClassLoader());

        try {
            _capabilities = (PrinterCapabilities) in.readParcelable(PrinterCapabilities.class.getClassLoader());
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creator used by the Parcelable framework to rebuild instances through the package-private
     * Parcel constructor.
     */
    public static final Parcelable.Creator<IppDirectService> CREATOR = new IppDirectServiceCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must stay in step with the Parcel constructor, which reads
        // positionally.
        dest.writeLong(this.getId());
        dest.writeString(this.getName());
        dest.writeString(this.getAddress());
        dest.writeInt(this.isTemporary() ? 1 : 0);
        dest.writeInt(this.isThirdParty() ? 1 : 0);
        dest.writeString(this.getProductName());
        dest.writeInt(this.isMfp() ? 1 : 0);
        dest.writeInt(this.getFamily());
        dest.writeString(this._description);
        dest.writeParcelable(_options, flags);
        dest.writeParcelable(_capabilities, flags);
    }

    @Override
    public String getContentProviderType() {
        // Same type string that is written to the type column on insert and checked in readFrom.
        return "IPPDIRECT";
    }
}
