/*
 * Models an LSPSaaS print service: its login fields (authentication and home server, user id,
 * authentication type, current and supported versions), plus a print options object and a
 * capabilities object. Private fields are set through the inner DatabaseEditor, and DatabaseBinder
 * copies them to and from a content provider row. getContentUri inserts a row and gives the new
 * _id to the service, its options and its capabilities. load queries the row by that id, fills
 * fields through readFrom, then loads options and capabilities under the same id. update rewrites
 * the row and moves on to options and capabilities only when exactly one row changed.
 */
package app.print.capabilities;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.print.ids.PrintArrayIds;
import com.dranotia.mobile.print.mobileprintcore.model.provider.services.ServicesContract;

import org.json.JSONException;
import org.json.JSONObject;

/**
* This class represents an LSPSaaS service.
* 
*/
public class LspsaasService extends Provider {
	
	//region Variables
		
	protected String _homeServerAddress;
	/**
	 * Setting this through the editor also overwrites _description, because
	 * setAuthenticationServer calls updateDescription.
	 */
	private String _authenticationServerAddress;
	private String _userId;
	/**
	 * Both public constructors default this to OAuth2; parcel and cursor reads replace it through
	 * AuthenticationType.valueOf, which throws on a name that matches no constant.
	 */
	private AuthenticationType _authenticationType;
	
	/**
	 * Kept as opaque text; the parcel and database paths copy it through unchanged, as they do
	 * _supportedVersions.
	 */
	private String _currentVersion;
	private String _supportedVersions;
	
	/**
	 * Options and capabilities have their own editors and binders; load, getContentUri and update
	 * copy this service's id into them so all three address the same service.
	 */
	protected LspPrintOptions _options;
	protected ServiceCapabilities _capabilities;
	
	/**
	 * The inner editor and binder write the outer fields directly, so every instance gets its own
	 * pair, created before any constructor body runs.
	 */
	private EditorContract _editor = new DatabaseEditor();
	private BinderContract _binder = new DatabaseBinder();
	/**
	 * Stays null until the first getCredentials call.
	 */
	private CertChainKeyStore _credentials;
	
	//endregion

    /**
     * Constructor.
     */
	public LspsaasService() {
		
		_options = new LspPrintOptions();
		_capabilities = new ServiceCapabilities();
		// The parcel constructor skips this default and takes the type from the parcel instead.
		_authenticationType = AuthenticationType.OAuth2;
	}
	
	/**
	 * Get the authentication server address of this LspsaasService.
	 */
	public String getAuthenticationServer() {
		return _authenticationServerAddress;
	}
	
	/**
	 * Get the AuthenticationType of this LspsaasService.
	 */
	public AuthenticationType getAuthenticationType() {
		return _authenticationType;
	}
	
	/**
	 * Get the ProviderBinder of this provider.
	 */
	@Override
	public Provider.ProviderBinder getBinder() {
		return _binder;
	}
	
	/**
	 * Get the ServiceCapabilities of this LspsaasService.
	 */
	@Override
	public ProviderCapabilities getCapabilities() {
		return _capabilities;
	}
	
	/**
	 * Get the credentials of this LspsaasService.
	 */
	@Override
	public KeyStoreAccessor getCredentials() {
		// Created on first use and reused on later calls, so all callers share one key store bound
		// to this service.
		if (_credentials == null)
			_credentials = new CertChainKeyStore(this);
		
		return _credentials;
	}
	
	/**
	 * Get the current version number of this LspsaasService.
	 */
	public String getCurrentVersion() {
		return _currentVersion;
	}
	
	/**
	 * Get the ProviderEditor of this provider.
	 */
	@Override
	public Provider.ProviderEditor getEditor() {
		return _editor;
	}
	
	/**
	 * Get the home server address of this LspsaasService.
	 */
	public String getHomeServer() {
		return _homeServerAddress;
	}
	
	/**
	 * Get the PrintOptions of this LspsaasService.
	 */
	@Override
	public PrintOptions getOptions() {
		return _options;
	}
	
