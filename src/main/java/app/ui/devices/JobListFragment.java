/*
 * Shows held print jobs as checkable rows and reports list outcomes to the host listener as
 * LoginResult codes keyed by FRAGMENT_TAG. JobListController, built in the constructor with this
 * fragment, binds the views in onViewCreated, reacts to clicks and is reset on pause and released
 * on destroy; the fragment keeps the adapter, list and progress bar that it stores through
 * setters. addJobRow stores each LateBindItem as its row's tag, and getCheckedJobs and
 * deleteCheckedJobs find selected rows by the row data URL being "checked".
 */
package app.ui.devices;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dranotia.mobile.print.mobileprintcore.core.AppContext;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.CoreEventListener;
import com.dranotia.mobile.print.mobileprintcore.widget.AppWidget;
import com.dranotia.mobile.print.mobileprintuilib.component.CompTextView;

import app.ui.component.Component;
import app.login.list.ListItem;
import app.login.list.LoginResult;
import app.print.ids.DrawableIds;
import app.print.ids.LayoutIds;
import app.devices.model.DeviceRowType;
import app.print.adapter.CheckableAdapter;
import print.queue.LateBindItem;
import print.queue.PrintPolicy;
import app.cloud.datacenter.ConnectivityChecker;
import app.cloud.datacenter.Dialogs;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Lists held print jobs as checkable rows. View binding and lifecycle work go to
 * JobListController, and results are reported to the listener under FRAGMENT_TAG.
 */
