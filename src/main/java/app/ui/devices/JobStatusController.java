package app.ui.devices;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dranotia.mobile.print.mobileprintcore.core.FragmentEventHelper;

import app.print.ids.ViewIds;

/**
 * Runs the job status tab: puts the pending jobs list in its container, lets JobHistoryFragment
 * fill the history list, and sizes both lists to their rows inside the scrolling content.
 */
public class JobStatusController extends FragmentEventHelper {
    /** The scrolling content with both lists; shown once the first list has its height. */
    static View contentView;
    /** "More" note under the pending list, shown when it holds more rows than it shows. */
    private static View moreView;
    private static JobStatusController active;

    private final JobStatusFragment host;
    private JobHistoryFragment history;
    View progressView;

    public JobStatusController(JobStatusFragment fragment) {
        super(fragment);
        host = fragment;
    }

    public void init() {
        history = new JobHistoryFragment(host);
    }

    /** Creates the pending list; the tab itself hosts the history list. */
    public void start() {
        host.statusPanel = new PendingJobsFragment();
        host.pendingFragment = host.statusPanel;
        host.model = host;
    }

    public void bindView(View view) {
        active = this;
        contentView = view.findViewById(ViewIds.jobStatusScrollView);
        progressView = view.findViewById(ViewIds.progressContainer);
        moreView = view.findViewById(ViewIds.llMore);
        history.bindViews(view);
        if (view.findViewById(ViewIds.frag_job_status_pending_container) != null
                && host.getChildFragmentManager().findFragmentById(ViewIds.frag_job_status_pending_container) == null) {
            host.getChildFragmentManager().beginTransaction()
                    .replace(ViewIds.frag_job_status_pending_container, host.statusPanel)
                    .commit();
        }
    }

    public void resume() {
        history.initAdapter();
    }

    public void onClick(View view) {
        history.onClick(view);
    }

    /**
     * Gives the list the height of its first rows (at most 10) after it has laid out. On the first
     * fill the progress view then gives way to the content.
     */
    public static void configureList(ListView list, int length, boolean firstFill) {
        ListAdapter adapter = list.getAdapter();
        if (adapter == null) {
            return;
        }
        list.post(new ListViewHeightRunnable(list, adapter, length));
        if (firstFill && active != null && active.progressView != null && contentView != null) {
            list.post(new ProgressVisibilityRunnable(active));
        }
    }

    public static void setShowMore(boolean show) {
        if (moreView != null) {
            moreView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