	/**
	 * Get the service URI for this provider.
	 */
    @Override
    public Uri getServiceUri(Context context) {
        // Same per-id URI that load reads from and update writes.
        return ServicesContract.getLspPrintUri(context, getId());
    }
    
    /**
     * Get the supported mime types of this LspsaasService as a String Array.
     */
    @Override
	protected String[] getSupportedMimetypes(Context context) {
		// Returns whatever the resource array holds; the mime types are not computed here.
		return context.getResources().getStringArray(PrintArrayIds.CORE_supported_cloud_types);
	}
    
    /**
     * Get the supported service version numbers for this LspsaasService as a String.
     */
    public String getSupportedVersions() {
    	return _supportedVersions;
    }
    
    /**
     * Get the Provider Type.
     */
	@Override
	public ProviderType getType() {
		return ProviderType.TYPE_LSPSAAS;
	}
	
	/**
	 * Get the user Id of this LspsaasService.
	 */
	public String getUserId() {
		return _userId;
	}
    
    /**
     * Returns true if this LspsaasService requires login credentials.
     */
    @Override
 	public boolean requiresCredentials() {
     	// Always true, so an LSPSaaS service is always treated as needing a login.
     	return true;
     }
    
    /**
     * Get the content provider type of this LspsaasService.
     */
    @Override
    public String getContentProviderType() {
    	// Stored in the type column on insert and update, and readFrom rejects any row whose type
    	// differs from this text.
    	return "LSPSAAS";
    }
    
    /**
     * Update the description for this LspsaasService.
     */
    @Override
    protected void updateDescription() {
    	// The description is just the authentication server address; any later explicit assignment
    	// of _description replaces it until the server is set again.
    	_description = _authenticationServerAddress;
    }


	/**
	 * Creates a Parcelable LspsaasService.
	 */
	protected LspsaasService(Parcel in) {
		// Reads values in exactly the order writeToParcel writes them; changing, adding or
		// removing a field on one side without the other shifts every later read.
		super();
		((EditorContract)getEditor()).setId(in.readLong());
		((EditorContract)getEditor()).setName(in.readString());
		((EditorContract)getEditor()).setTemporary((in.readInt() == 1) ? true : false);
		((EditorContract)getEditor()).setThirdParty((in.readInt() == 1) ? true : false);
		((EditorContract)getEditor()).setAuthenticationServer(in.readString());
		((EditorContract)getEditor()).setHomeServer(in.readString());
		((EditorContract)getEditor()).setUserId(in.readString());
		((EditorContract)getEditor()).setAuthenticationType(AuthenticationType.valueOf(in.readString()));
		((EditorContract)getEditor()).setDomainSupport(in.readInt() == 1);
		((EditorContract)getEditor()).setDomainList(in.readString());
		((EditorContract)getEditor()).setDomainDefault(in.readString());
		((EditorContract)getEditor()).setCurrentVersion(in.readString());
		((EditorContract)getEditor()).setSupportedVersions(in.readString());
		// Read after setAuthenticationServer, so the parceled description replaces the one
		// updateDescription just derived.
		_description = in.readString();
		// Replaces the objects made by the field initializers with the parceled options and
		// capabilities.
		_options = in.readParcelable(LspPrintOptions.class.getClassLoader());
		_capabilities = in.readParcelable(ServiceCapabilities.class.getClassLoader());
	}
	
	@Override
	public int describeContents() {
		// No special objects such as file descriptors are flattened, so no flags are reported.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is the contract with the Parcel constructor; booleans go out as 1 or 0 and
		// come back as true only for 1.
		dest.writeLong(getId());
		dest.writeString(getName());
		dest.writeInt((isTemporary()) ? 1 : 0);
		dest.writeInt((isThirdParty()) ? 1 : 0);
		dest.writeString(getAuthenticationServer());
		dest.writeString(getHomeServer());
		dest.writeString(getUserId());
		// Stored as text so the reading side can turn it back into the enum with valueOf.
		dest.writeString(getAuthenticationType().toString());
		dest.writeInt((getDomainSupport()) ? 1 : 0);
        dest.writeString(getDomainList());
        dest.writeString(getDomainDefault());
		dest.writeString(getCurrentVersion());
		dest.writeString(getSupportedVersions());
		dest.writeString(_description);
		// Options and capabilities are nested as Parcelables after all the plain fields.
		dest.writeParcelable(_options, flags);
		dest.writeParcelable(_capabilities, flags);
		
	}
	
