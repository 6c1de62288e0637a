/*
 * Signs the user out of one print provider by opening a sign-out URL in a Custom Tab and then
 * finishing with a result for its caller. onCreate builds the presenter, shows a WebLoginFragment,
 * reads the provider id and requestor from the extras and looks the provider up. The AdfsUrls
 * logout URI is used only for a supported app version, an on-premise provider and a configured SSO
 * URL; otherwise presenter.startLogin opens the gateway sign-out URL. The tab's return lands in
 * onActivityResult, which has the presenter finish this activity.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.print.ids.LayoutIds;
import app.print.capabilities.LspsaasService;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import app.ui.devices.WebLoginFragment;
import app.cloud.datacenter.AppVersionInfo;
import app.login.list.LoginResult;

import com.dranotia.mobile.print.mobileprintcore.core.BaseActivity;
import com.dranotia.mobile.print.mobileprintcore.core.CoreEventListener;
import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;
import com.dranotia.mobile.print.mobileprintcore.sso.AdfsUrls;
import com.dranotia.mobile.print.mobileprintuilib.component.ViewCustomComp;

public class CustomTabsLogoutActivity extends BaseActivity implements ViewCustomComp.CustomCompClickListener, CoreEventListener {

    protected WebLoginFragment fragment = null;
    /**
     * Static and shared by all instances; reset to null before each lookup so an earlier provider
     * cannot slip past the null check.
     */
    public static LspsaasService provider = null;
    private CustomTabsLogoutPresenter presenter;

    /**
     * Handed back in the result intent so the caller can route it.
     */
    public String fragmentRequestor = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any result from the tab; the presenter ignores the arguments and finishes.
        presenter.finishWithResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_base);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        // setupView creates the fragment that showContent adds, so this order is required.
        presenter = new CustomTabsLogoutPresenter(this);
        presenter.setupView();
        presenter.hideTabBar();
        presenter.showContent();

        Bundle extras = getIntent().getExtras();
        // Without extras onCreate stops here, leaving the fragment shown and no tab opened.
        if (extras == null) return;

        fragmentRequestor = extras.getString("INTENT_EXTRA_FRAGMENT_REQUESTOR");

        long id = extras.getLong("INTENT_EXTRA_PROVIDER_ID");
        provider = null;
        try
        {
            // A failing lookup or cast is printed and leaves provider null, so the check below
            // finishes.
            provider = (LspsaasService)ProviderManager.getInstance().getProviderById(this, id);

        } catch (Exception e){
            e.printStackTrace();
        }
        // With no print server under that id, there is nothing to sign out of.
        if (provider == null) {
            finish();
            return;
        }

        // Only when all three hold is the SSO logout URI used.
        if(AppVersionInfo.isVersionSupported(getApplicationContext()) && provider.getType() == Provider.ProviderType.TYPE_LSP_PREMISE && !AppConfig.sso.url.isEmpty()) {
            Uri loginUrl = AdfsUrls.buildLogoutUri();
            presenter.openCustomTab(loginUrl);
        } else {
            // Despite its name, in this class it opens the gateway sign-out URL.
            presenter.startLogin();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onEvent(String EVENT, LoginResult result) {

    }

    @Override
    public void onClickCustomComp(View view) {
    }
}
