/*
 * Records page URLs in a content provider table, one row per URL, and offers listing, substring
 * search and clearing. One instance is shared, and each getInstance call replaces its context, so
 * later calls use the most recent context.
 */
package app.web.store;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dranotia.mobile.print.mobileprintcore.model.provider.web.WebCacheContract;

public class WebPageStore {
	
	private Context	context;
	private static WebPageStore instance;
	
	private WebPageStore() {
		
	}
	
	public static WebPageStore getInstance(Context context) {
		if (instance == null) {
			instance = new WebPageStore();
		}
		instance.context = context;
		return instance;
	}
	
	public void addUrl(String url) {
		String[] where = new String[1];
		where[0] = url;
		
		ContentResolver resolver = context.getContentResolver();
		Cursor query = resolver.query(WebCacheContract.getContentUri(context), WebCacheContract.Columns.defaultColumns, "url = ?", where, null);
		
		// A row is inserted only when none has this exact URL, so repeated adds keep a single
		// entry.
		if(query.getCount()<1){
			ContentValues root = new ContentValues();
			root.put("url"	, url);
			
			context.getContentResolver().insert(WebCacheContract.getContentUri(context), root);
		}
		query.close();
	}
	
	public void clear() {
		context.getContentResolver().delete(WebCacheContract.getContentUri(context), null, null);
		
	}
	
	public Cursor getPages() {
		return context.getContentResolver().query(WebCacheContract.getContentUri(context), WebCacheContract.Columns.defaultColumns, null, null, null);
	}
	public Cursor searchPages(String str) {
		String[] where = new String[1];
		where[0] = "%"+str+"%";
		
		// Wrapping the text in % wildcards makes this a substring match. An empty string returns
		// null instead of a cursor, and callers must close any cursor returned.
		if(!str.isEmpty()) {
			ContentResolver resolver = context.getContentResolver();
			return resolver.query(WebCacheContract.getContentUri(context), WebCacheContract.Columns.defaultColumns, "url LIKE ?", where, null);
		}
		return null;
	}
}