    /**
     * This is the Parcelable.Creator for an LspsaasService.
     */
	public static final Parcelable.Creator<LspsaasService> CREATOR = new LspsaasServiceCreator();
	
	/**
	 * Creates an LspsaasService whose capabilities are read from a JSON object.
	 */
	public LspsaasService(JSONObject json) throws JSONException{
		// Only capabilities come from the JSON; id, name, servers, user id and versions stay unset
		// until an editor, cursor or parcel supplies them.
		_options = new LspPrintOptions();
		_authenticationType = AuthenticationType.OAuth2;
		_capabilities = new ServiceCapabilities(json);
	}
	
	
    /**
     * This class contains the ProviderBinder for an LspsaasService.
     */
    protected class DatabaseBinder extends ProviderBinderBase implements BinderContract {

    	/**
    	 * Fills the service from the cursor's current row. The type and _id columns are required
    	 * and throw if absent; every other column is applied only when the projection contains it,
    	 * so a cursor holding just _id and type changes nothing but the id.
    	 */
    	@Override
    	public void readFrom(Cursor cursor) {
    		if (!LspsaasService.this.getContentProviderType().equals(
    					cursor.getString(
    						cursor.getColumnIndexOrThrow("type")))) {
    			// The row belongs to another provider type, so nothing beyond the check is read;
    			// the service keeps its previous values.
    			throw new IllegalArgumentException("Service type "
					+ cursor.getString(cursor
						.getColumnIndexOrThrow("type"))
					+ " is not supported for this class");
			}
    		// Writes go through the editor so that setAuthenticationServer also refreshes the
    		// description.
    		EditorContract e = (EditorContract)getEditor();
			e.setId(cursor
				.getLong(cursor
					.getColumnIndexOrThrow("_id")));

			if (-1 != cursor
				.getColumnIndex("name")) {
					e.setName(cursor
						.getString(cursor.getColumnIndexOrThrow("name")));
			}
			
			if (-1 != cursor
				.getColumnIndex("authserver")) {
					e.setAuthenticationServer(cursor
						.getString(cursor.getColumnIndexOrThrow("authserver")));
			}
			
			if (-1 != cursor
				.getColumnIndex("homeserver")) {
					e.setHomeServer(cursor
						.getString(cursor.getColumnIndexOrThrow("homeserver")));
			}
			
			if (-1 != cursor
				.getColumnIndex("temporary")) {
					// Any nonzero integer counts as true, not only 1.
					e.setTemporary(0 != cursor.getInt(
							cursor.getColumnIndexOrThrow("temporary"))?
							true:false);
			}
	
			if (-1 != cursor
				.getColumnIndex("is_third_party")) {
					e.setThirdParty(0 != cursor.getInt(
							cursor.getColumnIndexOrThrow("is_third_party"))?
							true:false);
			}
			
			if (-1 != cursor
					.getColumnIndex("is_default")) {
						e.setDefault(0 != cursor.getInt(
								cursor.getColumnIndexOrThrow("is_default"))?
								true:false);
				}
			
			if (-1 != cursor
				.getColumnIndex("userid")) {
					e.setUserId(cursor
							.getString(cursor.getColumnIndexOrThrow("userid")));
			}
			
			if (-1 != cursor
				.getColumnIndex("authenticationtype")) {
					// The stored text must match an AuthenticationType constant name exactly, or
					// valueOf throws and the remaining columns are never read.
					e.setAuthenticationType(AuthenticationType.valueOf(
							cursor.getString(cursor.getColumnIndexOrThrow("authenticationtype"))));
			}
			
			// Applied after authserver, so a stored description replaces the one derived from the
			// server address.
			if (-1 != cursor
				.getColumnIndex("description")) {
					_description = cursor
						.getString(cursor.getColumnIndexOrThrow("description"));
			}
			
			if (-1 != cursor
				.getColumnIndex("domain_supported")) {
					e.setDomainSupport(cursor
						.getInt(cursor.getColumnIndexOrThrow("domain_supported")) != 0);
			}
			
			if (-1 != cursor
				.getColumnIndex("domain_list")) {
					e.setDomainList(cursor
						.getString(cursor.getColumnIndexOrThrow("domain_list")));
			}
			
			if (-1 != cursor
				.getColumnIndex("domain_default")) {
					e.setDomainDefault(cursor
						.getString(cursor.getColumnIndexOrThrow("domain_default")));
			}
			
			if (-1 != cursor.getColumnIndex("current_version")) {
				e.setCurrentVersion(cursor.getString(cursor.getColumnIndexOrThrow("current_version")));
			}
			
			if (-1 != cursor.getColumnIndex("supported_versions")) {
				e.setSupportedVersions(cursor.getString(cursor.getColumnIndexOrThrow("supported_versions")));
			}


    	}
		
