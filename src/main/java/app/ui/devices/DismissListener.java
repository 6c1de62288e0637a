/*
 * Dialog button handler that clears the fragment's selected bookmark, so a later store update
 * finds nothing to write.
 */
package app.ui.devices;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {

	final BookmarkPresenter presenter;

	DismissListener(BookmarkPresenter p) {

		// set passed data
		presenter = p;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		presenter.fragment.selectedBookmark = null;
	}
}
