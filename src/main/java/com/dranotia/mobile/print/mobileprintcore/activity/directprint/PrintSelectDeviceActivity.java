/*
 * Screen that hosts a device list fragment under a custom action bar and returns the chosen
 * printer to its caller. It reads a filter index and a mode from the launching intent, shows the
 * list and listens for fragment events. A success event returns the provider as a parcelable extra
 * with RESULT_OK and closes the screen. A second event code opens ManageDeviceActivity instead.
 * Any tap on the action bar acts as the back action.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.directprint;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.login.list.LoginResult;
import app.print.ids.DrawableIds;
import app.print.ids.LayoutIds;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.print.capabilities.Provider;
import app.ui.devices.DirectDeviceListFragment;

import com.dranotia.mobile.print.mobileprintcore.activity.device.ManageDeviceActivity;
import com.dranotia.mobile.print.mobileprintcore.core.BaseActivity;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintuilib.component.CompActionBar;
import com.dranotia.mobile.print.mobileprintuilib.component.ViewCustomComp;

/**
 * The activity registers itself as the action bar's click listener and as the list fragment's
 * listener, receiving its events through onEvent.
 */
public class PrintSelectDeviceActivity extends BaseActivity implements ViewCustomComp.CustomCompClickListener {

    /**
     * The device list fragment, created once in onCreate and shown by showDeviceList.
     */
    private DirectDeviceListFragment presenter;
    /**
     * Launch mode from EXTRA_MODE; -1 when the extra is absent.
     */
    private int mode;

    /**
     * Shows only the end container and the start text with a back arrow; the end component itself
     * is disabled and uses a transparent icon.
     */
    private void configureActionBar() {
        Resources res = getResources();
        actionBar.setStartContainerVisible(false);
        actionBar.setCenterContainerVisible(false);
        actionBar.setEndContainerVisible(true);
        actionBar.setTextStart(res.getString(StringIds.header_devices));
        actionBar.setTextCenter("");
        actionBar.setTextEnd("");
        actionBar.getEndComponent().setEnabled(false);
        actionBar.setEndEnabled(true);
        actionBar.setDrawableIconStart(DrawableIds.ic_keyboard_arrow_left_white_36dp);
        actionBar.setDrawableIconEnd(DrawableIds.ic_transparent);
    }

    /**
     * Opens device management with the add-device view first and the info step skipped.
     */
    private void openManageDevices() {
        Intent intent = new Intent(this, ManageDeviceActivity.class);
        intent.putExtra("EXTRA_SHOW_ADD_DEVICE_FIRST", true);
        intent.putExtra("EXTRA_SKIP_INFO", true);
        // Only a mode other than the default -1 marks the launch as coming from print release.
        if (-1 != mode) {
            intent.putExtra("EXTRA_FROM_PRINT_RELEASE", true);
        }
        startActivity(intent);
    }

    /**
     * Any fragment already tagged BaseFragment.TAG is removed before the list is placed, so only
     * one fragment carries the tag; without the container view nothing is placed, but the action
     * bar is still configured.
     */
    private void showDeviceList() {
        View fragmentContainer = this.findViewById(ViewIds.frag_content_container);
        if (fragmentContainer != null) {
            FragmentManager fragMgr = this.getSupportFragmentManager();
            Fragment frg = fragMgr.findFragmentByTag(BaseFragment.TAG);
            if (frg != null) {
                FragmentTransaction tx = fragMgr.beginTransaction();
                tx.remove(frg);
                tx.commit();
            }
            FragmentTransaction trxWeb = fragMgr.beginTransaction();
            trxWeb.replace(ViewIds.frag_content_container, presenter, BaseFragment.TAG);
            trxWeb.commit();
        }
        configureActionBar();
    }

    @Override
    public void onEvent(String tag, LoginResult response) {
        int statusCode = response.getCode();
        Object payload = response.getPayload();

        if (tag.equals(BaseFragment.TAG)) {
             switch (statusCode) {
                 case 200:
                    // With code 200 the payload must be a Provider, or the cast throws.
                    Provider provider = (Provider) payload;
                    onDeviceSelected(provider);
                    break;
                 case 1080:
                    openManageDevices();
                    break;
            }
        }
    }

    @Override
    public void onClickCustomComp(View v) {
        // Every custom component click, including the end container, is treated as a back press.
        this.onBackPressed();
    }

    /* Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The action bar must be found and wired before showDeviceList runs, because
        // configureActionBar uses it.
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_base);

        if (getController() != null) {
            getController().hideTabBar();
        }

        actionBar = (CompActionBar) findViewById(ViewIds.customHeader);
        actionBar.setOnClickListenerCustomComp(this);

        presenter = new DirectDeviceListFragment();
        presenter.setListener(this);

        // getExtras returns null when the intent has no extras, so this screen must be launched
        // with at least one extra.
        Bundle extras = getIntent().getExtras();
        // The filter index defaults to 0 and is passed to the list fragment before the fragment is
        // shown.
        int selectedIndex = extras.getInt("EXTRA_FILTER", 0);
        mode = extras.getInt("EXTRA_MODE", -1);
        presenter.setSelectedIndex(selectedIndex);

        this.showDeviceList();
    }

    /**
     * Hands the chosen provider back to the caller under EXTRA_DEVICE with RESULT_OK and closes
     * the screen.
     */
    private void onDeviceSelected(Provider provider) {
        Intent returnIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_DEVICE", provider);
        returnIntent.putExtras(bundle);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

}
