/*
 * Sets up and tears down the job list screen on a JobListFragment. bindView either wires the
 * refresh layout, the list with its footer and CheckableAdapter, the progress bar, the floating
 * button and the empty message, or, without a network connection, shows the print job error dialog
 * instead. The floating button sends code 707 to the fragment's listener, and releaseResources
 * clears the adapter and drops the list and progress views.
 */
package app.ui.devices;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.FragmentEventHelper;

import app.cloud.datacenter.ConnectivityChecker;
import app.cloud.datacenter.Dialogs;
import app.login.list.LoginResult;
import app.print.adapter.CheckableAdapter;
import app.print.ids.AppColors;
import app.print.ids.LayoutIds;
import app.print.ids.ViewIds;

public class JobListController extends FragmentEventHelper {

    /**
     * Used only as the tag for the error logged in releaseResources.
     */
    private static final String logTag = "c.b.d.b.a.a.Ja";
    JobListFragment jobListFragment;
    ListView jobList;
    /**
     * Starts true and only changes through setEnabled.
     */
    boolean enabled;

    public JobListController(BaseFragment fragment) {
        super(fragment);
        jobListFragment = (JobListFragment) fragment;
        this.enabled = true;
    }

    /**
     * Does nothing until bindView has stored statusText, so calling it early is harmless.
     */
    public void setEmptyMessageVisible(boolean visibility) {
        if (jobListFragment != null) {
            if (jobListFragment.statusText != null) {
                if (visibility) {
                    jobListFragment.statusText.setVisibility(View.VISIBLE);
                } else {
                    jobListFragment.statusText.setVisibility(View.GONE);
                }
            }
        }
    }

    public void releaseResources() {
        try {
            // Nothing is released when no adapter was ever set, such as when bindView took the
            // offline branch.
            if (jobListFragment.getAdapter() != null) {
                jobListFragment.getAdapter().clear();
                jobListFragment.setListView(null);
                jobListFragment.setProgressBar(null);
            }
        } catch (Exception e) {
            Log.d(logTag, "onDestroy error");
        }
    }

    public void hideEmptyMessage() {
        setEmptyMessageVisible(false);
    }

    public void onClick(View view) {
        // Only the floating button is handled; it sends code 707 under the JobListFragment tag.
        if (view.getId() == ViewIds.fab) {
            LoginResult result = new LoginResult();
            result.setCode(707);
            jobListFragment.getListener().onEvent(JobListFragment.FRAGMENT_TAG, result);
        }
    }

    public void bindView(View view) {
        // When offline none of the views below are stored, so later calls that use them find null
        // fields.
        if (ConnectivityChecker.isConnected(jobListFragment.getActivity())) {
            LayoutInflater inflater = jobListFragment.getActivity().getLayoutInflater();
            jobListFragment.refreshLayout = (SwipeRefreshLayout)view.findViewById(ViewIds.swiperefresh);
            jobListFragment.refreshLayout.setColorSchemeColors(ContextCompat.getColor(jobListFragment.getContext(),
                    AppColors.colorAccent));
            jobListFragment.refreshLayout.setOnRefreshListener(jobListFragment);
            jobListFragment.emptyLayout = view.findViewById(ViewIds.rlContainerQuota);

            jobListFragment.titleText = view.findViewById(ViewIds.tvColorQuota);
            jobListFragment.subtitleText = view.findViewById(ViewIds.tvTotalQuota);
            jobListFragment.setListView(view.findViewById(ViewIds.lvJobList));
            this.jobList = jobListFragment.getListView();
            jobListFragment.setProgressBar(view.findViewById(ViewIds.pbLoadingJobList));
            jobListFragment.setAdapter(new CheckableAdapter(jobListFragment.getContext()));
            // Inflated against the list for its layout params but not attached; the list adds it
            // as a footer below.
            ViewGroup footerLayout = (ViewGroup)inflater.inflate(
                    LayoutIds.job_list_footer, this.jobList,
                    false);

            // The footer is added before setAdapter, which older ListView versions require; null
            // data and false make it not selectable.
            this.jobList.addFooterView(footerLayout, null, false);
            this.jobList.setAdapter(jobListFragment.getAdapter());
            jobListFragment.getAdapter().setListener(jobListFragment);
            // The progress bar is made visible as soon as the list is wired.
            jobListFragment.getProgressBar().setVisibility(View.VISIBLE);
            jobListFragment.fab = view.findViewById(ViewIds.fab);
            jobListFragment.fab.setOnClickListener(jobListFragment);
            jobListFragment.statusText = view.findViewById(ViewIds.jobs_empty_message);
            // The status text doubles as the list's empty view, so the list shows it whenever the
            // adapter has no items.
            this.jobList.setEmptyView(jobListFragment.statusText);
            this.jobList.setOnScrollListener(new ListScrollListener(this));

        } else {
            Dialogs.showPrintJobErrorDialog(jobListFragment.getActivity(), new ActivityFinisher(this)).show();
        }
    }

    /**
     * Nothing to reset on this screen.
     */
    public void reset() {}

    public void setEnabled(boolean flag) {
        this.enabled = flag;
    }
}
