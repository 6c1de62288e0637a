/*
 * Shows the What's New fragment, flagged as opened from Settings, under a toolbar with a back
 * arrow. setupToolbar must create the fragment before showContent adds it. Toolbar clicks come
 * back through onClickCustomComp and are passed to the controller.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.whatsnew;

import android.os.Bundle;
import android.view.View;

import app.print.ids.LayoutIds;
import app.ui.devices.WhatsNewFragment;
import app.login.list.LoginResult;

import com.dranotia.mobile.print.mobileprintcore.core.BaseActivity;
import com.dranotia.mobile.print.mobileprintuilib.component.ViewCustomComp;

public class WhatsNewActivity extends BaseActivity implements ViewCustomComp.CustomCompClickListener {
    protected WhatsNewFragment contentFragment;
    private WhatsNewController controller;

    @Override
    public void onEvent(String event, LoginResult loginResult) {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.activity_base);
        applyConfigBundle(getAppRestrictions());
        this.controller = new WhatsNewController(this);
        this.controller.setupToolbar();
        this.controller.hideTabBar();
        this.controller.showContent();
    }

    @Override
    public void onClickCustomComp(View view) {
        this.controller.onClickCustomComp(view);
    }
}
