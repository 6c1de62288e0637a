/*
 * Drives the device-management screen of ManageDeviceActivity: it builds the activity's fragments,
 * swaps them in the shared content container and sets the action bar to match whichever fragment
 * is on top. Fragment events arrive in onEvent as a sender tag plus an integer code and optional
 * payload, and action bar clicks arrive in onClickCustomComp. Both branch on the tag or the
 * fragment type and call the private show… and apply…Header helpers. Detail screens are added over
 * the list and pushed on the back stack, so back pops to the previous screen and refresh then
 * reapplies the header for what is shown. QR scans started here come back through
 * handleActivityResult and feed the add-device controller. initFragments must run before any
 * navigation, since the helpers dereference the fragment fields on the activity.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import app.print.ids.DrawableIds;
import app.print.ids.IntegerResources;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.ui.devices.DeviceAddFragment;
import app.ui.devices.DeviceListFragment;
import app.ui.devices.DeviceNetworkAddFragment;
import app.ui.devices.DeviceServerInfoFragment;
import app.ui.devices.NetworkSearchFragment;
import app.ui.devices.PrinterInfoFragment;
import app.ui.devices.UnknownDeviceFragment;
import app.print.capabilities.Provider;
import app.cloud.datacenter.CloudSetup;
import app.cloud.datacenter.ConnectivityChecker;
import app.cloud.datacenter.UntrustedCertificateDialog;
import app.print.cert.CertificateInfo;
import app.login.list.LoginResult;

import com.dranotia.mobile.print.mobileprintcore.activity.dashboard.DashboardActivity;
import com.dranotia.mobile.print.mobileprintcore.barcode.AnyOrientationCaptureActivity;
import com.dranotia.mobile.print.mobileprintcore.core.BaseActivityController;
import com.dranotia.mobile.print.mobileprintcore.core.CoreEventListener;
import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;
import com.dranotia.mobile.print.mobileprintuilib.component.ViewCustomComp;

public class ManageDeviceController extends BaseActivityController implements CoreEventListener,
        ViewCustomComp.CustomCompClickListener {
    /**
     * Where the screen was opened from, set through setSource; only the value SOURCE_WIDGET
     * changes behaviour, making updateHeaderForFragment finish the activity when no fragment is
     * left in the container.
     */
    private String sourceTag = "SOURCE_APP";

    /**
     * Same object as the constructor's context, cast once so the fragment fields, action bar and
     * navigation calls of ManageDeviceActivity can be reached directly.
     */
    private ManageDeviceActivity activity;


    /**
     * Instantiates a new manage device controller.
     *
     * @param context the context
     */
    public ManageDeviceController(Context context) {
        super(context);
        Log.d("ManageDeviceController", "constructor");
        this.context = context;
        // The cast throws ClassCastException if the controller is built with any context other
        // than a ManageDeviceActivity.
        activity = (ManageDeviceActivity) this.context;
    }

    /**
     * Chooses the first screen: true adds the add-device fragment without a back-stack entry, so
     * pressing back does not pop it off; false replaces the container with the device list.
     */
    public void switchToDefaultView(boolean showHome) {
        if (showHome) {
            showHomeFragment(showHome);
        } else {
            showDefaultFragment();
        }
    }

    /**
     * Updates the header values for the fragment currently shown.
     */
    @Override
    public void refresh() {
        updateHeaderForFragment();
    }

    /**
     * Init fragments.
     */
    public void initFragments() {
        Log.d("ManageDeviceController", "init ManageDeviceController");
        // Registers the activity, not this controller, as the listener for both the tab bar and
        // the action bar.
        tabBar.setListener(activity);
        activity.actionBar.setOnClickListenerCustomComp(activity);
        // Initialize/get fragment references to work with
        activity.deviceListFragment = new DeviceListFragment();
        // Each call creates new instances, so fragments from an earlier call are no longer reached
        // through the activity's fields; every fragment reports its events to the activity.
        activity.deviceListFragment.setListener(activity);
        activity.addDeviceFragment = new DeviceAddFragment();
        activity.addDeviceFragment.setListener(activity);
        activity.networkAddressFragment = new DeviceNetworkAddFragment();
        activity.networkAddressFragment.setListener(activity);
        activity.headerFragment = new PrinterInfoFragment();
        activity.headerFragment.setListener(activity);
        activity.secondaryFragment = new DeviceServerInfoFragment();
        activity.secondaryFragment.setListener(activity);
        activity.thirdFragment = new UnknownDeviceFragment();
        activity.thirdFragment.setListener(activity);
        activity.searchNetworkFragment = new NetworkSearchFragment();
        activity.searchNetworkFragment.setListener(activity);
    }

    @Override
    public void onClickCustomComp(View view) {
        int idPressed = view.getId();
        // The action bar buttons are shared by all screens, so the meaning of a click is chosen by
        // which fragment currently sits in the content container, looked up by container id rather
        // than by tag.
        final Fragment currentFragment = activity.getSupportFragmentManager().findFragmentById(
                ViewIds.frag_content_container);
        if (currentFragment instanceof DeviceListFragment) {
            if (idPressed == ViewIds.rlStartContainer) {
                // At the root of its task the start button opens the dashboard instead of going
                // back; this activity is not finished, and if the dashboard cannot be resolved the
                // normal back handling runs.
                if (activity.isTaskRoot()) {
                    try {
                        final Intent dashboardIntent = new Intent(activity, DashboardActivity.class);
                        activity.startActivity(dashboardIntent);
                    } catch (ActivityNotFoundException e) {
                        activity.onBackPressed();
                    }
                } else {
                    activity.onBackPressed();
                }
            }
        } else if (currentFragment instanceof DeviceAddFragment) {
            if (idPressed == ViewIds.rlStartContainer) {
                // Same root-of-task handling as for the device list.
                if (activity.isTaskRoot()) {
                    try {
                        Intent dashboardIntent = new Intent(activity, DashboardActivity.class);
                        activity.startActivity(dashboardIntent);
                    } catch (ActivityNotFoundException e) {
                        activity.onBackPressed();
                    }
                } else {
                    activity.onBackPressed();
                }
            }
        } else if (currentFragment instanceof DeviceNetworkAddFragment) {
            if (idPressed == ViewIds.rlStartContainer) {
                hideKeyboard();
                activity.onBackPressed();
            } else if (idPressed == ViewIds.rlEndContainer) {
                // The end button is the Next button set by applyNetworkAddressHeader; the address
                // is submitted only while a network connection exists, otherwise the fragment
                // shows its network error.
                if (ConnectivityChecker.isConnected(activity)) {
                    activity.networkAddressFragment.getController().submitAddress();
                } else {
                    activity.networkAddressFragment.getController().showNetworkError();
                }
            }
        } else if (currentFragment instanceof PrinterInfoFragment) {
            if (idPressed == ViewIds.rlStartContainer) {
                hideKeyboard();
                // Both the activity's and the printer controller's keyboard are hidden before the
                // pop.
                activity.headerFragment.getPrinterController().hideKeyboard();
                activity.onBackPressed();
            } else if (idPressed == ViewIds.rlEndContainer) {
                // The end button shows the delete icon from applyPrinterHeader; it deletes the
                // provider the printer fragment is showing.
                activity.headerFragment.getPrinterController().deleteProvider(
                        activity.headerFragment.printer);
            }
        } else if (currentFragment instanceof UnknownDeviceFragment) {
            if (idPressed == ViewIds.rlStartContainer) {
                hideKeyboard();
                activity.onBackPressed();
            }
        } else if (currentFragment instanceof DeviceServerInfoFragment) {
            if (idPressed == ViewIds.rlStartContainer) {
                hideKeyboard();
                activity.secondaryFragment.getController().hideKeyboard();
                activity.onBackPressed();
            } else if (idPressed == ViewIds.ivIconStart) {
                hideKeyboard();
                activity.secondaryFragment.getController().hideKeyboard();
                activity.onBackPressed();
            } else if (idPressed == ViewIds.rlEndContainer) {
                // The end button reloads the server details.
                activity.secondaryFragment.loadServerDetails();
            }
        } else if (currentFragment instanceof NetworkSearchFragment) {
            if (idPressed == ViewIds.rlStartContainer) {
                activity.onBackPressed();
            } else if (idPressed == ViewIds.ivStartIcon) {
                activity.onBackPressed();
            }
            // Runs for any click while the search screen is shown, not only back, so the spinner
            // is hidden whatever was pressed.
            activity.actionBar.setSpinnerVisible(false);
        }
    }

    /**
     * Dispatches fragment events by the tag of the sending fragment and the event code.
     */
    @Override
    public void onEvent(String tag, LoginResult result) {
        int code = result.getCode();
        Object payload = result.getPayload();
        // From the device list: 100 stacks the add-device screen on the back stack, while 200, 300
        // and 400 open the printer, server-settings and unknown-device screens for the Provider
        // payload; a null payload is ignored.
        if (tag.equals(DeviceListFragment.FRAGMENT_TAG)) {
            if (code == 100) {
                showHomeFragment(false);
            } else if (code == 200) {
                if (payload != null) {
                    showProviderPrinterView((Provider) payload);
                }
            } else if (code == 300) {
                if (payload != null) {
                    showProviderSettings((Provider) payload);
                }
            } else if (code == 400) {
                if (payload != null) {
                    showProviderDetails((Provider) payload);
                }
            }
        } else if (tag.equals(DeviceAddFragment.TAG)) {
            // From the add-device screen: 100 opens address entry, 200 starts a QR scan and 300
            // opens network search.
            if (code == 100) {
                showNetworkAddressFragment();
            } else if (code == 200) {
                startQrScan();
            } else if (code == 300) {
                showSearchNetworkFragment();
            }
        } else if (tag.equals(DeviceNetworkAddFragment.fragmentTag)) {
            // From address entry the same provider screens are reached with other codes: 100
            // printer, 200 unknown device, 300 server settings.
            if (code == 100) {
                if (payload != null) {
                    showProviderPrinterView((Provider) payload);
                }
            } else if (code == 200) {
                if (payload != null) {
                    showProviderDetails((Provider) payload);
                }
            } else if (code == 300) {
                if (payload != null) {
                    showProviderSettings((Provider) payload);
                }
            } else if (code == 400) {
                if (payload != null) {
                    // Code 400 carries a Boolean that sets the enabled state of the Next button,
                    // which applyNetworkAddressHeader left disabled; a payload of true makes it
                    // clickable.
                    boolean status = (boolean) payload;
                    activity.actionBar.getEndComponent().setEnabled(status);
                }
            }
        } else if (tag.equals(PrinterInfoFragment.FRAGMENT_TAG)) {
            // Code 100 from the printer screen clears every back-stack entry, puts the device list
            // back with replace and reloads its adapter so the list reflects the change.
            if (code == 100) {
                // 1: pop inclusively
                fragmentManager.popBackStack(null, 1);
                showDefaultFragment();
                activity.deviceListFragment.deviceAdapter.reload();
            }
        } else if (tag.equals(DeviceServerInfoFragment.TAG)) {
        } else if (tag.equals(NetworkSearchFragment.TAG)) {
            // 200 shows and 300 hides the action bar spinner.
            if (code == 200) {
                activity.actionBar.setSpinnerVisible(true);
            } else if (code == 300) {
                activity.actionBar.setSpinnerVisible(false);
            }
        }
    }

    private void showProviderDetails(Provider serviceProvider) {
        // When getSkipInfo is set the activity finishes instead of showing any provider screen;
        // the same rule holds in the other two provider screens.
        if (activity.getSkipInfo()) {
            activity.finish();
        } else {
            if (activity.findViewById(ViewIds.frag_content_container) != null) {
                Bundle config = new Bundle();
                config.putParcelable("EXTRA_SERVICE_PROVIDER", serviceProvider);
                activity.thirdFragment.setArguments(config);
                // Added over the current screen rather than replacing it and put on the back
                // stack, so back pops it and reveals the screen underneath, whose header refresh
                // then restores.
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(ViewIds.frag_content_container,
                        activity.thirdFragment);
                ft.addToBackStack(null);
                ft.commit();
                // Resets the address-entry controller once another screen is stacked over it.
                activity.networkAddressFragment.getController().reset();
            }
            // The header is set even if the container view is missing and nothing was added.
            applyUnknownDeviceHeader();
        }
    }

    /**
     * Besides the provider, passes three flags from the activity: whether adding devices is
     * allowed, whether back navigation is supported, and getFlagUnset as the quick-login extra.
     */
    public void showProviderSettings(Provider serviceProvider) {
        if (activity.getSkipInfo()) {
            activity.finish();
        } else {
            if (activity.findViewById(ViewIds.frag_content_container) != null) {
                Bundle config = new Bundle();
                config.putParcelable("EXTRA_SERVICE_PROVIDER", serviceProvider);
                config.putBoolean("EXTRA_SHOW_DEFAULT",
                        activity.allowsAddDevice());
                config.putBoolean("EXTRA_ALLOW_JOB_QUEUE_SELECTION",
                        activity.supportsBackNavigation());
                config.putBoolean("EXTRA_QUICK_LOGIN", activity.getFlagUnset());
                activity.secondaryFragment.setArguments(config);
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(ViewIds.frag_content_container,
                        activity.secondaryFragment);
                ft.addToBackStack(null);
                ft.commit();
                activity.networkAddressFragment.getController().reset();
            }
            // The cloud provider, while easySaasEnabled is set, gets a header whose delete icon is
            // always shown; any other server shows it only when AppConfig.deleteProviders is set.
            if (CloudSetup.getCloudId() == serviceProvider.getId() && AppConfig.easySaasEnabled) {
                applyServerHeader();
            } else {
                applyServerHeaderOption();
            }
        }
    }

    /**
     * Printer screen for a provider, with the same stacking and skip rule as showProviderDetails
     * and the same flags as the settings screen except quick login.
     */
    private void showProviderPrinterView(Provider serviceProvider) {
        if (activity.getSkipInfo()) {
            activity.finish();
        } else {
            if (activity.findViewById(ViewIds.frag_content_container) != null) {
                Bundle config = new Bundle();
                config.putParcelable("EXTRA_SERVICE_PROVIDER", serviceProvider);
                config.putBoolean("EXTRA_SHOW_DEFAULT",
                        activity.allowsAddDevice());
                config.putBoolean("EXTRA_ALLOW_JOB_QUEUE_SELECTION",
                        activity.supportsBackNavigation());
                activity.headerFragment.setArguments(config);
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(ViewIds.frag_content_container, activity.headerFragment);
                ft.addToBackStack(null);
                ft.commit();
                activity.networkAddressFragment.getController().reset();
            }
            applyPrinterHeader();
        }
    }

    /**
     * isBackPressed true leaves the transaction off the back stack, so this add screen is not
     * popped by back; false lets back return to the list.
     */
    private void showHomeFragment(boolean isBackPressed) {
        if (activity.findViewById(ViewIds.frag_content_container) != null) {
            // Also configures searchNetworkFragment, so both fragments must come from
            // initFragments.
            if (activity.addDeviceFragment != null) {
                activity.addDeviceFragment.getController().setAddingNew(activity.getFromPrintRelease());
                activity.searchNetworkFragment.getPresenter().setAddingNew(activity.getShowAddDeviceFirst());
            }
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(ViewIds.frag_content_container,
                    activity.addDeviceFragment);
            if (!isBackPressed) {
                ft.addToBackStack(null);
            }
            ft.commit();
        }
        applyAddDeviceHeader();
    }

    /**
     * Puts the device list in the container with replace, removing whatever was there, and without
     * a back-stack entry.
     */
    private void showDefaultFragment() {
        if (activity.findViewById(ViewIds.frag_content_container) != null) {
            Bundle config = new Bundle();
            config.putBoolean("EXTRA_SHOW_DEFAULT", activity.allowsAddDevice());
            // An existing argument bundle is cleared and refilled in place, since calling
            // setArguments again on a fragment whose state has been saved throws
            // IllegalStateException.
            if (activity.deviceListFragment.getArguments() == null) {
                activity.deviceListFragment.setArguments(config);
            } else {
                activity.deviceListFragment.getArguments().clear();
                activity.deviceListFragment.getArguments().putAll(config);
            }
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(ViewIds.frag_content_container,
                    activity.deviceListFragment, DeviceListFragment.TAG);
            ft.commit();
        }
        applyManageDeviceHeader();
    }

    /**
     * Address entry starts with input enabled and goes on the back stack; its header disables Next
     * until the fragment reports code 400.
     */
    private void showNetworkAddressFragment() {
        if (activity.findViewById(ViewIds.frag_content_container) != null) {
            if (activity.networkAddressFragment != null) {
                activity.networkAddressFragment.getController().setAddingNew(activity.getFromPrintRelease());
                activity.searchNetworkFragment.getPresenter().setAddingNew(activity.getShowAddDeviceFirst());
                activity.networkAddressFragment.getController().setInputEnabled(true);
            }
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(ViewIds.frag_content_container,
                    activity.networkAddressFragment);
            ft.addToBackStack(null);
            ft.commit();
        }
        applyNetworkAddressHeader();
    }

    /**
     * Stacks the network search screen; its header turns the spinner on at once.
     */
    private void showSearchNetworkFragment() {
        if (activity.findViewById(ViewIds.frag_content_container) != null) {
            if (activity.searchNetworkFragment != null) {
                activity.searchNetworkFragment.getPresenter().setAddingNew(activity.getFromPrintRelease());
                activity.searchNetworkFragment.getPresenter().setAddingNew(activity.getShowAddDeviceFirst());
            }
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(ViewIds.frag_content_container,
                    activity.searchNetworkFragment);
            ft.addToBackStack(null);
            ft.commit();
        }
        applySearchNetworkHeader();
    }

    /**
     * Clears centre and end text and re-enables the end component, which the address header may
     * have disabled.
     */
    private void applyAddDeviceHeader() {
        activity.actionBar.setEndIconVisible(true);
        activity.actionBar.setTextStart(activity.getResources().getString(
                StringIds.header_add_a_device));
        activity.actionBar.setTextCenter("");
        activity.actionBar.setTextEnd("");
        activity.actionBar.getEndComponent().setEnabled(true);
        activity.actionBar.setStartIconClickableOnly(false);
        activity.actionBar
                .setDrawableIconStart(DrawableIds.ic_keyboard_arrow_left_white_36dp);
        activity.actionBar.setSpinnerVisible(false);
    }

    /**
     * Sets only start text, centre text, start icon and spinner; end text and the end component's
     * enabled state stay as the previous header left them.
     */
    private void applyManageDeviceHeader() {
        activity.actionBar.setEndIconVisible(true);
        activity.actionBar.setTextStart(activity
                .getResources().getString(
                        StringIds.header_manage_device));
        activity.actionBar.setTextCenter("");
        activity.actionBar.setStartIconClickableOnly(false);
        activity.actionBar
                .setDrawableIconStart(DrawableIds.ic_keyboard_arrow_left_white_36dp);
        activity.actionBar.setSpinnerVisible(false);
    }

    /**
     * The end slot becomes a Next text button with a transparent icon, starting disabled; onEvent
     * code 400 changes its state and onClickCustomComp submits through it.
     */
    private void applyNetworkAddressHeader() {
        activity.actionBar.setEndIconVisible(false);
        activity.actionBar.setTextStart(activity.getResources().getString(
                StringIds.header_network_address));
        activity.actionBar.setTextCenter("");
        activity.actionBar.setTextEnd(activity.getResources().getString(
                StringIds.header_next));
        activity.actionBar.getEndComponent().setEnabled(false);
        activity.actionBar.setStartIconClickableOnly(false);
        activity.actionBar
                .setDrawableIconStart(DrawableIds.ic_keyboard_arrow_left_white_36dp);
        activity.actionBar
                .setDrawableIconEnd(DrawableIds.ic_transparent);
        activity.actionBar.setSpinnerVisible(false);
    }

    /**
     * Sets only the spinner, start text, start icon and its clickability; centre and end text are
     * left untouched.
     */
    private void applySearchNetworkHeader() {
        activity.actionBar.setEndIconVisible(true);
        activity.actionBar.setSpinnerVisible(true);
        activity.actionBar.setStartIconClickableOnly(true);
        activity.actionBar.setTextStart(activity.getResources().getString(
                StringIds.header_search_network));
        activity.actionBar
                .setDrawableIconStart(DrawableIds.ic_keyboard_arrow_left_white_36dp);
    }

    /**
     * Server header whose delete icon is always visible.
     */
    private void applyServerHeader() {
        activity.actionBar.setEndIconVisible(true);
        activity.actionBar.setStartIconClickableOnly(true);
        activity.actionBar.setTextStart(activity.getResources().getString(
                StringIds.header_server));
        activity.actionBar.setStartIconClickableOnly(false);
        activity.actionBar.setTextEnd("");
        activity.actionBar.getEndComponent().setEnabled(true);
        activity.actionBar
                .setDrawableIconStart(DrawableIds.ic_keyboard_arrow_left_white_36dp);
        activity.actionBar
                .setDrawableIconEnd(DrawableIds.icon_delete);
        activity.actionBar.setSpinnerVisible(false);
    }

    /**
     * The delete icon is shown only when AppConfig.deleteProviders is set; clicking the end button
     * then deletes the shown provider.
     */
    private void applyPrinterHeader() {
        activity.actionBar.setEndIconVisible(AppConfig.deleteProviders);
        activity.actionBar
                .setDrawableIconEnd(DrawableIds.icon_delete);
        activity.actionBar.setTextStart(activity.getResources().getString(
                StringIds.header_printer));
        activity.actionBar.setTextEnd("");
        activity.actionBar.getEndComponent().setEnabled(true);
        activity.actionBar.setStartIconClickableOnly(false);
        activity.actionBar
                .setDrawableIconStart(DrawableIds.ic_keyboard_arrow_left_white_36dp);
        activity.actionBar.setSpinnerVisible(false);
    }

    /**
     * Same as applyServerHeader except the delete icon's visibility follows
     * AppConfig.deleteProviders; refresh always uses this variant for the server screen.
     */
    private void applyServerHeaderOption() {
        activity.actionBar.setEndIconVisible(AppConfig.deleteProviders);
        activity.actionBar.setStartIconClickableOnly(true);
        activity.actionBar.setTextStart(activity.getResources().getString(
                StringIds.header_server));
        activity.actionBar.setStartIconClickableOnly(false);
        activity.actionBar.setTextEnd("");
        activity.actionBar.getEndComponent().setEnabled(true);
        activity.actionBar
                .setDrawableIconStart(DrawableIds.ic_keyboard_arrow_left_white_36dp);
        activity.actionBar
                .setDrawableIconEnd(DrawableIds.icon_delete);
        activity.actionBar.setSpinnerVisible(false);
    }

    /**
     * Keeps the manage-device title and adds a centre label for the unknown-device screen.
     */
    private void applyUnknownDeviceHeader() {
        activity.actionBar.setEndIconVisible(true);
        activity.actionBar.setTextStart(activity
                .getResources().getString(
                        StringIds.header_manage_device));
        activity.actionBar.setTextCenter(activity
                .getResources().getString(
                        StringIds.header_unknown));
        activity.actionBar.setStartIconClickableOnly(false);
        activity.actionBar
                .setDrawableIconStart(DrawableIds.ic_keyboard_arrow_left_white_36dp);
        activity.actionBar.setSpinnerVisible(false);
    }

    /**
     * This method will set proper header values depending of current fragment opened. This method
     * will be called from refresh()
     */
    private void updateHeaderForFragment() {
        final Fragment currentFragment = activity.getSupportFragmentManager().findFragmentById(ViewIds.frag_content_container);
        // When the container is empty the activity finishes only if it was opened from the widget;
        // otherwise none of the checks below match and the header is left as it is.
        if (currentFragment == null) {
            if (sourceTag.equals("SOURCE_WIDGET")) {
                activity.finish();
                return;
            }
        }
        if (currentFragment instanceof DeviceListFragment) {
            applyManageDeviceHeader();
            // The list was under the screen just left, so it shows what was changed there.
            activity.deviceListFragment.deviceAdapter.reload();
        } else if (currentFragment instanceof DeviceAddFragment) {
            try {
                // Returning to the add screen while this activity is the root of its task starts
                // the dashboard with NEW_TASK and CLEAR_TASK, which replaces the current task; the
                // add header is applied only when not at root or when the dashboard cannot be
                // started.
                if (activity.isTaskRoot()) {
                    Intent intent = new Intent(activity, DashboardActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                } else {
                    applyAddDeviceHeader();
                }
            } catch (ActivityNotFoundException e) {
                applyAddDeviceHeader();
            }
        } else if (currentFragment instanceof DeviceNetworkAddFragment) {
            applyNetworkAddressHeader();
        } else if (currentFragment instanceof PrinterInfoFragment) {
            applyPrinterHeader();
        } else if (currentFragment instanceof UnknownDeviceFragment) {
            applyUnknownDeviceHeader();
        } else if (currentFragment instanceof DeviceServerInfoFragment) {
            applyServerHeaderOption();
        } else if (currentFragment instanceof NetworkSearchFragment) {
            applySearchNetworkHeader();
        }
    }

    /**
     * Launches the scanner library's capture screen through AnyOrientationCaptureActivity, with a
     * prompt, a beep and locked orientation; handleActivityResult reads the scan back.
     */
    private void startQrScan() {
        IntentIntegrator integrator = new IntentIntegrator(activity);
        integrator.setCaptureActivity(AnyOrientationCaptureActivity.class);
        integrator.setPrompt(activity.getResources().getString(StringIds.scan_qr_code_title));
        integrator.setBeepEnabled(true);
        integrator.setOrientationLocked(true);
        integrator.initiateScan();
    }

    /**
     * Request code 0 is read as a result carrying a BLOB_DATA extra and used only on RESULT_OK;
     * any other code goes through the scanner library's parser, and only a result with contents
     * reaches setInputText. Both paths end in the add-device controller's onAddressSubmitted.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode,
                data);
        if (requestCode == 0) {
            if (Activity.RESULT_OK == resultCode) {
                applyScannedData(data);
            }
        } else if (result != null && result.getContents() != null) {
            setInputText(result.getContents());
        }
    }

    private void applyScannedData(Intent data) {
        // Trimmed text longer than the max_characters resource is cut to that length; with a limit
        // of 5, " abcdefg " becomes "abcde". An empty result submits nothing.
        int maxCharacters = activity.getResources().getInteger(IntegerResources.max_characters);
        String userInput = data
                .getStringExtra("BLOB_DATA");
        userInput = userInput.trim();
        if (userInput.length() > maxCharacters) {
            userInput = userInput.substring(0, maxCharacters);
        }
        if (userInput == null || userInput.isEmpty()) {
            // do nothing
        } else {
            activity.addDeviceFragment.getController().onAddressSubmitted(userInput);
        }
    }

    /**
     * Same trimming, length cap and empty check as applyScannedData, applied to the contents
     * returned by the scanner library.
     */
    private void setInputText(String contents) {
        int maxCharacters = activity.getResources().getInteger(IntegerResources.max_characters);
        String userInput = contents.trim();
        if (userInput.length() > maxCharacters) {
            userInput = userInput.substring(0, maxCharacters);
        }
        if (userInput == null || userInput.isEmpty()) {
            // do nothing
        } else {
            activity.addDeviceFragment.getController().onAddressSubmitted(userInput);
        }
    }

    /**
     * Only the exact value SOURCE_WIDGET is checked later; any other string behaves like the
     * default.
     */
    public void setSource(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    /**
     * Both dialog factories require a bundle holding a CertificateInfo under UNTRUSTED_CERTIFICATE
     * and throw IllegalArgumentException if either is missing; this one builds the
     * untrusted-certificate dialog.
     */
    public Dialog createUntrustedCertificateDialog(Bundle args) {
        if (args == null) {
            throw new IllegalArgumentException("A bundle parameter is required for this dialog id");
        }
        CertificateInfo certInfo = args.getParcelable("UNTRUSTED_CERTIFICATE");
        if (certInfo == null) {
            throw new IllegalArgumentException("A certificate parameter is required for this dialog id");
        }
        return UntrustedCertificateDialog.getInstance().createUntrustedDialog(
                activity,
                certInfo);
    }

    /**
     * Same checks as the untrusted-certificate factory, but builds the certificate details dialog.
     */
    public Dialog createCertificateDialog(Bundle args) {
        if (args == null) {
            throw new IllegalArgumentException("A bundle parameter is required for this dialog id");
        }
        CertificateInfo certInfo = args.getParcelable("UNTRUSTED_CERTIFICATE");
        if (certInfo == null) {
            throw new IllegalArgumentException("A certificate parameter is required for this dialog id");
        }
        return UntrustedCertificateDialog.getInstance().createCertificateDetailsDialog(activity,
                certInfo);
    }

}