		@Override
		public void load(Context context) {
			
			// Lists every column readFrom looks for; dropping one here makes that field keep its
			// in-memory value on load.
			final String[] JOB_SUMMARY_PROJECTION = new String[] {
					"_id",
					"type",
					"name",
					"temporary",
					"is_third_party",
					"is_default",
					"description",
					"authserver",
					"homeserver",
					"userid",
					"authenticationtype",
					"domain_supported",
					"domain_list",
					"domain_default",
					"current_version",
					"supported_versions",
			};
			
			ContentResolver cr = context.getContentResolver();
			// The query uses the current id, so the id must be set before load is called.
			Cursor cursor = cr.query(ServicesContract.getLspPrintUri(context, getId()), 
					JOB_SUMMARY_PROJECTION, null, null, null);
			if (cursor != null) {
				// Only the first row is used; if the query returns none, the service fields stay
				// as they were while options and capabilities are still loaded below.
				if (cursor.moveToFirst()) {
					readFrom(cursor);
				}
				cursor.close();
			}

			// The service id is copied into options and capabilities before their own loads, so
			// they read the rows of this same service.
			LspsaasService.this.getOptions().getEditor().setId(LspsaasService.this.getId());
			LspsaasService.this.getOptions().getBinder().load(context);
			LspsaasService.this.getCapabilities().getEditor().setId(LspsaasService.this.getId());
			LspsaasService.this.getCapabilities().getBinder().load(context);
    	}
    	
