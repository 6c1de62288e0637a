/*
 * Controller for the scan dashboard fragment. loadDevices builds the grid from stored providers:
 * the cloud provider first, then LSP SaaS, LSP premise and unknown-premise providers, plus an
 * extra login-code entry for a federated cloud provider. onEventOccurred routes grid clicks and
 * login prompt results. Clicking the login-code entry starts a ProviderTask, kept in the
 * fragment's static sharedService, and opens a PIN dialog; onResult then fills that dialog with
 * the access code and a countdown, or with an error. The dialog, its views and the timer are
 * fields shared by showCodeDialog, showAccessCode, showError and onRefreshClicked, and
 * areViewsReady guards every use made before the dialog exists.
 */
package app.ui.devices;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.cloud.datacenter.CloudSetup;
import app.cloud.datacenter.ConnectivityChecker;
import app.cloud.datacenter.DefaultPrinter;
import app.cloud.datacenter.Dialogs;
import app.cloud.datacenter.LoginLauncher;
import app.cloud.datacenter.ProviderTask;
import app.cloud.datacenter.TokenVault;
import app.cloud.datacenter.UrlUtils;
import app.devices.model.DeviceRecord;
import app.login.list.LoginResult;
import app.print.adapter.IconListAdapter;
import app.print.capabilities.LspsaasService;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import app.print.ids.AppStyles;
import app.print.ids.DrawableIds;
import app.print.ids.LayoutIds;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.secure.prefs.SecurePrefs;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;
import app.login.dialog.LoginPromptDialog;

public class ScanDashboardController extends ProviderSetupBase {

    /**
     * Same object as the constructor argument, cast to ScanDashboardFragment; the constructor
     * throws ClassCastException for any other BaseFragment.
     */
    private final ScanDashboardFragment host;

    /**
     * Set by every loadDevices call: true when no grid entries were built. isListEmpty returns
     * it.
     */
    private boolean listEmpty = false;
    /**
     * elapsedRealtime of the last accepted refresh click, 0 until the first one; onRefreshClicked
     * compares against it for its 2-second debounce.
     */
    private long lastRefreshTime = 0;

    public ScanDashboardController(BaseFragment host) {
        super(host);
        this.host = (ScanDashboardFragment) host;
    }

    // insert a dash in the middle of an even-length code that has none yet
    private String formatCode(String code) {

        // A null code is returned unchanged, so pinText receives null.
        if (code == null) {
            return code;
        }

        // A code that already contains a dash is shown as it is, so formatting it twice cannot add
        // a second dash.
        if (code.contains("-")) {
            return code;
        }

        int x = code.length();
        // Example: "123456" has length 6, mid 3, and becomes "123-456"; an odd-length code such as
        // "12345" is returned unchanged.
        if (x % 2 == 0) {
            int mid = x / 2;
            String left = code.substring(0, mid);
            String right = code.substring(mid, x);
            return left + "-" + right;
        }
        return code;
    }

    /**
     * These views are looked up in showCodeDialog and stay null until the first dialog is built,
     * which areViewsReady checks before any of them is touched.
     */
    LinearLayout codeMessageLayout;
    TextView codeMessageText;
    TextView pinText;
    TextView countdownText;

    RelativeLayout errorMessageLayout;
    TextView errorText;

    RelativeLayout progressLayout;

    /**
     * Built by showCodeDialog; closeCodeDialog dismisses it but leaves the field set, so later
     * areViewsReady calls still see a dialog.
     */
    AlertDialog dialog;

