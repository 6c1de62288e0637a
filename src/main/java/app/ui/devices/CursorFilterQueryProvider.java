/*
 * Supplies filtered cursors by passing the constraint text to the WebPageStore page search, using
 * the owning presenter's activity to get the store instance.
 */
package app.ui.devices;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

import app.web.store.WebPageStore;

class CursorFilterQueryProvider implements FilterQueryProvider {
    final WebPrintPresenter owner;

    CursorFilterQueryProvider(WebPrintPresenter owner) {
        this.owner = owner;
    }

    @Override
    public Cursor runQuery(CharSequence strCon) {
        return WebPageStore.getInstance(owner.state.getActivity()).searchPages(strCon.toString());
    }
}
