/*
 * Holds the capability settings of a print service as ServiceState values and booleans, filled
 * from defaults, JSON, a content-provider row or a parcel. Writes go through the inner editor,
 * which stores the flags and the title and description states, and rejects enabling features this
 * service type lacks. The binder copies fields between this object and the row at the LSP
 * capabilities URI for its id. The public constructors apply the defaults first, and the JSON one
 * then overlays only the keys that are present. writeToParcel and the Parcel constructor share a
 * fixed field order.
 */
package app.print.capabilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.print.capability.value.ServiceState;
import com.dranotia.mobile.print.mobileprintcore.model.provider.services.ServicesContract;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the capabilities of a print service. Supports both parsing capabilities in JSON format and binding to a
 * cursor.
 */
public class ServiceCapabilities extends ProviderCapabilities
{
	/**
	 * For features this service type cannot have, the setters accept only false or null and throw
	 * UnsupportedOperationException otherwise, so callers can still pass the off value; the
	 * remaining setters assign the outer object's fields.
	 */
	protected class CapabilitiesEditorImpl extends ProviderCapabilities.CapabilitiesEditorImpl
	{

		@Override
		public void setBango(final boolean enabled)
		{
			// False is a no-op, which lets loadFromCursor, the defaults and the parcel path clear
			// Bango without failing.
			if (true == enabled)
			{
				throw new UnsupportedOperationException("Bango not supported for this service type");
			}
		}

		@Override
		public void setHolePunch(final boolean enabled)
		{
			if (true == enabled)
			{
				throw new UnsupportedOperationException("Hole Punch not supported for this service type");
			}
		}

		@Override
		public void setOutputBin(final boolean enabled)
		{
			if (true == enabled)
			{
				throw new UnsupportedOperationException("Output Bin not supported for this service type");
			}
		}

		@Override
		public void setPaperTray(final boolean enabled)
		{
			if (true == enabled)
			{
				throw new UnsupportedOperationException("PaperTray not supported for this service type");
			}
		}

		@Override
		public void setStaple(final boolean enabled)
		{
			if (true == enabled)
			{
				throw new UnsupportedOperationException("Staple not supported for this service type");
			}
		}

		@Override
		public void setDocumentFormatSupport(final String documentFormatSupport)
		{
			// Only null is accepted, matching getDocumentFormatSupport, which returns null.
			if (documentFormatSupport != null)
			{
				throw new UnsupportedOperationException("Document format support not supported for this service type");
			}
		}

		@Override
		public void setSupportsDescription(ServiceState state)
		{
			// Unlike the boolean setters, this can store null, which writeToParcel later writes as
			// UNAVAILABLE.
			_supportsDescription = state;

		}

		@Override
		public void setSupportsTitle(ServiceState state)
		{
			_supportsTitle = state;

		}

		@Override
		public void setThirdParty(boolean enabled)
		{
			_supportsThirdParty = enabled;
		}

		@Override
		public void setDelegators(boolean enabled)
		{
			_supportsDelegators = enabled;

		}

		@Override
		public void setCloudServices(boolean enabled)
		{
			_supportsCloudServices = enabled;
		}

		@Override
		public void setQuota(boolean enabled)
		{
			_supportsQuota = enabled;
		}

		@Override
		public void setDeleteOnServer(boolean enabled)
		{
			_supportsDeleteOnServer = enabled;
		}

		@Override
		public void setPrintRelease(boolean enabled)
		{
			_supportsPrintRelease = enabled;
		}

		@Override
		public void setServerRelease(boolean enabled)
		{
			_supportsServerRelease = enabled;
		}

	}

	/**
	 * Moves capability fields between this object and the single provider row for its id: load
	 * reads the row into the editor, and update writes every field back.
	 */
	protected class CursorCapabilitiesBinder extends ProviderCapabilities.CapabilitiesBinderImpl
	{

