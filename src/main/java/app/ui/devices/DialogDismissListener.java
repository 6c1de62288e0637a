/*
 * Cancel handler for the bookmark menu that clears the fragment's selected bookmark, while the
 * dialog closes by its own button handling.
 */
package app.ui.devices;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final BookmarkPresenter presenter;

    DialogDismissListener(BookmarkPresenter presenter) {
        this.presenter = presenter;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        presenter.fragment.selectedBookmark = null;
    }
}
