/*
 * Keeps bookmarks in a content provider table keyed by URL, adding a row only when the URL is
 * absent and looking rows up by exact URL for membership tests and removal. As with WebPageStore,
 * one instance is shared and getInstance replaces its context on each call. getAll reads each row
 * into a Bookmark without its icon, and hasBookmarks is true when that list is non-empty.
 */
package app.web.store.bookmarks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.dranotia.mobile.print.mobileprintcore.model.provider.web.bookmarks.BookmarksContract;

import java.util.ArrayList;

public class BookmarkStore {
	
	private Context		context;
	private static BookmarkStore instance;
	
	private BookmarkStore() {
		
	}
	
	public static BookmarkStore getInstance(Context context) {
		if (instance == null) {
			instance = new BookmarkStore();
		}
		instance.context = context;
		return instance;
	}
	
	public void add(String url, String name, byte[] icon) {
		String[] where = new String[1];
		where[0] = url;
		
		Cursor query = context.getContentResolver().query(BookmarksContract.getContentUri(context), BookmarksContract.Columns.defaultColumns, "url = ?", where, null);
		
		// An existing row with the same URL is left unchanged, so the name and icon from a later
		// add are dropped.
		if(query.getCount()<1){
			ContentValues values = new ContentValues();
			values.put("url", url);
			values.put("name", name);
			values.put("icon", icon);
			
			context.getContentResolver().insert(BookmarksContract.getContentUri(context), values);
		}
		query.close();
	}
	
	public boolean hasUrl(String url) {
		String[] where = new String[1];
		where[0] = url;
		
		Cursor query = context.getContentResolver().query(BookmarksContract.getContentUri(context), BookmarksContract.Columns.defaultColumns, "url = ?", where, null);
		boolean found = query.getCount() > 0;
		query.close();
		return found;
	}
	
	private int findId(String sourceUrl) {
		String[] where = new String[1];
		where[0] = sourceUrl;
		
		Cursor c = context.getContentResolver().query(BookmarksContract.getContentUri(context), BookmarksContract.Columns.defaultColumns, "url = ?", where, null);
		// Stays -1 when no row has the URL. Otherwise the long id is narrowed to int.
		int _id = -1;
		
		if(c.getCount()>0) {
			c.moveToFirst();
			_id = (int) c.getLong(c.getColumnIndex(BaseColumns._ID));
		}
		c.close();
		
		return _id;
	}
	
	public void clear() {
		context.getContentResolver().delete(BookmarksContract.getContentUri(context), null, null);
		
	}
	
	public void removeByUrl(String sourceUrl) {
		// For an unknown URL, findId gives -1 and the item URI is built with that id.
		Uri uri = BookmarksContract.getItemUri(context, findId(sourceUrl));
		context.getContentResolver().delete(uri, null,null);
	}
	public void update(long id, String sourceUrl, String bmName) {
		ContentValues values = new ContentValues();
		values.put("url"	, sourceUrl);
		values.put("name"	, bmName);
		// Rewrites url and name of the row with this id and leaves its stored icon as it is.
		context.getContentResolver().update(BookmarksContract.getItemUri(context, id), values,null, null);
	}
	
	public ArrayList<Bookmark> getAll() {
		ArrayList<Bookmark> bookmarks = new ArrayList<Bookmark>();
		
		Cursor query = context.getContentResolver().query(BookmarksContract.getContentUri(context), BookmarksContract.Columns.defaultColumns, null, null, null);
		if(query != null) {
			query.moveToFirst();
			
			// Columns are read by name. The loop ends once moveToNext passes the last row, and an
			// empty cursor yields an empty list.
			while(query.getPosition() < query.getCount()) {
				long id 	= query.getLong  (query.getColumnIndex(BaseColumns._ID	));
				String name	= query.getString(query.getColumnIndex("name"	));
				String url	= query.getString(query.getColumnIndex("url"	));
				
				bookmarks.add(new Bookmark(name, url, null, id));
				query.moveToNext();
			}
			query.close();
		}
		return bookmarks;
	}
	
	public boolean hasBookmarks() {
		return !getAll().isEmpty();
	}
}
