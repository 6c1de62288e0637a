/*
 * Fragment that shows one print server's details and its delegated job queues. It passes
 * lifecycle, click, refresh and most task results to a ServerInfoPresenter given this fragment,
 * and holds the views and state that presenter uses. On resume the presenter reads arguments and
 * then connects. On pause it saves, and on destroy it cancels tasks. Job counts come from a
 * UserJobCountTask whose result fills the queues or opens an HTTP or server error dialog. Tapping
 * a queue opens JobActivity for that owner.
 */
package app.ui.devices;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.cloud.datacenter.Dialogs;
import app.login.list.LoginResult;
import app.print.adapter.ComponentListAdapter;
import app.print.capabilities.LspsaasService;
import app.print.capabilities.Provider;
import app.print.ids.LayoutIds;
import app.print.ids.StringIds;

import com.dranotia.mobile.print.mobileprintcore.activity.jobs.JobActivity;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.CoreEventListener;
import app.login.dialog.LoginPromptDialog;
import com.dranotia.mobile.print.mobileprintcore.core.login.LoginTask;
import com.dranotia.mobile.print.mobileprintcore.core.lookup.ServiceLookupTask;
import com.dranotia.mobile.print.mobileprintcore.core.jobs.UserJobCountTask;

import java.net.HttpURLConnection;
import java.util.HashMap;

import lsp.client.transport.StatusCodeException;

public class DeviceServerInfoFragment extends BaseFragment implements CoreEventListener, View.OnClickListener, LoginTask.ResultListener, UserJobCountTask.ResultListener, SwipeRefreshLayout.OnRefreshListener, ServiceLookupTask.LookupListener {

	public static final Integer DEFAULT_REQUEST_CODE = 100;

	/**
	 * Created along with the fragment, so it exists before any lifecycle callback forwards to it.
	 */
	private final ServerInfoPresenter controller = new ServerInfoPresenter(this);
	public static final String TAG = DeviceServerInfoFragment.class.getName();
	public LinearLayout contentLayout;
	public RelativeLayout headerLayout;
	public RelativeLayout emptyLayout;
	public ImageButton actionButton;
	public SwipeRefreshLayout refreshLayout;
	public EditText searchEditText;
	public ProgressBar loadingProgressBar;
	public CheckBox clipboardCheckBox;
	public ComponentListAdapter serverAdapter;

	public TextView titleTextView;
	public TextView versionTextView;
	public TextView subtitleTextView;
	public TextView statusLabelTextView;
	public TextView statusTextView;
	public TextView hostTextView;
	public TextView portTextView;
	public ImageView serverIcon;
	public ListView jobListView;
	public Provider serverProvider;
	public static LoginTask clipboardPrintTask = null;
	/**
	 * Static, so the task outlives a single fragment instance. requestDelegatedJobs cancels and
	 * replaces it.
	 */
	public static UserJobCountTask deviceLoadTask = null;
	/**
	 * While true, job-count results only hide the progress and do not populate the queues.
	 */
	public boolean isLoading = false;
	public LoginPromptDialog pendingDialogFragment;
	/**
	 * A new delegator load starts only while this map is null or empty.
	 */
	private HashMap<String, Integer> pendingJobs = new HashMap<>();
	public ServiceLookupTask jobListener = null;

	public boolean showAll = true;
	/**
	 * Gates opening JobActivity from a queue tap.
	 */
	public boolean canOpenJobs = true;
	public boolean hasError =  false;

