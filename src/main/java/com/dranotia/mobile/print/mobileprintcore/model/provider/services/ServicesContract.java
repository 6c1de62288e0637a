package com.dranotia.mobile.print.mobileprintcore.model.provider.services;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.provider.BaseColumns;
import app.print.capabilities.AuthenticationType;
import app.print.capability.value.ServiceState;

/** Provider contract for services. */
public final class ServicesContract implements BaseColumns {

	/**
	 * Get URI for ServicesProvider uri.
	 *
	 * @param context application context.
	 * @return The uri.
	 */
    public static Uri getServicesUri(Context context) {
        // Every URI below resolves the authority through PackageManager again on each call, and
        // nothing is cached. The context must be non-null, because getAuthority dereferences it
        // without a check.
        String authority = getAuthority(context);
        return Uri.parse("content://" + authority + "/services");
    }
	/**
	 * Get URI for Ipp capabilities service uri.
	 *
	 * @param context application context.
	 * @param id the uri id.
	 * @return The uri.
	 */
    public static Uri getIppCapabilitiesUri(Context context, long id) {
        String authority = getAuthority(context);
        return Uri.parse("content://" + authority + "/services/IPPPrint/" + id +  "/Capabilities");
    }
	/**
	 * Get URI for Ipp printer service uri.
	 *
	 * @param context application context.
	 * @param id the uri id.
	 * @return The uri.
	 */
    public static Uri getIppPrintUri(Context context, long id) {
        String authority = getAuthority(context);
        return Uri.parse("content://" + authority + "/services/IPPPrint/" + id);
    }
	/**
	 * Get URI for Ipp printer options service uri.
	 *
	 * @param context application context.
	 * @param id the uri id.
	 * @return The uri.
	 */
    public static Uri getIppOptionsUri(Context context, long id) {
        String authority = getAuthority(context);
        return Uri.parse("content://" + authority + "/services/IPPPrint/" + id + "/Options");
    }
	/**
	 * Get URI for Ipp paper sizes service uri.
	 *
	 * @param context application context.
	 * @param id the uri id.
	 * @return The uri.
	 */
    public static Uri getIppPaperSizesUri(Context context, long id) {
        String authority = getAuthority(context);
        return Uri.parse("content://" + authority + "/services/IPPPrint/" + id + "/PaperSizes");
    }
	/**
	 * Get URI for Lsp capabilities service uri.
	 *
	 * @param context application context.
	 * @param id the uri id.
	 * @return The uri.
	 */
    public static Uri getLspCapabilitiesUri(Context context, long id) {
        String authority = getAuthority(context);
        // LSP services use the LSPSaaS segment where IPP ones use IPPPrint, and the layout is
        // otherwise the same. For example, id 7 gives .../services/LSPSaaS/7/Capabilities.
        return Uri.parse("content://" + authority + "/services/LSPSaaS/" + id + "/Capabilities");
    }
	/**
	 * Get URI for Lsp printer service uri.
	 *
	 * @param context application context.
	 * @param id the uri id.
	 * @return The uri.
	 */    
	public static Uri getLspPrintUri(Context context, long id) {
		String authority = getAuthority(context);
		return Uri.parse("content://" + authority + "/services/LSPSaaS/" + id);
	}
	/**
	 * Get URI for Lsp printer options service uri.
	 *
	 * @param context application context.
	 * @param id the uri id.
	 * @return The uri.
	 */    
	public static Uri getLspOptionsUri(Context context, long id) {
		String authority = getAuthority(context);
		return Uri.parse("content://" + authority + "/services/LSPSaaS/" + id + "/Options");
	}
	/**
	 * Get URI for a single service.
	 *
	 * @param context application context.
	 * @param id the uri id.
	 * @return The uri.
	 */    
	public static Uri getServiceUri(Context context, long id) {
		String authority = getAuthority(context);
		// This is the generic form with no type segment: id 7 gives .../services/7.
		return Uri.parse("content://" + authority + "/services/" + id);
	}
	/**
	 * Get URI for Google Docs uri.
	 *
	 * @param context application context.
	 * @param serviceId the service id.
	 * @return The uri.
	 */    
	public static Uri getGoogleDocsUri(Context context, long serviceId) {
		String authority = getAuthority(context);
		return Uri.parse("content://" + authority + "/services/GoogleDocs/" + serviceId);
	}

    /**
     * Get authority.
     *
     * @param context - Android app context.
     * @return Authority for services provider, or an empty string if not found.
     */
    public static final String getAuthority(Context context) {
        // The empty string is the fallback on every failure path, so callers get a URI with no
        // host rather than null.
        String authority = "";
        PackageManager pm = context.getPackageManager();
        try {
            // Only providers declared in this app's own package are searched.
            PackageInfo pkgInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            for (ProviderInfo pi : pkgInfo.providers) {
                // Matching uses ServicesProvider's fully qualified class name, so the result is
                // whatever authority the manifest declares for that entry.
                if (pi.name.equals(ServicesProvider.class.getName())) {
                    // The first matching provider wins.
                    return pi.authority;
                }
            }
            return authority;
        } catch (PackageManager.NameNotFoundException nameNotFound) {
            // The failure is only logged, and control falls through to return the empty string.
            nameNotFound.printStackTrace();
        }
        return authority;
    }

	/**
	 * Empty byte[] arrays for setting service column defaults.
	 */
	public static final class EmptyBytes {
		/** Byte[] payload default value */
		public static final byte[] payloadA = new byte[]{};
		/** Byte[] payload default value */
		public static final byte[] payloadB = new byte[]{};
	}

	/**
	 * Service auth type elements.
	 */
	public static final class AuthConstants {
		/** federated auth */
		public static final String federatedAuth = AuthenticationType.Federated.toString();
		/** oauth2 auth */
		public static final String oauth2Auth = AuthenticationType.OAuth2.toString();
		/** none auth */
		public static final String noneAuth = AuthenticationType.None.toString();
		/** empty byte[] array */
		public static final byte[] emptyBytesA = new byte[] {};
		/** empty byte[] array */
		public static final byte[] emptyBytesB = new byte[] {};
		/** Default auth String */
		public static final String defaultAuth = oauth2Auth;
		/** empty byte[] array */
		public static final byte[] emptyBytesC = new byte[] {};
		
		/**
		 * Service state names.
		 */
		public static final class AuthTypeNames {
			/** view state name */
			public static final String federatedName = ServiceState.VIEW.toString();
			/** submit update state name */
			public static final String oauth2Name = ServiceState.SUBMIT_UPDATE.toString();
			/** submit view state name */
			public static final String noneName = ServiceState.SUBMIT_VIEW.toString();
			/** unavailable state name */
			public static final String defaultName = ServiceState.UNAVAILABLE.toString();
		}
	}

}
