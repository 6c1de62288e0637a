/*
 * Handles a choice in the bookmark long-press menu by comparing the chosen label with localized
 * resource text, then opens the edit dialog or removes the bookmark by URL, and always reloads the
 * list afterward.
 */
package app.ui.devices;

import android.content.DialogInterface;

import app.print.ids.StringIds;
import app.web.store.bookmarks.BookmarkStore;

class BookmarkMenuListener implements DialogInterface.OnClickListener {
    final BookmarkPresenter presenter;
    final CharSequence[] items;
    final String title;
    final String url;
    final long id;

    BookmarkMenuListener(BookmarkPresenter presenter, CharSequence[] items, String title, String url, long id) {
        this.presenter = presenter;
        this.items = items;
        this.title = title;
        this.url = url;
        this.id = id;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Items are matched by their displayed text rather than their index, so these labels must
        // equal the ones buildMenuItems adds.
        if (this.items[which].toString().equals(presenter.fragment.getResources().getText(StringIds.WebPagePrint_Edit).toString())) {
            presenter.showEditDialog(this.title, this.url, this.id);
        }
        if (this.items[which].toString().equals(presenter.fragment.getResources().getText(StringIds.CORE_delete).toString())) {
            BookmarkStore.getInstance(presenter.fragment.getActivity().getApplicationContext()).removeByUrl(this.url);
        }
        // Runs for every choice, even one that matches neither label.
        presenter.fragment.adapter.reloadPrinters();
    }
}
