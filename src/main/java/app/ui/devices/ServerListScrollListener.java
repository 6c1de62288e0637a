package app.ui.devices;

import android.widget.AbsListView;

/**
 * Watches scrolling of the presenter's job list. Scroll state changes are ignored.
 */
class ServerListScrollListener implements AbsListView.OnScrollListener {

final ServerInfoPresenter presenter;

ServerListScrollListener(ServerInfoPresenter presenter) {
	this.presenter = presenter;
}

@Override
public void onScrollStateChanged(AbsListView view, int scrollState) {
}

@Override
public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	// getChildAt(0) is read only when the list has at least one child view.
	if (presenter.serverInfoFragment.jobListView != null && presenter.serverInfoFragment.jobListView.getChildCount() > 0) {
		// check if the first item of the list is visible
		boolean firstItemVisible = presenter.serverInfoFragment.jobListView.getFirstVisiblePosition() == 0;
		// check if the top of the first item is visible
		boolean topOfFirstItemVisible = presenter.serverInfoFragment.jobListView.getChildAt(0).getTop() == 0;
	}
}
}
