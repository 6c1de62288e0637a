/*
 * Drives the device list screen: it wires the list, the add buttons and the snackbar anchor onto
 * the DeviceListFragment, builds the list adapter, and turns adapter item events into listener
 * events chosen by provider type. It also runs a two-step SSO sign-in for premise providers:
 * onSsoLoginRequested caches the provider in pendingDevice and opens the authorize page in a
 * custom tab, then resumePendingSsoLogin starts an AuthCodeTask when a stored auth code exists.
 * The LoginCallback methods then save the tokens or report the error, and remove the stored code.
 * setupViews must run before loadDeviceList and before any error snackbar, because both use views
 * it stores.
 */
package app.ui.devices;

import android.app.Activity;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;
import com.dranotia.mobile.print.mobileprintcore.sso.AuthCodeTask;
import com.dranotia.mobile.print.mobileprintcore.sso.AdfsUrls;

import app.cloud.datacenter.AppVersionInfo;
import app.cloud.datacenter.DefaultPrinter;
import app.cloud.datacenter.LoginLauncher;
import app.cloud.datacenter.TokenVault;
import app.login.list.LoginResult;
import app.print.adapter.DeviceListAdapter;
import app.print.capabilities.LspsaasService;
import app.print.capabilities.Provider;
import app.print.capabilities.Provider.ProviderType;
import app.print.capabilities.ProviderManager;
import app.print.ids.AppColors;
import app.print.ids.LayoutIds;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.secure.prefs.SecurePrefs;

/**
 * Holds no view state of its own beyond rootView; every widget and the adapter are read from and
 * written to public fields of the fragment.
 */
