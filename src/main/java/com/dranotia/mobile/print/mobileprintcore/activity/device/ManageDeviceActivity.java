/*
 * Hosts device management. onCreate hides the platform action bar and has a ManageDeviceController
 * build the fragments and bottom tab bar. It then reads launch options from the intent and removes
 * V1 SaaS providers through ProviderManager. Header taps, fragment events, certificate dialogs,
 * back presses and activity results are all forwarded to the controller. The launch flags (from
 * print release, show add-device first, skip info) are kept here behind public getters. A receiver
 * registered in initFromIntent and unregistered in onDestroy finishes the activity on the widget
 * manager's finish broadcast.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.device;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.print.ids.LayoutIds;
import app.print.ids.ViewIds;
import app.ui.devices.DeviceAddFragment;
import app.ui.devices.DeviceListFragment;
import app.ui.devices.DeviceNetworkAddFragment;
import app.ui.devices.DeviceServerInfoFragment;
import app.ui.devices.NetworkSearchFragment;
import app.ui.devices.PrinterInfoFragment;
import app.ui.devices.UnknownDeviceFragment;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import app.login.list.LoginResult;

import com.dranotia.mobile.print.mobileprintcore.core.BaseActivity;
import com.dranotia.mobile.print.mobileprintuilib.component.ViewCustomComp;

public class ManageDeviceActivity extends BaseActivity implements ViewCustomComp.CustomCompClickListener
{
    /**
     * refreshHeader calls through headerFragment and secondaryFragment. They must be non-null
     * whenever a PrinterInfoFragment or DeviceServerInfoFragment can be on top.
     */
    public DeviceListFragment deviceListFragment;
    public DeviceAddFragment addDeviceFragment;
    public DeviceNetworkAddFragment networkAddressFragment;
    public DeviceServerInfoFragment secondaryFragment;
    public PrinterInfoFragment headerFragment;
    public UnknownDeviceFragment thirdFragment;
    public NetworkSearchFragment searchNetworkFragment;
    protected ManageDeviceController controller;
    private BroadcastReceiver finishReceiver;
    /**
     * These flags stay false unless initFromIntent takes the non-widget branch. flagUnset is only
     * read, through getFlagUnset; no method here changes it.
     */
    private boolean fromPrintRelease = false;
    private boolean showAddDeviceFirst = false;
    private boolean skipInfo = false;
    private boolean flagUnset = false;
    
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_base);
        
        final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        
        // There is no null check here, unlike in AddDeviceActivity, so the theme must provide a
        // support action bar.
        actionBar.hide();
        
        // The controller must exist and have built its fragments and tab bar before initFromIntent
        // asks it to show a view.
        this.controller = new ManageDeviceController(this);
        this.controller.initFragments();
        this.controller.initBottomTabBar();
        
        initFromIntent();

        Log.d("manage", "ProviderFactory.getInstance().deleteV1SaaS()");

        // Runs on every creation, after the first view has been chosen.
        ProviderManager.getInstance().removeV1SaaSProviders(getApplicationContext());
        
    }
    
    /**
     * A bundle under "EXTRA_WIDGET" marks a widget launch: the settings for its "EXTRA_DEFAULT"
     * provider are shown, and the other extras are ignored. Otherwise four boolean extras are
     * read, each defaulting to false. Example: EXTRA_SHOW_ADD_DEVICE_FIRST true with
     * EXTRA_FROM_SETUP false gives switchToDefaultView(true).
     */
    private void initFromIntent()
    {
        final Intent intent = this.getIntent();
        // This local shadows the field of the same name; the setter call below is what stores it.
        final boolean showAddDeviceFirst;
        
        boolean fromSetup = false;
        
        if (null != intent)
        {
            final Bundle widgetExtras = intent.getBundleExtra("EXTRA_WIDGET");
            
            if (null != widgetExtras)
            {
                final Provider widgetProvider = widgetExtras.getParcelable("EXTRA_DEFAULT");
                
                this.controller.setSource("SOURCE_WIDGET");
                this.controller.showProviderSettings(widgetProvider);
            }
            else
            {
                fromSetup = intent.getBooleanExtra("EXTRA_FROM_SETUP", false);
                showAddDeviceFirst = intent.getBooleanExtra("EXTRA_SHOW_ADD_DEVICE_FIRST", false);
                
                setShowAddDeviceFirst(showAddDeviceFirst);
                setFromPrintRelease(intent.getBooleanExtra("EXTRA_FROM_PRINT_RELEASE", false));
                setSkipInfo(intent.getBooleanExtra("EXTRA_SKIP_INFO", false));
                
                this.controller.setSource("SOURCE_APP");
                
                this.controller.switchToDefaultView(fromSetup || showAddDeviceFirst);
            }
        }
        else
        {
            // With no intent, fromSetup is still false, so the default view is requested with
            // false.
            this.controller.switchToDefaultView(fromSetup);
        }
        // The receiver is registered on every path, including the widget launch.
        finishReceiver = new ManageDeviceFinishReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.FINISH_ACTIVITY");
        registerReceiver(finishReceiver, intentFilter);

    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (finishReceiver != null)
        {
            unregisterReceiver(finishReceiver);
        }
    }
    
    @Override
    protected void onNewIntent(final Intent intent)
    {
        super.onNewIntent(intent);
        // getIntent now returns the new intent, but initFromIntent is not run again. The flags and
        // the current view keep their values from onCreate.
        this.setIntent(intent);
    }
    
    @Override
    public void onClickCustomComp(final View component)
    {
        this.controller.onClickCustomComp(component);
    }
    
    @Override
    public void onEvent(final String eventName, final LoginResult loginResult)
    {
        this.controller.onEvent(eventName, loginResult);
    }
    
    /**
     * Returns true in this class; subclasses can override it.
     */
    public boolean supportsBackNavigation()
    {
        return true;
    }
    
    /**
     * Returns true in this class; subclasses can override it.
     */
    public boolean allowsAddDevice()
    {
        return true;
    }
    
    @Override
    protected Dialog onCreateDialog(int dialogId, Bundle args)
    {
        // The same two dialog ids as in AddDeviceActivity, routed to this screen's controller.
        // Other ids fall to the single-argument superclass method.
        switch (dialogId)
        {
            case 456789123:
            {
                return this.controller.createCertificateDialog(args);
            }
            case 43215432:
            {
                return this.controller.createUntrustedCertificateDialog(args);
            }
            default:
            {
                return super.onCreateDialog(dialogId);
            }
        }
    }
    
    @Override
    public void onBackPressed()
    {    
        // The keyboard is hidden for the info screen on top before back pops it. Afterwards the
        // controller refreshes for whatever screen is now on top.
        refreshHeader();
        
        super.onBackPressed();
        
        this.controller.refresh();
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        this.controller.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * The instanceof test is made on the fragment in the container, but the keyboard call goes
     * through the stored field. That field must hold the same screen.
     */
    private void refreshHeader()
    {
        final Fragment fragment = getSupportFragmentManager().findFragmentById(ViewIds.frag_content_container);

        if (fragment != null)
        {
            if (fragment instanceof PrinterInfoFragment)
            {
                this.headerFragment.getPrinterController().hideKeyboard();
            }
            else if (fragment instanceof DeviceServerInfoFragment)
            {
                this.secondaryFragment.getController().hideKeyboard();
            }
        }
    }

    private void setShowAddDeviceFirst(final boolean showAddDeviceFirst)
    {
        this.showAddDeviceFirst = showAddDeviceFirst;
    }

    private void setFromPrintRelease(final boolean fromPrintRelease)
    {
        this.fromPrintRelease = fromPrintRelease;
    }
    
    private void setSkipInfo(final boolean skipInfo)
    {
        this.skipInfo = skipInfo;
    }
    
    public boolean getFlagUnset()
    {
        return this.flagUnset;
    }
    
    public boolean getFromPrintRelease()
    {
        return this.fromPrintRelease;
    }
    
    public boolean getSkipInfo()
    {
        return this.skipInfo;
    }
    
    public boolean getShowAddDeviceFirst()
    {
        return this.showAddDeviceFirst;
    }
    
}
