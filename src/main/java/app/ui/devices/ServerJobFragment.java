/*
 * Shows per-owner job counts for one print server and handles logging in to it. A login goes
 * through ServerJobPresenter.attemptLogin to a LoginTask whose result arrives in onResult(Integer,
 * ...); success then loads owner counts through a UserJobCountTask whose result arrives in
 * onResult(HashMap, ...), which has the presenter fill jobAdapter. The public fields are shared
 * with the presenter, which binds them in onViewCreated, and serverId must be set through
 * setServerId or setServerIdAndLoad before a refresh or load uses it.
 */
package app.ui.devices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.cloud.datacenter.ConnectivityChecker;
import app.cloud.datacenter.Dialogs;
import app.login.list.LoginResult;
import app.print.adapter.ComponentListAdapter;
import app.print.capabilities.LspsaasService;
import app.print.capabilities.Provider;
import app.print.ids.LayoutIds;
import app.print.ids.StringIds;
import lsp.client.transport.StatusCodeException;

import com.dranotia.mobile.print.mobileprintcore.activity.jobs.JobActivity;
import com.dranotia.mobile.print.mobileprintcore.core.AppContext;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.jobs.UserJobCountTask;
import com.dranotia.mobile.print.mobileprintcore.core.login.LoginTask;
import com.dranotia.mobile.print.mobileprintcore.widget.AppWidget;

import java.util.HashMap;

public class ServerJobFragment extends BaseFragment implements LoginTask.ResultListener, UserJobCountTask.ResultListener, SwipeRefreshLayout.OnRefreshListener {

    public static final String FRAGMENT_TAG = "c.b.d.b.a.a.Xb";

    public SwipeRefreshLayout refreshLayout;
    public Provider serviceProvider;
    public TextView headerText;
    public ListView jobList;
    public ProgressBar loadingBar;
    public TextView listMessage;
    public TextView emptyMessage;
    public ComponentListAdapter jobAdapter;
    /**
     * Map consulted by ServerJobPresenter.loadDelegators: a count task starts only while it is
     * null or empty.
     */
    public HashMap<String, Integer> delegators = new HashMap<>();
    /**
     * Set from the has_credential intent extra in onCreate and by login results; when true, each
     * onResume triggers onRefresh.
     */
    public boolean hasCredential = false;
    private long serverId;

    private final ServerJobPresenter presenter = new ServerJobPresenter(this);

    /**
     * Clearing the adapter is all this does; showJobs calls it before adding rows.
     */
    public void refreshJobList() {
        jobAdapter.clear();
    }

    @Override
    public void onEvent(String event, LoginResult data) {
        final int code = data.getCode();
        // Only code 1000 from the job list adapter is handled; any other event is ignored.
        if (event.equals(ComponentListAdapter.TAG) && (code == 1000)) {
            if (ConnectivityChecker.isConnected(getActivity())) {
                // The job owner defaults to the signed-in user id, so serviceProvider must be an
                // LspsaasService; a message other than the localized my_jobs text names another
                // owner. Example: with userId u1, message my_jobs opens u1's jobs, message u2
                // opens u2's.
                String owner = ((LspsaasService) serviceProvider).getUserId();
                String myJobs = getResources().getString(StringIds.my_jobs);
                if (!data.getMessage().equals(myJobs)) {
                    owner = data.getMessage();
                }

                final Intent intent = new Intent(getActivity(), JobActivity.class);
                intent.putExtra("EXTRA_JOB_OWNER", owner);
                intent.putExtra("SERVER_ID", serviceProvider.getId());
                getActivity().startActivity(intent);
            } else {
                Dialogs.showNetworkErrorDialog(getActivity(), new ServerJobFinishCallback(this)).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // set login result OK
        getActivity().setResult(Activity.RESULT_OK);
        hasCredential = getActivity().getIntent().getBooleanExtra("has_credential",
                false);
    }

    @Override
    public void onRefresh() {
        if (ConnectivityChecker.isConnected(getActivity())) {
            // The swipe spinner stops at once; setLoading in loadDelegators shows the progress bar
            // instead.
            refreshLayout.setRefreshing(false);
            presenter.loadDelegators(serverId);
        } else {
            Dialogs.showNetworkErrorDialog(getActivity(),
                    new FinishActivityCallback(this)).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.startTasks();
    }

    // Cancel the running task when the fragment stops
    @Override
    public void onStop() {
        super.onStop();
        presenter.stopTasks();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.refreshIfNeeded();
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.frag_server_and_job, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        presenter.bindViews(rootView);
    }

    public void setHeaderText(final String headerName) {
        presenter.showHeaderText(headerName);
    }

    public void login(final String username, String password, final long serverId) {
        presenter.attemptLogin(username, password, serverId);
    }

    @Override
    public void onResult(Integer result, Bundle bundle, Exception exception) {
        // Result codes: 0 is success, -1 reports 801 and finishes, 1 reports 803 and finishes; any
        // other value changes nothing.
        if (result == 0) {
            sendLoginBroadcast();
            getActivity().setResult(802);
            // Populate data when login is successful, with the provider the login has updated.
            serviceProvider = null;
            presenter.loadDelegators(serverId);
            hasCredential = true;
        } else if (result == -1) {
            Intent data = new Intent();
            data.putExtra("extra login result", 801);
            getActivity().setResult(801, data);
            getActivity().finish();
            hasCredential = false;
        } else if (result == 1) {
            try {
                getActivity().setResult(803);
                getActivity().finish();
            } catch (Exception exn) {
                exn.printStackTrace();
            }
        }
    }

    private void sendLoginBroadcast() {
        final Intent intent = new Intent(AppContext.getInstance(), AppWidget.class);
        intent.setAction("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.SERVER_LOGIN");
        getActivity().sendBroadcast(intent);
    }

    /**
     * Stores the id and starts loading in one step, unlike setServerId, which only stores it.
     */
    public void setServerIdAndLoad(final long serverId) {
        this.serverId = serverId;
        presenter.loadDelegators(serverId);
    }

    @Override
    public void onResult(HashMap<String, Integer> result, Exception ex) {
        // Loading is turned off before either branch, so the progress bar hides on success and on
        // error.
        presenter.setLoading(false);
        if (ex == null) {
            presenter.showJobs(result);
        } else {
            // HTTP failures show their status code; any other exception gets the generic server
            // admin dialog.
            if (ex instanceof StatusCodeException) {
                Dialogs.showHttpErrorWithCallbackDialog(getActivity(),
                        ((StatusCodeException) ex).getStatusCode(),
                        new DashboardNavigationCallback(this)).show();
            } else {
                Dialogs.showServerAdminErrorDialog(getActivity()).show();
            }
        }
    }
}
