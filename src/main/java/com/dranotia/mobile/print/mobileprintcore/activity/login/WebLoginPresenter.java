package com.dranotia.mobile.print.mobileprintcore.activity.login;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.print.ids.DrawableIds;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.ui.devices.LoginScreenFragment;

import com.dranotia.mobile.print.mobileprintcore.core.BaseActivityController;

/**
 * Presenter for WebLoginActivity: builds the login fragment, styles the action bar and handles
 * action bar clicks.
 */
public class WebLoginPresenter extends BaseActivityController {

    private final WebLoginActivity activity;

    public WebLoginPresenter(Context context) {
        super(context);
        this.activity = (WebLoginActivity)super.context;
    }

    /**
     * Styles the view's action bar. Defines which action bar containers are visible and its context.
     * */
    private void styleActionBar()
    {
        if(activity.actionBar != null) {
            activity.actionBar.setStartContainerVisible(true);
            activity.actionBar.setCenterContainerVisible(true);
            activity.actionBar.setEndContainerVisible(true);
            activity.actionBar.setTextStart(activity.getResources().getString(StringIds.CORE_login));
            activity.actionBar.setDrawableIconStart(DrawableIds.ic_keyboard_arrow_left_white_36dp);
        }
    }

    /**
     * Must run before showContent and bindProvider, which both use the fragment created here.
     */
    public void initFragment() {
        activity.actionBar.setOnClickListenerCustomComp(activity);
        activity.fragment = new LoginScreenFragment();
        activity.fragment.setListener(activity);
    }

    public void showContent()
    {
        if(activity.findViewById(ViewIds.frag_content_container) != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(ViewIds.frag_content_container, activity.fragment);
            fragmentTransaction.commit();
        }
        this.styleActionBar();
    }

    /**
     * Passes whatever provider onCreate loaded. That is null when there were no extras or the
     * lookup failed.
     */
    public void bindProvider()
    {
        activity.fragment.setServiceProvider(activity.provider);
    }

    @Override
    public void onClickCustomComp(View view) {

        // Only the start-container button, while the password login fragment is shown, goes back.
        // Every other click is ignored.
        int id = view.getId();

        // if on a regular login fragment and on backward button there is nothing to do but finish the activity
        if(activity.getSupportFragmentManager().findFragmentById(ViewIds.frag_content_container) instanceof LoginScreenFragment && id == ViewIds.rlStartContainer) {

            // finish activity when currently shown fragment is basic password based login fragment
            activity.onBackPressed();
        }
    }
}
