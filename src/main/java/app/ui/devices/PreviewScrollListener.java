/*
 * Redraws the visible rows of the preview fragment's list once scrolling comes to rest; movement
 * during a scroll is ignored.
 */
package app.ui.devices;

import android.widget.AbsListView;

class PreviewScrollListener implements AbsListView.OnScrollListener {
    final PrintPreviewFragment previewFragment;

    PreviewScrollListener(PrintPreviewFragment previewFragment) {
        this.previewFragment = previewFragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            previewFragment.previewList.invalidateViews();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
