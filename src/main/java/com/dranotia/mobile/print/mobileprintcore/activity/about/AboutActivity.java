/*
 * Hosts the about screen by setting the base layout, applying the app restrictions and then
 * handing view setup to an AboutPresenter. The presenter calls must run in this order, because
 * showContentFragment adds the fragment that initViews creates. Clicks on custom components go to
 * the presenter, and login events are ignored.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.about;

import android.os.Bundle;
import android.view.View;

import app.print.ids.LayoutIds;
import app.login.list.LoginResult;
import app.ui.devices.AboutFragment;

import com.dranotia.mobile.print.mobileprintcore.core.BaseActivity;
import com.dranotia.mobile.print.mobileprintuilib.component.ViewCustomComp;

public class AboutActivity extends BaseActivity implements ViewCustomComp.CustomCompClickListener {
    /**
     * Written by the presenter. After re-creation it is replaced by any AboutFragment already in
     * the content container.
     */
    public AboutFragment aboutFragment;
    private AboutPresenter presenter;

    @Override
    public void onEvent(final String action, final LoginResult eventParameters) {
        // do nothing
    }

    @Override
    public void onClickCustomComp(final View view) {
        presenter.onClickCustomComp(view);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_base);
        applyConfigBundle(getAppRestrictions());
        presenter = new AboutPresenter(this);
        presenter.initViews();
        presenter.hideTabBar();
        presenter.showContentFragment();
    }

}
