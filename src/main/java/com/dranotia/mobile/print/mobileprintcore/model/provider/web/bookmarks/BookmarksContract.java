/*
 * Builds content URIs for the bookmarks table from the authority under which this package declares
 * WebBookmarksProvider. It also names the table's columns, so callers and the provider share one
 * set of keys.
 */
package com.dranotia.mobile.print.mobileprintcore.model.provider.web.bookmarks;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.provider.BaseColumns;

public final class BookmarksContract implements BaseColumns {
	public static Uri getContentUri(Context ctxt) {
		return (Uri.parse("content://" + getAuthority(ctxt) + "/"
				+ BookmarksDatabaseHelper.TABLE_NAME));
	}

	public static final Uri getItemUri(Context context, long item) {
		return (Uri.parse("content://" + getAuthority(context) + "/"
				+ BookmarksDatabaseHelper.TABLE_NAME + "/" + item));
	}

	/**
	 * Looks the authority up in the package's provider list on every call. With no matching class
	 * or a failed lookup, it returns an empty string.
	 */
	public static final String getAuthority(Context context) {
		String authority = "";
		PackageManager pm = context.getPackageManager();
		PackageInfo pi;

		try {
			pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_PROVIDERS);
			if (pi != null) {
				for (ProviderInfo provider : pi.providers) {
					if (provider.name.equals(WebBookmarksProvider.class
							.getName())) {
						authority = provider.authority;
						break;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return authority;
	}

	public static final class Columns implements BaseColumns {
		public static final String URL = "url";
		public static final String NAME = "name";
		public static final String ICON = "icon";

		public static final String[] defaultColumns = { _ID, URL, NAME, ICON };

	}
}
