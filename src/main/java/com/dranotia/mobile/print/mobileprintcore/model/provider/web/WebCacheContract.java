/*
 * Builds content URIs for the URL cache table from the authority under which this package declares
 * WebProvider, and names the table's columns. WebProvider builds its URI matcher from the same
 * authority, so URIs made here fit its table and item patterns.
 */
package com.dranotia.mobile.print.mobileprintcore.model.provider.web;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.provider.BaseColumns;

public final class WebCacheContract implements BaseColumns {
	public static Uri getContentUri(Context ctxt) {
		return (Uri.parse("content://" + getAuthority(ctxt) + "/"
				+ WebDatabaseHelper.TABLE_NAME));
	}

	public static final Uri getItemUri(Context context, long item) {
		return (Uri.parse("content://" + getAuthority(context) + "/"
				+ WebDatabaseHelper.TABLE_NAME + "/" + item));
	}

	/**
	 * Scans the package's declared providers for the one whose class is WebProvider. If none
	 * matches or the package lookup fails, it returns an empty string, and the URIs above get an
	 * empty authority.
	 */
	public static final String getAuthority(Context context) {
		String authority = "";
		PackageManager pm = context.getPackageManager();

		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_PROVIDERS);
			for (ProviderInfo provider : pi.providers) {
				if (provider.name.equals(WebProvider.class.getName())) {
					authority = provider.authority;
					break;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return authority;
	}

	public static final class Columns implements BaseColumns {
		public static final String URL = "url";

		public static final String[] defaultColumns = { _ID, URL };

	}
}
