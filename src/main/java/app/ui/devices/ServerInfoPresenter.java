/*
 * Runs the details screen for one print server provider stored on a DeviceServerInfoFragment: it
 * binds the views, loads the provider from the fragment arguments, shows the login or logout
 * state, and fills a list of job owners. Almost all state lives in fields on that fragment, such
 * as serverProvider, isLoading, hasError, retryCount, listener and the static task slots, so the
 * presenter and the fragment share it directly. bindViews must run before readArguments and
 * connectToServer, because those write to views that bindViews assigns. Login runs through one of
 * three tasks: ServiceLookupTask, LoginTask with a user name and password, or AuthCodeTask for a
 * stored SSO code. Each task reports back to the fragment or to this presenter, which then calls
 * connectToServer or refreshLoggedInState to redraw the screen.
 */
package app.ui.devices;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.dranotia.mobile.print.mobileprintcore.activity.jobs.ServerAndJobActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.login.CustomTabsLogoutActivity;
import com.dranotia.mobile.print.mobileprintcore.core.AppContext;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.jobs.SortItem;
import com.dranotia.mobile.print.mobileprintcore.core.dialog.HoldSettingsStore;
import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;
import com.dranotia.mobile.print.mobileprintcore.core.login.LoginTask;
import com.dranotia.mobile.print.mobileprintcore.core.lookup.ServiceLookupTask;
import com.dranotia.mobile.print.mobileprintcore.sso.AuthCodeTask;
import com.dranotia.mobile.print.mobileprintcore.widget.AppWidget;
import app.cloud.datacenter.AppVersionInfo;
import app.cloud.datacenter.ConnectivityChecker;
import app.cloud.datacenter.Dialogs;
import app.cloud.datacenter.GatewayUrls;
import app.cloud.datacenter.LoginLauncher;
import app.cloud.datacenter.TokenVault;
import app.secure.prefs.SecurePrefs;
import app.print.adapter.ComponentListAdapter;
import app.print.capabilities.LspsaasService;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import app.print.ids.AppColors;
import app.print.ids.DrawableIds;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.devices.model.DeviceRowType;
import app.login.list.ListItem;
import app.login.list.LoginResult;

import androidx.browser.customtabs.CustomTabsClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Implements AuthCodeTask.LoginCallback so that the SSO task started in startSsoLogin reports to
 * onLoginSucceeded, onServerError, onNetworkFailure or onSsoCancelled. lastInput, wasDefault,
 * LOG_TAG, hideKeyboard and saveProviderDetails come from ProviderSetupBase.
 */
public class ServerInfoPresenter extends ProviderSetupBase implements AuthCodeTask.LoginCallback {
    /**
     * Holds the value last given to updateLoginButton, so onClick can tell whether the button
     * should log out or start a login.
     */
    private Boolean loggedIn = false;
    private View rootView;
    /**
     * Assigned only in startSsoLogin; all four LoginCallback methods dismiss the task's progress
     * through this reference.
     */
    private AuthCodeTask ssoTask = null;
    /**
     * The same fragment passed to super, cast once; the constructor throws ClassCastException for
     * any other BaseFragment subtype.
     */
    DeviceServerInfoFragment serverInfoFragment;
    /**
     * Read from the arguments in readArguments; when true, performLogin finishes the hosting
     * activity after logging out.
     */
    private Boolean fromServerAndJobActivity = false;

    public ServerInfoPresenter(BaseFragment fragment) {
        super(fragment);
        serverInfoFragment = (DeviceServerInfoFragment) fragment;
    }

    /**
     * Starts a provider lookup with the provider in a bundle, and makes the fragment the task's
     * listener so that the result goes back through the fragment. Without a network it only shows
     * the no-network dialog.
     */
    private void loginToServer() {
        ContextThemeWrapper context = serverInfoFragment.getActivity();

        if (ConnectivityChecker.isConnected(getActivity())) {
            Bundle args = new Bundle();
            args.putParcelable("KEY_SERVICE_PROVIDER", serverInfoFragment.serverProvider);
            String loginMessage = context.getResources().getString(StringIds.DeviceSelectActivity_title_progress);

            // An earlier lookup is cancelled and detached before it is replaced, so its late
            // result cannot reach the fragment alongside the new one.
            if (serverInfoFragment.jobListener != null) {
                serverInfoFragment.jobListener.cancel(true);
                serverInfoFragment.jobListener.clearListener();
                serverInfoFragment.jobListener = null;
            }

            serverInfoFragment.jobListener = new ServiceLookupTask(context, "", loginMessage);
            serverInfoFragment.jobListener.setListener(serverInfoFragment);
            serverInfoFragment.jobListener.execute(args);

        } else {
            Dialogs.showNoNetworkDialog(context).show();
        }
    }

    /**
     * Tells the fragment's listener about the provider with code 10007; refreshLoggedInState sends
     * it after a successful credential login. Nothing is sent when the fragment or its listener is
     * null.
     */
    private void sendServerSelected() {
        if (serverInfoFragment != null && serverInfoFragment.listener != null) {
            LoginResult result = new LoginResult();
            result.setCode(10007);
            result.setPayload(serverInfoFragment.serverProvider);
            serverInfoFragment.listener.onEvent(DeviceServerInfoFragment.TAG, result);
        }
    }

    /**
     * Sends code 10008 with the provider; performLogin uses it while moving to the logged-out
     * state.
     */
    private void sendServerDeselected() {
        if (serverInfoFragment != null && serverInfoFragment.listener != null) {
            // isLoading is cleared only when a listener exists, because this line sits inside the
            // listener check.
            serverInfoFragment.isLoading = false;
            LoginResult result = new LoginResult();
            result.setCode(10008);
            result.setPayload(serverInfoFragment.serverProvider);
            serverInfoFragment.listener.onEvent(DeviceServerInfoFragment.TAG, result);
        }
    }

