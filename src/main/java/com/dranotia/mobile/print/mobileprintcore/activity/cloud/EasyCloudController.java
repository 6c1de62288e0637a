/*
 * Wires EasyCloudActivity's toolbar and fragment. The constructor casts the context it gets to
 * EasyCloudActivity, so it must be built with that activity. initViews creates the fragment into
 * the activity's field, and showCloudFragment adds it and then sets up the toolbar. A click on the
 * toolbar's start container calls onBackPressed only while an EasyCloudFragment fills the content
 * container.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.cloud;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.print.ids.DrawableIds;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.ui.devices.EasyCloudFragment;

import com.dranotia.mobile.print.mobileprintcore.core.BaseActivityController;

/**
 *
 * Sets up the toolbar and the fragment shown by EasyCloudActivity.
 *
 */

public class EasyCloudController extends BaseActivityController {
    private final EasyCloudActivity activity;

    public EasyCloudController(final Context activity) {
        super(activity);
        this.activity = (EasyCloudActivity) super.context;
    }

    private void configureToolbar() {
        // Only the start side is visible: a left arrow with the Easy Cloud header text.
        activity.actionBar.setStartContainerVisible(true);
        activity.actionBar.setEndContainerVisible(false);
        activity.actionBar.setTextStart(activity.getResources().getString(StringIds.easy_cloud_header));
        activity.actionBar.setDrawableIconStart(DrawableIds.ic_keyboard_arrow_left_white_36dp);
    }

    public void initViews() {
        activity.actionBar.setOnClickListenerCustomComp(activity);
        activity.cloudFragment = new EasyCloudFragment();
    }

    public void showCloudFragment() {
        // The fragment is added only if the current layout has the content container, but the
        // toolbar is configured in both cases.
        if (activity.findViewById(ViewIds.frag_content_container) != null) {
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(ViewIds.frag_content_container, activity.cloudFragment);
            fragmentTransaction.commit();
        }
        configureToolbar();
    }

    @Override
    public void onClickCustomComp(final View view) {
        final int viewId = view.getId();
        // Checking which fragment fills the container ignores the start-container click while some
        // other fragment is shown there.
        if (activity.getSupportFragmentManager().findFragmentById(ViewIds.frag_content_container) instanceof EasyCloudFragment) {
            if (viewId == ViewIds.rlStartContainer) {
                activity.onBackPressed();
            }
        }
    }
}