public class JobListFragment extends BaseFragment implements CoreEventListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * The fully qualified class name, used as the event key for every result this fragment sends
     * to its listener.
     */
    public static final String FRAGMENT_TAG = JobListFragment.class.getName();

    private final JobListController presenter;

    private ListView listView;
    private ProgressBar progressBar;
    protected
    RelativeLayout emptyLayout;
    protected
    TextView titleText;
    protected
    TextView subtitleText;
    /**
     * Assigned only through setAdapter; clearAdapter, setAllChecked, getJobCount, setEditMode and
     * the job methods dereference it, so they assume setAdapter has already run.
     */
    private CheckableAdapter jobAdapter;
    public SwipeRefreshLayout refreshLayout;
    public FloatingActionButton fab;
    public

    CompTextView statusText;

    public JobListFragment() {
        super();
        this.presenter = new JobListController(JobListFragment.this);
    }

    /**
     * Tells the home-screen widget that this page was left; called from onPause before the
     * controller is reset.
     */
    private
    void broadcastPageExit() {
        Intent intent = new Intent(AppContext.getInstance(), AppWidget.class);
        intent.setAction("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.PAGE_EXIT");
        getActivity().sendBroadcast(intent);
    }

    public void clearAdapter() {
        this.jobAdapter.clear();
    }

    public void hideFab() { this.fab.hide();}

    /**
     * Removes every checked row, then sends code 506 when the list is left empty while the
     * fragment is not paused.
     */
    public
    void deleteCheckedJobs() {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        // Walking from the last index down gives a descending list; with five rows and rows 1 and
        // 3 checked, ids becomes [3, 1].
        for (int i = jobAdapter.getCount() - 1; i > -1; i--) {
            Component jo = (Component) jobAdapter.getItems().get(i);
            if (jo.getData().getUrl().equals("checked")) {
                ids.add(i);
            }
        }
        // Indices are collected in descending order, so each removal leaves the remaining ones valid
        for (int i = 0, len = ids.size(); i < len; i++) {
            ((Component) jobAdapter.getItems().get(ids.get(i))).getData().setTag(null);
            jobAdapter.removeItem(ids.get(i));
        }
        if (jobAdapter.getItems().size() <= 0 && !isPaused()) {
            LoginResult result = new LoginResult();
            result.setCode(506);
            getListener().onEvent(FRAGMENT_TAG, result);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.frag_job_list, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The "∞" label gets a larger size (20) than every other label (14); updateSubtitleSize
     * applies the same rule to the subtitle.
     */
    public
    void updateTitleSize(String label) {
        if (label.equals("∞"))
            titleText.setTextSize(20);
        else
            titleText.setTextSize(14);
    }

    public
    void updateSubtitleSize(String label) {
        if (label.equals("∞"))
            subtitleText.setTextSize(20);
        else
            subtitleText.setTextSize(14);
    }

    @Override
    public
    void onResume() {
        super.onResume();
        presenter.hideEmptyMessage();
    }

    /**
     * Edit mode switches the controller state and the adapter's row clicks together, so both
     * follow the same flag.
     */
    public
    void setEditMode(boolean editMode) {
        presenter.setEnabled(editMode);
        jobAdapter.setClickEnabled(editMode);
    }

    public
    void setRefreshEnabled(boolean enable) {
        presenter.setEmptyMessageVisible(enable);
    }

    @Override
    public
    void onPause() {
        super.onPause();
        broadcastPageExit();
        presenter.reset();
    }

    @Override
    public
    void onDestroy() {
        super.onDestroy();
        presenter.releaseResources();
    }

    @Override
    public
    void onClick(View v) {
        presenter.onClick(v);
    }

    @Override
    public
    void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        this.presenter.bindView(rootView);
    }

    public void setSubtitle(String label) {
        this.subtitleText.setText(label);
    }

    public void setAllChecked(Boolean checked) {
        this.jobAdapter.setAllChecked(checked);
    }

    public
    ListView getListView() {
        return this.listView;
    }

    /**
     * Does nothing until both the list view and the progress bar have been set.
     */
    public
    void updateProgressVisibility(Boolean show) {
        if (listView != null && progressBar != null) {
            if (show) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    public
    void setEmptyVisible(boolean visible) {
        if (!visible) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    public Integer getJobCount() {
        return this.jobAdapter.getCount();
    }

    public ProgressBar getProgressBar() {
        return this.progressBar;
    }

    public void setListView(ListView list) {
        this.listView = list;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * Pull-to-refresh: with a network connection it stops the spinner, asks the listener to reload
     * with code 505 and hides the empty message; without one it shows the network error dialog
     * with a FinishCallback for this fragment instead.
     */
    @Override
    public void onRefresh() {
        if (ConnectivityChecker.isNetworkAvailable(getActivity())) {
            refreshLayout.setRefreshing(false);
            LoginResult result = new LoginResult();
            result.setCode(505);
            getListener().onEvent(FRAGMENT_TAG, result);
            presenter.setEmptyMessageVisible(false);
        } else {
            Dialogs.showNetworkErrorDialog(getActivity(), new FinishCallback(this)).show();
        }
    }

    public CheckableAdapter getAdapter() {
        return this.jobAdapter;
    }

    /**
     * Builds one list row from a held job and appends it through the adapter.
     */
    public
    void addJobRow(LateBindItem i) {
        ListItem row = new ListItem();
        PrintPolicy policy = i.getLateBindOptions();
        row.setName(i.getFilename());
        // Both formats follow the device's locale settings, so the label reads as the localized
        // date, a comma, then the localized time of the upload timestamp.
        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(AppContext.getInstance());
        DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(AppContext.getInstance());
        Date uploadDate = new Date(i.getUploadDate());
        row.setLabel(dateFormat.format(uploadDate) + ", " + timeFormat.format(uploadDate));
        // The job is kept as the row tag so getCheckedJobs can return the original LateBindItem
        // objects.
        row.setTag(i);
        // Jobs whose policy is restricted use the policy row type and an error icon; all others
        // use the plain job row with a transparent icon, so rows keep the same layout.
        if (policy.isRestricted()) {
            row.setViewType(DeviceRowType.RowJobPolicy.ordinal());
            row.setRank(DrawableIds.icon_print_policy_error);
        } else {
            row.setViewType(DeviceRowType.RowJob.ordinal());
            row.setRank(DrawableIds.ic_transparent);
        }
        getAdapter().addItem(row);
    }

    public void setTitle(String title) {
        this.titleText.setText(title);
    }

    /**
     * Returns the tags of the checked rows in list order; unlike deleteCheckedJobs, the
     * constant-first equals also accepts a null URL.
     */
    public ArrayList<LateBindItem> getCheckedJobs() {
        ArrayList<LateBindItem> checkedJobItems = new ArrayList<LateBindItem>();
        for (int i = 0; i < jobAdapter.getCount(); i++) {
            Component jo = (Component) jobAdapter.getItems().get(i);
            if ("checked".equals(jo.getData().getUrl())) {
                checkedJobItems.add((LateBindItem) jo.getData().getTag());
            }
        }
        return checkedJobItems;
    }

    public void setAdapter(CheckableAdapter ad) {
        this.jobAdapter = ad;
    }

    /**
     * Only events from the checkable adapter are handled; codes 1000, 1001 and 1002 are passed on
     * unchanged under FRAGMENT_TAG when a listener is set, and every other event or code is
     * dropped.
     */
    @Override
    public void onEvent(String event, LoginResult result) {
        int code = result.getCode();
        if (event.equals(CheckableAdapter.TAG)) {
            switch (code) {
                case 1000:
                    if (getListener() != null)
                        getListener().onEvent(FRAGMENT_TAG, result);
                    break;
                case 1001:
                    if (getListener() != null)
                        getListener().onEvent(FRAGMENT_TAG, result);
                    break;
                case 1002:
                    if (getListener() != null)
                        getListener().onEvent(FRAGMENT_TAG, result);
                    break;
                default: break;
            }
        }
    }

}
