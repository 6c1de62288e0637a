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

/**
 * Drives ServerJobFragment's views and tasks by writing directly into the fragment's public
 * fields.
 */
public class ServerJobPresenter extends FragmentEventHelper {

    private ServerJobFragment fragment6;
    /**
     * Static, so one task is shared by every presenter instance. A new load, or stopping any
     * instance, cancels it.
     */
    private static UserJobCountTask activeTask;

    public ServerJobPresenter(BaseFragment fragment) {
        super(fragment);
        // Throws ClassCastException if given any fragment other than ServerJobFragment.
        this.fragment6 = (ServerJobFragment) fragment;
    }

    private void loadServiceProvider(long providerId) {
        fragment6.serviceProvider = ProviderManager.getInstance()
                .getProviderById(fragment6.getActivity(), providerId);
    }

    private void cancelTask() {
        if (activeTask != null) {
            // Cancel, release, then null, so the next load always builds a fresh task.
            activeTask.cancel(true);
            activeTask.clearListener();
            activeTask = null;
        }
    }

    public void bindViews(final View rootView) {
        // setup pull to refresh view
        fragment6.refreshLayout = rootView.findViewById(ViewIds.swiperefresh);
        fragment6.refreshLayout.setColorSchemeColors(
                ContextCompat.getColor(fragment6.getContext(), AppColors.colorAccent));
        fragment6.refreshLayout.setOnRefreshListener(fragment6);
        // Stays disabled until setLoading(false) below enables it.
        fragment6.refreshLayout.setEnabled(false);
        // set up header text
        fragment6.headerText = rootView.findViewById(ViewIds.tvHeader);
        fragment6.jobList = rootView.findViewById(ViewIds.lvJobQueue);
        fragment6.loadingBar = rootView.findViewById(ViewIds.pbLoadingJobList);
        fragment6.listMessage = rootView.findViewById(ViewIds.tvListJobMsg);
        fragment6.emptyMessage = rootView.findViewById(ViewIds.jobs_empty_message);
        fragment6.emptyMessage.setVisibility(View.GONE);

        fragment6.jobAdapter = new ComponentListAdapter(fragment6.getContext());
        fragment6.jobAdapter.setListener(fragment6);
        fragment6.jobList.setAdapter(fragment6.jobAdapter);
        // Shows the (empty) list and enables pull-to-refresh before any data arrives.
        setLoading(false);
        LoginResult log = new LoginResult();
        // Code 1008 under TAG9 signals that view binding has finished. It is skipped when no
        // listener is set.
        log.setCode(1008);
        if (fragment6.listener != null) {
            fragment6.listener.onEvent(ServerJobFragment.TAG9, log);
        }
    }

    public void showHeaderText(final String headerName) {
        fragment6.headerText.setText(headerName);
    }

    public void stopTasks() {
        cancelTask();
    }

    public void refreshIfNeeded() {
        if (fragment6.hasCredential) {
            fragment6.onRefresh();
        }
    }

    /**
     * The Boolean is unboxed, so null throws. Finishing a load never touches emptyMessage;
     * showJobs decides its visibility.
     */
    public void setLoading(Boolean isLoading) {
        if (isLoading) {
            fragment6.emptyMessage.setVisibility(View.INVISIBLE);
            fragment6.refreshLayout.setEnabled(false);
            fragment6.loadingBar.setVisibility(View.VISIBLE);
            fragment6.listMessage.setVisibility(View.GONE);
            fragment6.jobList.setVisibility(View.GONE);
        } else {
            fragment6.loadingBar.setVisibility(View.INVISIBLE);
            fragment6.listMessage.setVisibility(View.INVISIBLE);
            fragment6.jobList.setVisibility(View.VISIBLE);
            fragment6.refreshLayout.setEnabled(true);
        }
    }

