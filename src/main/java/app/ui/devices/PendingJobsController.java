/*
 * Drives the pending-jobs screen: bindViews wires the list, loadJobs fills it from TaskRepository
 * through a cursor-backed JobListAdapter, and the adapter calls authenticate when a job needs a
 * login. The prompt's result returns through the fragment's onEvent into onEventOccurred, which
 * starts a LoginTask or closes the dialog. The fragment's serviceProvider is the shared state, so
 * authenticate must run before loginWithCredentials.
 */
package app.ui.devices;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.cloud.datacenter.LoginLauncher;
import app.login.list.LoginResult;
import app.print.capabilities.Provider;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.print.task.TaskRepository;
import app.secure.prefs.SecurePrefs;

import com.dranotia.mobile.print.mobileprintcore.core.AppContext;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.FragmentEventHelper;
import app.login.dialog.LoginPromptDialog;
import com.dranotia.mobile.print.mobileprintcore.core.jobs.JobListAdapter;
import com.dranotia.mobile.print.mobileprintcore.core.login.LoginTask;

public class PendingJobsController extends FragmentEventHelper implements JobListAdapter.AuthListener {
    private PendingJobsFragment pendingJobsFragment;
    /**
     * Seven OR clauses pair one-to-one with the seven selectionArgs, so both must change together;
     * the rows matched have status 1, 6, 4, 3, 7, 9 or 2.
     */
    private final String selection = "status = ? OR status = ? OR status = ? OR status = ? OR status = ? OR status = ? OR status = ? ";
    private final String[] selectionArgs = {
            Integer.toString(1),
            Integer.toString(6),
            Integer.toString(4),
            Integer.toString(3),
            Integer.toString(7),
            Integer.toString(9),
            Integer.toString(2)};
    /**
     * The LIMIT rides inside the sort order, so the query returns at most 11 rows, lowest _id
     * first.
     */
    private final String sortOrder = "_id ASC LIMIT 11";

    public PendingJobsController(BaseFragment fragment) {
        super(fragment);
        pendingJobsFragment = (PendingJobsFragment) fragment;
    }

    /**
     * Must run before loadJobs, which sets the adapter on the list found here; with the empty view
     * set, the list shows the message layout instead when the cursor has no rows.
     */
    public void bindViews(View view) {
        pendingJobsFragment.listView = (ListView) view.findViewById(ViewIds.lv_pending_jobs);
        pendingJobsFragment.emptyMessageLayout = (LinearLayout) view.findViewById(ViewIds.ll_empty_message);
        pendingJobsFragment.listView.setEmptyView(pendingJobsFragment.emptyMessageLayout);
    }

    @Override
    public void cancel2() {
        JobStatusController.configureList(pendingJobsFragment.listView, 10, false);
    }

    public void loadJobs() {
        Cursor cursor = TaskRepository.getInstance().queryTasks(pendingJobsFragment.getActivity(), selection , selectionArgs, sortOrder);
        pendingJobsFragment.getActivity().startManagingCursor(cursor);

        JobListAdapter jobListAdapter = new JobListAdapter(pendingJobsFragment.getActivity(), cursor, true, this);
        pendingJobsFragment.listView.setAdapter(jobListAdapter);

        JobStatusController.configureList(pendingJobsFragment.listView, 100, true);
    }

    @Override
    public void authenticate(Provider serviceProvider, String folderUrl) {
        pendingJobsFragment.serviceProvider = serviceProvider;
        LoginLauncher.launchLogin(pendingJobsFragment.progressDialog, serviceProvider, pendingJobsFragment);
    }

    @Override
    public void onEventOccurred(String tag, LoginResult result) {
        Integer returnCode  = result.getCode();

        if (tag.equals(LoginPromptDialog.TAG)) {
            // Code 2 carries the username in summary and the password in detail; code 1 closes the
            // prompt only if it is added and visible. Other codes, and events under any other tag,
            // are ignored.
            switch (returnCode) {
                case 2:
                    loginWithCredentials(result.getSummary(), result.getDetail());
                    break;
                case 1:
                    if (pendingJobsFragment.progressDialog != null && pendingJobsFragment.progressDialog.isAdded() && pendingJobsFragment.progressDialog.isVisible()) {
                        pendingJobsFragment.progressDialog.dismiss();
                       pendingJobsFragment.progressDialog = null;
                    }
                    break;
            }
        }
    }

    /**
     * Needs serviceProvider already set by authenticate; the finished task reports through
     * PendingJobsFragment.onResult.
     */
    private void loginWithCredentials(String username, String password) {
        Bundle args = new Bundle();

        args.putParcelable("KEY_SERVICE_PROVIDER", pendingJobsFragment.serviceProvider);

        if (pendingJobsFragment.serviceProvider.getDomainSupport()) {
            try {
                if (username.contains("@")) {
                    // For domain-aware providers the text after the first '@' becomes the default
                    // domain, e.g. "a@b" gives "b"; any failure is printed and the login still
                    // goes ahead.
                    String sslDomain = username.substring(username.indexOf("@") + 1); // + 1 is to remove the '@'
                    pendingJobsFragment.serviceProvider.getEditor().setDomainDefault(sslDomain);
                    pendingJobsFragment.serviceProvider.getBinder().update(pendingJobsFragment.getContext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SecurePrefs.useCommonPreferences();
        // The username is saved as the last user ID before the task starts, whether or not the
        // login later succeeds.
        SecurePrefs.putString("LAST_USER_ID_KEY", username);

        args.putString("KEY_USERNAME_STRING", username);
        args.putString("KEY_PASSWORD_STRING", password);
        args.putBoolean("KEY_STORE_CREDENTIALS", true);

        // The task is kept in AppContext.appState and reports to the fragment, set as its listener
        // below.
        AppContext.appState = new LoginTask(
                pendingJobsFragment.getActivity(),
                pendingJobsFragment.getResources().getString(StringIds.DeviceLoginActivity_string_progress_title),
                String.format(pendingJobsFragment.getResources().getString(StringIds.DeviceLoginActivity_string_progress_message),
                        pendingJobsFragment.serviceProvider.getName()) ,
                pendingJobsFragment.getResources().getString(StringIds.CORE_cancel)
        );
        AppContext.appState.setListener(pendingJobsFragment);
        AppContext.appState.execute(
                new Bundle[]{
                        args
                }
        );
    }

}
