/*
 * Drives the sign-out screen for CustomTabsLogoutActivity: it wires the action bar and fragment,
 * opens a sign-out URL in a Custom Tab and builds the result the activity finishes with. setupView
 * must run before showContent, which adds the fragment setupView creates. openCustomTab sets the
 * intent flags and passes on to launchUrl, which either starts the tab for a result or, with no
 * Custom Tabs browser, finishes at once. Both finishing paths return RESULT_CANCELED with an
 * INTENT_RESULT extra of RESULT_OK, the provider id and the requestor.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.FragmentTransaction;

import app.print.ids.DrawableIds;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.ui.devices.WebLoginFragment;
import app.cloud.datacenter.AppVersionInfo;
import app.cloud.datacenter.GatewayUrls;

import com.dranotia.mobile.print.mobileprintcore.core.BaseActivityController;

public class CustomTabsLogoutPresenter extends BaseActivityController {

    /**
     * The constructor casts the given context, so it must be a CustomTabsLogoutActivity or a
     * ClassCastException is thrown.
     */
    private final CustomTabsLogoutActivity activity;

    public CustomTabsLogoutPresenter(Context context) {
        super(context);
        this.activity = (CustomTabsLogoutActivity)super.context;
    }

    /**
     * Styles the view's action bar. Defines which action bar containers are visible and its context.
     * */
    private void styleActionBar()
    {
        // Nothing is styled when the activity has no action bar.
        if(activity.actionBar != null) {
            activity.actionBar.setStartContainerVisible(false);
            activity.actionBar.setCenterContainerVisible(true);
            activity.actionBar.setEndContainerVisible(true);
            activity.actionBar.setTextStart(activity.getResources().getString(StringIds.CORE_logout));
            activity.actionBar.setDrawableIconStart(DrawableIds.ic_keyboard_arrow_left_white_36dp);
        }
    }

    /**
     * The arguments are ignored: this always finishes with RESULT_CANCELED, while the
     * INTENT_RESULT extra carries RESULT_OK.
     */
    public void finishWithResult(int requestCode, int resultCode, Intent data) {
        Intent output = new Intent();
        output.putExtra("INTENT_RESULT", Activity.RESULT_OK);
        // Reads the activity's static provider; it is non-null here because a tab is only launched
        // after the activity's null check.
        output.putExtra("INTENT_EXTRA_PROVIDER_ID", activity.provider.getId());
        output.putExtra("INTENT_EXTRA_FRAGMENT_REQUESTOR", activity.fragmentRequestor);
        activity.setResult(Activity.RESULT_CANCELED, output);
        activity.finish();
    }

    public void startLogin() {
        // The redirect_uri matches the callback URI that CustomTabsRedirectActivity checks for.
        Uri loginUrl = Uri.parse(GatewayUrls.getIdpGatewayUrl() + "/auth/users/sign_out?bypass_saml_redirect=true&client_id=mobile-print&redirect_uri=lxkmobile://callback");
        openCustomTab(loginUrl);
    }

    public void setupView() {
        activity.actionBar.setOnClickListenerCustomComp(activity);
        activity.fragment = new WebLoginFragment();
        activity.fragment.setListener(activity);
    }

    public void showContent()
    {
        // The fragment is added only when the layout has the content container; the action bar is
        // styled either way.
        if(activity.findViewById(ViewIds.frag_content_container) != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(ViewIds.frag_content_container, activity.fragment);
            fragmentTransaction.commit();
        }
        this.styleActionBar();
    }

    public void openCustomTab(Uri uri) {
        CustomTabsIntent custom_tabs_menutIntent = new CustomTabsIntent.Builder().build();

        // plugin builds launch the custom tab without a new task
        if (AppVersionInfo.isVersionSupported(activity.getApplicationContext()))
            custom_tabs_menutIntent.intent.setFlags(
                    Intent.FLAG_ACTIVITY_NO_HISTORY);
        else
            custom_tabs_menutIntent.intent.setFlags(
                    Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 889 is passed, but the activity's onActivityResult does not check it.
        launchUrl(custom_tabs_menutIntent, uri, 889);
    }

    // Common method to open a url in a custom tabs activity; finishes the activity when none is available.

    private void launchUrl(CustomTabsIntent customtabs_intent, Uri uri, int requestCode) {

        // Determine which Custom Tabs instance to open the URL in.
        String customTabsPackage = androidx.browser.customtabs.CustomTabsClient.getPackageName(activity, null);
        // With a null package list, CustomTabsClient.getPackageName returns null when no installed
        // browser supports Custom Tabs.
        if (customTabsPackage == null)
        {
            Intent output = new Intent();
            output.putExtra("INTENT_RESULT", Activity.RESULT_OK);
            output.putExtra("INTENT_EXTRA_PROVIDER_ID", activity.provider.getId());
            output.putExtra("INTENT_EXTRA_FRAGMENT_REQUESTOR", activity.fragmentRequestor);
            // The same result that finishWithResult builds, so the caller sees one outcome whether
            // or not a tab was shown.
            activity.setResult(Activity.RESULT_CANCELED, output);
            activity.finish();

        } else {
            customtabs_intent.intent.setPackage(customTabsPackage);

            customtabs_intent.intent.setData(uri);

            // When the tab returns, the activity's onActivityResult calls finishWithResult.
            activity.startActivityForResult(customtabs_intent.intent, requestCode);
        }
    }
}