		/**
		 * Load the capabilities entry from the supplied content resolver.
		 * 
		 * @param context
		 *            The context used to access the content provider.
		 */
		@Override
		public void load(Context context)
		{
			// Lists _id plus every capability column; loadFromCursor also handles cursors that
			// carry only some of these.
			String[] projection = new String[] { "_id",
					"supports_copies", "supports_collation",
					"supports_color", "supports_duplex",
					"supports_nup",
					"supports_delete_on_server",
					"supports_third_party",
					"supports_cloud_services",
					"supports_print_release",
					"supports_server_release",
					"supports_quota",
					"supports_delegates",
					"supports_title",
					"supports_description" };

			Cursor cursor = context.getContentResolver().query(
					ServicesContract.getLspCapabilitiesUri(context, getId()), projection, null, null, null);

			// A null cursor or an empty result leaves every field as it was; only the first row is
			// read.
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
					// Runs even if loadFromCursor throws, so the cursor is closed on every path.
					cursor.close();
				}
			}
		}

		/**
		 * Load the supplied capabilities cursor data.
		 * 
		 * @param cursor
		 *            The cursor that contains the capabilities data that has been retrieved from database. It is
		 *            required that the position has been set to retrieve the first row.
		 */
		public void loadFromCursor(Cursor cursor)
		{

			// _id is required: getColumnIndexOrThrow throws IllegalArgumentException when it is
			// absent, before any capability is changed.
			getEditor().setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));

			// Each capability column is optional: getColumnIndex returns -1 when the cursor lacks
			// it, and the current value is kept.
			if (-1 != cursor.getColumnIndex("supports_copies"))
			{

				getEditor().setSupportsCopies(
						ServiceState.fromString(cursor.getString(cursor
								.getColumnIndexOrThrow("supports_copies"))));
			}

			if (-1 != cursor.getColumnIndex("supports_collation"))
			{

				getEditor().setSupportsCollation(
						ServiceState.fromString(cursor.getString(cursor
								.getColumnIndexOrThrow("supports_collation"))));
			}

			if (-1 != cursor.getColumnIndex("supports_color"))
			{

				getEditor().setSupportsColor(
						ServiceState.fromString(cursor.getString(cursor
								.getColumnIndexOrThrow("supports_color"))));
			}

			if (-1 != cursor.getColumnIndex("supports_duplex"))
			{

				getEditor().setSupportsDuplex(
						ServiceState.fromString(cursor.getString(cursor
								.getColumnIndexOrThrow("supports_duplex"))));
			}

			if (-1 != cursor.getColumnIndex("supports_nup"))
			{

				getEditor().setSupportsNUp(
						ServiceState.fromString(cursor.getString(cursor
								.getColumnIndexOrThrow("supports_nup"))));
			}

			if (-1 != cursor.getColumnIndex("supports_delete_on_server"))
			{

				// Boolean columns hold integers: 0 is false and any other value is true, the
				// reverse of the 1 or 0 written by update.
				getEditor().setDeleteOnServer(
						0 != cursor.getInt(cursor.getColumnIndexOrThrow("supports_delete_on_server")));
			}

			if (-1 != cursor.getColumnIndex("supports_third_party"))
			{

				getEditor().setThirdParty(
						0 != cursor.getInt(cursor.getColumnIndexOrThrow("supports_third_party")));
			}
			if (-1 != cursor.getColumnIndex("supports_cloud_services"))
			{

				getEditor().setCloudServices(
						0 != cursor.getInt(cursor.getColumnIndexOrThrow("supports_cloud_services")));
			}
			if (-1 != cursor.getColumnIndex("supports_print_release"))
			{

				getEditor().setPrintRelease(
						0 != cursor.getInt(cursor.getColumnIndexOrThrow("supports_print_release")));
			}
			if (-1 != cursor.getColumnIndex("supports_server_release"))
			{

				getEditor().setServerRelease(
						0 != cursor.getInt(cursor.getColumnIndexOrThrow("supports_server_release")));
			}
			if (-1 != cursor.getColumnIndex("supports_quota"))
			{

				getEditor().setQuota(
						0 != cursor.getInt(cursor.getColumnIndexOrThrow("supports_quota")));
			}
			if (-1 != cursor.getColumnIndex("supports_delegates"))
			{

				getEditor().setDelegators(
						0 != cursor.getInt(cursor.getColumnIndexOrThrow("supports_delegates")));
			}
			if (-1 != cursor.getColumnIndex("supports_title"))
			{

				getEditor().setSupportsTitle(
						ServiceState.fromString(cursor.getString(cursor
								.getColumnIndexOrThrow("supports_title"))));
			}
			if (-1 != cursor.getColumnIndex("supports_description"))
			{

				getEditor().setSupportsDescription(
						ServiceState.fromString(cursor.getString(cursor
								.getColumnIndexOrThrow("supports_description"))));
			}
			// Passes false, which this editor accepts silently, so Bango stays off for rows loaded
			// from the provider.
			getEditor().setBango(false);

		}

		protected CursorCapabilitiesBinder()
		{
		}

		/**
		 * Update the capabilities entry in the supplied content resolver.
		 * 
		 * @param context
		 *            The context used to access the content provider.
		 * @throws Exception
		 *             If the update did not affect exactly one row.
		 */
		@Override
		public void update(Context context) throws Exception
		{
			// Create a new map and add the target property, and new value to it.
			ContentValues values = new ContentValues();

			// All fourteen capability columns are written, not only changed ones, so the row
			// matches this object; _id is left out because it identifies the row.
			values.put("supports_copies", getSupportsCopies().toString());
			values.put("supports_color", getSupportsColor().toString());
			values.put("supports_nup", getSupportsNUp().toString());
			values.put("supports_duplex", getSupportsDuplex().toString());
			values.put("supports_collation", getSupportsCollation().toString());
			// Booleans are stored as 1 or 0 to match the nonzero test in loadFromCursor.
			values.put("supports_delete_on_server",
					getSupportsDeleteOnServer() == true ? 1 : 0);

			values.put("supports_third_party", getSupportsThirdParty() == true ? 1 : 0);

			values.put("supports_cloud_services",
					getSupportsCloudServices() == true ? 1 : 0);

			values.put("supports_print_release", getSupportsPrintRelease() == true ? 1 : 0);

			values.put("supports_server_release", getSupportsServerRelease() == true ? 1
					: 0);

			values.put("supports_quota", getSupportsQuota() == true ? 1 : 0);

			values.put("supports_delegates", getSupportsDelegators() == true ? 1 : 0);

			// Title and description are written with toString and need a non-null state here,
			// unlike writeToParcel, which substitutes UNAVAILABLE.
			values.put("supports_title", getSupportsTitle().toString());

			values.put("supports_description", getSupportsDescription().toString());

			// The update has no selection and must report exactly one changed row; zero rows, as
			// when no row exists for this id, throws.
			if (1 != context.getContentResolver().update(
					ServicesContract.getLspCapabilitiesUri(context, getId()), values, null, null))
			{

				throw new Exception("Update was not successful");
			}
		}
	}

	/**
	 * Parcelable requires this static CREATOR field for unparcelling.
	 */
	public static final Parcelable.Creator<ServiceCapabilities> CREATOR = new ServiceCapabilitiesCreator();

	// Stores the capabilities editor for the printer capabilities
	private CapabilitiesEditor _editor = new CapabilitiesEditorImpl();

	// Stores the capabilities binder for the printer capabilities
	private CapabilitiesBinder _binder = new CursorCapabilitiesBinder();

	// Service provides this cap
	private ServiceState _supportsDescription;

	// Service provides this cap
	private ServiceState _supportsTitle;

	/**
	 * Each boolean from here on is set through the editor and kept as 1 or 0, both in the provider
	 * row and in the parcel.
	 */
	private boolean _supportsDeleteOnServer;

	private boolean _supportsThirdParty;

	private boolean _supportsCloudServices;

	private boolean _supportsPrintRelease;

	private boolean _supportsQuota;

	private boolean _supportsDelegators;

	private boolean _supportsServerRelease;

	/**
	 * Starts from setDefaultCapabilities, so every field has a value before any load or parse.
	 */
	public ServiceCapabilities()
	{
		super();
		setDefaultCapabilities();
	}

	/**
	 * Accessor.
	 * 
	 * @return The binder for the printer service capabilities.
	 */
	@Override
	public CapabilitiesBinder getBinder()
	{
		return _binder;
	}

	/**
	 * Accessor.
	 * 
	 * @return The editor for the printer service capabilities.
	 */
	@Override
	public CapabilitiesEditor getEditor()
	{
		return _editor;
	}

	/**
	 * Fixed false, because this editor throws if Bango is enabled; writeToParcel therefore writes
	 * 0 for it.
	 */
	@Override
	public boolean getSupportsBango()
	{
		return false;
	}

	@Override
	public boolean getSupportsCloudServices()
	{
		return _supportsCloudServices;
	}

	@Override
	public boolean getSupportsDelegators()
	{
		return _supportsDelegators;
	}

	@Override
	public boolean getSupportsDeleteOnServer()
	{
		return _supportsDeleteOnServer;
	}

	@Override
	public ServiceState getSupportsDescription()
	{
		return _supportsDescription;
	}

	@Override
	public boolean getSupportsHolePunch()
	{
		return false;
	}

	@Override
	public boolean getSupportsOutputBin()
	{
		return false;
	}

	@Override
	public boolean getSupportsPrintCapabilities()
	{
		// True when any of copies, color, collation or duplex is not UNAVAILABLE; N-up is not
		// considered. With the defaults, copies is SUBMIT_UPDATE, so the result is true; it is
		// false only when all four are UNAVAILABLE.
		return (!getSupportsCopies().equals(ServiceState.UNAVAILABLE)
				|| !getSupportsColor().equals(ServiceState.UNAVAILABLE)
				|| !getSupportsCollation().equals(ServiceState.UNAVAILABLE) || !getSupportsDuplex().equals(
				ServiceState.UNAVAILABLE));
	}

	@Override
	public boolean getSupportsPrintRelease()
	{
		return _supportsPrintRelease;
	}

	@Override
	public boolean getSupportsQuota()
	{
		return _supportsQuota;
	}

	@Override
	public boolean getSupportsServerRelease()
	{
		return _supportsServerRelease;
	}

	@Override
	public boolean getSupportsStaple()
	{
		return false;
	}

	@Override
	public boolean getSupportsThirdParty()
	{
		return _supportsThirdParty;
	}

	@Override
	public ServiceState getSupportsTitle()
	{
		return _supportsTitle;
	}

	/**
	 * Parse the capabilities from the given JSON object.
	 * 
	 * @param json
	 *            The capabilities in JSON format.
	 */
	public void parse(JSONObject json) throws JSONException
	{

		// No JSON injected
		if (null == json)
		{

			// Current values, such as the constructor defaults, stay unchanged.
			return;
		}

		// isNull is true for a missing key as well as a JSON null, so absent sections and fields
		// are skipped and keep their values; everything must sit under capabilities.
		if (!json.isNull("capabilities"))
		{

			// From here on, json refers to the inner capabilities object, not the argument.
			json = json.getJSONObject("capabilities");

			if (!json.isNull("printSettings"))
			{

				// getJSONObject throws JSONException if the value is present but is not an object.
				JSONObject printSettingsJsonObject = json.getJSONObject("printSettings");

				if (!printSettingsJsonObject.isNull("collation"))
				{

					// Strings go through ServiceState.fromString, the same conversion used for
					// provider columns and parcels.
					getEditor().setSupportsCollation(
							ServiceState.fromString(printSettingsJsonObject.getString("collation")));
				}

				if (!printSettingsJsonObject.isNull("color"))
				{

					getEditor().setSupportsColor(
							ServiceState.fromString(printSettingsJsonObject.getString("color")));
				}

				if (!printSettingsJsonObject.isNull("copies"))
				{

					getEditor().setSupportsCopies(
							ServiceState.fromString(printSettingsJsonObject.getString("copies")));
				}

				if (!printSettingsJsonObject.isNull("description"))
				{

					getEditor().setSupportsDescription(
							ServiceState.fromString(printSettingsJsonObject.getString("description")));
				}

				if (!printSettingsJsonObject.isNull("duplex"))
				{

					getEditor().setSupportsDuplex(
							ServiceState.fromString(printSettingsJsonObject.getString("duplex")));
				}

				if (!printSettingsJsonObject.isNull("nup"))
				{

					getEditor().setSupportsNUp(
							ServiceState.fromString(printSettingsJsonObject.getString("nup")));
				}

				if (!printSettingsJsonObject.isNull("title"))
				{

					getEditor().setSupportsTitle(
							ServiceState.fromString(printSettingsJsonObject.getString("title")));
				}

			}

			// printRelease and serverSettings set the same four flags, and serverSettings is
			// applied afterwards, so it wins. For example, quotaEnabled false under printRelease
			// and true under serverSettings leaves quota true.
			if (!json.isNull("printRelease"))
			{

				JSONObject printReleaseJsonObject = json.getJSONObject("printRelease");

				if (!printReleaseJsonObject.isNull("thirdPartyReleaseEnabled"))
				{

					getEditor().setThirdParty(printReleaseJsonObject.getBoolean("thirdPartyReleaseEnabled"));
				}

				if (!printReleaseJsonObject.isNull("quotaEnabled"))
				{

					getEditor().setQuota(printReleaseJsonObject.getBoolean("quotaEnabled"));
				}

				if (!printReleaseJsonObject.isNull("serverReleaseEnabled"))
				{

					getEditor().setServerRelease(printReleaseJsonObject.getBoolean("serverReleaseEnabled"));
				}

				if (!printReleaseJsonObject.isNull("delegatorsEnabled"))
				{

					getEditor().setDelegators(printReleaseJsonObject.getBoolean("delegatorsEnabled"));
				}
			}

			if (!json.isNull("serverSettings"))
			{

				JSONObject serverSettyingsJsonObject = json.getJSONObject("serverSettings");

				if (!serverSettyingsJsonObject.isNull("thirdPartyReleaseEnabled"))
				{

					getEditor().setThirdParty(serverSettyingsJsonObject.getBoolean("thirdPartyReleaseEnabled"));
				}

				if (!serverSettyingsJsonObject.isNull("quotaEnabled"))
				{

					getEditor().setQuota(serverSettyingsJsonObject.getBoolean("quotaEnabled"));
				}
				if (!serverSettyingsJsonObject.isNull("delegatorsEnabled"))
				{

					getEditor().setDelegators(serverSettyingsJsonObject.getBoolean("delegatorsEnabled"));
				}

				if (!serverSettyingsJsonObject.isNull("serverReleaseEnabled"))
				{

					getEditor().setServerRelease(serverSettyingsJsonObject.getBoolean("serverReleaseEnabled"));
				}
			}

		}
	}

	/**
	 * Set default capabilities values.
	 */
	@Override
	protected void setDefaultCapabilities()
	{
		// Defaults: copies, color, N-up, duplex, title and description are SUBMIT_UPDATE;
		// collation is UNAVAILABLE; server release and Bango are off; the other flags are on.
		getEditor().setSupportsCopies(ServiceState.SUBMIT_UPDATE);
		getEditor().setSupportsCollation(ServiceState.UNAVAILABLE);
		getEditor().setSupportsColor(ServiceState.SUBMIT_UPDATE);
		getEditor().setSupportsNUp(ServiceState.SUBMIT_UPDATE);
		getEditor().setSupportsDuplex(ServiceState.SUBMIT_UPDATE);
		getEditor().setBango(false);
		getEditor().setDeleteOnServer(true);
		getEditor().setThirdParty(true);
		getEditor().setCloudServices(true);
		getEditor().setPrintRelease(true);
		getEditor().setQuota(true);
		getEditor().setServerRelease(false);
		getEditor().setDelegators(true);
		getEditor().setSupportsTitle(ServiceState.SUBMIT_UPDATE);
		getEditor().setSupportsDescription(ServiceState.SUBMIT_UPDATE);
	}

	@Override
	public int describeContents()
	{
		// No file descriptors are written, so the content flags are 0.
		return 0;
	}

	@Override
	public String getDocumentFormatSupport()
	{
		// Always null; the editor rejects any non-null document format.
		return null;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{

		// This order is shared with the Parcel constructor: five state strings, seven flags, the
		// title and description strings, then server release last. Any change must be made in both
		// places.
		dest.writeString(getSupportsCopies().toString());

		dest.writeString(getSupportsCollation().toString());

		dest.writeString(getSupportsColor().toString());

		dest.writeString(getSupportsNUp().toString());

		dest.writeString(getSupportsDuplex().toString());

		// getSupportsBango is fixed false, so this is always 0, which setBango accepts on the
		// reading side.
		dest.writeInt((getSupportsBango() == true) ? 1 : 0);

		dest.writeInt((getSupportsDeleteOnServer() == true) ? 1 : 0);

		dest.writeInt((getSupportsThirdParty() == true) ? 1 : 0);

		dest.writeInt((getSupportsCloudServices() == true) ? 1 : 0);

		dest.writeInt((getSupportsPrintRelease() == true) ? 1 : 0);

		dest.writeInt((getSupportsQuota() == true) ? 1 : 0);

		dest.writeInt((getSupportsDelegators() == true) ? 1 : 0);

		// A null title or description is written as UNAVAILABLE, so a state string is always
		// present for the reader.
		ServiceState l_temp = (null != getSupportsTitle()) ? getSupportsTitle() : ServiceState.UNAVAILABLE;

		dest.writeString(l_temp.toString());

		l_temp = (null != getSupportsDescription()) ? getSupportsDescription() : ServiceState.UNAVAILABLE;

		dest.writeString(l_temp.toString());

		dest.writeInt((getSupportsServerRelease() == true) ? 1 : 0);

	}

	/**
	 * Constructor of ServiceCapabilities.
	 * 
	 * @param json
	 *            The JSON object to be converted.
	 */
	public ServiceCapabilities(JSONObject json) throws JSONException
	{
		super();
		setDefaultCapabilities();
		// Defaults come first, then parse overlays only the keys present; a null argument keeps
		// the defaults.
		parse(json);
	}

	/**
	 * Applies no defaults: each field is read in the exact order writeToParcel wrote it.
	 */
	protected ServiceCapabilities(Parcel in)
	{
		getEditor().setSupportsCopies(ServiceState.fromString(in.readString()));

		getEditor().setSupportsCollation(ServiceState.fromString(in.readString()));

		getEditor().setSupportsColor(ServiceState.fromString(in.readString()));

		getEditor().setSupportsNUp(ServiceState.fromString(in.readString()));

		getEditor().setSupportsDuplex(ServiceState.fromString(in.readString()));

		getEditor().setBango(in.readInt() != 0);

		getEditor().setDeleteOnServer(in.readInt() != 0);

		getEditor().setThirdParty(in.readInt() != 0);

		getEditor().setCloudServices(in.readInt() != 0);

		getEditor().setPrintRelease(in.readInt() != 0);

		getEditor().setQuota(in.readInt() != 0);

		getEditor().setDelegators(in.readInt() != 0);

		getEditor().setSupportsTitle(ServiceState.fromString(in.readString()));

		getEditor().setSupportsDescription(ServiceState.fromString(in.readString()));

		// Server release is read last, matching the final writeInt in writeToParcel.
		getEditor().setServerRelease(in.readInt() != 0);

	}

	@Override
	public boolean getSupportsPaperTray()
	{
		// Fixed false, matching the editor, which rejects enabling a paper tray.
		return false;
	}
}