		/**
		 * Inserts a complete new row for this service and returns its URI, or null when the insert
		 * returns none.
		 */
		@Override
    	public Uri getContentUri(Context context) {

			ContentValues initialValues = new ContentValues();
	    	
	    	//common columns
	    	initialValues.put("name", LspsaasService.this.getName());
	    	initialValues.put("description", LspsaasService.this.getDescription());
	    	initialValues.put("type", LspsaasService.this.getContentProviderType());
	    	initialValues.put("temporary", (LspsaasService.this.isTemporary()) ? 1 : 0);
	    	initialValues.put("is_third_party", (LspsaasService.this.isThirdParty()) ? 1 : 0);
	    	initialValues.put("is_default", (LspsaasService.this.isDefault()) ? 1 : 0);
	    	
	    	//lsp login columns
	    	initialValues.put("authserver", LspsaasService.this.getAuthenticationServer());
	    	initialValues.put("homeserver", LspsaasService.this.getHomeServer());
	    	initialValues.put("userid", LspsaasService.this.getUserId());
	    	initialValues.put("authenticationtype", LspsaasService.this.getAuthenticationType().toString());
	    	initialValues.put("domain_supported", LspsaasService.this.getDomainSupport() ? 1 : 0);
	    	initialValues.put("domain_list", LspsaasService.this.getDomainList());
	    	initialValues.put("domain_default", LspsaasService.this.getDomainDefault());
	    	initialValues.put("current_version", LspsaasService.this.getCurrentVersion());
	    	initialValues.put("supported_versions", LspsaasService.this.getSupportedVersions());
	    	
	    	//options columns
	    	initialValues.put("copies", LspsaasService.this.getOptions().getCopies());
	    	initialValues.put("color", (LspsaasService.this.getOptions().getColor()) ? 1 : 0);
	    	initialValues.put("nup", LspsaasService.this.getOptions().getNup());
	    	initialValues.put("collation", (LspsaasService.this.getOptions().getCollation()) ? 1 : 0);
	    	initialValues.put("delete_on_server", (LspsaasService.this.getOptions().getDeleteOnServer()) ? 1 : 0);
	    	// Any duplex value other than PRINTER, SHORT_EDGE or LONG_EDGE is stored as one-sided.
	    	switch (LspsaasService.this.getOptions().getDuplex()) {
	    	case PRINTER:
	    		initialValues.put("duplex", "printer"); 
	    		break;
			case SHORT_EDGE:
				initialValues.put("duplex", "two-sided-short-edge"); 
				break;
			case LONG_EDGE:
				initialValues.put("duplex", "two-sided-long-edge"); 
				break;
			default:
				initialValues.put("duplex", "one-sided"); 
				break;
	    	}
	    	
	    	//capability columns
	    	initialValues.put("supports_copies", LspsaasService.this.getCapabilities().getSupportsCopies().toString());
	    	initialValues.put("supports_color", LspsaasService.this.getCapabilities().getSupportsColor().toString());
	    	initialValues.put("supports_nup", LspsaasService.this.getCapabilities().getSupportsNUp().toString());
	    	initialValues.put("supports_duplex", LspsaasService.this.getCapabilities().getSupportsDuplex().toString());
	    	initialValues.put("supports_collation", LspsaasService.this.getCapabilities().getSupportsCollation().toString());
	    	initialValues.put("supports_delete_on_server", (LspsaasService.this.getCapabilities().getSupportsDeleteOnServer()) ? 1 : 0);
	    	initialValues.put("supports_third_party", (LspsaasService.this.getCapabilities().getSupportsThirdParty()) ? 1 : 0);
	    	initialValues.put("supports_cloud_services", (LspsaasService.this.getCapabilities().getSupportsCloudServices()) ? 1 : 0);
	    	initialValues.put("supports_print_release", (LspsaasService.this.getCapabilities().getSupportsPrintRelease()) ? 1 : 0);
	    	initialValues.put("supports_server_release", (LspsaasService.this.getCapabilities().getSupportsServerRelease()) ? 1 : 0);
	    	initialValues.put("supports_quota", (LspsaasService.this.getCapabilities().getSupportsQuota()) ? 1 : 0);
	    	initialValues.put("supports_delegates", (LspsaasService.this.getCapabilities().getSupportsDelegators()) ? 1 : 0);
	    	initialValues.put("supports_title", LspsaasService.this.getCapabilities().getSupportsTitle().toString());
	    	initialValues.put("supports_description", LspsaasService.this.getCapabilities().getSupportsDescription().toString());
	    	
    		// Service, options and capability columns all go into one row of the services table.
    		Uri uri = context.getContentResolver().insert(ServicesContract.getServicesUri(context), initialValues);
    		
    		// The new _id is given to the service, options and capabilities, so later update or
    		// load calls address the inserted row.
    		Cursor c = (uri != null) ? context.getContentResolver().query(uri, new String[] {"_id"}, null, null, null) : null;
    		// If the query returns no row, the service, options and capabilities keep their old
    		// ids.
    		if (c != null && c.moveToFirst()) {
    			long id = c.getLong(c.getColumnIndex("_id"));
    			LspsaasService.this.getEditor().setId(id);
    			LspsaasService.this.getOptions().getEditor().setId(id);
    			LspsaasService.this.getCapabilities().getEditor().setId(id);
    		}
    		if (c != null)
    			c.close();
			
    		// Returned even when the id lookup above found nothing.
    		return uri;
		}

