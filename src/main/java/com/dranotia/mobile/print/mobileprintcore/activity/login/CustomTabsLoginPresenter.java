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
import app.ui.devices.LoginScreenFragment;
import app.cloud.datacenter.GatewayUrls;

import com.dranotia.mobile.print.mobileprintcore.core.BaseActivityController;

/**
 * Presenter for CustomTabsLoginActivity: builds the login fragment, styles the action bar and
 * opens login pages in a Custom Tab.
 */
public class CustomTabsLoginPresenter extends BaseActivityController {

    private final CustomTabsLoginActivity activity;

    public CustomTabsLoginPresenter(Context context) {
        super(context);
        // The context must be a CustomTabsLoginActivity, or this cast fails.
        this.activity = (CustomTabsLoginActivity)super.context;
    }

    /**
     * Styles the view's action bar. Defines which action bar containers are visible and its context.
     * */
    private void styleActionBar()
    {
        if(activity.actionBar != null) {
            activity.actionBar.setStartContainerVisible(false);
            activity.actionBar.setCenterContainerVisible(true);
            activity.actionBar.setEndContainerVisible(true);
            activity.actionBar.setTextStart(activity.getResources().getString(StringIds.CORE_login));
            activity.actionBar.setDrawableIconStart(DrawableIds.ic_keyboard_arrow_left_white_36dp);
        }
    }

    /**
     * The incoming codes and data are ignored. The activity always finishes with RESULT_OK and an
     * INTENT_RESULT extra of RESULT_OK, which the dashboard's request 800 acts on.
     */
    public void finishWithResult(int requestCode, int resultCode, Intent data) {
        Intent output = new Intent();
        output.putExtra("INTENT_RESULT", Activity.RESULT_OK);
        output.putExtra("INTENT_EXTRA_PROVIDER_ID", activity.provider.getId());
        output.putExtra("INTENT_EXTRA_FRAGMENT_REQUESTOR", activity.fragmentRequestor);
        activity.setResult(Activity.RESULT_OK, output);
        activity.finish();
    }

    public void startLogin() {
        Uri loginUrl = Uri.parse(GatewayUrls.getAuthorizeUrl(false));
        openCustomTab(loginUrl);
    }

    /**
     * Must run before showContent, which adds the fragment created here.
     */
    public void setupView() {
        activity.actionBar.setOnClickListenerCustomComp(activity);
        activity.fragment = new LoginScreenFragment();
        activity.fragment.setListener(activity);
    }

    public void showContent()
    {
        // The fragment is added only when the layout has the content container. The action bar is
        // styled either way.
        if(activity.findViewById(ViewIds.frag_content_container) != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(ViewIds.frag_content_container, activity.fragment);
            fragmentTransaction.commit();
        }
        this.styleActionBar();
    }

    /**
     * NO_HISTORY keeps the tab off the back stack after it is left.
     */
    public void openCustomTab(Uri uri) {
        CustomTabsIntent custom_tabs_menutIntent = new CustomTabsIntent.Builder().build();

        // the custom tab is launched without a new task, so its result is not cancelled at once
        custom_tabs_menutIntent.intent.setFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY);

        // 888 tags the tab's result, though finishWithResult does not check the request code.
        launchUrl(custom_tabs_menutIntent, uri, 888);
    }

    // Common method to open a url in a custom tabs activity; falls back to the web view login when none is available.

    private void launchUrl(CustomTabsIntent customtabs_intent, Uri uri, int requestCode) {

        // Determine which Custom Tabs instance to open the URL in.
        String customTabsPackage = androidx.browser.customtabs.CustomTabsClient.getPackageName(activity, null);
        // The fallback WebLoginActivity is also started for a result. Its return reaches
        // onActivityResult and finishes this activity too.
        if (customTabsPackage == null)
        {
            // no custom tabs browser available: use the web view login activity

            WebLoginLauncher launcher = new WebLoginLauncher(activity.provider, activity.fragment);
            launcher.launch(activity);

        } else {
            // Pinning the package makes the intent open in the chosen Custom Tabs browser.
            customtabs_intent.intent.setPackage(customTabsPackage);

            customtabs_intent.intent.setData(uri);

            activity.startActivityForResult(customtabs_intent.intent, requestCode);
        }
    }
}
