/*
 * Abstract Parcelable model of a print service provider: id, name, description, domain settings
 * and the temporary, third-party, default, secure and forced flags. The private fields are written
 * only through ProviderEditorImpl, an inner class bound to its enclosing instance, and read
 * through the getters. Subclasses supply the type, capabilities, options, service URI, supported
 * MIME types and a ProviderBinder that reads from a Cursor, loads, updates and deletes the backing
 * row. ProviderBinderBase builds that row's URI from the id and deletes it through the
 * ContentResolver. By default no credentials are needed, and getCredentials throws unless a
 * subclass overrides it.
 */
package app.print.capabilities;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;

import com.dranotia.mobile.print.mobileprintcore.model.provider.services.ServicesContract;

public abstract class Provider implements Parcelable
{
	public static enum ProviderType
	{
		TYPE_NOT_SET,

		TYPE_IPP_DIRECT,

		TYPE_LSPSAAS,

		TYPE_LSP_PREMISE,

		TYPE_UNKNOWN,

        TYPE_IPP_DIRECT_WFD;
	}

	public static interface ProviderEditor
	{
		void setId(long id);

		void setName(String name);

		void setTemporary(boolean temporary);

		void setDomainList(String value);

		void setThirdParty(boolean thirdParty);

		void setDomainDefault(String value);

		void setDomainSupport(boolean domainSupport);

		void setDefault(boolean isDefault);

		void setDescription(String description);

		void setSecure(boolean secure);

		void setForced(boolean forced);
	}

	public static interface ProviderBinder
	{
		void readFrom(Cursor cursor);

		void update(Context context) throws Exception;

		void load(Context context);

		Uri getContentUri(Context context);

		void delete(Context context);
	}

	private long _id;

	private String _name;

	private boolean _temporary;

	/**
	 * Protected, unlike the other fields, so subclasses can write the description directly, for
	 * example from updateDescription.
	 */
	protected String _description;

	private boolean _isThirdParty;

	private String _domainList;

	private String _domainDefault;

	private boolean _hasDomainSupport = false;

	private boolean _isDefault = false;

	private boolean _secure = false;

	private boolean _forced = false;


	/**
	 * @return the ProviderEditor for this Provider
	 */
	public abstract ProviderEditor getEditor();

	/**
	 * @return Content provider type
	 */
	public abstract String getContentProviderType();

	public abstract ProviderType getType();

	public abstract ProviderCapabilities getCapabilities();

	public abstract ProviderBinder getBinder();

	public abstract PrintOptions getOptions();

	public abstract Uri getServiceUri(Context context);

	protected abstract void updateDescription();

	/**
	 * Callers should check this before getCredentials, because the base getCredentials throws
	 * UnsupportedOperationException.
	 */
	public boolean requiresCredentials()
	{
		return false;
	}

	public KeyStoreAccessor getCredentials()
	{
		throw new UnsupportedOperationException();
	}

	protected abstract String[] getSupportedMimetypes(Context context);

	/**
	 * Case-sensitive exact match against each entry, so "application/pdf" does not match
	 * "Application/PDF"; a null argument returns false, while a null array or null entry from
	 * getSupportedMimetypes throws NullPointerException.
	 */
	public boolean isSupportedMimetype(String mimemtype, Context context)
	{
		String[] supportedTypes = getSupportedMimetypes(context);

		for (String type : supportedTypes)
		{
			if (type.equals(mimemtype))
				return true;
		}

		return false;
	}

	public long getId()
	{
		return _id;
	}

	public String getName()
	{
		return _name;
	}

	public boolean isTemporary()
	{
		return _temporary;
	}

	public String getDescription()
	{
		return _description;
	}

	public boolean isThirdParty()
	{
		return _isThirdParty;
	}

	public String getDomainList()
	{
		return _domainList;
	}

	public String getDomainDefault()
	{
		return _domainDefault;
	}

	public boolean getDomainSupport()
	{
		return _hasDomainSupport;
	}

	/**
	 * setDescription here assigns _description directly and does not call updateDescription.
	 */
	protected class ProviderEditorImpl implements ProviderEditor
	{

		@Override
		public void setId(long id)
		{
			_id = id;
		}

		@Override
		public void setName(String name)
		{
			_name = name;
		}

		@Override
		public void setTemporary(boolean temporary)
		{
			_temporary = temporary;
		}

		@Override
		public void setDomainList(String domainList)
		{
			_domainList = domainList;
		}

		@Override
		public void setThirdParty(boolean isThirdParty)
		{
			_isThirdParty = isThirdParty;
		}

		@Override
		public void setDomainDefault(String domainDefault)
		{
			_domainDefault = domainDefault;
		}

		@Override
		public void setDomainSupport(boolean hasDomainSupport)
		{
			_hasDomainSupport = hasDomainSupport;
		}

		@Override
		public void setDefault(boolean isDefault)
		{
			_isDefault = isDefault;
		}

		@Override
		public void setDescription(String description)
		{
			_description = description;
		}

		@Override
		public void setSecure(boolean secure)
		{
			_secure = secure;
		}

		@Override
		public void setForced(boolean forced)
		{
			_forced = forced;
		}
	}

	protected abstract class ProviderBinderBase implements ProviderBinder
	{
		private UriObserver uriObserver = null; 

		/**
		 * The URI is built from _id, so setId must run before delete, or delete targets the
		 * wrong row.
		 */
		public Uri getProviderUri(Context context)
		{
			return ServicesContract.getServiceUri(context, _id);
		}

		@Override
		public void delete(Context context)
		{
			// The null selection and arguments mean the delete is limited only by the id in the
			// URI.
			context.getContentResolver().delete(getProviderUri(context), null, null);
		}
		
		/**
		 * Passes a null Handler, so change notifications are not posted to any Looper.
		 */
		private class UriObserver extends ContentObserver
		{
			protected UriObserver()
			{
				super(null);
			}
		}

	}

	/**
	 * Set only through the editor's setDefault; ProviderManager.clearPreferences reads it to
	 * decide whether to reset the default-printer preferences.
	 */
	public boolean isDefault()
	{
		return _isDefault;
	}
}