		/**
		 * Rewrites only the service columns here; options and capabilities write their own columns
		 * through their binders.
		 */
		@Override
		public void update(Context context) throws Exception {
			ContentValues values = new ContentValues();
	    	values.put("name", LspsaasService.this.getName());
	    	values.put("description", LspsaasService.this.getDescription());
	    	values.put("type", LspsaasService.this.getContentProviderType());
	    	values.put("temporary", LspsaasService.this.isTemporary());
	    	values.put("is_third_party", LspsaasService.this.isThirdParty());
	    	values.put("is_default", LspsaasService.this.isDefault());
	    	values.put("authserver", LspsaasService.this.getAuthenticationServer());
	    	values.put("homeserver", LspsaasService.this.getHomeServer());
	    	values.put("userid", LspsaasService.this.getUserId());
	    	values.put("authenticationtype", LspsaasService.this.getAuthenticationType().toString());
	    	values.put("domain_supported", LspsaasService.this.getDomainSupport() ? 1 : 0);
	    	values.put("domain_list", LspsaasService.this.getDomainList());
	    	values.put("domain_default", LspsaasService.this.getDomainDefault());
	    	values.put("current_version", LspsaasService.this.getCurrentVersion());
	    	values.put("supported_versions", LspsaasService.this.getSupportedVersions());
	
	    	// The row is addressed by id; any count other than exactly one, for example 0 when the
	    	// id is not in the table, throws before options and capabilities are touched.
	    	int numRows = context.getContentResolver().update(ServicesContract.getLspPrintUri(context, getId()), values, null, null);
	    	if (1 == numRows)
	    	{
	    		LspsaasService.this.getOptions().getBinder().update(context);
	    		LspsaasService.this.getCapabilities().getBinder().update(context);
	    	}
	    	else
	    		throw new Exception("Update was not successful");
	    }
    }

    /**
     * This class is the ProviderEditor for an LspsaasService.
     */
    protected class DatabaseEditor extends ProviderEditorImpl implements EditorContract {
    	
		@Override
		public void setAuthenticationServer(String value) {
			_authenticationServerAddress = value;
			// Keeps _description equal to the new server address.
			updateDescription();
		}
		
		@Override
		public void setUserId(String value) {
			_userId = value;
		}
		
		@Override
		public void setAuthenticationType(AuthenticationType value) {
			_authenticationType = value;
		}
		
		@Override
		public void setHomeServer(String value) {
			_homeServerAddress = value;
		}
		
		@Override
		public void setSupportedVersions(String value) {
			_supportedVersions = value;
		}
		
		@Override
		public void setCurrentVersion(String value) {
			_currentVersion = value;
		}
		
    }

    /**
     * This interface defines the contract for a database-enabled LspsaasService.
     */
    public interface BinderContract extends Provider.ProviderBinder {
    }
    
    /**
     * This interface defines the contract for a database-enabled LspsaasService.
     */
    public interface EditorContract extends Provider.ProviderEditor {
    	/**
    	 * Sets the authentication server hostname.
    	 * 
    	 * @param value - the authentication server to set.
    	 */
    	void setAuthenticationServer(String value);
    	
    	/**
    	 * Sets the user id.
    	 * 
    	 * @param value - the user id to set.
    	 */
    	void setUserId(String value);
    	
    	/**
    	 * Sets the AuthenticationType.
    	 * 
    	 * @param value - the AuthenticationType to set.
    	 */
    	void setAuthenticationType(AuthenticationType value);
    	
    	/**
    	 * Sets the home server hostname.
    	 * 
    	 * @param value - the home server to set.
    	 */
    	void setHomeServer(String value);
    	
    	/**
    	 * Sets the supported versions.
    	 * 
    	 * @param value - the supported versions to set.
    	 */
    	void setSupportedVersions(String value);
    	
    	/**
    	 * Sets the current version.
    	 * 
    	 * @param value - the current version to set.
    	 */
    	void setCurrentVersion(String value);
    }
}
