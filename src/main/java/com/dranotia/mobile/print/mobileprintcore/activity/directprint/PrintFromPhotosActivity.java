/*
 * Lets the user pick one photo and opens it in the direct print screen. onCreate builds a
 * PrintFromPhotosController and asks it to pick an image. The pick comes back in onActivityResult,
 * which starts the print screen with that one URI and closes this activity. Of the permission
 * results, only those for request code 3 reach the controller.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.directprint;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.cloud.datacenter.PrintIntents;
import app.login.list.LoginResult;
import app.print.ids.LayoutIds;

import com.dranotia.mobile.print.mobileprintcore.core.BaseActivity;
import com.dranotia.mobile.print.mobileprintuilib.component.ViewCustomComp;

import java.util.ArrayList;

/**
 * Print from photos activity.
 * 
 */
public class PrintFromPhotosActivity extends BaseActivity implements ViewCustomComp.CustomCompClickListener {

	/**
	 * Created in onCreate; event and click callbacks forward to it.
	 */
	private PrintFromPhotosController controller;

    @Override
    public void onEvent(final String action, final LoginResult obeResult) {
    	this.controller.onEvent(action, obeResult);
    }

    @Override
    public void onClickCustomComp(View ViewCustomComp) {
    	this.controller.onClickCustomComp(ViewCustomComp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(LayoutIds.activity_base);
        actionBar = (com.dranotia.mobile.print.mobileprintuilib.component.CompActionBar) findViewById(app.print.ids.ViewIds.customHeader);
        
        this.controller = new PrintFromPhotosController(this);
        // The pick is requested before the tab bar is hidden and the controller is released.
        this.controller.pickImage(); 
        this.controller.hideTabBar();
        this.controller.release();
    }

    /**
     * The photo picked under request code 1 opens in the print screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, such as a cancelled pick or a result with no URI, leaves this
        // activity open.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            ArrayList<Uri> uris = new ArrayList<Uri>();
            uris.add(data.getData());
            // The print intent gets the single picked URI, a null second argument and the source
            // label "Photos".
            startActivity(PrintIntents.createDirectPrintIntent(this, null, uris, "Photos"));
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 3: {
            	this.controller.handlePermissionResult(requestCode, permissions, grantResults);
                break;
            }
            default: {
                break;
            }
        }
    }
}
