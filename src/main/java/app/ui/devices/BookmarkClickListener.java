/*
 * Turns a tap on a bookmark row into an event: the bookmark at that position is fetched from the
 * fragment's adapter, and its URL is sent to the fragment's listener under the fragment's tag.
 */
package app.ui.devices;

import android.view.View;
import android.widget.AdapterView;

import app.login.list.LoginResult;
import app.web.store.bookmarks.Bookmark;

class BookmarkClickListener implements AdapterView.OnItemClickListener {

	final BookmarkPresenter presenter;

	BookmarkClickListener(BookmarkPresenter p) {

		// set passed data
		presenter = p;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// get bookmark
		final Bookmark bookmark = presenter.fragment.adapter.getItem(position);

		final LoginResult data = new LoginResult();
		data.setCode(1050);
		data.setPayload(bookmark.getUrl());

		presenter.fragment.listener.onEvent(BookmarkFragment.TAG, data);
	}
}
