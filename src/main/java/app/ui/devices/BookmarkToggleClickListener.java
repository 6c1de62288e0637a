/*
 * Toggles a bookmark for the web page last recorded by PrintFromWebFragment. If the store already
 * holds that URL, the bookmark is removed. Otherwise it is added together with
 * PrintFromWebFragment.currentUrl and, when the presenter can supply a favicon, the icon's encoded
 * bytes, and a toast confirms the addition. The popup is dismissed in both cases.
 */
package app.ui.devices;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import app.print.ids.StringIds;
import app.web.store.bookmarks.BookmarkStore;

import java.io.ByteArrayOutputStream;

/**
 * Bookmark save/remove listener.
 */
class BookmarkToggleClickListener implements View.OnClickListener {
    /** Parent controller. */
    private final WebPrintPresenter owner;
    /** Opened popup window. */
    private final PopupWindow popupWindow;

    /**
     * Constructor.
     * @param controller parent controller.
     * @param popup popup window.
     */
    BookmarkToggleClickListener(final WebPrintPresenter controller, final PopupWindow popup) {
        owner = controller;
        popupWindow = popup;
    }

    @Override
    public void onClick(final View v) {
        // The store is looked up again from the presenter's activity on each call, and this
        // membership check alone decides between removing and adding.
        if (BookmarkStore.getInstance(owner.state.getActivity()).hasUrl(PrintFromWebFragment.lastUrl)) {
            BookmarkStore.getInstance(owner.state.getActivity()).removeByUrl(PrintFromWebFragment.lastUrl);
            popupWindow.dismiss();
        } else {
            // Stays null when fetchFavicon returns nothing, so the bookmark is saved with no icon
            // bytes.
            byte[] iconBytes = null;
            Bitmap icon = owner.fetchFavicon(PrintFromWebFragment.lastUrl);
            if (icon != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Encodes as JPEG at quality 100 into an in-memory stream, whose bytes are then
                // stored with the bookmark.
                icon.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                iconBytes = baos.toByteArray();
            }
            BookmarkStore.getInstance(owner.state.getActivity()).add(PrintFromWebFragment.lastUrl,
                    PrintFromWebFragment.currentUrl, iconBytes);
            CharSequence adBookmark = owner.state.getResources().getText(StringIds.WebPagePrint_BookmarkAdded);
            Toast.makeText(owner.state.getActivity(), adBookmark, Toast.LENGTH_LONG).show();
            popupWindow.dismiss();
        }
    }
}
