/*
 * Process-wide singleton that reads rows from the services content provider, turns each one into a
 * Provider subclass chosen by its "type" column, and offers lookup, selection by host, deletion
 * and preference cleanup. readProvider is the common path: it builds a concrete service from the
 * cursor row, then lets PrinterConnector swap in an IppDirectProvider. getProviders deletes rows
 * while listing them when product checks reject them, so listing also changes the store and
 * printer preferences. selectProvider keeps the matched provider in selectedProvider, and
 * getSelectedProvider returns it until the next selection.
 */
package app.print.capabilities;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import app.cloud.datacenter.AppVersionInfo;
import app.cloud.datacenter.DefaultPrinter;
import app.cloud.datacenter.JobCleaner;
import app.cloud.datacenter.PrinterConnector;
import app.cloud.datacenter.ProductChecks;
import app.cloud.datacenter.TokenVault;
import app.cloud.datacenter.UrlUtils;
import app.print.capabilities.Provider.ProviderType;
import app.secure.prefs.SecurePrefs;
import com.dranotia.mobile.print.mobileprintcore.model.provider.services.ServicesContract;

import java.util.ArrayList;

public class ProviderManager
{
	/**
	 * Created lazily on the first getInstance call.
	 */
	private static ProviderManager instance;
	private final int invalidId = -1;

	private Provider selectedProvider;

	public static ProviderManager getInstance()
	{
		if (instance == null)
		{
			instance = new ProviderManager();
		}
		return instance;
	}

	/**
	 * Returns true only when the query gives a non-null cursor with at least one row; a null
	 * cursor yields false.
	 */
	public boolean existsById(Context context, long id)
	{
		String[] projection = new String[]
		{ "_id", "type" };

		boolean found = false;

		Cursor cursor = context.getContentResolver().query(
				ServicesContract.getServiceUri(context, id), projection, null, null, null);

		if (cursor != null)
		{
			found = cursor.moveToFirst();
			cursor.close();
		}

		return found;
	}

	/**
	 * TYPE_UNKNOWN maps to IppDirectProvider, while TYPE_IPP_DIRECT_WFD and TYPE_NOT_SET both
	 * reach the throwing branch; a null type throws NullPointerException at the switch.
	 */
	public Provider createProvider(Provider.ProviderType providerType)
	{
		switch (providerType)
		{
			case TYPE_LSP_PREMISE:
				return new LspPremiseService();
			case TYPE_LSPSAAS:
				return new LspsaasService();
			case TYPE_IPP_DIRECT:
				return new IppDirectService();
			case TYPE_UNKNOWN:
				return new IppDirectProvider();
			case TYPE_NOT_SET:
			default:
				throw new IllegalArgumentException("Unsupported provider type");
		}
	}

	public Provider getProviderById(Context context, long providerId)
	{
		return getProviderByUri(context, ServicesContract.getServiceUri(context, providerId));
	}

	/**
	 * Returns null when the cursor is null or has no rows. Otherwise it calls load on the
	 * loaded provider's binder before returning it.
	 */
	public Provider getProviderByUri(Context context, Uri uri)
	{
		// Only _id and type are projected, so readProvider's readFrom calls see just these two
		// columns.
		String[] projection = new String[]
		{ "_id", "type" };

		Provider provider = null;

		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				provider = readProvider(cursor, context);
			}

