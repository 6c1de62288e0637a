/*
 * Hosts the pending-jobs list and hands its work to a PendingJobsController built with this
 * fragment. The controller binds views in onViewCreated and reloads jobs on each onResume,
 * login-prompt events pass through onEvent to the controller, and LoginTask results land in
 * onResult.
 */
package app.ui.devices;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.login.list.LoginResult;
import app.print.capabilities.Provider;
import app.print.ids.AppColors;
import app.print.ids.LayoutIds;
import app.print.ids.StringIds;
import app.print.task.TaskRepository;

import com.google.android.material.snackbar.Snackbar;
import com.dranotia.mobile.print.mobileprintcore.core.AppContext;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import app.login.dialog.LoginPromptDialog;
import com.dranotia.mobile.print.mobileprintcore.core.login.LoginTask;
import com.dranotia.mobile.print.mobileprintcore.widget.AppWidget;

public class PendingJobsFragment extends BaseFragment implements LoginTask.ResultListener {
    private final PendingJobsController pendingController = new PendingJobsController(this);
    /**
     * Set by the controller's authenticate; onResult uses its ID to restart that provider's tasks.
     */
    public Provider serviceProvider;
    public LoginPromptDialog progressDialog;
    protected ListView listView;
    protected LinearLayout emptyMessageLayout;

    /**
     * Sends an explicit broadcast to the AppWidget class with the SERVER_LOGIN action after a
     * successful login.
     */
    private void sendServerLoginBroadcast() {
        Intent i = new Intent(AppContext.getInstance(), AppWidget.class);
        i.setAction("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.SERVER_LOGIN");
        getActivity().sendBroadcast(i);
    }

    public ListView getListView() {
        return listView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        pendingController.loadJobs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.frag_job_status_pending, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pendingController.bindViews(view);
    }

    @Override
    public void onEvent(String tag, LoginResult result) {
        pendingController.onEventOccurred(tag, result);
    }

    @Override
    public void onResult(Integer result, Bundle outBundle, Exception e) {
        // Result -1 shows an invalid-credentials snackbar; 0 notifies the widget and then restarts
        // the tasks stored for this provider; any other value does nothing.
        switch (result.intValue()) {
            case -1:
                showSnackbar(getResources().getString(StringIds.CORE_error_invalid_credentials));
                break;
            case 0:
                sendServerLoginBroadcast();
                TaskRepository.getInstance().restartServiceTasks(getActivity().getApplicationContext(), serviceProvider.getId());
                break;
        }
    }

    private void showSnackbar(String message) {
        // With no view, not yet created or already destroyed, there is nothing to anchor a
        // snackbar to, so the message is dropped.
        if (getView() == null) {
            return;
        }
        final String okButton = getResources().getString(StringIds.CORE_ok);
        final Snackbar snackbar = Snackbar.make(getView(), message, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), AppColors.colorAccent));
        // The OK action gets a PendingJobsNoOpClickListener bound to this fragment.
        snackbar.setAction(okButton, new PendingJobsNoOpClickListener(this));
        snackbar.show();
    }

}
