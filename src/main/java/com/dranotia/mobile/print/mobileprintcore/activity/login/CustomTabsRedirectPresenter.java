/*
 * Shows the LoginFragment that receives the authorization code for CustomTabsRedirectActivity.
 * setAuthCode builds the fragment with the code and makes the activity its listener; showContent
 * then adds it to the content container and styles the action bar. onResumeView is called on each
 * resume of the activity and does nothing.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.login;

import android.content.Context;

import androidx.fragment.app.FragmentTransaction;

import app.print.ids.DrawableIds;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.ui.devices.LoginFragment;

import com.dranotia.mobile.print.mobileprintcore.core.BaseActivityController;
import com.dranotia.mobile.print.mobileprintcore.core.CoreEventListener;

public class CustomTabsRedirectPresenter extends BaseActivityController {

    private final CustomTabsRedirectActivity activity;

    /**
     * Protected, and it casts the context, so it must be a CustomTabsRedirectActivity.
     */
    protected CustomTabsRedirectPresenter(Context context) {
        super(context);
        this.activity = (CustomTabsRedirectActivity)super.context;
    }

    /**
     * Styles the view's action bar. Defines which action bar containers are visible and its context.
     * */
    private void styleActionBar()
    {
        // Skips all styling when the activity has no action bar.
        if(activity.actionBar != null) {
            activity.actionBar.setStartContainerVisible(false);
            activity.actionBar.setCenterContainerVisible(true);
            activity.actionBar.setEndContainerVisible(true);
            activity.actionBar.setTextStart(activity.getResources().getString(StringIds.CORE_login));
            activity.actionBar.setDrawableIconStart(DrawableIds.ic_keyboard_arrow_left_white_36dp);
        }
    }

    /**
     * Must run before showContent, which adds authFragment. The activity is cast to CoreEventListener
     * to receive the fragment's events.
     */
    public void setAuthCode(String code) {
        activity.authFragment = new LoginFragment(code);
        // CustomTabsRedirectActivity declares no CoreEventListener itself, so this cast relies on
        // its BaseActivity type.
        activity.authFragment.setListener((CoreEventListener) activity);
    }

    public void showContent()
    {
        // If the layout lacks the container the fragment is not added, but the action bar is still
        // styled.
        if(activity.findViewById(ViewIds.frag_content_container) != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(ViewIds.frag_content_container, activity.authFragment);
            fragmentTransaction.commit();
        }
        this.styleActionBar();
    }

    /**
     * Called from the activity's onResume; it currently does nothing.
     */
    public void onResumeView() {
    }
}