    /**
     * Replaces the fragment's provider with the instance that ProviderManager returns for the same
     * service URI, so later reads see what was last stored for that provider.
     */
    private void refreshServiceProvider() {
        ProviderManager manager = ProviderManager.getInstance();
        serverInfoFragment.serverProvider = manager.getProviderByUri(serverInfoFragment.getActivity(), serverInfoFragment.serverProvider.getServiceUri(getActivity()));
    }

    /**
     * The snackbar hangs off rootView, so bindViews must have run first. Its action shows the OK
     * text and hands the tap to EmptyClickListener.
     */
    private void showInvalidCredentials() {
        String errorMessage = getActivity().getResources().getString(StringIds.CORE_error_invalid_credentials);
        String tryAgain = serverInfoFragment.getResources().getString(StringIds.CORE_ok);
        Snackbar snackBar = Snackbar.make(rootView, errorMessage, Snackbar.LENGTH_LONG);
        snackBar.setActionTextColor(ContextCompat.getColor(serverInfoFragment.getActivity(), AppColors.colorAccent));
        snackBar.setAction(tryAgain, new EmptyClickListener(this));
        snackBar.show();
    }

    /**
     * Each broadcast helper sends an explicit intent to AppWidget, differing only in the action
     * string: login, logout or page exit.
     */
    private void broadcastServerLogin() {
        Intent updateWidgetIntent = new Intent(AppContext.getInstance(), AppWidget.class);
        updateWidgetIntent.setAction("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.SERVER_LOGIN");
        getActivity().sendBroadcast(updateWidgetIntent);
    }

    private void broadcastServerLogout() {
        Intent updateWidgetIntent = new Intent(AppContext.getInstance(), AppWidget.class);
        updateWidgetIntent.setAction("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.SERVER_LOGOUT");
        getActivity().sendBroadcast(updateWidgetIntent);
    }

    private void broadcastPageExit() {
        Intent updateWidgetIntent = new Intent(AppContext.getInstance(), AppWidget.class);
        updateWidgetIntent.setAction("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.PAGE_EXIT");
        getActivity().sendBroadcast(updateWidgetIntent);
    }

    /**
     * Only the root view passed in by bindViews gets the listener; an EditText is skipped so it
     * keeps its own touch and focus handling.
     */
    private void attachTouchListener(View v) {
        if (!(v instanceof EditText)) {
            v.setOnTouchListener(new TouchClearFocusListener(this));
        }
    }

