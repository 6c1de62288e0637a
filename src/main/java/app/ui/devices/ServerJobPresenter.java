/*
 * Binds and updates ServerJobFragment's views and runs its background work, writing results into
 * the fragment's public fields. loadDelegators starts a UserJobCountTask whose listener is the
 * fragment, and the fragment hands the returned owner-to-count map back to showJobs, which turns
 * each entry into a row of jobAdapter. attemptLogin starts a LoginTask the same way. activeTask is
 * static, so it is shared by all instances, and a new load or stopTasks cancels and drops the
 * previous one.
 */
package app.ui.devices;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.login.list.ListItem;
import app.login.list.LoginResult;
import app.print.adapter.ComponentListAdapter;
import app.print.capabilities.LspsaasService;
import app.print.capabilities.ProviderManager;
import app.print.ids.AppColors;
import app.print.ids.DrawableIds;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.devices.model.DeviceRowType;
import app.secure.prefs.SecurePrefs;

import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.FragmentEventHelper;
import com.dranotia.mobile.print.mobileprintcore.core.jobs.SortItem;
import com.dranotia.mobile.print.mobileprintcore.core.jobs.UserJobCountTask;
import com.dranotia.mobile.print.mobileprintcore.core.login.LoginTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ServerJobPresenter extends FragmentEventHelper {

    private ServerJobFragment serverJobFragment;
    /**
     * Static, so a task started by one presenter can be cancelled by another instance's cancelTask
     * or loadDelegators.
     */
    private static UserJobCountTask activeTask;

    public ServerJobPresenter(BaseFragment fragment) {
        super(fragment);
        this.serverJobFragment = (ServerJobFragment) fragment;
    }

    private void loadServiceProvider(long providerId) {
        // Looks the provider up by id through ProviderManager and replaces the fragment's
        // serviceProvider with the result.
        serverJobFragment.serviceProvider = ProviderManager.getInstance()
                .getProviderById(serverJobFragment.getActivity(), providerId);
    }

    private void cancelTask() {
        if (activeTask != null) {
            // cancel(true) allows interrupting the running task, and clearListener detaches the
            // fragment before the reference is dropped.
            activeTask.cancel(true);
            activeTask.clearListener();
            activeTask = null;
        }
    }

    public void bindViews(final View rootView) {
        // setup pull to refresh view
        serverJobFragment.refreshLayout = rootView.findViewById(ViewIds.swiperefresh);
        serverJobFragment.refreshLayout.setColorSchemeColors(
                ContextCompat.getColor(serverJobFragment.getContext(), AppColors.colorAccent));
        serverJobFragment.refreshLayout.setOnRefreshListener(serverJobFragment);
        // Disabled only until setLoading(false) below re-enables pull-to-refresh once all views
        // are bound.
        serverJobFragment.refreshLayout.setEnabled(false);
        // set up header text
        serverJobFragment.headerText = rootView.findViewById(ViewIds.tvHeader);
        serverJobFragment.jobList = rootView.findViewById(ViewIds.lvJobQueue);
        serverJobFragment.loadingBar = rootView.findViewById(ViewIds.pbLoadingJobList);
        serverJobFragment.listMessage = rootView.findViewById(ViewIds.tvListJobMsg);
        serverJobFragment.emptyMessage = rootView.findViewById(ViewIds.jobs_empty_message);
        serverJobFragment.emptyMessage.setVisibility(View.GONE);

        serverJobFragment.jobAdapter = new ComponentListAdapter(serverJobFragment.getContext());
        // The fragment is the adapter's listener, so row events reach ServerJobFragment.onEvent.
        serverJobFragment.jobAdapter.setListener(serverJobFragment);
        serverJobFragment.jobList.setAdapter(serverJobFragment.jobAdapter);
        // Needs every view above bound, since setLoading touches the progress bar, message, list
        // and refresh layout.
        setLoading(false);
        LoginResult log = new LoginResult();
        // Code 1008 under ServerJobFragment.FRAGMENT_TAG signals that view binding has finished. It
        // is skipped when no listener is set.
        log.setCode(1008);
        if (serverJobFragment.listener != null) {
            serverJobFragment.listener.onEvent(ServerJobFragment.FRAGMENT_TAG, log);
        }
    }

    public void showHeaderText(final String headerName) {
        serverJobFragment.headerText.setText(headerName);
    }

    public void stopTasks() {
        cancelTask();
    }

    public void refreshIfNeeded() {
        // Refreshes only once a credential exists, so resuming before login starts no load.
        if (serverJobFragment.hasCredential) {
            serverJobFragment.onRefresh();
        }
    }

    /**
     * Boolean is unboxed here; while loading, the list and message hide, the bar shows and
     * pull-to-refresh is off. Turning loading off leaves emptyMessage as it is, for showJobs to
     * set.
     */
    public void setLoading(Boolean isLoading) {
        if (isLoading) {
            serverJobFragment.emptyMessage.setVisibility(View.INVISIBLE);
            serverJobFragment.refreshLayout.setEnabled(false);
            serverJobFragment.loadingBar.setVisibility(View.VISIBLE);
            serverJobFragment.listMessage.setVisibility(View.GONE);
            serverJobFragment.jobList.setVisibility(View.GONE);
        } else {
            serverJobFragment.loadingBar.setVisibility(View.INVISIBLE);
            serverJobFragment.listMessage.setVisibility(View.INVISIBLE);
            serverJobFragment.jobList.setVisibility(View.VISIBLE);
            serverJobFragment.refreshLayout.setEnabled(true);
        }
    }

    public void attemptLogin(final String username, String password, final long serverId) {
        // Skips everything when the fragment is detached, since the provider lookup and task need
        // an activity.
        if (serverJobFragment.getActivity() != null) {
            loadServiceProvider(serverId);
            Bundle loginInfo = new Bundle();
            loginInfo.putParcelable("KEY_SERVICE_PROVIDER", serverJobFragment.serviceProvider);
            // The entered username is saved in the common secure preferences under
            // LAST_USER_ID_KEY before the login starts.
            SecurePrefs.useCommonPreferences();
            SecurePrefs.putString(
                    "LAST_USER_ID_KEY", username);
            loginInfo.putString("KEY_USERNAME_STRING", username);
            loginInfo.putString("KEY_PASSWORD_STRING", password);
            loginInfo.putBoolean("KEY_STORE_CREDENTIALS", true);
            // The task is held in DeviceServerInfoFragment's static clipboardPrintTask field; its
            // progress message is formatted with the provider name, and its result reaches
            // ServerJobFragment.onResult(Integer, ...).
            DeviceServerInfoFragment.clipboardPrintTask =
                    new LoginTask(serverJobFragment.getActivity(),
                            serverJobFragment.getResources().getString(StringIds.DeviceLoginActivity_string_progress_title),
                            String.format(
                                    serverJobFragment.getResources().getString(StringIds.DeviceLoginActivity_string_progress_message),
                                    serverJobFragment.serviceProvider.getName()),
                            serverJobFragment.getResources().getString(StringIds.CORE_cancel));
            DeviceServerInfoFragment.clipboardPrintTask.setListener(serverJobFragment);
            DeviceServerInfoFragment.clipboardPrintTask.execute(loginInfo);
        }
    }

    public void loadDelegators(final long serverId) {
        // Loading is shown first. If delegators are unsupported, or the map already holds entries,
        // no task runs and onResult is not reached from here.
        setLoading(true);
        if (serverJobFragment.serviceProvider == null) {
            // A null provider, as after a successful login, is reloaded by id; afterwards it must
            // be non-null, or getCapabilities throws.
            loadServiceProvider(serverId);
        }
        final Bundle loginInfo = new Bundle();
        loginInfo.putParcelable("PROVIDER", serverJobFragment.serviceProvider);
        if (serverJobFragment.serviceProvider.getCapabilities().getSupportsDelegators()) {
            if (serverJobFragment.delegators == null || serverJobFragment.delegators.isEmpty()) {
                // Any running count task is cancelled and detached before the new one replaces it,
                // the same steps as cancelTask.
                if (activeTask != null) {
                    activeTask.cancel(true);
                    activeTask.clearListener();
                    activeTask = null;
                }
                activeTask = new UserJobCountTask(serverJobFragment.getActivity());
                activeTask.setListener(serverJobFragment);
                activeTask.execute(loginInfo);
            }
        } else {
            // Without delegator support the loading state ends at once and the list is left
            // unchanged.
            setLoading(false);
        }
    }

    public void showJobs(HashMap<String, Integer> result) {
        // The adapter is cleared first, so a null or empty result leaves no rows and shows
        // emptyMessage.
        serverJobFragment.refreshJobList();
        // Without delegator support only the adapter is cleared and emptyMessage keeps its
        // visibility. With support, the provider must be an LspsaasService for the cast below.
        if (serverJobFragment.serviceProvider.getCapabilities().getSupportsDelegators()) {
            String userId = ((LspsaasService) serverJobFragment.serviceProvider).getUserId();
            if (result != null && !result.isEmpty()) {
                ArrayList usersList = new ArrayList();
                // Rows follow HashMap iteration order, except a row titled with the my_jobs text,
                // which is inserted at index 0. Example: userId u1 and result {u1=3, u2=0} give a
                // first row titled my_jobs with description 3 and footer u1, then a row u2 with
                // description 0.
                for (String key : result.keySet()) {
                    SortItem component = new SortItem(key, result.get(key));
                    // Pinned marks the entry whose key is the signed-in user's id.
                    component.setPinned(key.equals(userId));
                    usersList.add(component);

                    String owner = component.getLabel();
                    String myJobs = serverJobFragment.getResources().getString(StringIds.my_jobs);
                    String clickableName;
                    if (userId.equals(owner)) {
                        clickableName = myJobs;
                    } else {
                        clickableName = component.getLabel();
                    }

                    ListItem item = new ListItem(clickableName, DeviceRowType.RowServerInfo.ordinal());
                    // The footer keeps the real owner id even when the title is replaced by the
                    // my_jobs text.
                    item.setFooter(owner);

                    // A zero count still gets its count text and badge, the same as a positive
                    // one.
                    if (component.getCount() > 0) {
                        item.setDescription(component.getCount().toString());
                        item.setRank(DrawableIds.badge_circle);
                        if ((clickableName == myJobs) || (clickableName.equals(myJobs))) {
                            serverJobFragment.jobAdapter.insertItem(0, item);
                        } else {
                            serverJobFragment.jobAdapter.addItem(item);
                        }
                    } else {
                        item.setDescription(component.getCount().toString());
                        item.setRank(DrawableIds.badge_circle);
                        if ((clickableName == myJobs) || (clickableName.equals(myJobs))) {
                            serverJobFragment.jobAdapter.insertItem(0, item);
                        } else {
                            serverJobFragment.jobAdapter.addItem(item);
                        }
                    }
                }
                Collections.sort(usersList);
            }
            // Visibility depends on the adapter's row count after all inserts, not on the result
            // map.
            if (serverJobFragment.jobAdapter.getCount() < 1) {
                serverJobFragment.emptyMessage.setVisibility(View.VISIBLE);
            } else {
                serverJobFragment.emptyMessage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing; tasks start only through loadDelegators and attemptLogin.
     */
    public void startTasks() {
    }
}
