/*
 * Models a direct IPP print service whose fields live in memory, are changed through an editor and
 * are persisted through a binder against the services content provider. Setting the address
 * rebuilds the description from the address and an optional path. The binder accepts only rows
 * typed IPPDIRECT. It inserts a new row with the options and capabilities flattened into columns,
 * then copies the new row id into the provider, its options and its capabilities. Load and update
 * then pass that id on to the options and capabilities binders, and the Parcel writer and Parcel
 * constructor must keep the same field order.
 */
package app.print.capabilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.print.ids.PrintArrayIds;
import com.dranotia.mobile.print.mobileprintcore.model.provider.services.ServicesContract;

public class IppDirectProvider extends Provider {

	/**
	 * Android uses this creator to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<IppDirectProvider> CREATOR = new IppDirectProviderCreator();

	/**
	 * The public constructor gives the options this as their bango id until a real one is set.
	 */
	public static final String UNKNOWN_ID =         "UNKNOWN_PROVIDER";
	public static final String UNKNOWN_PREMISE_ID = "UNKNOWN_PREMISE_PROVIDER";

	public interface Editor extends ProviderEditor {

		void setAddress(String value);

	}

	public interface Binder extends ProviderBinder {
	}

	///////////////////////////////////////////////////////////////////////////

	private Editor _editor = new EditorImpl();
	/**
	 * Editor and binder are inner instances, so their setters and database calls read and write
	 * this provider's own fields.
	 */
	private Binder _binder = new BinderImpl();

	/**
	 * Replaced wholesale by the Parcel constructor, so the binder always reaches it through
	 * getCapabilities rather than a cached reference.
	 */
	private PrinterCapabilities _capabilities = new PrinterCapabilities();

	private IppPrintOptions _options = new IppPrintOptions();

	protected String _address;
	/**
	 * When not empty, this is appended after a slash in the description.
	 */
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

	@Override
	public ProviderEditor getEditor() {
		return _editor;
	}

	@Override
	public PrintOptions getOptions() {
		return _options;
	}

	@Override
	public Uri getServiceUri(Context context) {
		// The URI is keyed by the current id, so it addresses the stored row only after an id has
		// been set by readFrom or getContentUri.
		return ServicesContract.getIppPrintUri(context, getId());
	}

	@Override
	protected String[] getSupportedMimetypes(Context context) {
        return context.getResources().getStringArray(PrintArrayIds.CORE_supported_direct_types);
	}

	@Override
	public ProviderType getType() {
		return ProviderType.TYPE_UNKNOWN;
	}

