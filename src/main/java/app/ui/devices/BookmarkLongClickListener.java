/*
 * Long-press handler that stores the pressed bookmark as the fragment's selection and opens the
 * item menu with its name, URL and id.
 */
package app.ui.devices;

import android.view.View;
import android.widget.AdapterView;

import app.web.store.bookmarks.Bookmark;

class BookmarkLongClickListener implements AdapterView.OnItemLongClickListener {
    final BookmarkPresenter presenter;

    BookmarkLongClickListener(BookmarkPresenter p) {
        presenter = p;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final Bookmark printer = presenter.fragment.adapter.getItem(position);
        presenter.fragment.selectedBookmark = printer;
        presenter.showItemMenu(printer.getName(), printer.getUrl(), printer.getBookmarkId());
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