    private void showCodeDialog() {
        LayoutInflater li = host.getActivity().getLayoutInflater();
        // Inflated without a parent because the builder attaches the view to the dialog.
        View v = li.inflate(LayoutIds.dialog_pin_prompt, null);

        codeMessageLayout = (LinearLayout) v.findViewById(ViewIds.layoutCodeMessage);
        codeMessageText = (TextView) v.findViewById(ViewIds.textviewCodeMessage);
        pinText = (TextView) v.findViewById(ViewIds.textviewCodePin);
        countdownText = (TextView) v.findViewById(ViewIds.textviewCodeCountdown);
        // The dialog opens in its loading state, with the code and error sections hidden and
        // progress shown, until onResult calls showAccessCode or showError.
        codeMessageLayout.setVisibility(View.GONE);

        errorMessageLayout = (RelativeLayout) v.findViewById(ViewIds.layoutErrorMessage);
        errorText = (TextView) v.findViewById(ViewIds.textviewErrorMessage);
        errorMessageLayout.setVisibility(View.GONE);

        progressLayout = (RelativeLayout) v.findViewById(ViewIds.layoutProgress);
        progressLayout.setVisibility(View.VISIBLE);

        AlertDialog.Builder builder = new AlertDialog.Builder(host.getActivity(), AppStyles.AppThemeDialog);

        builder.setTitle(StringIds.login_code_title);
        builder.setView(v);

        // Placeholder listener; the refresh behaviour is attached to the button after show, where
        // the builder's dismiss-on-click handling no longer applies.
        builder.setPositiveButton(StringIds.login_code_refresh_code, new LoginCodeNoOpClickListener(this));

        builder.setNegativeButton(StringIds.CORE_close, new CancelClickListener(this));

        // Back presses and outside touches do not cancel the dialog, so the close button is the
        // way out.
        builder.setCancelable(false);

        builder.setOnCancelListener(new CloseCodeDialogCancelListener(this));

        dialog = builder.create();
        dialog.show();

        // The click listener is set after dialog.show(), so that we can keep the
        // dialog on the screen.
        View.OnClickListener clickThis = new RefreshCodeClickListener(this);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(clickThis);

        // Refresh stays hidden while a code is loading or shown; only showError makes it visible.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE);
    }

    // show the access code and start the expiration countdown
    private void showAccessCode(String code, long durationInMinutes) {

        // Without a built dialog, or once the host has lost its activity, the received code is
        // dropped and no timer is started.
        if (!areViewsReady()) {
            return;
        }

        codeMessageLayout.setVisibility(View.VISIBLE);
        errorMessageLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE);

        pinText.setText(formatCode(code));

        // Example: a duration of 15 minutes gives 15 × 60 × 1000 = 900000 ms for both the first
        // display and the timer.
        long durationInTimeProportion = durationInMinutes * 60L * 1000L;

        final String countdown_text = formatCountdown(durationInTimeProportion);
        countdownText.setText(countdown_text);

        // Any earlier countdown is stopped first, so only one timer updates countdownText after a
        // refresh.
        cancelTimer();

        // Ticks once per second over the full duration; the timer receives this controller, so it
        // can use formatCountdown and showError.
        countDownTimer = new CountdownTimer(this, durationInTimeProportion, 1000L);

