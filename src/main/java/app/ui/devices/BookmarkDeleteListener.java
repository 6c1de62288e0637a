/*
 * Dialog button handler that writes the edited title and URL fields back to the store for the
 * bookmark picked by a long press, then reloads the fragment's adapter so the list shows the
 * change.
 */
package app.ui.devices;

import android.content.DialogInterface;

import app.web.store.bookmarks.BookmarkStore;

class BookmarkDeleteListener implements DialogInterface.OnClickListener {
    final BookmarkPresenter presenter;

    BookmarkDeleteListener(BookmarkPresenter p) {
        presenter = p;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With no selection (for example after the dismiss listener cleared it), nothing is
        // written.
        if (presenter.fragment.selectedBookmark != null) {
            final String title = presenter.fragment.titleField.getText().toString();
            final String url = presenter.fragment.urlField.getText().toString();
            final long id = presenter.fragment.selectedBookmark.getBookmarkId();
            final BookmarkStore store = BookmarkStore.getInstance(presenter.fragment.getActivity().getApplicationContext());
            store.update(id, url, title);
            presenter.fragment.adapter.reloadPrinters();
        }
    }
}