	public int retryCount = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.frag_device_server_info, container, false);
	}

	@Override
	public void onRefresh() {
		try {
			// The spinner stops at once, and the presenter does the actual reload.
			refreshLayout.setRefreshing(false);
			controller.onRefreshRequested();
		} catch (Exception e) {
			Log.d(TAG, "Error = " + e.getMessage());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Tasks are cancelled after the base teardown so they stop when the fragment goes away.
		controller.cancelTasks();
	}

	@Override
	public void onPause() {
		super.onPause();
		controller.saveOnExit();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Arguments are read first, then the presenter connects.
		controller.readArguments();
		controller.connectToServer();
	}

	@Override
	public void onClick(View view) {
		controller.onClick(view);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		controller.bindViews(view);
	}

	@Override
	public void onEvent(String tag, LoginResult loginResult) {
		int resultCode = loginResult.getCode();
		if (tag.equals(ComponentListAdapter.TAG)) {
			// Result code 1000 from the list adapter opens the job list, unless canOpenJobs is
			// false.
			if (resultCode == 1000 && canOpenJobs) {
				// The provider is cast to LspsaasService. A provider of any other type throws
				// ClassCastException here.
				String userId = ((LspsaasService) serverProvider).getUserId();
				String myJobs = getResources().getString(StringIds.my_jobs);
				String jobOwner = loginResult.getMessage();
				// The localized "my jobs" label stands for the signed-in user. Tapping it passes
				// the user id, while any other label is passed as the owner text.
				if (jobOwner.equals(myJobs)) {
					jobOwner = userId;
				}
				Intent intent = new Intent(getActivity(), JobActivity.class);
				intent.putExtra("EXTRA_JOB_OWNER", jobOwner);
				intent.putExtra("SERVER_ID", serverProvider.getId());
				getActivity().startActivity(intent);
			}
		}else if (tag.equals(LoginPromptDialog.TAG)) {
			// Code 1 closes the login prompt, but only while it is added and visible. Otherwise
			// the reference is kept.
			if (resultCode == 1) {
				if (pendingDialogFragment != null && pendingDialogFragment.isAdded() &&  pendingDialogFragment.isVisible() ) {
					pendingDialogFragment.dismiss();
					pendingDialogFragment = null;
				}
			} else if (resultCode == 2) {
				// Code 2 uses the result's summary and detail as the credentials for a new login.
				controller.loginWithCredentials(loginResult.getSummary(), loginResult.getDetail());
			}
		}
	}

	public ServerInfoPresenter getController() {
		return controller;
	}

	@Override
	public void onResult(Integer integer, Bundle bundle, Exception e) {
		try {
			// Exceptions from the presenter are logged, not rethrown.
			controller.onLoginTaskResult(integer, bundle, e);
		}catch (Exception e1){
			Log.d(TAG, "Error = " + e1.getMessage());
		}
	}

	@Override
	public void onResult(HashMap<String, Integer> delegationJobs, Exception exception) {
		try {
			// Progress is hidden first, whatever the outcome.
			controller.setProgressVisible(false);
			if (exception == null) {
				if (!isLoading) {
					controller.populateJobQueues(delegationJobs);
				}
			} else if (exception instanceof StatusCodeException) {
				// A 401 also starts a new login before the error dialog is shown. Other status
				// codes only show the dialog.
				if (HttpURLConnection.HTTP_UNAUTHORIZED == ((StatusCodeException) exception).getStatusCode()) {
					controller.loginAgain();
				}
				Dialogs.showHttpErrorDialog(getActivity(), ((StatusCodeException) exception).getStatusCode()).show();
			} else {
				// Any exception other than a status-code one shows the server-admin error dialog.
				Dialogs.showServerAdminErrorDialog(getActivity()).show();
			}
		}catch (Exception e){
			Log.d(TAG, "Error = " + e.getMessage());
		}
	}

	public void loadServerDetails() {
		controller.onRefreshRequested();
	}

	public void requestDelegatedJobs() {
		Bundle bundle = new Bundle();
		// The task receives the provider under the key PROVIDER.
		bundle.putParcelable("PROVIDER", serverProvider);
		if (serverProvider.getCapabilities().getSupportsDelegators()) {
			if (pendingJobs == null || pendingJobs.isEmpty()) {
				// Only one delegator load runs at a time
				if (deviceLoadTask != null) {
					// The previous task is cancelled and detached before a new one starts.
					deviceLoadTask.cancel(true);
					deviceLoadTask.clearListener();
					deviceLoadTask = null;
				}
				controller.setProgressVisible(true);
				deviceLoadTask = new UserJobCountTask(getActivity());
				deviceLoadTask.setListener(this);
				deviceLoadTask.execute(bundle);
				hideProgress();
			}
		} else {
			// This branch is taken when the provider's capabilities report no delegator support.
			showNoDelegatorsMessage();
		}
	}

	public void showNoDelegatorsMessage() {
	}

	private void hideProgress() {
	}

	@Override
	public void onResult(Boolean loading) {
		// The Boolean result is handed to the presenter's onConfirmLogin.
		controller.onConfirmLogin(loading);
	}
}