        countDownTimer.start();

    }

    /**
     * Fills hours (when present), minutes and seconds into the localized template in place of the placeholder token.
     * Example: 90000 ms gives 0 hours, 1 minute and 90 - 60 = 30 seconds, shown as "01:30".
     */
    final String formatCountdown(long durationInTimeProportion) {

        // The localized template must contain the REPLACE_WITH_COUNTDOWN_TIMER token; without it,
        // replace leaves the text unchanged and no time is shown.
        String countdown = host.getActivity().getResources().getString(StringIds.login_code_timer_countdown_expiration);

        // Example with hours: 3723000 ms gives 1 hour, 62 − 60 = 2 minutes and 3723 − 62 × 60 = 3
        // seconds, shown as "01:02:03".
        long hours = TimeUnit.MILLISECONDS.toHours(durationInTimeProportion);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(durationInTimeProportion) - TimeUnit.HOURS.toMinutes(hours);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(durationInTimeProportion) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationInTimeProportion));

        // The hour field is left out entirely below one hour, so the displayed width changes from
        // hh:mm:ss to mm:ss.
        String timer = hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
        countdown = countdown.replace("REPLACE_WITH_COUNTDOWN_TIMER", timer);
        return countdown;
    }

    /**
     * The running countdown or null; showAccessCode replaces it and cancelTimer is the only place
     * that clears it.
     */
    CountDownTimer countDownTimer;

    // make sure to set the timer to null and call (.cancel().
    private void cancelTimer() {
        // Any exception thrown while cancelling is printed and ignored, so callers never see it.
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showError(int error) {
        int errMsg;

        // The timer is stopped before the views check, so an error ends the countdown even when no
        // dialog is shown.
        cancelTimer();

        // -1 selects the expired message; -2 and every other value select the server-unavailable
        // message. onResult in this class only ever passes -2.
        if (-1 == error) {
            // expired
            errMsg = StringIds.login_code_expired;
        } else if (-2 == error) {
            errMsg = StringIds.login_code_server_not_available;
        } else {
            errMsg = StringIds.login_code_server_not_available;
        }

        if (!areViewsReady()) {
            return;
        }

        codeMessageLayout.setVisibility(View.GONE);
        errorMessageLayout.setVisibility(View.VISIBLE);
        errorText.setText(errMsg);
        progressLayout.setVisibility(View.GONE);
        // Showing refresh here lets the user ask for a new code after an error.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
    }

    final void onRefreshClicked() {

        // prevent rapid clicking
        final long refreshDebounceInterval = 1000 * 2;

        // Example: a click accepted at 10000 ms followed by one at 11500 ms gives 1500 < 2000, so
        // the second click is ignored.
        if (SystemClock.elapsedRealtime() - lastRefreshTime < refreshDebounceInterval) {
            return;
        }
        // The time is recorded before the request starts, so clicks made while it is loading are
        // also debounced.
        lastRefreshTime = SystemClock.elapsedRealtime();

        // The request starts in either case. Below, a missing dialog is built in its loading state
        // instead of resetting views that do not exist.
        startFetchCode();

        if (!areViewsReady()) {
            showCodeDialog();
            return;
        }

        // Resets an existing dialog to its loading state until onResult answers.
        codeMessageLayout.setVisibility(View.GONE);
        errorMessageLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE);
    }

    private boolean areViewsReady() {

        // Every check runs; the result is false if any of the host, its activity, the dialog or
        // the three section layouts is missing.
        boolean readyToShow = true;

        if (host.getActivity() == null) {
            readyToShow = false;
        }

        if (host == null) {
            readyToShow = false;
        }

        if (dialog == null) {
            readyToShow = false;
        }

        if (codeMessageLayout == null) {
            readyToShow = false;
        }

        if (errorMessageLayout == null) {
            readyToShow = false;
        }

        if (progressLayout == null) {
            readyToShow = false;
        }

        return readyToShow;
    }

    /**
     * Cancels the task, detaches it and clears the fragment's static sharedService. With no task
     * stored, the call on null throws, and the catch only prints the stack trace.
     */
    private void cancelRequest() {
        try {
            ScanDashboardFragment.sharedService.cancel(true);
            ScanDashboardFragment.sharedService.clearListener();
            ScanDashboardFragment.sharedService = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Activity getActivity() {
        return host.getActivity();
    }

    private void startFetchCode() {

        SecurePrefs.usePinPreferences();
        // -1 is returned when no provider id was stored in the PIN preferences.
        long lspProviderId = SecurePrefs.getLong("lspProviderId", -1L);

        ProviderManager pm = ProviderManager.getInstance();
        // The stored provider is cast to LspsaasService, so a provider of another class throws
        // ClassCastException here.
        LspsaasService lsp = (LspsaasService) pm.getProviderById(host.getContext(), lspProviderId);

        Bundle b = new Bundle();

        b.putParcelable("PROVIDER", lsp);
        // The previous request is cancelled before a new one replaces it, so only one task at a
        // time reports to the host.
        cancelRequest();
        ScanDashboardFragment.sharedService = new ProviderTask(getActivity());
        // The host fragment, not this controller, is registered as the task's listener.
        ScanDashboardFragment.sharedService.setListener(host);
        ScanDashboardFragment.sharedService.execute(new Bundle[]{b});
    }

    @Override
    public void onDeviceRefreshed(Provider provider) {
        // get latest list of providers from the local data area.
        loadDevices();
    }

    @Override
    public void onDeviceRemoved(Provider provider) {

    }

    @Override
    public void onSsoLoginRequested(Provider provider) {
        // The grid is rebuilt first, so it reflects the current providers whether or not a network
        // is available.
        loadDevices();

        if (ConnectivityChecker.isConnected(host.getActivity())) {
            // Stored on the host, where the login result handling (code 2 in onEventOccurred)
            // reads it later.
            host.selectedDevice = provider;
            LoginLauncher.launchLogin(host.customComponent, host.selectedDevice, host);
        } else {
            Dialogs.showNoNetworkDialog(host.getActivity()).show();
        }
    }

    /**
     * Needs an attached activity and a true host.isAdded(). The default printer is reset only if the
     * bango id change was saved.
     */
    public void onUndoUnknownProvider(Provider provider) {

        // Returns without changes when the fragment has no activity or is not added, so no
        // provider is modified for a detached fragment.
        FragmentActivity active = host.getActivity();

        if (active == null) {
            return;
        }

        if (!host.isAdded()) {
            return;
        }

        // attempt to undo the discovery of an unknown device.
        boolean complete = false;
        try {
            // Marks the provider with bango id UNKNOWN_PROVIDER; loadDevices only lists unknown
            // providers whose bango id is UNKNOWN_PREMISE_PROVIDER, so this provider drops out of
            // the grid on the reload below.
            provider.getOptions().getEditor().setBangoId("UNKNOWN_PROVIDER");
            provider.getOptions().getBinder().update(active);     // save changes
            complete = true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("FragDeviceListCtrlr", "Failed to undo unknown discovery");
        }

        // Only after a successful save is the default printer cleared and then set again from the
        // provider's isDefault value, which is read before the clear; a failed save leaves the
        // default printer and grid untouched.
        if (complete) {

            // get the original default printer status
            boolean originallyDefault = provider.isDefault();

            // remove the default printer.
            DefaultPrinter.clearDefaultPrinter(active);

            // attempt to set the default printer, if the switch was set
            DefaultPrinter.setDefaultPrinter(active, provider, originallyDefault);

            // The grid is rebuilt before the broadcast, so it is already current when other
            // components react to the default printer change.
            loadDevices();

            DefaultPrinter.broadcastDefaultPrinterUpdate(active);
        }
    }

    @Override
    public void onDeviceEdit(Provider provider) {
    }

    @Override
    public void onProviderSaved() {
    }

    @Override
    public void onProviderDeleted() {
    }

    @Override
    public void onDeviceLongPressed(Provider provider) {
    }

    @Override
    public void onDeleteFailed() {
    }

    @Override
    public void onNoProviderFound() {
    }

    @Override
    public void onUpdate() {
    }

    @Override
    public void onRefresh() {
    }

    public void closeCodeDialog() {
        // Does nothing if no dialog was ever built; otherwise it also cancels the pending code
        // request and the countdown.
        if (dialog != null) {
            dialog.cancel();
            dialog.dismiss();
            cancelRequest();
            cancelTimer();
        }
    }

    public void reloadGrid() {
        // loadDevices fills host.adapter, and the adapter is then set on the grid again so the
        // grid shows the rebuilt list.
        refreshDevices();
        host.gridView.setAdapter(host.adapter);
    }

    private void refreshDevices() {
        loadDevices();
    }

    /**
     * Handles LoginPromptDialog codes 1 and 2 and IconListAdapter code 100. Other tags and
     * codes are ignored.
     */
    @Override
    public void onEventOccurred(String TAG, LoginResult message) {

        Integer code = message.getCode();

        if (TAG.equals(LoginPromptDialog.TAG)) {

            switch (code) {
                // The login component is dismissed only while it is added and visible; otherwise
                // the reference is kept.
                case 1:
                    if (host.customComponent != null &&
                        host.customComponent.isAdded() &&
                        host.customComponent.isVisible()) {
                        host.customComponent.dismiss();
                        host.customComponent = null;
                    }
                    break;

                case 2:

                    // Case 2 reads host.selectedDevice, so a device must already be selected, by
                    // the grid click or onSsoLoginRequested.
                    if (host.selectedDevice.getDomainSupport()) {
                        // get the domain name from the summary string and update the device.
                        //
                        // username@domainstring
                        try {
                            String summaryString = message.getSummary();
                            if (summaryString.contains("@")) {
                                int pos = summaryString.indexOf("@");
                                String domainString = summaryString.substring(pos + 1);
                                host.selectedDevice.getEditor().setDomainDefault(domainString);
                                host.selectedDevice.getBinder().update(host.getContext());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Reuses the message the code-100 branch stored on the host: its code becomes
                    // 2, the login summary and detail are copied in, and the device id goes into
                    // the timestamp field before the message is sent to the listener.
                    LoginResult pendingMessage = host.pendingMessage;
                    pendingMessage.setCode(2);
                    pendingMessage.setSummary(message.getSummary());
                    pendingMessage.setDetail(message.getDetail());
                    pendingMessage.setTimestamp(host.selectedDevice.getId());
                    host.getListener().onEvent(LoginPromptDialog.TAG, pendingMessage);
                    break;
            }

            return;
        }

        // Grid clicks arrive from IconListAdapter; only code 100 is handled.
        if (TAG.equals(IconListAdapter.TAG)) {
            // Called when user clicks a grid entry.
            int activityCode = code;

            switch (activityCode) {

                case 100:
                    // a user clicked on a grid entry.
                    // if there is no network, show a dialog, and dont launch provider search
                    if (!ConnectivityChecker.isConnected(host.getActivity())) {
                        Dialogs.showNoNetworkDialog(host.getActivity()).show();
                    } else {
                        DeviceRecord rec = (DeviceRecord) message.getPayload();
                        // The clicked message is relabelled with code 501 and kept on the host for
                        // later use by the code-2 login branch.
                        message.setCode(501);

                        host.pendingMessage = message;

                        // get String identifier from the cloud pin provider
                        SecurePrefs.usePinPreferences();
                        // An empty default means that, until loadDevices has stored a value, no
                        // grid entry's host name equals it unless that host name is also empty.
                        String lspIdentifierString = SecurePrefs.getString("pinUniqueDescription", "");

                        // check if the device's hostName matches the pin/uniquedescription string

                        if (rec.getHostName().equals(lspIdentifierString)) {

                            // show the code dialog here..
                            startFetchCode();
                            // The request starts before the dialog exists, so the dialog opens in
                            // its loading state and onResult fills it once the task answers.
                            showCodeDialog();
                        } else {

                            // isDomainAuthorized also loads host.selectedDevice by the clicked
                            // device id. It is true when TokenVault reports stored credentials for
                            // that device's service URI, and then the 501 message is forwarded
                            // instead of opening a login.
                            Boolean deviceRequiresAuthorizaion = isDomainAuthorized(rec.getDeviceId());
                            if (deviceRequiresAuthorizaion) {

                                // Same object as host.pendingMessage, whose code is already 501.
                                LoginResult newPendingMessage = host.pendingMessage;
                                newPendingMessage.setCode(501);
                                host.getListener().onEvent(ScanDashboardFragment.FRAGMENT_TAG, newPendingMessage);
                            } else {

                                // selectedDevice stays null if the provider manager found no
                                // provider for the clicked id; the click then does nothing.
                                if (host.selectedDevice != null) {

                                    Provider.ProviderType t = host.selectedDevice.getType();

                                    // LSP SaaS and premise providers go to login, unknown
                                    // providers are installed as new devices, and any other type
                                    // is ignored.
                                    if (t == Provider.ProviderType.TYPE_LSPSAAS ||
                                        t == Provider.ProviderType.TYPE_LSP_PREMISE) {
                                        LoginLauncher.launchLogin(host.customComponent, host.selectedDevice, host);
                                    } else {

                                        if (t == Provider.ProviderType.TYPE_UNKNOWN) {
                                            // install the unknown device
                                            handleDeviceSelection(host.selectedDevice);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
            return;
        }

    }

    /**
     * Adds the provider through addDeviceFromAddress, passing its description as the address and
     * its name. The third argument is true only when no default printer exists yet, so the first
     * added device becomes the default.
     */
    private void handleDeviceSelection(Provider provider) {

        String providerId = provider.getDescription();
        String name = provider.getName();

        // if we don't have a default printer, set this new "found" device to default.
        boolean hasDefaultPrinter = hasDefaultPrinter();
        if (hasDefaultPrinter) {
            // do nothing, don't set the default printer.
            addDeviceFromAddress(providerId, name, false);
        } else {
            // there is no default printer, which means this is our first printer!
            addDeviceFromAddress(providerId, name, true);
        }
    }

    public boolean isListEmpty() {
        return listEmpty;
    }

    /**
     * Has the side effect of replacing host.selectedDevice. Any exception, including one caused by
     * a provider that failed to load, leaves the result false.
     */
    private boolean isDomainAuthorized(long deviceId) {

        loadDevice(deviceId);


        Boolean hasCredentials = false;

        try {
            hasCredentials = TokenVault.hasCredentials(host.getActivity(), host.selectedDevice.getServiceUri(host.getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasCredentials;
    }

    private void loadDevice(long deviceId) {
        // get the Provider Object from the provider manager
        host.selectedDevice = ProviderManager.getInstance().getProviderById(host.getActivity(), deviceId);
    }

    /**
     * Must run before loadDevices, which uses the adapter, header and card created here.
     * host.container is not set in this method.
     */
    public void setupViews(View v) {
        host.gridView = (GridView) v.findViewById(ViewIds.gridview);
        host.adapter = new IconListAdapter(host.getActivity());
        host.header = (TextView) v.findViewById(ViewIds.compGridHeader);
        host.card = (CardView) v.findViewById(ViewIds.print_release_card);
        host.adapter.setListener(host);
    }

    private ArrayList<Provider> getDevices() {
        return ProviderManager.getInstance().getProviders(host.getActivity());
    }

    private void loadDevices() {

        // The adapter is emptied first, so each call rebuilds the grid from scratch.
        host.adapter.clear();
        ArrayList<Provider> arrayList = new ArrayList<Provider>();

        // get our cloudId.
        long cloudId = CloudSetup.getCloudId();

        // This loads the cloud into the grid

        if (-1L != cloudId) {
            // With a stored cloud id, the cloud provider goes first in the grid if it is an LSP
            // SaaS provider, or an unknown provider while easy SaaS is enabled.
            ProviderManager pm = ProviderManager.getInstance();

            Provider cloud = pm.getProviderById(host.getActivity(), cloudId);
            if (cloud != null) {

                Provider.ProviderType t = cloud.getType();

                if (t == Provider.ProviderType.TYPE_LSPSAAS ||
                    (t == Provider.ProviderType.TYPE_UNKNOWN && AppConfig.easySaasEnabled)) {
                    arrayList.add(cloud);
                }
            }
        }

        // Everything else is loaded into the grid

        ArrayList<Provider> tempList = getDevices();
        final int numofdevices = tempList.size();

        for (int x = 0; x < numofdevices; x++) {
            Provider provider = tempList.get(x);

            Provider.ProviderType t = provider.getType();
            long providerId = provider.getId();

            if (t == Provider.ProviderType.TYPE_LSPSAAS ||
                t == Provider.ProviderType.TYPE_LSP_PREMISE) {

                // Example: with cloudId 5, an LSP provider with id 5 was already placed first, so
                // it is skipped here to avoid listing it twice.
                if (providerId == cloudId) {
                    // do nothing - already added this record.
                } else {
                    arrayList.add(provider);
                }
            } else if (t == Provider.ProviderType.TYPE_UNKNOWN &&
                provider.getOptions().getBangoId().equals("UNKNOWN_PREMISE_PROVIDER")) {
                arrayList.add(provider);
            }
        }

        final int arrayListSize = arrayList.size();

        // An empty list hides the header, card and container and sets listEmpty; the container is
        // shown again for each entry added below.
        if (arrayListSize > 0) {
            host.header.setVisibility(View.VISIBLE);
            host.card.setVisibility(View.VISIBLE);
            listEmpty = false;
        } else {
            host.header.setVisibility(View.GONE);
            host.card.setVisibility(View.GONE);
            host.container.setVisibility(View.GONE);
            listEmpty = true;
        }

        // loop through the list of devices and create an entry for each one.
        for (int x = 0; x < arrayListSize; x++) {

            Provider provider = arrayList.get(x);

            Long id = provider.getId();
            Provider.ProviderType type = provider.getType();
            String name = provider.getName();
            String address = provider.getDescription();

            // create a device from the provider
            // image, name
            DeviceRecord rec = new DeviceRecord();

            // The icon follows the provider type, and the cloud id check below overrides it, so
            // the cloud entry always shows the cloud icon.
            if (Provider.ProviderType.TYPE_LSPSAAS == type) {
                rec.setPosition(DrawableIds.icon_cloud_grid);
            } else if (Provider.ProviderType.TYPE_LSP_PREMISE == type) {
                rec.setPosition(DrawableIds.icon_server_grid);
            } else if (type == Provider.ProviderType.TYPE_UNKNOWN &&
                provider.getOptions().getBangoId().equals("UNKNOWN_PREMISE_PROVIDER")) {
                rec.setPosition(DrawableIds.icon_server_grid);
            }

            if (id == cloudId) {
                rec.setPosition(DrawableIds.icon_cloud_grid);
            }

            // The display fields take the provider name, and hostName takes its description; a
            // grid click compares hostName with pinUniqueDescription to tell the login-code entry
            // apart.
            rec.setAddress(name);
            rec.setEnabled(false);
            rec.setName("0");
            rec.setDeviceId(id);
            rec.setModel(name);
            rec.setHostName(address);

            host.adapter.addItem(rec);

            // The adapter is notified after every item rather than once after the loop.
            host.adapter.notifyDataSetChanged();

            host.container.setVisibility(View.VISIBLE);

            // for the federated cloud/LSPSAAS provider that is the current Print Release server,
            // also add the pin/one time code record to the grid, with a special image and
            // the stored pin unique description as its host name.

            SecurePrefs.usePinPreferences();
            // The federation flag and cloud provider id are read again for every entry, so the
            // values used are always the current stored ones.
            boolean isFederated = SecurePrefs.getBoolean("federatedOrganization", false);
            SecurePrefs.usePinPreferences();
            long cloudProviderId = SecurePrefs.getLong("lspProviderId", -1L);

            if (Provider.ProviderType.TYPE_LSPSAAS == type &&
                isFederated == true &&
                id == cloudProviderId) {

                SecurePrefs.usePinPreferences();
                String pinUniqueDescStringStored = SecurePrefs.getString("pinUniqueDescription", "");
                // If no value is stored, one is derived by UrlUtils.hashWithSalt from the fixed
                // constant and saved, so later loads and grid clicks all use the same stored
                // value.
                if (pinUniqueDescStringStored.isEmpty()) {
                    final String SERVER_UNIQUE_ID = "~!@#$%`12345APP_SERVER_PIN_SUPPORT^&*()_+67890-=";
                    pinUniqueDescStringStored = UrlUtils.hashWithSalt(SERVER_UNIQUE_ID);

                    SecurePrefs.usePinPreferences();
                    SecurePrefs.putString("pinUniqueDescription", pinUniqueDescStringStored);
                }

                DeviceRecord entry = new DeviceRecord();

                String displayThis = host.getActivity().getResources().getString(StringIds.login_code_title);

                entry.setPosition(DrawableIds.icon_login_code_grid);
                entry.setAddress(displayThis);
                entry.setEnabled(false);
                entry.setName("0");
                entry.setDeviceId(id); // use the cloud id
                entry.setModel(displayThis);
                // Using the stored description as the host name is what makes a click on this
                // entry open the code dialog in onEventOccurred.
                entry.setHostName(pinUniqueDescStringStored);

                host.adapter.addItem(entry);

                host.adapter.notifyDataSetChanged();

                host.container.setVisibility(View.VISIBLE);
            }
        }

        // Called once after all entries are built, including when the list is empty.
        notifyController();
    }

    private void notifyController() {

        if (host.listener != null) {
            LoginResult lr = new LoginResult();
            // Sends code 6000 under the fragment's tag each time the grid is rebuilt, but only
            // when a listener is set.
            lr.setCode(6000);
            host.listener.onEvent(ScanDashboardFragment.FRAGMENT_TAG, lr);
        }
    }

    /**
     * A result with both keys shows the code; missing keys, a non-numeric duration or a non-null
     * exception each show error -2. A null result with no exception changes nothing, so the dialog
     * stays in its loading state.
     */
    public void onResult(JSONObject result, Exception ex) {

        if (result != null && ex == null) {

            if (result.has("accessCode") && result.has("accessCodeDuration")) {
                try {
                    // valid code and duration
                    showAccessCode(result.getString("accessCode"), Long.valueOf(result.getString("accessCodeDuration")));
                } catch (Exception ex2) {
                    showError(-2);  // some other kind of error
                }
            } else {
                // some problem with the accessCode, or duration.
                showError(-2);
            }

        } else if (ex != null) {
            showError(-2);  // some other kind of error
        }
    }
}