	@Override
	protected void updateDescription() {
		if (TextUtils.isEmpty(_path)) {
			_description = _address;
		} else {
			_description = _address + "/" + _path;
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is id, name, address, temporary, third party, description, options,
		// capabilities, with booleans written as 1 or 0. The Parcel constructor reads in exactly
		// this order, so both must change together.
		dest.writeLong(getId());
		dest.writeString(getName());
		dest.writeString(getAddress());
		dest.writeInt(isTemporary() ? 1 : 0);
		dest.writeInt(isThirdParty() ? 1 : 0);
		dest.writeString(_description);
		dest.writeParcelable(_options, flags);
		dest.writeParcelable(_capabilities, flags);
	}

	public IppDirectProvider() {
		_options.getEditor().setBangoId(UNKNOWN_ID);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Setting the address here also derives a description, but the parceled description read right
	 * after overwrites it.
	 */
	IppDirectProvider(Parcel parcel) {
		((Editor)getEditor()).setId(parcel.readLong());
		((Editor)getEditor()).setName(parcel.readString());
		((Editor)getEditor()).setAddress(parcel.readString());
		((Editor)getEditor()).setTemporary(parcel.readInt() == 1);
		((Editor)getEditor()).setThirdParty(parcel.readInt() == 1);
		_description = parcel.readString();
		// These replace the instances created by the field initialisers, so the placeholder bango
		// id is not applied on this path.
		_options = parcel.readParcelable(IppPrintOptions.class.getClassLoader());
		_capabilities = parcel.readParcelable(
				PrinterCapabilities.class.getClassLoader());
	}

	@Override
	public String getContentProviderType() {
		// This string must match the type checked in readFrom and written by getContentUri and
		// update.
		return "IPPDIRECT";
	}

	protected class EditorImpl extends ProviderEditorImpl implements Editor {

		protected EditorImpl() {
			super();
		}

		@Override
		public void setAddress(String value) {
			IppDirectProvider.this._address = value;
			// The description is derived from the address, so skipping this would leave it stale
			// after an address change.
			updateDescription();
		}

	}

	protected class BinderImpl extends ProviderBinderBase implements Binder {

		protected BinderImpl() {
			super();
		}

		@Override
		public void readFrom(Cursor cursor) {
			// Rows of any other type are rejected before any field is touched, so a wrong row
			// leaves the provider unchanged.
			if (!"IPPDIRECT".equals(cursor.getString(cursor.getColumnIndexOrThrow("type")))) {
				throw new IllegalArgumentException("Service type " + cursor.getString(cursor.getColumnIndexOrThrow("type")) + " is not supported for this class");
			}

			Editor editor = (Editor) getEditor();

			// Only _id is required. Each other column is copied only when the cursor has it, and a
			// missing column keeps the current value.
			editor.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
			if (-1 != cursor.getColumnIndex("name")) {
				editor.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
			}
			if (-1 != cursor.getColumnIndex("address")) {
				editor.setAddress(cursor.getString(cursor.getColumnIndexOrThrow("address")));
			}
			if (-1 != cursor.getColumnIndex("temporary")) {
				editor.setTemporary(cursor.getInt(cursor.getColumnIndexOrThrow("temporary")) != 0);
			}
			if (-1 != cursor.getColumnIndex("is_third_party")) {
				editor.setThirdParty(cursor.getInt(cursor.getColumnIndexOrThrow("is_third_party")) != 0);
			}
			if (-1 != cursor.getColumnIndex("is_default")) {
				editor.setDefault(cursor.getInt(cursor.getColumnIndexOrThrow("is_default")) != 0);
			}
			if (-1 != cursor.getColumnIndex("description")) {
				// A stored description overrides the one setAddress just derived above.
				_description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
			}
		}

		@Override
		public void load(Context context) {
			// The projection covers exactly the columns readFrom knows how to copy.
			Cursor cur = null;
			final String[] columns = new String[] {
					"_id",
					"type",
					"name",
					"address",
					"temporary",
					"is_third_party",
					"is_default",
					"description"
			};

			try {
				cur = context.getContentResolver().query(
						ServicesContract.getIppPrintUri(context, getId()), columns, null, null, null);

				// Only the first row is read. An empty cursor or a failed query leaves the
				// provider's fields as they were.
				if (cur.moveToFirst()) {
					readFrom(cur);
					cur.close();
				}
			} catch (Exception e) {
				// a failed lookup keeps the current values
			} finally {
				if (cur != null) {
					cur.close();
				}
			}

			// Runs even when the provider lookup failed, so options and capabilities are loaded by
			// the current id regardless.
			getOptions().getEditor().setId(getId());
			getOptions().getBinder().load(context);
			getCapabilities().getEditor().setId(getId());
			getCapabilities().getBinder().load(context);
		}

		@Override
		public Uri getContentUri(Context context) {
			// Builds one row holding the provider, its options and its capabilities. Booleans are
			// stored as 1 or 0, and ServiceState values as their text.
			ContentValues values = new ContentValues();

			values.put("name", getName());
			values.put("description", getDescription());
			values.put("type", "IPPDIRECT");
			values.put("address", getAddress());
			values.put("temporary", isTemporary() ? 1 : 0);
			
			values.put("is_third_party", isThirdParty() ? 1 : 0);
			values.put("is_default", isDefault() ? 1 : 0);
		
			values.put("copies", getOptions().getCopies());
			values.put("color", getOptions().getColor() ? 1 : 0);
	        values.put("nup", getOptions().getNup());
	        values.put("collation", getOptions().getCollation() ? 1 : 0);
	        values.put("bango_id", getOptions().getBangoId());

	        // Set Duplex in content value
	        switch(getOptions().getDuplex()) {
	        case SHORT_EDGE:
	        	values.put("duplex", "two-sided-short-edge");
	        	break;
	        case LONG_EDGE:
	        	values.put("duplex", "two-sided-long-edge");
	        	break;
	        // Any duplex value other than the two edges above is stored as one-sided.
	        default :
	        	values.put("duplex", "one-sided");
	        	break;
	        }

	        // Set Paper Source in content value
	        switch(getOptions().getPaperTray()) {
	        case AUTO:
	        	// Automatic tray selection is stored as an empty string rather than a tray name.
	        	values.put("paper_source", "");
	        	break;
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
	        // Any tray not listed above, such as the first tray, is stored as TRAY1.
	        default :
	        	values.put("paper_source", "TRAY1");
	        	break;
	        }

	        values.put("supports_copies", getCapabilities().getSupportsCopies().toString());
	        values.put("supports_color", getCapabilities().getSupportsColor().toString());
	        values.put("supports_nup", getCapabilities().getSupportsNUp().toString());
	        values.put("supports_duplex", getCapabilities().getSupportsDuplex().toString());
	        values.put("supports_collation",getCapabilities().getSupportsCollation().toString());

			values.put("supports_bango", getCapabilities().getSupportsBango() ? 1 : 0);

	        values.put("supports_paper_source", getCapabilities().getSupportsPaperTray() ? 1: 0);

	        values.put("document_format_support", getCapabilities().getDocumentFormatSupport());

			// The insert goes to the general services URI. The id of the new row is then read back
			// from the URI it returns.
			Uri retVal = context.getContentResolver().insert(
					ServicesContract.getServicesUri(context), values);

			Cursor cur = null;

			try {
				cur = context.getContentResolver().query(retVal,
						new String[] { "_id" },
						null, null, null);

				// The new row's id becomes the id of the provider, options and capabilities, so
				// later load and update calls address this row.
				if (cur.moveToFirst()) {
					long id = cur.getLong(
							cur.getColumnIndex("_id"));

					getEditor().setId(id);

					getOptions().getEditor().setId(id);

					getCapabilities().getEditor().setId(id);
				}
			} catch (Exception e) {
				// the inserted row keeps its place even if its id cannot be read back
			} finally {
				if (cur != null) {
					cur.close();
				}
			}

			// The inserted row's URI is returned even if its id could not be read back, in which
			// case the ids stay as they were.
			return retVal;
		}

		@Override
		public void update(Context context) throws Exception {
			// Only provider columns are written here. Options and capabilities are written by
			// their own binders afterwards.
			ContentValues values = new ContentValues();

			values.put("name", getName());
			values.put("description", getDescription());
			values.put("type", "IPPDIRECT");
			values.put("address", getAddress());
			values.put("temporary", isTemporary());
			values.put("is_third_party", isThirdParty());
			values.put("is_default", isDefault());

			int result = context.getContentResolver().update(ServicesContract.getIppPrintUri(context, getId()), values, null, null);

			// Exactly one row must change. Zero rows, meaning no row with this id, throws before
			// options and capabilities are written.
			if (1 != result) {
				throw new Exception("Update was not successful");
			}

			// Options are written before capabilities, and an exception from either stops the rest
			// and reaches the caller.
			getOptions().getBinder().update(context);

			ProviderCapabilities.CapabilitiesBinder binder = getCapabilities().getBinder();

			binder.update(context);
		}

	}

}