			// The cursor is closed before load runs, so the binder's load does not use it.
			cursor.close();
		}

		if (provider != null)
		{
			provider.getBinder().load(context);
		}

		return provider;
	}

	public boolean selectProvider(String desc, Context context)
	{
		// Cleared first, so a failed search leaves getSelectedProvider returning null.
		selectedProvider = null;
		desc = UrlUtils.getInstance().stripProtocol(desc);
		// The same stripProtocol then extractHost pair is applied below to each provider's
		// address, so the test compares host with host.
		String host = UrlUtils.getInstance().extractHost(desc);
		// getProviders may delete rows as a side effect, so selection can change the store.
		ArrayList<Provider> providerList = getInstance().getProviders(context);
		Provider tProvider;
		String address;
		String tHost;
		if (providerList != null)
		{
			for (Provider entryProvider : providerList)
			{
				tProvider = entryProvider;
				ProviderType type = tProvider.getType();
				// The address field depends on the type: unknown providers are cast to
				// IppDirectProvider, both IPP direct types to IppDirectService, and both LSP types
				// to LspsaasService.
				if (type == ProviderType.TYPE_UNKNOWN)
				{
					address = ((IppDirectProvider) tProvider)._address;
				}
				else if (type == ProviderType.TYPE_IPP_DIRECT || type == ProviderType.TYPE_IPP_DIRECT_WFD)
				{
					address = ((IppDirectService) tProvider)._address;
				}
				else if (type == ProviderType.TYPE_LSP_PREMISE || type == ProviderType.TYPE_LSPSAAS)
				{
					address = ((LspsaasService) tProvider)._homeServerAddress;
				}
				else
				{
					address = null;
				}

				// A null, empty or whitespace-only address, such as "  ", falls back to the
				// provider's description.
				if (address == null || (address != null && address.trim().isEmpty()))
				{
					address = tProvider._description;
				}

				tHost = UrlUtils.getInstance().stripProtocol(address);
				tHost = UrlUtils.getInstance().extractHost(tHost);

				// Case-sensitive exact match; the first matching provider in list order wins and
				// later ones with the same host are ignored.
				if (tHost.equals(host))
				{
					selectedProvider = tProvider;
					return true;
				}
			}
		}
		else
		{
			return false;
		}
		return false;
	}

	public Provider getSelectedProvider()
	{
		return selectedProvider;
	}

	public ArrayList<Provider> getProviders(Context context)
	{
		String[] projection = new String[]
		{
				"_id",
				"type",
				"name",
				"temporary",
				"is_third_party",
				"is_default",
				"description" };
		ArrayList<Provider> serviceProviderModelList = new ArrayList<Provider>();
		Cursor cursor = null;
		if (context != null)
		{
			ContentResolver contentResolver = context.getContentResolver();
			if (contentResolver != null)
				cursor = contentResolver.query(ServicesContract.getServicesUri(context), projection, null,
						null, null);
		}
		// A null context, resolver or cursor gives an empty list, never null.
		if (cursor == null)
		{
			return serviceProviderModelList;
		}

		// The finally block closes the cursor even when readProvider throws
		// IllegalArgumentException for an unknown type, which then leaves this method.
		try
		{
		if (cursor.moveToFirst())
		{
			do
			{
				Provider serviceProviderModel = readProvider(cursor, context);
				if (serviceProviderModel != null)
				{
					boolean isFilterOut = false;
					// Only TYPE_IPP_DIRECT entries go through the product exclusion check.
					if (serviceProviderModel.getType() == ProviderType.TYPE_IPP_DIRECT)
					{
						isFilterOut = ProductChecks.isExcludedProduct(((IppDirectService)serviceProviderModel).getProductName());
					}

					if (!isFilterOut)
					{
						// Adds a second object built by reading the same cursor row again, not
						// serviceProviderModel itself.
						serviceProviderModelList.add(readProvider(cursor, context));
					}
					else
					{
						// An excluded provider is removed from the store and its printer
						// preferences cleared by id during the listing.
						serviceProviderModel.getBinder().delete(context);
						DefaultPrinter.clearPrinterPrefs(Long.valueOf(serviceProviderModel.getId()));
					}
					try
					{
						// A second removal rule: an IPP direct provider, when the app lacks the
						// "F27P94J" feature, is deleted if its product name is non-null and does
						// not contain the app's product name.
						if (serviceProviderModel.getType() == ProviderType.TYPE_IPP_DIRECT
								&& !AppVersionInfo.hasFeature(context, "F27P94J") && ((IppDirectService)serviceProviderModel).getProductName() != null
								&& !((IppDirectService)serviceProviderModel).getProductName().contains(AppVersionInfo.getProductName(context)))
						{
							serviceProviderModel.getBinder().delete(context);
							// If the entry was added in this iteration it is the last element, so
							// removing index size-1 undoes that add; for example [A, B] becomes
							// [A] when B fails here.
							if (!isFilterOut)
							{
								serviceProviderModelList.remove(serviceProviderModelList.size() - 1);
							}
							DefaultPrinter.clearPrinterPrefs(Long.valueOf(serviceProviderModel.getId()));
						}
					}
					catch (Exception exc)
					{
						exc.printStackTrace();
					}
				}
				else
				{
					Log.d("getProviderList", "Service provider is null.");
				}
			}
			while (cursor.moveToNext());
		}
		}
		finally
		{
			cursor.close();
		}

		return serviceProviderModelList;
	}

	/**
	 * Maps the "type" string IPPDIRECT, LSPPREMISE or LSPSAAS to a concrete class and throws for
	 * any other value; a null type value throws NullPointerException at equals.
	 */
	private Provider readProvider(Cursor cursor, Context context)
	{
		Provider provider = null;

		String providerType = cursor.getString(cursor
				.getColumnIndex("type"));

		if (providerType.equals("IPPDIRECT"))
		{
			provider = new IppDirectService();
		}
		else if (providerType.equals("LSPSAAS"))
		{
			provider = new LspsaasService();
		}
		else if (providerType.equals("LSPPREMISE"))
		{
			provider = new LspPremiseService();
		}
		else
		{
			throw new IllegalArgumentException("Unsupported provider type");
		}

		// The concrete provider reads the row first, so createUnknownProvider gets a filled-in
		// provider; a non-null replacement then reads the same row and is returned instead.
		provider.getBinder().readFrom(cursor);

		IppDirectProvider unProvider = PrinterConnector.createUnknownProvider(context, provider);
		if (unProvider != null)
		{
			unProvider.getBinder().readFrom(cursor);
			provider = unProvider;
		}

		return provider;
	}

	public int deleteProviders(Context context, String selection, String[] selectionArgs)
	{
		Log.d("###", "deleteProviders");
		// Returns the count of deleted rows that the content provider reports for the selection.
		int result = context.getContentResolver().delete(
				ServicesContract.getServicesUri(context), selection, selectionArgs);
		return result;
	}

	/**
	 * Check if a provider can reach its credentials.
	 * 
	 * @return if providerId represents a provider that is reachable.
	 */
	public boolean isServiceReachable(Context context, long providerId)
	{
		Provider provider = getProviderById(context, providerId);
		boolean isAvailable = false;
		try
		{
			// If getProviderById returned null, this call throws NullPointerException, which the
			// catch turns into false.
			isAvailable = TokenVault.hasCredentials(context, provider.getServiceUri(context));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			isAvailable = false;
		}
		return isAvailable;
	}

	public boolean hasMfp(Context ctx)
	{
		ArrayList<Provider> list = getInstance().getProviders(ctx);
		Provider tProvider;
		if (list != null)
		{
			for (int i = 0; i < list.size(); i++)
			{
				tProvider = list.get(i);
				ProviderType type = tProvider.getType();
				// Returns true at the first IPP direct or Wi-Fi Direct provider whose isMfp is
				// true; an empty list gives false.
				if ((type == ProviderType.TYPE_IPP_DIRECT || type == ProviderType.TYPE_IPP_DIRECT_WFD)
						&& ((IppDirectService) tProvider).isMfp())
				{
					return true;
				}
			}
		}
		else
			return false;
		return false;
	}

	/**
	 * Clean up all entries for the v1 SaaS Service Providers.
	 */
	public void removeV1SaaSProviders(Context context)
	{
		Log.d(ProviderManager.class.getName(), "deleteV1SaaS");

		ArrayList<Provider> providers = getProviders(context);

		for (Provider genericProvider : providers)
		{
			ProviderType type = genericProvider.getType();

			if (ProviderType.TYPE_LSPSAAS == type)
			{
				ProviderManager manager = ProviderManager.getInstance();
				// getProviders never calls the binder's load but getProviderById does, so the
				// version is read from a loaded provider.
				Provider lspsaasProvider = manager.getProviderById(context, genericProvider.getId());

				String version = ((LspsaasService) lspsaasProvider).getCurrentVersion();

				// A null version, "1.0" or "1.1" purges the provider, while "1.2" or any other
				// value keeps it; finished jobs are cleared before each purge.
				if (version == null)
				{
					JobCleaner.clearFinishedJobs(context);
					purgeProvider(context, lspsaasProvider);
				}
				else if (version.equals("1.0") || version.equals("1.1"))
				{
					JobCleaner.clearFinishedJobs(context);
					purgeProvider(context, lspsaasProvider);
				}
			}
		}
	}

	/**
	 * Preferences are cleared before the row is deleted, using the in-memory id and default flag.
	 */
	public void purgeProvider(Context context, Provider provider)
	{
		Log.d(ProviderManager.class.getName(), "purgeProvider");
		clearPreferences(provider);
		provider.getBinder().delete(context);
	}

	/**
	 * A null provider does nothing. If the stored cloud id equals the provider's id, for example
	 * both 7, the key is removed, and a default provider has its default-printer flag set to false
	 * and its id set to -1 rather than removed.
	 */
	public void clearPreferences(Provider provider)
	{
		if (null != provider)
		{
			long providerId = provider.getId();

			SecurePrefs.refresh();
			long cloudId = SecurePrefs.getLong("PREF_COMMON_CLOUD_ID", -1L);

			boolean bDefaultPrinter = provider.isDefault();

			if (providerId == cloudId)
			{
				SecurePrefs.refresh();
				SecurePrefs.remove("PREF_COMMON_CLOUD_ID");
			}

			if (bDefaultPrinter)
			{
				SecurePrefs.refresh();
				SecurePrefs.putBoolean("KEY_DEFAULT_PRINTER", false);

				SecurePrefs.refresh();
				SecurePrefs.putLong("KEY_DEFAULT_PRINTER_ID", -1L);
			}
		}
	}
}
