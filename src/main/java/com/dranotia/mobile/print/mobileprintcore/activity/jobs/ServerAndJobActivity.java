/*
 * Hosts the server-and-job screen and passes its work to a ServerAndJobPresenter. onCreate sets
 * the base layout, applies app restrictions and reads the server id and credentials from the
 * launching intent into public fields. Only then does it create and initialize the presenter, so
 * those fields are already set when the presenter exists. Fragment events are routed by tag: 1008
 * from ServerJobFragment selects a device, and 9000 from DeviceServerInfoFragment ends the screen
 * with result 803.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.jobs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.login.list.LoginResult;
import app.print.ids.LayoutIds;
import app.ui.devices.DeviceServerInfoFragment;
import app.ui.devices.ServerJobFragment;

import com.dranotia.mobile.print.mobileprintcore.core.BaseActivity;
import com.dranotia.mobile.print.mobileprintuilib.component.ViewCustomComp;

public class ServerAndJobActivity extends BaseActivity implements ViewCustomComp.CustomCompClickListener {

    /**
     * -1 and null remain when the intent is missing or lacks that extra, since these are the
     * defaults passed to getLongExtra and returned by getStringExtra.
     */
    public  long                    serverId    = -1;
    public  String                  username    = null;
    public  String                  password    = null;
    public  ServerJobFragment       xbSource;
    public  DeviceServerInfoFragment aaSource;

    private ServerAndJobPresenter serverJobPresenter;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_base);

        applyConfigBundle(getAppRestrictions());

        readIntentExtras();

        serverJobPresenter = new ServerAndJobPresenter(ServerAndJobActivity.this);
        serverJobPresenter.initialize();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause, not only a finish, asks the presenter to send the page-exit broadcast.
        serverJobPresenter.sendPageExitBroadcast();
    }

    @Override
    public void onEvent(String eventType,  LoginResult data) {
        int eventCode  = data.getCode();

        // Other codes, and events with any other tag, are ignored.
        if (eventType.equals(ServerJobFragment.FRAGMENT_TAG)) {
            if (eventCode == 1008) {
                serverJobPresenter.selectDevice();
            }
        } else if (eventType.equals(DeviceServerInfoFragment.TAG)) {
            if (eventCode == 9000) {
                setResult(803);
                finish();
            }
        }
    }

    @Override
    public void onClickCustomComp(View compView)
    {
        // Component clicks go straight to the presenter along with the clicked view.
        serverJobPresenter.onClickCustomComp(compView);
    }

    private void readIntentExtras() {
        Intent intent   = getIntent();

        if (intent != null) {
            serverId    = intent.getLongExtra("server_id", -1);
            username    = intent.getStringExtra("EXTRA_USERNAME");
            password    = intent.getStringExtra("EXTRA_PASSWORD");
        }
    }
}
