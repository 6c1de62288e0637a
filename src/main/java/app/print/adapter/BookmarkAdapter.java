package app.print.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.print.ids.LayoutIds;
import app.print.ids.ViewIds;
import app.web.store.bookmarks.Bookmark;
import app.web.store.bookmarks.BookmarkStore;

import java.util.ArrayList;

/**
 * Adapter for managing and displaying bookmark data.
 */
public class BookmarkAdapter extends ArrayAdapter<Bookmark> {
	/**
	 * The context in which the application is running.
	 */
	private Context context = null;
	/**
	 * The bookmark bound most recently in getView.
	 */
	private Bookmark bookmark;
	/**
	 * Unused flag.
	 */
	private boolean showHidden = false;
	/**
	 * Unused filter text.
	 */
	private String filterText = "";

	/**
	 * Creates a new bookmark adapter with the provided context.
	 * @param context The context in which the application is running.
	 */
	public BookmarkAdapter(Context context) {
		// The resource id 0 is never read, because getView below builds every row itself.
		super(context, 0);
		this.context = context;
		// Runs after the context field is set, since the reload reads the store through that
		// context.
		reloadPrinters();
	}
	/**
	 * Reloads the bookmarks from the bookmark store and updates the list.
	 */
	public void reloadPrinters() {
		ArrayList<Bookmark> printers = BookmarkStore.getInstance(context).getAll();
		// Cleared first so that a reload replaces the rows instead of appending duplicates.
		clear();

		for (Bookmark Bookmark : printers) {
			add(Bookmark);
		}
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		Bookmark item = getItem(position);
		// The row id comes from the bookmark rather than the position, so a row keeps its id when
		// the order changes.
		return item.getBookmarkId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A new row is inflated once and its child views are cached in the tag; recycled rows read
		// the holder back instead of searching again.
		if (convertView == null) {
			convertView = View.inflate(context, LayoutIds.frag_bookmark_list_entry, null);
			holder = new ViewHolder();
			holder.favIcon = (ImageView) convertView.findViewById(ViewIds.bookmarkImageViewFavIcon);
			holder.title = (TextView) convertView.findViewById(ViewIds.bookmarkTextViewTitle);
			holder.url = (TextView) convertView.findViewById(ViewIds.bookmarkTextViewURL);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Overwritten on every bind, so this holds the last row drawn, not a selected one.
		bookmark = getItem(position);
		holder.title.setText(bookmark.getName());
		holder.url.setText(bookmark.getUrl());

		return convertView;
	}

	/**
	 * Holds the views of a single bookmark row.
	 */
	static class ViewHolder {
		ImageView favIcon;
		TextView title;
		TextView url;
	}
}
