/*
 * Enables the job list's pull-to-refresh layout on each scroll callback. It stays enabled only
 * while the controller allows refreshing and the list is empty or scrolled fully to its top.
 */
package app.ui.devices;

import android.widget.AbsListView;
import android.widget.ListView;

class ListScrollListener implements AbsListView.OnScrollListener {

    final JobListController controller;

    ListScrollListener(JobListController jobListController) {
        controller = jobListController;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ListView jobList = controller.jobList;
        boolean atTop;
        if (jobList == null || jobList.getChildCount() <= 0) {
            atTop = false;
        } else {
            boolean firstVisible = jobList.getFirstVisiblePosition() == 0;
            // A visible position 0 is not enough. The first row's top edge must also be at zero,
            // because a partly scrolled-off first row still reports position 0.
            boolean topAligned = jobList.getChildAt(0).getTop() == 0;
            atTop = firstVisible && topAligned;
        }
        // refreshing is allowed on an empty list or when the list is scrolled to its top
        boolean enable = totalItemCount == 0 || atTop;
        controller.jobListFragment.refreshLayout.setEnabled(controller.enabled && enable);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }
}