    /**
     * hostTextView is the message line under the job list; updateQueueState writes the empty-list
     * text here.
     */
    private void setServerMessage(String message) {
        serverInfoFragment.hostTextView.setText(message);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden checkbox takes no layout space; readArguments
     * drives it from showAll.
     */
    private void setDefaultCheckVisible(final boolean visible) {
        if (visible) {
            serverInfoFragment.clipboardCheckBox.setVisibility(View.VISIBLE);
        } else {
            serverInfoFragment.clipboardCheckBox.setVisibility(View.GONE);
        }
    }

    /**
     * The header and the container are shown or hidden together, following canOpenJobs from the
     * arguments.
     */
    private void setQueuesVisible(final boolean visible) {
        if (visible) {
            serverInfoFragment.headerLayout.setVisibility(View.VISIBLE);
            serverInfoFragment.emptyLayout.setVisibility(View.VISIBLE);
        } else {
            serverInfoFragment.headerLayout.setVisibility(View.GONE);
            serverInfoFragment.emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * onEditorAction in this class saves the details when Enter or Done is pressed; the handler is
     * built with this presenter.
     */
    private void setupNicknameEditor() {
        serverInfoFragment.searchEditText.setOnEditorActionListener(new EditorActionHandler(this));
    }

    // Continues a pending SSO login for on-premise servers when an auth code is stored
    private void startSsoLogin() {
        ContextWrapper context = serverInfoFragment.getActivity();
        // A detached fragment has no activity, so the method returns and leaves any stored auth
        // code in place.
        if (context == null) {
            return;
        } else if (!AppVersionInfo.isVersionSupported(context.getApplicationContext())
                || serverInfoFragment.serverProvider.getType() != Provider.ProviderType.TYPE_LSP_PREMISE
                || AppConfig.sso.url.isEmpty()) {
            // The stored auth code is discarded whenever the version check fails, the provider is
            // not TYPE_LSP_PREMISE, or the SSO URL is empty, so a code that cannot be used is not
            // kept for a later call.
            SecurePrefs.remove("com.dranotia.mobile.print.mobileprintcore.sso.AUTH_CODE");
            return;
        } else {
            // With an empty default, a missing auth code returns early and no SSO task starts.
            String authCode = SecurePrefs.getString("com.dranotia.mobile.print.mobileprintcore.sso.AUTH_CODE", "");

            if (authCode.isEmpty()) {
                return;
            }
        }

        Resources resources = serverInfoFragment.getResources();
        String title = resources.getString(StringIds.DeviceLoginActivity_string_progress_title);
        String message = String.format(resources.getString(StringIds.DeviceLoginActivity_string_progress_message),
                serverInfoFragment.serverProvider.getName());
        String cancel = resources.getString(StringIds.CORE_cancel);

        // The cast relies on TYPE_LSP_PREMISE providers being LspsaasService instances; any other
        // class throws ClassCastException here.
        LspsaasService provider = ((LspsaasService) serverInfoFragment.serverProvider);
        String providerServer = provider.getAuthenticationServer();
        Bundle args = new Bundle();

        // Passing this as the callback sends the task's outcome to the four LoginCallback methods
        // below. The bundle is empty because the server is given to the constructor.
        ssoTask = new AuthCodeTask(serverInfoFragment.getActivity(), title, message, cancel,
                providerServer, this);
        ssoTask.execute(args);
    }

    /**
     * Sets the checkbox to match isDefault; onProviderSaved and readArguments call it so the box
     * follows the stored provider.
     */
    private void updateDefaultCheckbox() {
        if (serverInfoFragment.serverProvider.isDefault()) {
            serverInfoFragment.clipboardCheckBox.setChecked(true);
        }
        else {
            serverInfoFragment.clipboardCheckBox.setChecked(false);
        }
    }

    /**
     * Empties the list and publishes the empty adapter to AppContext.StateHolder, so the shared
     * state does not keep stale rows.
     */
    private void clearJobQueue() {
        serverInfoFragment.serverAdapter.clear();
        AppContext.StateHolder.setConfig(serverInfoFragment.serverAdapter);
    }

    /**
     * Moves the screen to the logged-out state. It marks the app busy, cancels the device load,
     * clears the list, hides progress, calls the credentials' create, reloads and re-fetches the
     * provider, shows the empty message with refresh off, sets the button to login, sends 10008
     * and a logout broadcast, and finishes the activity when it was opened from
     * ServerAndJobActivity.
     */
    private void performLogin() {
        AppContext.setBusy(true);
        serverInfoFragment.isLoading = true;

        if (DeviceServerInfoFragment.deviceLoadTask != null) {
            DeviceServerInfoFragment.deviceLoadTask.cancel(true);
        }

        clearJobQueue();
        setProgressVisible(false);

        try {
            serverInfoFragment.isLoading = true;
            // An exception from create is only printed, so the UI still moves on to the logged-out
            // state below.
            serverInfoFragment.serverProvider.getCredentials().create(serverInfoFragment.getActivity());
            setLoginLabel(serverInfoFragment.getResources().getString(StringIds.not_logged_in), false);
            // This is reached only when create succeeds. On an exception isLoading stays true
            // until sendServerDeselected clears it, and that happens only if the fragment has a
            // listener.
            serverInfoFragment.isLoading = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The binder reloads the provider before refreshServiceProvider swaps in the instance held
        // by ProviderManager, so the label and button below reflect what is stored.
        serverInfoFragment.serverProvider.getBinder().load(serverInfoFragment.getActivity());
        refreshServiceProvider();

        // Shows the empty-list message and turns swipe refresh off, since a logged-out server has
        // no jobs to fetch.
        updateQueueState(true, false);
        clearJobQueue();
        updateLoginButton(false);
        sendServerDeselected();
        broadcastServerLogout();

        if (fromServerAndJobActivity) {
            serverInfoFragment.getActivity().finish();
        }
    }

    /**
     * Opens CustomTabsLogoutActivity with the provider id and the requesting fragment's class
     * name. This happens only for TYPE_LSPSAAS, when the package name does not contain "plugin",
     * and when CustomTabsClient finds a browser package; it returns null when no browser supports
     * Custom Tabs.
     */
    private void startCustomTabsLogout() {
        //only valid for LSPSaaS model
        if (serverInfoFragment.serverProvider.getType() != Provider.ProviderType.TYPE_LSPSAAS) {
            return;
        }

        if (serverInfoFragment.getActivity().getApplicationContext().getPackageName().contains("plugin")) {
            return;
        }

        String packageName = CustomTabsClient.getPackageName(serverInfoFragment.getActivity(), null);

        if (packageName != null) {
            try {
                Intent intent = new Intent(serverInfoFragment.getActivity(), CustomTabsLogoutActivity.class);
                intent.putExtra("INTENT_EXTRA_PROVIDER_ID", serverInfoFragment.serverProvider.getId());
                intent.putExtra("INTENT_EXTRA_FRAGMENT_REQUESTOR", serverInfoFragment.getClass().getName());
                // Request code 800 returns the result to the activity's onActivityResult, not to
                // this presenter.
                serverInfoFragment.getActivity().startActivityForResult(intent, 800);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Two-choice dialog: both listeners carry the provider type so either choice can carry on the
     * logout for that type.
     */
    public void showConfirmLogin(Provider.ProviderType providerType) {
        ConfirmClickListener uploadListener = new ConfirmClickListener(this, providerType);
        KeepHeldJobsClickListener cancelListener = new KeepHeldJobsClickListener(this, providerType);

        Dialogs.showHeldJobClearChoiceDialog(serverInfoFragment.getActivity(), cancelListener, uploadListener)
                .show();
    }

    /**
     * True only when no held-job mode is saved. onClick asks for
     * confirmation before logout whenever one is.
     */
    public boolean isHeldJobModeOff() {
        return HoldSettingsStore.getSelectedHoldOption().equals("OFF");
    }

    @Override
    public void onProviderDeleted() {
        // Kept in a local because the field is nulled next and the else branch still sends the
        // deleted provider as payload.
        Provider provider = serverInfoFragment.serverProvider;
        serverInfoFragment.serverProvider = null;

        // Inside ServerAndJobActivity, code 9000 goes straight to the activity; otherwise code 100
        // and the deleted provider go to the listener under PrinterInfoFragment's tag.
        if (getActivity() instanceof ServerAndJobActivity) {
            LoginResult result = new LoginResult();
            result.setCode(9000);
            ((ServerAndJobActivity) getActivity()).onEvent(DeviceServerInfoFragment.TAG, result);
        } else {
            LoginResult result = new LoginResult();
            result.setCode(100);
            result.setPayload(provider);
            serverInfoFragment.listener.onEvent(PrinterInfoFragment.FRAGMENT_TAG, result);
        }


    }

    @Override
    public void onProviderSaved() {
        // Saving may change whether the provider is the default, so the checkbox is re-read from
        // it.
        updateDefaultCheckbox();
    }

    /**
     * This callback and the five after it take no action on this screen.
     */
    @Override
    public void onDeviceLongPressed(Provider provider) {

    }

    @Override
    public void onDeviceEdit(Provider provider) {

    }

    @Override
    public void onDeviceRemoved(Provider provider) {

    }

    @Override
    public void onDeviceRefreshed(Provider provider) {

    }

    @Override
    public void onDeleteFailed() {

    }

    @Override
    public void onNoProviderFound() {
    }

    /**
     * For TYPE_LSPSAAS it repeats the provider lookup; for TYPE_LSP_PREMISE it calls performLogin
     * while the fragment is attached. Other types do nothing.
     */
    public void loginAgain() {
        Provider.ProviderType providerType = serverInfoFragment.serverProvider.getType();

        if (Provider.ProviderType.TYPE_LSPSAAS == providerType) {
            loginToServer();
        } else if (Provider.ProviderType.TYPE_LSP_PREMISE == providerType) {
            Activity context = serverInfoFragment.getActivity();

            if (context == null) {
                return;
            }

            if (!AppVersionInfo.isVersionSupported(context.getApplicationContext())
                    || AppConfig.sso.url.isEmpty()) {
                performLogin();
            } else {
                performLogin();
            }
        }
    }

    @Override
    public void onSsoLoginRequested(Provider provider) {
    }

    /**
     * The task slots are static, so they are shared across fragment instances. Each task is
     * detached before it is cancelled, so a cancelled task cannot call back, and the slot is
     * nulled so later checks see no task.
     */
    public void cancelTasks() {
        if (DeviceServerInfoFragment.clipboardPrintTask != null) {
            DeviceServerInfoFragment.clipboardPrintTask.clearListener();
            DeviceServerInfoFragment.clipboardPrintTask.cancel(true);
            DeviceServerInfoFragment.clipboardPrintTask = null;
        }

        if (DeviceServerInfoFragment.deviceLoadTask != null) {
            DeviceServerInfoFragment.deviceLoadTask.clearListener();
            DeviceServerInfoFragment.deviceLoadTask.cancel(true);
            DeviceServerInfoFragment.deviceLoadTask = null;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onUpdate() {

    }

    /**
     * Only the login button is handled. When logged in, a saved held-job mode first shows the
     * confirm dialog, otherwise onLoginTypeSelected runs at once. When logged out, LoginLauncher
     * opens the login UI if the network is up.
     */
    public void onClick(View v) {
        int id = v.getId();

        if (id == ViewIds.imgBtnLogin) {
            if (isLoggedIn()) {
                Provider.ProviderType providerType = serverInfoFragment.serverProvider.getType();

                if (!isHeldJobModeOff()) {
                    showConfirmLogin(providerType);
                } else {
                    onLoginTypeSelected(providerType);
                }
            } else {
                if (ConnectivityChecker.isConnected(getActivity())) {
                    serverInfoFragment.isLoading = false;
                    LoginLauncher.launchLogin(serverInfoFragment.pendingDialogFragment, serverInfoFragment.serverProvider, serverInfoFragment);
                } else {
                    Dialogs.showNoNetworkDialog(serverInfoFragment.getActivity()).show();
                }
            }
        }
    }

    /**
     * Broadcasts the page exit, then clears focus before hiding the keyboard and saving, so the
     * nickname field is no longer being edited when its text is read.
     */
    public void saveOnExit() {
        broadcastPageExit();
        serverInfoFragment.searchEditText.clearFocus();
        hideKeyboard();
        saveServerDetails();
    }

    /**
     * Picks the screen state from stored credentials. Example: a quick-login launch sets hasError
     * true with retryCount 0, and with no credentials the count becomes 1 and the login UI opens.
     * After that login, credentials exist, so the next call sees retryCount 1, resets both fields
     * and sends code 100 to the listener. Otherwise a known user id shows it and requests
     * delegated jobs.
     */
    public void connectToServer() {
        serverInfoFragment.isLoading = false;
        // Swipe refresh stays off until updateQueueState or populateJobQueues turns it back on.
        serverInfoFragment.refreshLayout.setEnabled(false);
        serverInfoFragment.serverAdapter.clear();

        Boolean validCredentials = false;

        try {
            // An exception while checking the vault is printed, and the provider is then treated
            // as having no credentials.
            validCredentials = TokenVault.hasCredentials(serverInfoFragment.getActivity(),
                    serverInfoFragment.serverProvider.getServiceUri(serverInfoFragment.getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        updateLoginButton(validCredentials);

        // The cast requires the provider to be an LspsaasService; it runs before the network
        // check, for every provider type.
        String userId = ((LspsaasService) (serverInfoFragment.serverProvider)).getUserId();

        if (ConnectivityChecker.isConnected(serverInfoFragment.getActivity())) {
            if (validCredentials) {
                if (serverInfoFragment.hasError && serverInfoFragment.retryCount == 1) {
                    serverInfoFragment.hasError = false;
                    serverInfoFragment.retryCount = 0;
                    LoginResult result = new LoginResult();
                    result.setCode(100);
                    result.setPayload(serverInfoFragment.serverProvider);

                    serverInfoFragment.listener.onEvent(PrinterInfoFragment.FRAGMENT_TAG, result);
                } else if (userId != null) {
                    serverInfoFragment.titleTextView.setText(userId);
                    serverInfoFragment.requestDelegatedJobs();
                } else {
                    updateQueueState(true, false);
                }
            } else {
                if (serverInfoFragment.hasError && serverInfoFragment.retryCount == 0) {
                    serverInfoFragment.retryCount++;
                    LoginLauncher.launchLogin(serverInfoFragment.pendingDialogFragment, serverInfoFragment.serverProvider, serverInfoFragment);
                    // Returning here skips startSsoLogin, so the opened login UI is the only login
                    // path on this pass.
                    return;
                } else {
                    updateQueueState(true, false);
                }

                // Runs after the empty state is shown; startSsoLogin itself returns unless a
                // usable auth code is stored.
                startSsoLogin();
            }
        } else {
            Dialogs.showNoNetworkDialog(serverInfoFragment.getActivity()).show();
            updateQueueState(true, false);
        }
    }

    /**
     * The adapter is cleared after the request is issued; populateJobQueues appends rows into
     * whatever the adapter holds when it runs.
     */
    public void onRefreshRequested() {
        refreshServiceProvider();
        serverInfoFragment.requestDelegatedJobs();
        serverInfoFragment.serverAdapter.clear();
    }

    /**
     * Requires bindViews to have run, since it writes to the status label, the nickname field, the
     * checkbox and the queue layouts. hasError is taken from the quick-login flag, which starts
     * the retry logic in connectToServer.
     */
    public void readArguments() {
        Bundle args = serverInfoFragment.getArguments();
        serverInfoFragment.serverProvider = args.getParcelable("EXTRA_SERVICE_PROVIDER");
        serverInfoFragment.showAll = args.getBoolean("EXTRA_SHOW_DEFAULT");
        serverInfoFragment.canOpenJobs = args.getBoolean("EXTRA_ALLOW_JOB_QUEUE_SELECTION");
        serverInfoFragment.hasError = args.getBoolean("EXTRA_QUICK_LOGIN");

        // Reloads the provider from its binder so that the description and name shown below are
        // the stored values, not only those in the parcel.
        serverInfoFragment.serverProvider.getBinder().load(serverInfoFragment.getActivity());
        serverInfoFragment.statusLabelTextView.setText(serverInfoFragment.serverProvider.getDescription());
        serverInfoFragment.searchEditText.setText(serverInfoFragment.serverProvider.getName());

        // lastInput starts as the provider's description, read by the base class.
        lastInput = serverInfoFragment.serverProvider.getDescription();
        fromServerAndJobActivity = args.getBoolean("from server and job activity");

        setDefaultCheckVisible(serverInfoFragment.showAll);
        setQueuesVisible(serverInfoFragment.canOpenJobs);
        fromServerAndJobActivity = (fromServerAndJobActivity !=null && fromServerAndJobActivity) ? true : false;

        // A temporary provider leaves the checkbox untouched and records wasDefault as false; a
        // stored provider shows its default flag and records it.
        if (serverInfoFragment.serverProvider.isTemporary()) {
            wasDefault = false;
        } else {
            updateDefaultCheckbox();
            wasDefault = serverInfoFragment.serverProvider.isDefault();
        }
    }

    /**
     * Reads the trimmed text. Example: a stored name "Office" and a typed " Office " compare equal
     * after trim, so no nickname event is sent; the details are saved either way.
     */
    public void saveServerDetails() {
        String serverDescription = serverInfoFragment.statusLabelTextView.getText().toString().trim();
        String printerNickname = serverInfoFragment.searchEditText.getText().toString().trim();
        boolean defaultValue = serverInfoFragment.clipboardCheckBox.isChecked();

        if (serverInfoFragment.serverProvider != null) {
            String existingNickname = serverInfoFragment.serverProvider.getName();

            if (!existingNickname.equals(printerNickname)) {
                sendNicknameChanged(printerNickname);
            }
        }

        saveProviderDetails(serverInfoFragment.serverProvider, serverDescription, printerNickname, defaultValue);
    }

    /**
     * Sent before saveProviderDetails, so the payload provider still has the old name while the
     * title carries the new one.
     */
    private void sendNicknameChanged(String printerNickname) {
        if (serverInfoFragment != null && serverInfoFragment.listener != null) {
            LoginResult result = new LoginResult();
            result.setCode(10009);
            result.setPayload(serverInfoFragment.serverProvider);
            result.setTitle(printerNickname);
            serverInfoFragment.listener.onEvent(DeviceServerInfoFragment.TAG, result);
        }
    }

    /**
     * Ignored once the fragment is detached. When confirmed, it resets the gateway URLs for this
     * provider id, moves to the logged-out state, then opens the browser logout for TYPE_LSPSAAS.
     * When declined, it shows the server admin error dialog.
     */
    protected void onConfirmLogin(boolean proceed) {
        if (serverInfoFragment.getActivity() == null || !serverInfoFragment.isAdded()) {
            return;
        }

        if (proceed) {
            GatewayUrls.resetIfProvider(serverInfoFragment.serverProvider.getId());
            performLogin();
            startCustomTabsLogout();
        } else {
            Dialogs.showServerAdminErrorDialog(getActivity()).show();
        }
    }

    @Override
    public Activity getActivity() {
        // Returns the fragment's activity, which is null once the fragment is detached.
        return serverInfoFragment.getActivity();
    }

    /**
     * Starts a LoginTask with the user name, the password and a request to store the credentials.
     * The fragment receives the result and passes it to onLoginTaskResult. Without a network it
     * only shows the no-network dialog.
     */
    protected void loginWithCredentials(String userName, String password) {
        if (ConnectivityChecker.isConnected(serverInfoFragment.getActivity())) {
            serverInfoFragment.isLoading = false;
            Bundle args = new Bundle();

            args.putParcelable("KEY_SERVICE_PROVIDER", serverInfoFragment.serverProvider);

            if (serverInfoFragment.serverProvider.getDomainSupport()) {
                try {
                    if (userName.contains("@")) {
                        String domain = userName.substring(userName.indexOf("@") + 1);
                        serverInfoFragment.serverProvider.getEditor().setDomainDefault(domain);
                        serverInfoFragment.serverProvider.getBinder().update(serverInfoFragment.getContext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Switches to the common store before writing, so refreshLoggedInState, which switches
            // the same way, reads this user id back.
            SecurePrefs.useCommonPreferences();
            SecurePrefs.putString("LAST_USER_ID_KEY",
                    userName);
            args.putString("KEY_USERNAME_STRING", userName);
            args.putString("KEY_PASSWORD_STRING", password);
            args.putBoolean("KEY_STORE_CREDENTIALS", true);
            // The task is kept in a static field so cancelTasks can cancel it.
            // onLoginTaskResult clears the field.
            DeviceServerInfoFragment.clipboardPrintTask = new LoginTask(serverInfoFragment.getActivity(),
                    serverInfoFragment.getResources().getString(StringIds.DeviceLoginActivity_string_progress_title),
                    String.format(serverInfoFragment.getResources().getString(StringIds.DeviceLoginActivity_string_progress_message),
                            serverInfoFragment.serverProvider.getName()), serverInfoFragment.getResources().getString(StringIds.CORE_cancel));

            DeviceServerInfoFragment.clipboardPrintTask.setListener(serverInfoFragment);
            DeviceServerInfoFragment.clipboardPrintTask.execute(args);
        } else {
            Dialogs.showNoNetworkDialog(serverInfoFragment.getActivity()).show();
        }
    }

    /**
     * Keeps the root view for snackbars and assigns every view field on the fragment. Each call
     * builds a new adapter, so any earlier list rows are dropped. The fragment is set as the click
     * and refresh listener, and refresh starts off.
     */
    public void bindViews(View view) {
        rootView = view;
        serverInfoFragment.serverIcon = (ImageView) view.findViewById(ViewIds.ivServerIcon);
        serverInfoFragment.statusTextView = (TextView) view.findViewById(ViewIds.tvLogInLbl);
        serverInfoFragment.titleTextView = (TextView) view.findViewById(ViewIds.tvLogInData);
        serverInfoFragment.subtitleTextView = (TextView) view.findViewById(ViewIds.tvQueuesLbl);
        serverInfoFragment.jobListView = (ListView) view.findViewById(ViewIds.lvServerQueue);
        serverInfoFragment.hostTextView = (TextView) view.findViewById(ViewIds.tvServerMsg);
        serverInfoFragment.contentLayout = (LinearLayout) view.findViewById(ViewIds.llLoginIconContainer);
        serverInfoFragment.actionButton = (ImageButton) view.findViewById(ViewIds.imgBtnLogin);
        serverInfoFragment.versionTextView = (TextView) view.findViewById(ViewIds.tvLoginText);
        serverInfoFragment.clipboardCheckBox = (CheckBox) view.findViewById(ViewIds.cb_default_server);
        serverInfoFragment.emptyLayout = (RelativeLayout) view.findViewById(ViewIds.queuesContainer);
        serverInfoFragment.headerLayout = (RelativeLayout) view.findViewById(ViewIds.rlHeaderContainerJobQueu);
        serverInfoFragment.refreshLayout = (SwipeRefreshLayout) view.findViewById(ViewIds.swiperefresh);
        serverInfoFragment.refreshLayout.setColorSchemeColors(ContextCompat.getColor(serverInfoFragment.getContext(), AppColors.colorAccent));
        serverInfoFragment.refreshLayout.setOnRefreshListener(serverInfoFragment);
        serverInfoFragment.refreshLayout.setEnabled(false);
        serverInfoFragment.actionButton.setOnClickListener(serverInfoFragment);

        serverInfoFragment.portTextView = (TextView) view.findViewById(ViewIds.tvNetworkLbl);
        serverInfoFragment.statusLabelTextView = (TextView) view.findViewById(ViewIds.tvNetworkAddress);
        serverInfoFragment.searchEditText = (EditText) view.findViewById(ViewIds.etNetworkNickname);
        serverInfoFragment.serverAdapter = new ComponentListAdapter(serverInfoFragment.getContext());
        serverInfoFragment.serverAdapter.setListener(serverInfoFragment);
        serverInfoFragment.jobListView.setAdapter(serverInfoFragment.serverAdapter);
        serverInfoFragment.loadingProgressBar = (ProgressBar) view.findViewById(ViewIds.pbLoadingDelegators);

        attachTouchListener(view);
        serverInfoFragment.jobListView.setOnScrollListener(new ServerListScrollListener(this));
        setupNicknameEditor();
    }

    /**
     * Sets loggedIn and the label text. The label and button are hidden only when the version is
     * supported, the provider is TYPE_LSP_PREMISE and hideLogout is set; a logged-out state always
     * shows them.
     */
    private void updateLoginButton(Boolean validCredentials) {
        if (validCredentials) {
            ContextWrapper context = serverInfoFragment.getActivity();
            loggedIn = true;
            serverInfoFragment.versionTextView.setText(getActivity().getResources().getString(StringIds.header_logout));

            // The logout control is hidden for SSO-enabled on-premise servers
            if (context != null
                    && AppVersionInfo.isVersionSupported(context.getApplicationContext())
                    && serverInfoFragment.serverProvider.getType() == Provider.ProviderType.TYPE_LSP_PREMISE
                    && AppConfig.ConfigSync.hideLogout) {
                serverInfoFragment.versionTextView.setVisibility(View.GONE);
                serverInfoFragment.actionButton.setVisibility(View.GONE);
            }
            else {
                serverInfoFragment.versionTextView.setVisibility(View.VISIBLE);
                serverInfoFragment.actionButton.setVisibility(View.VISIBLE);
            }

        } else {
            loggedIn = false;
            serverInfoFragment.versionTextView.setVisibility(View.VISIBLE);
            serverInfoFragment.actionButton.setVisibility(View.VISIBLE);
            serverInfoFragment.versionTextView.setText(getActivity().getResources().getString(StringIds.header_login));
        }
    }

    /**
     * Single-action dialog whose listener carries the provider type.
     */
    public void showServerLoginDialog(Provider.ProviderType providerType) {
        ConfirmOkListener uploadListener = new ConfirmOkListener(this, providerType);
        Dialogs.showHeldJobClearDialog(serverInfoFragment.getActivity(), uploadListener).show();
    }

    /**
     * On success it sends 10007, requests delegated jobs, shows the last stored user id (or the
     * blank string resource when none is stored) and sets the button to logout. On failure it
     * shows the invalid-credentials snackbar and sets the button to login.
     */
    private void refreshLoggedInState(Boolean validCredentials) {
        SecurePrefs.useCommonPreferences();

        if (validCredentials) {
            sendServerSelected();
            serverInfoFragment.requestDelegatedJobs();
            String userId = SecurePrefs.getString("LAST_USER_ID_KEY", serverInfoFragment.getActivity().getResources().getString(StringIds.blank));
            serverInfoFragment.titleTextView.setText(userId);
            updateLoginButton(true);
        } else {
            showInvalidCredentials();
            updateLoginButton(false);
        }
    }

    /**
     * The list stays visible in both cases; hiding progress does not bring back the message line,
     * which keeps whatever visibility it had.
     */
    public void setProgressVisible(Boolean visible) {
        if (visible) {
            serverInfoFragment.jobListView.setVisibility(View.VISIBLE);
            serverInfoFragment.hostTextView.setVisibility(View.GONE);
            serverInfoFragment.loadingProgressBar.setVisibility(View.VISIBLE);
        } else {
            serverInfoFragment.jobListView.setVisibility(View.VISIBLE);
            serverInfoFragment.loadingProgressBar.setVisibility(View.GONE);
        }
    }

    void onEditorAction(TextView v, int actionId, KeyEvent event) {
        // event is null for most soft-keyboard actions, so IME_ACTION_DONE is checked on its own;
        // a hardware Enter key event also saves.
        if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
            saveServerDetails();
        }
    }

    /**
     * Works only when the provider supports delegators. Each user in the map becomes a row showing
     * the job count with a badge, including counts of zero. The current user's row is labelled "my
     * jobs" and put first; the other rows follow HashMap iteration order, which is unspecified.
     * Example: {"ana":2,"me":0} with the current user "me" gives "my jobs" 0, then "ana" 2.
     */
    public void populateJobQueues(HashMap<String, Integer> users) {
        String userName;
        Integer jobCount;
        SortItem entry;

        if (serverInfoFragment.serverProvider.getCapabilities().getSupportsDelegators()) {
            String currentUserName = ((LspsaasService) (serverInfoFragment.serverProvider)).getUserId();

            if (users != null && !users.isEmpty()) {
                ArrayList<SortItem> jobOwners = new ArrayList<>();

                for (String key : users.keySet()) {
                    userName = key;
                    jobCount = users.get(userName);
                    entry = new SortItem(userName, jobCount);
                    entry.setPinned(userName.equals(currentUserName));
                    jobOwners.add(entry);

                    Log.d("FragDeviceServerInfo", "user:" + entry.getLabel() + " jobs:" + entry.getCount());
                    userName = entry.getLabel();
                    String myUserName = serverInfoFragment.getActivity().getResources().getString(StringIds.my_jobs);
                    String displayString = currentUserName.equals(userName) ? myUserName : entry.getLabel();
                    ListItem item = new ListItem(displayString, DeviceRowType.RowServerInfo.ordinal());

                    // The footer keeps the real user name, since the visible label may be the "my
                    // jobs" text.
                    item.setFooter(userName);
                    item.setSubGroup(currentUserName);

                    if (entry.getCount() > 0) {
                        item.setDescription(entry.getCount().toString());
                        item.setRank(DrawableIds.badge_circle);

                        if (displayString.equals(myUserName)) {
                            serverInfoFragment.serverAdapter.insertItem(0, item);
                        } else {
                            serverInfoFragment.serverAdapter.addItem(item);
                        }
                    } else {
                        item.setDescription(entry.getCount().toString());
                        item.setRank(DrawableIds.badge_circle);

                        if (displayString.equals(myUserName)) {
                            serverInfoFragment.serverAdapter.insertItem(0, item);
                        } else {
                            serverInfoFragment.serverAdapter.addItem(item);
                        }
                    }
                }

                Collections.sort(jobOwners);
            }
        }

        // An empty adapter shows the empty message; either way refresh is turned on so the user
        // can fetch again.
        if (serverInfoFragment.serverAdapter.getCount() <= 0) {
            updateQueueState(true, true);
        } else {
            updateQueueState(false, true);
            // Only a non-empty list is published to the shared state.
            AppContext.StateHolder.setConfig(serverInfoFragment.serverAdapter);
        }
    }

    @Override
    public void onServerError(String error) {
        // Any server error drops the stored auth code so it is not tried again; only ERR003 tells
        // the user, and other errors are only logged.
        Log.d(LOG_TAG, "onSsoError: " + error);
        ssoTask.dismissProgress();
        SecurePrefs.remove("com.dranotia.mobile.print.mobileprintcore.sso.AUTH_CODE");

        if ("ERR003".equals(error)) {
            showInvalidCredentials();
        }
    }

    /**
     * The list is always left visible. listEmpty toggles the empty message and canFetchDelegators
     * toggles swipe refresh.
     */
    private void updateQueueState(Boolean listEmpty, Boolean canFetchDelegators) {
        if (listEmpty) {
            serverInfoFragment.jobListView.setVisibility(View.VISIBLE);
            serverInfoFragment.hostTextView.setVisibility(View.VISIBLE);
            setServerMessage(serverInfoFragment.getResources().getString(StringIds.jobs_list_empty));
        } else {
            serverInfoFragment.jobListView.setVisibility(View.VISIBLE);
            serverInfoFragment.hostTextView.setVisibility(View.GONE);
        }

        if (canFetchDelegators) {
            serverInfoFragment.refreshLayout.setEnabled(true);
        } else {
            serverInfoFragment.refreshLayout.setEnabled(false);
        }
    }

    private void setLoginLabel(String labelText, Boolean isError) {
        // Red marks an error and black a normal label.
        int color = isError ? Color.RED : Color.BLACK;
        serverInfoFragment.titleTextView.setText(labelText);
        serverInfoFragment.titleTextView.setTextColor(color);
    }

    /**
     * Reached from onClick when no held-job mode is saved. TYPE_LSPSAAS starts a new lookup;
     * TYPE_LSP_PREMISE goes to the logged-out state while the fragment is attached, with no SSO
     * check.
     */
    public void onLoginTypeSelected(Provider.ProviderType providerType) {
        if (Provider.ProviderType.TYPE_LSPSAAS == providerType) {
            loginToServer();
        } else if (Provider.ProviderType.TYPE_LSP_PREMISE == providerType) {
            Activity context = serverInfoFragment.getActivity();

            if (context == null) {
                return;
            }

            performLogin();
        }
    }

    /**
     * The static task reference is cleared first so cancelTasks does not cancel a
     * finished task. Only codes 0 and -1 change the UI.
     */
    public void onLoginTaskResult(Integer resultCode, Bundle resultBundle, Exception ex) {
        DeviceServerInfoFragment.clipboardPrintTask = null;

        // On success during a quick-login retry (hasError with retryCount 1), the flags are reset
        // and code 100 goes to the listener before the login broadcast and the logged-in refresh.
        if (resultCode == 0) {
            if (serverInfoFragment.hasError && serverInfoFragment.retryCount == 1) {
                serverInfoFragment.hasError = false;
                serverInfoFragment.retryCount = 0;

                LoginResult result = new LoginResult();
                result.setCode(100);
                result.setPayload(serverInfoFragment.serverProvider);

                serverInfoFragment.listener.onEvent(PrinterInfoFragment.FRAGMENT_TAG, result);
            }

            broadcastServerLogin();
            refreshLoggedInState(true);
        } else if (resultCode == -1) {
            String displayError = resultBundle.getString("KEY_STATUS_CODE_EXCEPTION");

            refreshLoggedInState(false);
        }
    }

    public Boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Drops the pending auth code first, so it is gone even if storing fails. It then saves the
     * user credentials, the access token in slot 0 and the SSO code in slot 1, plus the home
     * server and user id on the provider. Storage errors are only logged. connectToServer then
     * finds the stored credentials and shows the user id.
     */
    @Override
    public void onLoginSucceeded(String serverHost, String userName, String accessToken,
                             String ssoAuthCode) {
        Activity context = getActivity();
        Provider provider = serverInfoFragment.serverProvider;
        Uri serviceUri = provider.getServiceUri(context);

        SecurePrefs.remove("com.dranotia.mobile.print.mobileprintcore.sso.AUTH_CODE");

        try {
            TokenVault.storeUserCredentials(context, serviceUri, userName, accessToken);
            TokenVault.storeToken(context, serviceUri, accessToken, 0);
            TokenVault.storeToken(context, serviceUri, ssoAuthCode, 1);
            ((LspsaasService.EditorContract) provider.getEditor()).setHomeServer(serverHost);
            ((LspsaasService.EditorContract) provider.getEditor()).setUserId(userName);
            provider.getBinder().update(context);
        } catch (Exception e) {
            Log.d(LOG_TAG, "Failed saving sso credentials");
        }

        connectToServer();
        ssoTask.dismissProgress();
    }

    @Override
    public void onNetworkFailure(String error) {
        Log.d(LOG_TAG, "onSSoFailure: " + error);
        ssoTask.dismissProgress();
        SecurePrefs.remove("com.dranotia.mobile.print.mobileprintcore.sso.AUTH_CODE");
        showInvalidCredentials();
    }

    @Override
    public void onSsoCancelled() {
        Log.d(LOG_TAG, "onSsoCancelled");
        ssoTask.dismissProgress();
        SecurePrefs.remove("com.dranotia.mobile.print.mobileprintcore.sso.AUTH_CODE");
    }
}
