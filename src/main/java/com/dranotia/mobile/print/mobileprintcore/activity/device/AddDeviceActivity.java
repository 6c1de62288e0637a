/*
 * Runs the add-a-device flow. On creation it builds three fragments: a choice screen, a network
 * address entry screen and a network search screen. It hands them and the custom header to an
 * AddDeviceController and shows the first screen. Fragment events arrive through onEvent and are
 * routed by tag and result code to the controller. The controller swaps screens, starts a QR scan,
 * or returns the chosen Provider as the activity result and finishes. A scanned code comes back
 * through onActivityResult as address text. A receiver registered in onCreate and unregistered in
 * onDestroy lets a broadcast close the activity.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.device;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import app.print.ids.LayoutIds;
import app.print.ids.ViewIds;
import app.ui.devices.DeviceAddFragment;
import app.ui.devices.DeviceNetworkAddFragment;
import app.ui.devices.NetworkSearchFragment;
import app.print.capabilities.Provider;
import app.login.list.LoginResult;

import com.dranotia.mobile.print.mobileprintcore.core.BaseActivity;
import com.dranotia.mobile.print.mobileprintuilib.component.CompActionBar;
import com.dranotia.mobile.print.mobileprintuilib.component.ViewCustomComp;

public class AddDeviceActivity extends BaseActivity implements ViewCustomComp.CustomCompClickListener
{
    private AddDeviceController controller;
    private DeviceAddFragment addDeviceFragment;
    private DeviceNetworkAddFragment networkAddressFragment;
    private NetworkSearchFragment searchNetworkFragment;
    private BroadcastReceiver finishReceiver;
    
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The base layout must be in place before the header and content container are looked up.
        // The controller's show methods find the container by id and skip the fragment transaction
        // if it is absent.
        setContentView(LayoutIds.activity_base);
        
        // The platform action bar is hidden because the CompActionBar from the layout serves as
        // the header instead.
        final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        
        if (actionBar != null)
        {
            actionBar.hide();
        }
        
        // This assigns a field declared in a superclass, not the local variable above. onEvent
        // later uses it to toggle the header spinner.
        this.actionBar = (CompActionBar)findViewById(ViewIds.customHeader);
        this.actionBar.setOnClickListenerCustomComp(this);
        
        // Each fragment is created once and reused. Setting this activity as listener routes their
        // results into onEvent, and editing mode is switched on for all three before any is shown.
        this.addDeviceFragment = new DeviceAddFragment();
        this.addDeviceFragment.setListener(this);
        this.addDeviceFragment.getController().setEditing(true);
        
        this.networkAddressFragment = new DeviceNetworkAddFragment();
        this.networkAddressFragment.setListener(this);
        this.networkAddressFragment.getController().setEditing(true);
        
        this.searchNetworkFragment = new NetworkSearchFragment();
        this.searchNetworkFragment.setListener(this);
        this.searchNetworkFragment.getPresenter().setEditing(true);
        
        // The controller gets the header and all three fragments before showAddDeviceFragment
        // runs. Its show methods and setAddressText check these references for null and skip their
        // work without them.
        this.controller = new AddDeviceController(this);
        this.controller.setActionBar(this.actionBar);
        this.controller.setAddDeviceFragment(this.addDeviceFragment);
        this.controller.setNetworkAddressFragment(this.networkAddressFragment);
        this.controller.setSearchNetworkFragment(this.searchNetworkFragment);
        this.controller.showAddDeviceFragment();
        
        // The receiver finishes this activity when a broadcast with the widget manager's finish
        // action arrives.
        finishReceiver = new AddDeviceFinishReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.FINISH_ACTIVITY");
        registerReceiver(finishReceiver, intentFilter);
        
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // finishReceiver stays null if onCreate did not reach the registration step, and then
        // there is nothing to unregister.
        if (finishReceiver != null)
        {
            unregisterReceiver(finishReceiver);
        }
    }
    
    @Override
    public void onClickCustomComp(final View component)
    {
        // The controller decides what a header tap means from the fragment currently in the
        // content container.
        this.controller.onViewClick(component);
    }
    
    /**
     * Routes each fragment's result code by its tag. Codes that are not listed are ignored, and
     * eventName must not be null. For 402, 403 and 404 the payload must be a Provider, or the cast
     * fails.
     */
    @Override
    public void onEvent(final String eventName, final LoginResult loginResult)
    {
        final int resultCode = loginResult.getCode();
        final Object loginSession = loginResult.getPayload();
        
        // The tag is tested before the code because the same codes mean different things per
        // screen. Example: code 200 from DeviceAddFragment.TAG starts a QR scan, while 200 from
        // NetworkSearchFragment.TAG only shows the header spinner.
        if (eventName.equals(DeviceAddFragment.TAG))
        {
            switch(resultCode)
            {
                case 100:
                    this.controller.showNetworkAddressFragment();
                    break;
                case 200:
                    this.controller.startQrScan();
                    break;
                case 300:
                    this.controller.showSearchNetworkFragment();
                    break;
                case 402:
                case 403:
                case 404:
                    this.controller.returnSelectedDevice((Provider)loginSession);
                    break;
                default:
                    break;
            }
        }
        else if (eventName.equals(DeviceNetworkAddFragment.fragmentTag))
        {
            switch(resultCode)
            {
                case 402:
                case 403:
                case 404:
                    this.controller.returnSelectedDevice((Provider)loginSession);
                    break;
                default:
                    break;
            }
        }
        else if (eventName.equals(NetworkSearchFragment.TAG))
        {
            // Codes 200 and 300 from the search screen only show or hide the header spinner; no
            // screen changes.
            switch(resultCode)
            {
                case 200:
                    actionBar.setSpinnerVisible(true);
                    break;
                case 300:
                    actionBar.setSpinnerVisible(false);
                    break;
                case 402:
                case 403:
                case 404:
                    this.controller.returnSelectedDevice((Provider)loginSession);
                    break;
                default:
                    break;
            }
        }
    }
    
    @Override
    protected Dialog onCreateDialog(int dialogId, Bundle args)
    {
        // Both certificate ids go to the controller, which throws IllegalArgumentException if args
        // is null or lacks the certificate parcel. Any other id falls to the single-argument
        // superclass method, so args is not passed on.
        switch (dialogId)
        {
        case 456789123:
        {
            return this.controller.createCertificateDialog(args);
        }
        case 43215432:
        {
            return this.controller.createCertificateWarningDialog(args);
        }
        default:
        {
            return super.onCreateDialog(dialogId);
        }
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // parseActivityResult returns null when the request code is not the scanner's, so results
        // for other requests pass through untouched. getContents is null when the scan was
        // cancelled.
        IntentResult qrCodeDeviceInfo = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        
        if (qrCodeDeviceInfo != null && qrCodeDeviceInfo.getContents() != null)
        {
            // The controller trims the scanned text and cuts it to the configured maximum length
            // before submitting it.
            this.controller.setAddressText(qrCodeDeviceInfo.getContents());
        }
    }
    
    @Override
    public void onBackPressed()
    {    
        // The back stack is popped first, so that refreshHeader sees the fragment now on top and
        // styles the header for it. In the other order the header would be set for the screen
        // being left.
        super.onBackPressed();
        
        this.controller.refreshHeader();
    }
}
