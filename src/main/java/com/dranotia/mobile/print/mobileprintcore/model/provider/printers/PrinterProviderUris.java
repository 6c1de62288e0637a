/*
 * Supplies the provider's authority, the URIs built from it, and EMPTY_BYTES, which insert uses as
 * the default usersettings value. The authority is taken from the package's manifest entry for
 * PrinterContacts rather than from a constant.
 */
package com.dranotia.mobile.print.mobileprintcore.model.provider.printers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.provider.BaseColumns;

public final class PrinterProviderUris implements BaseColumns
{
	public static final byte[]	EMPTY_BYTES	= new byte[0];
	
	public static final Uri getPrinterUri(Context context, long id)
	{
		return Uri.parse("content://" + getAuthority(context) + "/printers" + "/" + id);
	}
	
	/**
	 * Scans the package's declared providers for the one implemented by PrinterContacts. Returns
	 * "" if none matches or if the package lookup fails.
	 */
	public static final String getAuthority(Context context)
	{
        String result = "";
        PackageManager pm = context.getPackageManager();
        try
        {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            for (ProviderInfo provider : packageInfo.providers)
            {
                if (provider.name.equals(PrinterContacts.class.getName()))
                    return provider.authority;
            }
        }
        catch (NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return result;
    }
}