public class DeviceListController extends ProviderSetupBase implements
        AuthCodeTask.LoginCallback {
    /**
     * Same object as the BaseFragment given to the constructor, kept under its concrete type so
     * its public view fields and listener can be reached.
     */
    private DeviceListFragment deviceListFragment;
    /**
     * Only assigned in onSsoLoginRequested; resumePendingSsoLogin and onLoginSucceeded do nothing
     * with the provider while it is null.
     */
    private Provider pendingDevice; // cache SSO selected device during SSO
                                    // login sequence
    private AuthCodeTask loginTask = null;
    /**
     * Assigned in setupViews, so a snackbar can only be anchored after that call.
     */
    private View rootView ;   // for snackbar

    /**
     * Constructor
     * @param baseFragment Instance of BaseFragment
     */
    public DeviceListController(BaseFragment baseFragment) {
        super(baseFragment);
        // Throws ClassCastException if the fragment is not a DeviceListFragment, so this
        // controller can only serve that screen.
        deviceListFragment = (DeviceListFragment) baseFragment;
    }

    /**
     * Handle add new device
     * @param provider = new provider
     */
    private void addDevice(Provider provider) {

        String domain = provider.getDescription();
        String name = provider.getName();

        // See if default printer exists - if no default, this provider becomes it
        boolean retVal = hasDefaultPrinter();
        // With a default already present the provider keeps its own flag; with none it is forced
        // to true, e.g. the first printer added on an empty list always becomes the default.
        if (retVal) {
            // non-default printer
            addDeviceFromAddress(domain, name, provider.isDefault());
        } else {
            // default printer
            addDeviceFromAddress(domain, name, true);
        }

    }

    /**
     * During initialization use configuration to decide whether the
     * fab should be shown.
     */
    private void updateFabState() {
        // Read on each call from the static config, so calling this again after the flag changes
        // updates the button.
        if (AppConfig.addProviders) {
            deviceListFragment.addButton.show();
        } else {
            deviceListFragment.addButton.hide();
        }
    }

    /**
     * Display invalid credentials error to user
     */
    private void showInvalidCredentialsError() {

        Activity activity = getActivity();
        // A detached fragment has no activity and no resources to load strings from, so the error
        // is silently dropped.
        if (activity == null) {
            return;
        }
        Resources resources = activity.getResources();
        CharSequence snackbarAction = deviceListFragment.getResources()
                .getString(StringIds.CORE_ok);
        String invalid_credentials = resources
                .getString(StringIds.CORE_error_invalid_credentials);
        // Checked again because the button colour needs a live activity context.
        if(null != deviceListFragment.getActivity()){
            Snackbar snackbar = Snackbar.make(rootView, invalid_credentials,
                    Snackbar.LENGTH_LONG);
            snackbar.setActionTextColor(ContextCompat.getColor(deviceListFragment.getActivity(), AppColors.colorAccent));
            // The action listener does nothing; tapping OK just lets the snackbar dismiss itself.
            snackbar.setAction(snackbarAction,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }
    @Override
    public Activity getActivity() {
        // Delegates to the fragment, so it is null whenever the fragment is detached.
        return deviceListFragment.getActivity();
    }

    /**
     * Must run before loadDeviceList, which attaches the adapter to the deviceListView stored
     * here. The footer is inflated without a parent and is not added to the list; only its
     * add_device_btn is kept, as activeDialog.
     */
    public void setupViews(View view) {
        rootView = view ;
        LayoutInflater inflater = deviceListFragment.getActivity().getLayoutInflater();
        View footerLayout = inflater.inflate(LayoutIds.frag_device_list_footer, null);
        deviceListFragment.deviceListView = view.findViewById(ViewIds.device_list);
        deviceListFragment.activeDialog = footerLayout.findViewById(ViewIds.add_device_btn);
        deviceListFragment.addButton = view.findViewById(ViewIds.fab);
        // Clicks on the floating button go to the fragment, not directly to this controller.
        deviceListFragment.addButton.setOnClickListener(deviceListFragment);
        updateFabState();
    }

    @Override
    public void onDeviceEdit(Provider provider) {
        // Reloads the list first, then sends code 100 with the edited provider as payload under
        // the DeviceNetworkAddFragment tag.
        deviceListFragment.deviceAdapter.reload();

        LoginResult loginResult = new LoginResult();
        loginResult.setCode(100);

        loginResult.setPayload(provider);
        deviceListFragment.listener.onEvent(DeviceNetworkAddFragment.fragmentTag, loginResult);
    }

    /**
     * Starts the SSO sign-in for an LSP premise provider
     *
     * @param provider - Provider object
     */
    @Override
    public void onSsoLoginRequested(Provider provider) {

        Activity activity = deviceListFragment.getActivity();
        deviceListFragment.deviceAdapter.reload();

        // All four checks must pass: an activity, a supported app version, a premise provider and
        // a configured SSO url; if any fails, only the reload above happens.
        if ((activity != null)
                && (AppVersionInfo.isVersionSupported(activity
                        .getApplicationContext()))
                && (provider.getType() == ProviderType.TYPE_LSP_PREMISE)
                && (!AppConfig.sso.url.isEmpty())) {

            // Kept so resumePendingSsoLogin and onLoginSucceeded can finish the login after the
            // browser returns.
            pendingDevice = provider;

            // launch browser for SSO sign-in
            Uri requestUri = AdfsUrls.buildAuthorizeUri();
            // The browser opens outside the app; the login is finished later through
            // resumePendingSsoLogin using the provider cached above.
            LoginLauncher.openCustomTab(deviceListFragment.getActivity(), requestUri);
        }
    }

    /**
     * Handle item refresh
     *
     * @param provider - Provider object
     */
    @Override
    public void onDeviceRefreshed(Provider provider) {
        // A refresh only redraws the list; the provider argument is not used.
        deviceListFragment.deviceAdapter.reload();
    }

    /**
     * Handle item add
     *
     * @param provider - Provider object
     */
    public void onDeviceAdded(Provider provider) {

        FragmentActivity ctx = deviceListFragment.getActivity();

        // isAdded guards against a fragment that still has an activity reference but is no longer
        // attached.
        if ((ctx != null) && (deviceListFragment.isAdded())) {

            // clear out the UNKNOWN_PROVIDER domain set for discovery
            boolean success = true;
            // If writing the options or saving them fails, success stays false and the default
            // printer is left unchanged.
            try {
                provider.getOptions().getEditor()
                        .setBangoId("UNKNOWN_PROVIDER");
                provider.getOptions().getBinder().update(ctx);
            } catch (Exception ex) {
                success = false;
                ex.printStackTrace();
                Log.d("FragDeviceListCtrlr", "Failed to undo unknown discovery");
            }

            // The default is cleared, set on this provider, the list reloaded and only then the
            // change broadcast, so receivers see the finished state.
            if (success) {
                // remember if it was default before we clear it
                boolean isDefault = provider.isDefault();
                // clear the default printer
                DefaultPrinter.clearDefaultPrinter(ctx);
                // set this printer as the default
                DefaultPrinter.setDefaultPrinter(ctx, provider, isDefault);

                // Refresh the list
                deviceListFragment.deviceAdapter.reload();
                // Notify about the default printer change
                DefaultPrinter.broadcastDefaultPrinterUpdate(ctx);
            }
        }
    }

    /**
     * Removal needs no work in this controller.
     */
    @Override
    public void onDeviceRemoved(Provider provider) {
    }

    /**
     * Continues a pending SSO login with the stored auth code.
     */
    public void resumePendingSsoLogin() {
        // Reads pendingDevice into a local so the checks and the task below all use the same
        // provider.
        Activity activity = deviceListFragment.getActivity();
        Provider prov = pendingDevice;

        if ((activity != null) && (prov != null)) {
            // Repeats the checks of onSsoLoginRequested; if SSO is no longer possible the stored
            // auth code is discarded instead of used.
            if ((!AppVersionInfo.isVersionSupported(activity
                    .getApplicationContext()))
                    || ((prov.getType() != ProviderType.TYPE_LSP_PREMISE))
                    || (AppConfig.sso.url.isEmpty())) {
                // SSO not supported, remove the stored auth code using the
                // built-in secure prefs control
                SecurePrefs.remove("com.dranotia.mobile.print.mobileprintcore.sso.AUTH_CODE");

            } else if (!SecurePrefs.getString("com.dranotia.mobile.print.mobileprintcore.sso.AUTH_CODE", "").isEmpty()) {
                // use the stored auth code once
                Resources resources = deviceListFragment.getResources();
                // Title, message and cancel label for the AuthCodeTask progress dialog; the
                // message has the provider name formatted into it.
                String title = resources
                        .getString(StringIds.DeviceLoginActivity_string_progress_title);
                String message = String.format(resources
                        .getString(StringIds.DeviceLoginActivity_string_progress_message), prov.getName());
                String cancel = resources.getString(StringIds.CORE_cancel);
                // Requires the pending provider to be an LspsaasService; any other class throws
                // ClassCastException here.
                String oAuth2Server = ((LspsaasService) prov).getAuthenticationServer();

                Bundle args = new Bundle();

                // Passes this controller as callback, so the result comes back through
                // onLoginSucceeded, onNetworkFailure, onServerError or onSsoCancelled.
                loginTask = new AuthCodeTask(deviceListFragment.getActivity(),
                        title, message, cancel, oAuth2Server, this);
                loginTask.execute(args);
            }
        }
    }

    /**
     * Handles OAuth2 callback
     */
    @Override
    public void onLoginSucceeded(String provider, String userID,
            String accessToken, String refreshToken) {

        // Both activity and pendingDevice must be present for the tokens to be saved; the progress
        // dialog is closed either way.
        Activity activity = getActivity();
        Provider prov = pendingDevice;

        if ((activity != null) && (prov != null)) {
            // get the service authority
            Uri serviceAuthority = prov.getServiceUri(activity);

            // SSO login completed - remove the stored auth code using the
            // built-in secure prefs control
            SecurePrefs.remove("com.dranotia.mobile.print.mobileprintcore.sso.AUTH_CODE");

            // save the user id and tokens
            try {
                // Credentials and tokens are keyed by the provider's service authority, so each
                // provider keeps its own login.
                TokenVault.storeUserCredentials(activity, serviceAuthority, userID, accessToken);

                // Slot 0 holds the access token and slot 1 the refresh token.
                TokenVault.storeToken(activity, serviceAuthority, accessToken, 0);
                TokenVault.storeToken(activity, serviceAuthority, refreshToken, 1);

                ((LspsaasService.EditorContract) prov.getEditor()).setHomeServer(provider);
                ((LspsaasService.EditorContract) prov.getEditor()).setUserId(userID);
                // Writes the home server and user id set on the editor back to the stored
                // provider.
                prov.getBinder().update(activity);

            } catch (Exception e) {
                // A failure is only logged; the stored auth code has already been removed, so this
                // login is not retried.
                Log.d(ProviderSetupBase.LOG_TAG, "Failed saving sso credentials");
            }
        }
        // close the loading dialog
        loginTask.dismissProgress();
    }

    /**
     * Handles OAuth2 failure
     */
    @Override
    public void onNetworkFailure(String errorCode) {

        // Every network failure closes the dialog, drops the stored auth code and shows the
        // invalid credentials snackbar.
        Log.d(ProviderSetupBase.LOG_TAG, "onSSoFailure: " + errorCode);
        loginTask.dismissProgress();
        SecurePrefs.remove("com.dranotia.mobile.print.mobileprintcore.sso.AUTH_CODE");
        showInvalidCredentialsError();
    }

    /**
     * Handles OAuth2 errors
     */
    @Override
    public void onServerError(String error) {

        // The stored auth code is always removed, but only the error code ERR003 shows the
        // snackbar; any other server error is just logged.
        Log.d(ProviderSetupBase.LOG_TAG, "onSsoError: " + error);
        loginTask.dismissProgress();
        SecurePrefs.remove("com.dranotia.mobile.print.mobileprintcore.sso.AUTH_CODE");
        if ("ERR003".equals(error)) {
            showInvalidCredentialsError();
        }
    }

    /**
     * Handles OAuth2 cancelations
     */
    @Override
    public void onSsoCancelled() {

        // A cancelled login shows no message; the auth code is removed so a later resume cannot
        // reuse it.
        Log.d(ProviderSetupBase.LOG_TAG, "onSsoCancelled");
        loginTask.dismissProgress();
        SecurePrefs.remove("com.dranotia.mobile.print.mobileprintcore.sso.AUTH_CODE");
    }

    /**
     * This and the following callbacks are no-ops for this screen.
     */
    @Override
    public void onNoProviderFound() {
    }

    @Override
    public void onUpdate() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onProviderDeleted() {
    }

    @Override
    public void onDeleteFailed() {
    }

    @Override
    public void onProviderSaved() {
    }

    @Override
    public void onDeviceLongPressed(Provider provider) {
    }

    public void loadDeviceList() {
        // getArguments must not be null; a missing EXTRA_SHOW_DEFAULT key reads as false.
        Bundle args = deviceListFragment.getArguments();

        deviceListFragment.visible = args.getBoolean("EXTRA_SHOW_DEFAULT");
        // The flag stored in visible is also passed to the adapter; deviceListView must already be
        // set by setupViews.
        deviceListFragment.deviceAdapter = new DeviceListAdapter(deviceListFragment.getActivity(), true,
                deviceListFragment.visible);

        deviceListFragment.deviceAdapter.setListener(deviceListFragment);
        deviceListFragment.deviceListView.setAdapter(deviceListFragment.deviceAdapter);
        // Reload only after the adapter is attached and has its listener, so the first data set
        // reaches both.
        deviceListFragment.deviceAdapter.reload();
    }

    /**
     * Closes the SSO progress dialog while the screen is paused.
     */
    public void pause() {
        // Only hides the progress dialog; the task itself keeps running.
        if (loginTask != null) {
            loginTask.dismissProgress();
        }
    }

    /**
     * Stops a running SSO login when the screen goes away.
     */
    public void destroy() {
        if (loginTask != null) {
            // Cancels the task and drops the reference, so later calls to pause find nothing to
            // dismiss.
            loginTask.cancel(true);
            loginTask = null;
        }
    }

    /**
     * The footer add button and the floating button send the same event, code 100 under the
     * DeviceListFragment tag; rlStartContainer acts as back navigation.
     */
    public void onClick(View v) {
        int vid = v.getId();
        if (deviceListFragment != null) {
            if (vid == ViewIds.add_device_btn) {
                if (deviceListFragment.listener != null) {
                    LoginResult loginResult = new LoginResult();
                    loginResult.setCode(100);
                    deviceListFragment.listener.onEvent(DeviceListFragment.FRAGMENT_TAG, loginResult);
                } else
                    Log.d(ProviderSetupBase.LOG_TAG, "_fragment._communicator is null.");
            } else if (vid == ViewIds.fab) {
                if (deviceListFragment.listener != null) {
                    LoginResult loginResult = new LoginResult();
                    loginResult.setCode(100);
                    deviceListFragment.listener.onEvent(DeviceListFragment.FRAGMENT_TAG, loginResult);
                } else
                    Log.d(ProviderSetupBase.LOG_TAG, "_fragment._communicator is null.");
            } else if (vid == ViewIds.rlStartContainer) {
                deviceListFragment.getActivity().onBackPressed();
            }
        } else
            Log.d(ProviderSetupBase.LOG_TAG, "Fragment is null.");
    }

    /**
     * Handle item click in printer list
     *
     * @param timeStamp
     *            is the id of the provider
     */
    private void handleItemClick(long timeStamp) {
        // The timestamp is the provider id handed to ProviderManager, which resolves it against
        // the fragment's activity.
        if (deviceListFragment != null) {

            // check LSP Premise and LSPSaaS
            Provider provider = ProviderManager.getInstance().getProviderById(deviceListFragment.getActivity(), timeStamp);

            if (provider != null) {

                ProviderType type = provider.getType();

                // LSPSaaS and premise providers send code 300, IPP direct and IPP direct WFD send
                // code 200, both with the provider as payload; any other type is added at once
                // through addDevice.
                if (((ProviderType.TYPE_LSPSAAS == type) || (ProviderType.TYPE_LSP_PREMISE == type))) {

                    if (deviceListFragment.listener != null) {
                        LoginResult loginResult = new LoginResult();
                        loginResult.setCode(300);
                        loginResult.setPayload(provider);
                        deviceListFragment.listener.onEvent(DeviceListFragment.FRAGMENT_TAG, loginResult);
                    } else
                        Log.d(ProviderSetupBase.LOG_TAG, "_fragment._communicator is null.");

                } else if ((ProviderType.TYPE_IPP_DIRECT == type) || (ProviderType.TYPE_IPP_DIRECT_WFD == type)) {
                    // check for IPP
                    if (deviceListFragment.listener != null) {
                        LoginResult loginResult = new LoginResult();
                        loginResult.setCode(200);
                        loginResult.setPayload(provider);
                        deviceListFragment.listener.onEvent(DeviceListFragment.FRAGMENT_TAG, loginResult);
                    } else
                        Log.d(ProviderSetupBase.LOG_TAG, "_fragment._communicator is null.");
                } else {
                    addDevice(provider);
                }

            } else
                Log.d(ProviderSetupBase.LOG_TAG, "Provider is null.");
        } else
            Log.d(ProviderSetupBase.LOG_TAG, "Fragment is null.");
    }

    /**
     * Routes clicks on the footer add button, stored as activeDialog in setupViews, to the
     * fragment.
     */
    public void bindAddButton(View view) {
        deviceListFragment.activeDialog.setOnClickListenerCustomComp(deviceListFragment);
    }

    @Override
    public void onEventOccurred(String type, LoginResult result) {
        // Only events from the DeviceListAdapter with code 100 are handled; their timestamp picks
        // the provider in handleItemClick.
        int code = result.getCode();
        if (type.equals(DeviceListAdapter.TAG) && code == 100) {
            result.getLevel();
            long timeStamp = result.getTimestamp();
            handleItemClick(timeStamp);
        }
    }
}
