/*
 * Drives the add-device screens for a FragmentActivity. It places the add-device, network address
 * and network search fragments into one content container and restyles the shared CompActionBar
 * for the screen shown. It interprets header taps by the fragment currently on top. It also starts
 * a QR scan, passes scanned text to the add-device fragment, and builds the two
 * untrusted-certificate dialogs from a bundle. It ends the flow by returning the chosen Provider
 * with RESULT_OK. The header and fragments arrive through setters after construction, and most
 * steps that use them check for null first.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.zxing.integration.android.IntentIntegrator;
import app.print.ids.DrawableIds;
import app.print.ids.IntegerResources;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.cloud.datacenter.ConnectivityChecker;
import app.cloud.datacenter.UntrustedCertificateDialog;
import app.print.cert.CertificateInfo;
import app.ui.devices.DeviceAddFragment;
import app.ui.devices.DeviceNetworkAddFragment;
import app.ui.devices.NetworkSearchFragment;
import app.print.capabilities.Provider;

import com.dranotia.mobile.print.mobileprintcore.activity.dashboard.DashboardActivity;
import com.dranotia.mobile.print.mobileprintcore.barcode.AnyOrientationCaptureActivity;
import com.dranotia.mobile.print.mobileprintuilib.component.CompActionBar;

public class AddDeviceController
{
    /**
     * The activity supplies the fragment manager, resources, system services and the result and
     * finish calls.
     */
    private final FragmentActivity activity;

    private DeviceAddFragment addDeviceFragment;
    private DeviceNetworkAddFragment networkAddressFragment;
    private NetworkSearchFragment searchNetworkFragment;
    private CompActionBar actionBar;

    public AddDeviceController(final FragmentActivity activity)
    {
        this.activity = activity;
    }

    private void hideKeyboard()
    {
        final InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // With no focused view, a null token is passed instead of dereferencing a null view.
        inputManager.hideSoftInputFromWindow((activity.getCurrentFocus() == null) ? null : activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Header for the add-device screen. The end action is disabled and its text cleared, which
     * matches onViewClick ignoring end taps while this screen is on top. The spinner is switched
     * off.
     */
    private void setupAddDeviceActionBarComponents()
    {
        if (null != this.actionBar)
        {
            final Resources res = this.activity.getResources();

            this.actionBar.setStartContainerVisible(false);
            this.actionBar.setCenterContainerVisible(true);
            this.actionBar.setEndContainerVisible(true);
            this.actionBar.setTextStart(res.getString(StringIds.header_add_a_device));
            this.actionBar.setTextCenter("");
            this.actionBar.setTextEnd("");
            this.actionBar.setEndEnabled(false);
            this.actionBar.setDrawableIconStart(DrawableIds.ic_keyboard_arrow_left_white_36dp);
            this.actionBar.setSpinnerVisible(false);
        }
    }

    /**
     * Header for the address entry screen. The end text carries the "next" label with a
     * transparent icon, and a tap on the end container then submits the address in onViewClick.
     */
    private void setupNetworkAddressActionBarComponents()
    {
        if (null != this.actionBar)
        {
            this.actionBar.setStartContainerVisible(false);
            this.actionBar.setCenterContainerVisible(false);
            this.actionBar.setEndContainerVisible(false);
            this.actionBar.setTextStart(this.activity.getString(StringIds.header_network_address));
            this.actionBar.setTextCenter("");
            this.actionBar.setTextEnd(this.activity.getString(StringIds.header_next));
            this.actionBar.setStartIconClickableOnly(false);
            this.actionBar.setDrawableIconStart(DrawableIds.ic_keyboard_arrow_left_white_36dp);
            this.actionBar.setDrawableIconEnd(DrawableIds.ic_transparent);
            this.actionBar.setSpinnerVisible(false);
        }
    }

    /**
     * Header for the search screen. The spinner is turned on at once, and the search fragment's
     * events or any header tap turn it off again. Unlike the other two setups, it leaves the
     * center and end texts as an earlier screen set them.
     */
    private void setupSearchNetworkActionBarComponents()
    {
        if (null != this.actionBar)
        {
            this.actionBar.setStartContainerVisible(false);
            this.actionBar.setCenterContainerVisible(true);
            this.actionBar.setEndContainerVisible(true);
            this.actionBar.setSpinnerVisible(true);
            this.actionBar.setStartIconClickableOnly(true);
            this.actionBar.setTextStart(this.activity.getString(StringIds.header_search_network));
            this.actionBar.setDrawableIconStart(DrawableIds.ic_keyboard_arrow_left_white_36dp);
        }
    }

    /**
     * Chooses the header setup from the fragment now in the container. If the container holds none
     * of the three, the header is left unchanged.
     */
    private void setActionBar()
    {
        final Fragment fragment = this.activity.getSupportFragmentManager().findFragmentById(ViewIds.frag_content_container);

        if (fragment instanceof DeviceAddFragment)
        {
            this.setupAddDeviceActionBarComponents();
        }
        else if (fragment instanceof DeviceNetworkAddFragment)
        {
            this.setupNetworkAddressActionBarComponents();
        }
        else if (fragment instanceof NetworkSearchFragment)
        {
            this.setupSearchNetworkActionBarComponents();
        }
    }

    public void setActionBar(final CompActionBar actionBar)
    {
        this.actionBar = actionBar;
    }

    /**
     * The fragment is told to reset on show and is added on top of the current one. The
     * transaction goes on the back stack, so back returns to the add-device screen. commit() runs
     * later, so findFragmentById would still see the old fragment. Setting the header directly
     * here avoids depending on the pending transaction. It happens even when the container or
     * fragment is missing.
     */
    public void showNetworkAddressFragment()
    {
        final View fragmentContainer = this.activity.findViewById(ViewIds.frag_content_container);

        if (fragmentContainer != null)
        {
            if (this.networkAddressFragment != null)
            {
                this.networkAddressFragment.getController().setResetOnShow(true);
                final FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
                transaction.add(ViewIds.frag_content_container, this.networkAddressFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        }

        this.setupNetworkAddressActionBarComponents();
    }

    /**
     * Same steps as showNetworkAddressFragment, without the reset request. The back stack entry
     * lets back remove the search screen again.
     */
    public void showSearchNetworkFragment()
    {
        final View fragmentContainer = this.activity.findViewById(ViewIds.frag_content_container);

        if (fragmentContainer != null)
        {
            if (this.searchNetworkFragment != null)
            {
                final FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
                transaction.add(ViewIds.frag_content_container, this.searchNetworkFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        }

        this.setupSearchNetworkActionBarComponents();
    }

    /**
     * zxing's IntentIntegrator launches the capture activity with orientation locked and a beep on
     * success. The result returns to the activity's onActivityResult, which passes the contents to
     * setAddressText.
     */
    public void startQrScan()
    {
        final IntentIntegrator scanIntegrator = new IntentIntegrator(this.activity);
        
        scanIntegrator.setCaptureActivity(AnyOrientationCaptureActivity.class);
        scanIntegrator.setPrompt(this.activity.getString(StringIds.scan_qr_code_title));
        scanIntegrator.setBeepEnabled(true);
        scanIntegrator.setOrientationLocked(true);
        scanIntegrator.initiateScan();
    }
    
    /**
     * Called after back navigation has popped a fragment, so the header matches the new top
     * screen.
     */
    public void refreshHeader()
    {
        this.setActionBar();
    }

    public void setAddDeviceFragment(DeviceAddFragment addDeviceFragment)
    {
        this.addDeviceFragment = addDeviceFragment;
    }

    public void setNetworkAddressFragment(DeviceNetworkAddFragment networkAddressFragment)
    {
        this.networkAddressFragment = networkAddressFragment;
    }

    public void setSearchNetworkFragment(NetworkSearchFragment searchNetworkFragment)
    {
        this.searchNetworkFragment = searchNetworkFragment;
    }

    /**
     * The first screen is added without a back stack entry, so back from it leaves the activity
     * rather than emptying the container.
     */
    public void showAddDeviceFragment()
    {
        final View fragmentContainer = this.activity.findViewById(ViewIds.frag_content_container);

        if (fragmentContainer != null)
        {
            if (this.addDeviceFragment != null)
            {
                final FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
                transaction.add(ViewIds.frag_content_container, this.addDeviceFragment);

                transaction.commit();
            }
        }

        this.setupAddDeviceActionBarComponents();
    }
    
    /**
     * Requires a bundle holding a CertificateInfo under "UNTRUSTED_CERTIFICATE"; if either is
     * missing, IllegalArgumentException propagates out of onCreateDialog. It builds the
     * untrusted-certificate dialog. createCertificateDialog below makes the same checks but builds
     * the details dialog.
     */
    public Dialog createCertificateWarningDialog(final Bundle args)
    {
        Dialog dialog = null;

        if (args == null)
        {
            throw new IllegalArgumentException("A bundle parameter is required for this dialog id");
        }

        final CertificateInfo parcel = (CertificateInfo)args.getParcelable("UNTRUSTED_CERTIFICATE");

        if (parcel == null)
        {
            throw new IllegalArgumentException("A certificate parameter is required for this dialog id");
        }

        dialog = UntrustedCertificateDialog.getInstance().createUntrustedDialog(this.activity, parcel);

        return dialog;
    }

    /**
     * addressText must not be null, since trim is called on it; onActivityResult checks this
     * before calling. Example: " abcdefghijkl " trims to 12 characters, and with a max_characters
     * of 10 it becomes "abcdefghij". An all-blank scan trims to empty and is not submitted.
     */
    public void setAddressText(final String addressText)
    {
        if (this.addDeviceFragment != null)
        {
            final Resources res = this.activity.getResources();
            final int maxAddressChars = res.getInteger(IntegerResources.max_characters);

            String text = addressText.trim();

            if (text.length() > maxAddressChars)
            {
                text = text.substring(0, maxAddressChars);
            }

            if (!text.isEmpty())
            {
                this.addDeviceFragment.getController().onAddressSubmitted(text);
            }
        }
    }
    
    /**
     * The same header tap means different things per screen, so the fragment currently in the
     * container is looked up first.
     */
    public void onViewClick(final View component)
    {
        final int viewId = component.getId();
        final Fragment fragment = this.activity.getSupportFragmentManager().findFragmentById(ViewIds.frag_content_container);

        if (fragment instanceof DeviceAddFragment)
        {
            if (viewId == ViewIds.rlStartContainer)
            {
                // When this activity is the first in its task, going back would leave no screen
                // behind. The dashboard is started instead in a new task, and the old task is
                // cleared.
                if (this.activity.isTaskRoot())
                {
                    final Intent dashboardIntent = new Intent(this.activity, DashboardActivity.class);
                    dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    this.activity.startActivity(dashboardIntent);
                }
                else
                {
                    // Otherwise back is delegated. With only the add-device fragment in place and
                    // no back stack entry, this leaves the activity.
                    this.activity.onBackPressed();
                }
            }

        }
        else if (fragment instanceof DeviceNetworkAddFragment)
        {
            if (viewId == ViewIds.rlStartContainer)
            {
                // The keyboard is hidden before popping so it does not stay open over the
                // add-device screen.
                this.hideKeyboard();

                this.activity.onBackPressed();
            }
            else if (viewId == ViewIds.rlEndContainer)
            {
                // Without network connectivity the address is not submitted; the fragment shows
                // its network error instead.
                if (ConnectivityChecker.isNetworkAvailable(this.activity))
                {
                    this.networkAddressFragment.getController().submitAddress();
                }
                else
                {
                    this.networkAddressFragment.getController().showNetworkError();
                }

            }
        }
        else if (fragment instanceof NetworkSearchFragment)
        {
            if (viewId == ViewIds.rlStartContainer)
            {
                this.activity.onBackPressed();
            }

            // Any tap while the search screen is on top hides the spinner, not only a tap on the
            // start container.
            if (null != this.actionBar)
            {
                this.actionBar.setSpinnerVisible(false);
            }
        }
    }
    
    /**
     * The Provider is stored under "EXTRA_DEVICE" in the result intent, with RESULT_OK. Finishing
     * returns it to whichever activity started this one for a result.
     */
    public void returnSelectedDevice(final Provider provider)
    {
        final Intent resultIntent = new Intent();

        final Bundle extras = new Bundle();

        extras.putParcelable("EXTRA_DEVICE", provider);
        resultIntent.putExtras(extras);

        this.activity.setResult(Activity.RESULT_OK, resultIntent);

        this.activity.finish();
    }
    
    public Dialog createCertificateDialog(Bundle args)
    {
        Dialog dialog = null;

        if (args == null)
        {
            throw new IllegalArgumentException("A bundle parameter is required for this dialog id");
        }

        final CertificateInfo parcel = (CertificateInfo)args.getParcelable("UNTRUSTED_CERTIFICATE");

        if (parcel == null)
        {
            throw new IllegalArgumentException("A certificate parameter is required for this dialog id");
        }

        dialog = UntrustedCertificateDialog.getInstance().createCertificateDetailsDialog(this.activity, parcel);

        return dialog;
    }

}
