/*
 * Builds and drives the What's New screen for WhatsNewActivity. setupToolbar wires the toolbar's
 * click listener and creates the fragment. showContent adds the fragment to the content container
 * and then styles the toolbar, and a tap on the back arrow closes the screen. The fragment is
 * stored in the activity's field, which showContent reads, so setupToolbar has to run first.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.whatsnew;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.print.ids.DrawableIds;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.ui.devices.WhatsNewFragment;

import com.dranotia.mobile.print.mobileprintcore.core.BaseActivityController;

public class WhatsNewController extends BaseActivityController {
    /**
     * Field initializers run after super(context) returns, so this cast sees whatever context the
     * base constructor stored; a context of any other type throws ClassCastException.
     */
    private WhatsNewActivity activity = ((WhatsNewActivity) super.context);

    public WhatsNewController(Context context) {
        super(context);
    }

    private void configureToolbar() {
        this.activity.actionBar.setEndContainerVisible(false);
        this.activity.actionBar.setStartTextVisible(true);
        this.activity.actionBar.setIconStartVisible(true);
        this.activity.actionBar.setTextStart(this.activity.getResources().getString(StringIds.settings_section_whats_new));
        this.activity.actionBar.setDrawableIconStart(DrawableIds.ic_keyboard_arrow_left_white_36dp);
    }

    public void setupToolbar() {
        this.activity.actionBar.setOnClickListenerCustomComp(this.activity);
        this.activity.contentFragment = new WhatsNewFragment();
        this.activity.contentFragment.setFromSettings(true);
    }

    public void showContent() {
        if (this.activity.findViewById(ViewIds.frag_content_container) != null) {
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            transaction.add(ViewIds.frag_content_container, this.activity.contentFragment);
            transaction.commit();
        }
        configureToolbar();
    }

    @Override
    public void onClickCustomComp(View view) {
        int id = view.getId();
        // Back is taken only when the tapped view is the start container and the content container
        // holds a WhatsNewFragment; other toolbar taps are ignored.
        if ((this.activity.getSupportFragmentManager().findFragmentById(ViewIds.frag_content_container) instanceof WhatsNewFragment) && id == ViewIds.rlStartContainer) {
            this.activity.onBackPressed();
        }
    }
}
