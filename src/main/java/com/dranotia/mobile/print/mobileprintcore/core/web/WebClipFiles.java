package com.dranotia.mobile.print.mobileprintcore.core.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import app.cloud.datacenter.FileUtils;
import app.secure.prefs.SecurePrefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * WebClipFiles is a static utility class used by the web printing framework
 * to generate the names of cached web pages, the directory where they are
 * stored, and to clean up the cache once a page has completed printing.
 */
@SuppressLint("DefaultLocale")
public class WebClipFiles 
{

	/**
	 * Return the name of a cached capture for the specified index.
	 * 
	 * @param index the web capture frame index
	 * @param context context used to resolve a storage directory
	 * @return the name of a cached capture for the specified index
	 */
	public static File getWebClipFile(int index, Context context) 
	{
		// The name depends only on the index, so all WebClip objects share these files in one
		// directory.
		return getStorageFile(String.format("webClip%d.img", index), context);
	}

	/**
	 * Return the name of a temporary page that will be sent
	 * to the encoding framework for delivery to the printer.
	 * 
	 * @param index the web capture frame index
	 * @param context context used to resolve a storage directory
	 * @return the name of a temporary page file
	 */
	public static File getTempPageFile(int index, Context context) 
	{
		return getStorageFile(String.format("tempPage%d.img", index), context);
	}

	/**
	 * Return the name of a temporary preview file that will be
	 * shown to the user.
	 * 
	 * @param index the web capture frame index
	 * @param context context used to resolve a storage directory
	 * @return the name of a temporary preview file
	 */
	public static File getPreviewPageFile(int index, Context context) 
	{
		return getStorageFile(String.format("previewPage%d.img", index), context);
	}

	/**
	 * Return the temporary storage directory, creating it if needed.
	 * 
	 * @param context context used to determine the storage location
	 * @return the temporary storage directory
	 */
	private static File getStorageDir(Context context) 
	{
		File path = null;

		try
		{
			SecurePrefs.refresh();

			// The external storage preference is read from the stored settings
			final String useExternalJobStorageKey = "UseExternalJobStorage";
			Boolean useExternalJobStorage = SecurePrefs.getBoolean(useExternalJobStorageKey, false);

			// External storage is the app's own external directory, not the shared root; with
			// none mounted the internal directory is used.
			path = useExternalJobStorage ? context.getExternalFilesDir(null) : context.getFilesDir();
			if (path == null)
				path = context.getFilesDir();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();

			path = context.getFilesDir();
		}

		String pathName = path.getAbsolutePath() + File.separator;

		pathName += "tempwebprint";
		
		File result = new File(pathName);
		// This runs on every file lookup, so the directory is recreated if it was removed.
		if (!result.exists())
			result.mkdirs();

		return result;
	}

	/**
	 * Clear storage
	 * 
	 * @param context
	 *            context used to determine external storage
	 */
	public static void clearStorage(Context context) 
	{
		File storage = getStorageDir(context);

		// Only entries directly inside the directory are deleted; File.delete fails on a non-empty
		// subdirectory.
		if (storage.isDirectory()) 
		{
			String[] children = storage.list();
			for (int i = 0; i < children.length; i++) 
			{
				new File(storage, children[i]).delete();
			}
		}
	}

	/**
	 * Get file
	 * 
	 * @param filename
	 *            the name of the target file
	 * @param context
	 *            context used to determine external storage
	 * @return Return a file that can be used as temporary storage for a web
	 *         page
	 */
	private static File getStorageFile(String filename, Context context) 
	{
		return new File(getStorageDir(context), filename);
	}

	/**
	 * Get an array of pre-rendered bitmap page images in the form of URI schemes
	 * 
	 * @param context the context for the application that is building the print job
	 * @param webClip the web clip containing each page in the capture
	 * @return the array of bitmap files
	 */
	public static ArrayList<Uri> getClipUris(Context context, WebClip webClip) 
	{
		int i, count = webClip.getPageCount();
		ArrayList<Uri> ret = new ArrayList<Uri>();

		File webOutputDir = new File(context.getCacheDir(), "web_clips");

		// The output directory is emptied at the start of every call, so URIs from an earlier call
		// stop resolving.
		if (!webOutputDir.exists()) 
		{
			if (!webOutputDir.mkdir()) 
			{
				Log.d("web", "output directory not created");
			}
		}
		else
		{				
			// Remove files left over from a previous job
			Log.d("webclip", "directory cleanup");
			FileUtils.clearDirectory(webOutputDir);
		}

		for (i = 0; i < count; i++)
		{
			try
			{
				// This renders and caches the page on disk if it has not been rendered yet.
				FileInputStream input = webClip.getPageImageStream(i, context);

				File outFile = File.createTempFile("web_"+ i, ".png", webOutputDir);

				FileUtils.copyStream(input, outFile);

				ret.add(Uri.fromFile(outFile));

				Log.d("webclips", outFile.getName() + " created");
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return ret;
	}

	/**
	 * Clear (delete) web clip cache.
	 *
	 * @param context the context for the application that is building the print job
	 **/
	public static void clearWebClipCache(Context context)
	{
		// Clear the contents of the temporary cache directory.
		File cacheDir = new File(context.getCacheDir(), "web_clips");
		// Only the web_clips copies are removed; the capture, page and preview files stay until
		// clearStorage is called.
		if (cacheDir.exists())
		{
			FileUtils.clearDirectory(cacheDir);
		}
	}

}