    public void attemptLogin(final String username, String password, final long serverId) {
        // Does nothing once the fragment is detached from its activity.
        if (fragment6.getActivity() != null) {
            loadServiceProvider(serverId);
            Bundle loginInfo = new Bundle();
            loginInfo.putParcelable("KEY_SERVICE_PROVIDER", fragment6.serviceProvider);
            SecurePrefs.useCommonPreferences();
            // The username is stored before the login runs, whatever its outcome.
            SecurePrefs.putString(
                    "LAST_USER_ID_KEY", username);
            loginInfo.putString("KEY_USERNAME_STRING", username);
            loginInfo.putString("KEY_PASSWORD_STRING", password);
            loginInfo.putBoolean("KEY_STORE_CREDENTIALS", true);
            DeviceServerInfoFragment.clipboardPrintTask =
                    new LoginTask(fragment6.getActivity(),
                            fragment6.getResources().getString(StringIds.DeviceLoginActivity_string_progress_title),
                            String.format(
                                    fragment6.getResources().getString(StringIds.DeviceLoginActivity_string_progress_message),
                                    fragment6.serviceProvider.getName()),
                            fragment6.getResources().getString(StringIds.CORE_cancel));
            // The fragment receives the outcome through onResult.
            DeviceServerInfoFragment.clipboardPrintTask.setListener(fragment6);
            DeviceServerInfoFragment.clipboardPrintTask.execute(loginInfo);
        }
    }

    public void loadDelegators(final long serverId) {
        // Loading is shown first. If delegators are unsupported, or the map already holds entries,
        // no task runs and onResult is not reached from here.
        setLoading(true);
        if (fragment6.serviceProvider == null) {
            loadServiceProvider(serverId);
        }
        final Bundle loginInfo = new Bundle();
        loginInfo.putParcelable("PROVIDER", fragment6.serviceProvider);
        // serviceProvider must be non-null by this point, or this call throws.
        if (fragment6.serviceProvider.getCapabilities().getSupportsDelegators()) {
            if (fragment6.delegators == null || fragment6.delegators.isEmpty()) {
                if (activeTask != null) {
                    activeTask.cancel(true);
                    activeTask.clearListener();
                    activeTask = null;
                }
                activeTask = new UserJobCountTask(fragment6.getActivity());
                activeTask.setListener(fragment6);
                activeTask.execute(loginInfo);
            }
        } else {
            setLoading(false);
        }
    }

    public void showJobs(HashMap<String, Integer> result) {
        // The adapter is cleared first, so a null or empty result leaves no rows and shows
        // emptyMessage.
        fragment6.refreshJobList();
        if (fragment6.serviceProvider.getCapabilities().getSupportsDelegators()) {
            String userId = ((LspsaasService) fragment6.serviceProvider).getUserId();
            if (result != null && !result.isEmpty()) {
                ArrayList usersList = new ArrayList();
                for (String key : result.keySet()) {
                    SortItem component = new SortItem(key, result.get(key));
                    // Only the key that exactly equals the provider's user id counts as the
                    // current user.
                    component.setPinned(key.equals(userId));
                    usersList.add(component);

                    String owner = component.getLabel();
                    String myJobs = fragment6.getResources().getString(StringIds.my_jobs);
                    String clickableName;
                    // userId must not be null.
                    if (userId.equals(owner)) {
                        clickableName = myJobs;
                    } else {
                        clickableName = component.getLabel();
                    }

                    ListItem item = new ListItem(clickableName, DeviceRowType.RowServerInfo.ordinal());
                    item.setFooter(owner);

                    if (component.getCount() > 0) {
                        item.setDescription(component.getCount().toString());
                        item.setRank(DrawableIds.badge_circle);
                        // The current user's row goes to index 0; others are appended in HashMap
                        // order, which is unspecified. Example: {userA=3, <own id>=0} gives "my
                        // jobs" (badge 0) first, then userA (badge 3).
                        if ((clickableName == myJobs) || (clickableName.equals(myJobs))) {
                            fragment6.jobAdapter.insertItem(0, item);
                        } else {
                            fragment6.jobAdapter.addItem(item);
                        }
                    } else {
                        // A badge is set for zero counts too, so "0" is displayed.
                        item.setDescription(component.getCount().toString());
                        item.setRank(DrawableIds.badge_circle);
                        if ((clickableName == myJobs) || (clickableName.equals(myJobs))) {
                            fragment6.jobAdapter.insertItem(0, item);
                        } else {
                            fragment6.jobAdapter.addItem(item);
                        }
                    }
                }
                Collections.sort(usersList);
            }
            // The empty message shows only when no rows were added.
            if (fragment6.jobAdapter.getCount() < 1) {
                fragment6.emptyMessage.setVisibility(View.VISIBLE);
            } else {
                fragment6.emptyMessage.setVisibility(View.GONE);
            }
        }
    }

    public void startTasks() {
    }
}
