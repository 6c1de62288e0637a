package app.ui.devices;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dranotia.mobile.print.mobileprintcore.core.jobs.JobListAdapter;

/**
 * Sets the ListView's height to its padding plus its first rows and the dividers between them, so
 * the list shows those rows without scrolling.
 */
final class ListViewHeightRunnable implements Runnable {

    final ListView listView;
    final ListAdapter adapter;
    final int limit;

    ListViewHeightRunnable(ListView view, ListAdapter adapter, int length) {
        this.listView = view;
        this.adapter = adapter;
        this.limit = length;
    }

    @Override
    public void run() {
        // Start with the listView padding
        int originalHeight = listView.getPaddingTop() + listView.getPaddingBottom();

        // Get the number of items in the list
        int cnt = adapter.getCount();
        int expectedCnt = cnt;

        // at most 10 items are measured
        if (cnt > 10) {
            expectedCnt = 10;
            if (adapter instanceof JobListAdapter) {
                JobStatusController.setShowMore(true);
            }
        } else {
            if (adapter instanceof JobListAdapter) {
                JobStatusController.setShowMore(false);
            }
        }
        for (int i = 0; i < expectedCnt; i++) {

            // Get the view of the listview
            View listItem = adapter.getView(i, null,listView);

            //Wrap the layoutParams in the child
            if (listItem instanceof ViewGroup) {
                listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            //Measure the item without size constraints
            int widthSpec = View.MeasureSpec.UNSPECIFIED;
            // UNSPECIFIED used as a raw spec means size 0 with no limit, so each row reports its
            // natural height.
            int heightSpec = View.MeasureSpec.UNSPECIFIED;
            listItem.measure(widthSpec, heightSpec);

            // add the item baseHeight to the overall height.
            originalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();

        //Total height is originalHeight + summed dividers, since there are only (n-1) dividers.
        params.height = originalHeight + listView.getDividerHeight() * Math.max(0, expectedCnt - 1);

        //back to view.
        listView.setLayoutParams(params);
        int limit = this.limit;
    }

}
