/*
 * Drives the about screen for AboutActivity. It registers the activity as the toolbar's click
 * listener and creates an AboutFragment, then shows it in the content container. If the fragment
 * manager already holds an AboutFragment there, that one is reused. The toolbar is then given the
 * about title and a left-arrow start icon. Clicking the start container goes back.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.about;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.print.ids.DrawableIds;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.ui.devices.AboutFragment;

import com.dranotia.mobile.print.mobileprintcore.core.BaseActivityController;

public class AboutPresenter extends BaseActivityController {
    private final AboutActivity activity;

    public AboutPresenter(final Context context) {
        super(context);
        // The cast needs the given context to be an AboutActivity; any other context throws
        // ClassCastException here.
        activity = (AboutActivity) super.context;
    }

    private void setupToolbar() {
        activity.actionBar.setCenterContainerVisible(false);
        activity.actionBar.setStartContainerVisible(false);
        activity.actionBar.setTextStart(activity.getResources().getString(StringIds.header_about));
        activity.actionBar.setDrawableIconStart(DrawableIds.ic_keyboard_arrow_left_white_36dp);
    }

    public void initViews() {
        activity.actionBar.setOnClickListenerCustomComp(activity);
        activity.aboutFragment = new AboutFragment();
    }

    public void showContentFragment() {
        // If the layout has no content container, no fragment is added, but the toolbar is still
        // set up.
        if (activity.findViewById(ViewIds.frag_content_container) != null) {
            if (fragmentManager.findFragmentById(ViewIds.frag_content_container) instanceof AboutFragment) {
                // Reusing the existing fragment stops re-creation from stacking a second copy; the
                // instance made in initViews is dropped.
                activity.aboutFragment = (AboutFragment) fragmentManager.findFragmentById(ViewIds.frag_content_container);
            } else {
                final FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(ViewIds.frag_content_container, activity.aboutFragment);
                transaction.commit();
            }
        }
        setupToolbar();
    }

    @Override
    public void onClickCustomComp(final View view) {
        final int id = view.getId();
        // Clicks are acted on only while an AboutFragment fills the content container.
        if (activity.getSupportFragmentManager().findFragmentById(ViewIds.frag_content_container) instanceof AboutFragment) {
            if (id == ViewIds.rlStartContainer) {
                activity.onBackPressed();
            }
        }
    }
}
