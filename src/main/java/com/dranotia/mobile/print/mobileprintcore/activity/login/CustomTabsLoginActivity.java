/*
 * Starts sign-in for one print provider by opening an authorize URL in a Custom Tab, then reports
 * back to its caller when that tab returns. onCreate builds the presenter, shows the login
 * fragment, reads the provider id and requestor from the extras, looks the provider up and picks
 * the URL. The AdfsUrls authorize URI is used only for a supported app version, an on-premise
 * provider and a configured SSO URL; otherwise the presenter's gateway authorize URL is used.
 * Whatever the tab returns ends in presenter.finishWithResult, which reads the static provider and
 * the requestor set here.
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
import app.ui.devices.LoginScreenFragment;
import app.cloud.datacenter.AppVersionInfo;
import app.login.list.LoginResult;

import com.dranotia.mobile.print.mobileprintcore.core.BaseActivity;
import com.dranotia.mobile.print.mobileprintcore.core.CoreEventListener;
import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;
import com.dranotia.mobile.print.mobileprintcore.sso.AdfsUrls;
import com.dranotia.mobile.print.mobileprintuilib.component.ViewCustomComp;

public class CustomTabsLoginActivity extends BaseActivity implements ViewCustomComp.CustomCompClickListener, CoreEventListener {

    protected LoginScreenFragment fragment = null;
    /**
     * Static, so all instances share it; it is reset to null before each lookup so a provider from
     * an earlier launch cannot pass the null check below.
     */
    public static LspsaasService provider = null;
    private CustomTabsLoginPresenter presenter;

    /**
     * Echoed back in the result intent so the caller can tell which fragment asked for the login.
     */
    public String fragmentRequestor = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request code and result; the presenter ignores them and finishes, so
        // returning from the tab always closes this activity.
        presenter.finishWithResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_base);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        // setupView must run before showContent, since it creates the fragment that showContent
        // adds.
        presenter = new CustomTabsLoginPresenter(this);
        presenter.setupView();
        presenter.hideTabBar();
        presenter.showContent();

        Bundle extras = getIntent().getExtras();
        // With no extras, onCreate stops here: the fragment stays shown and no tab is opened.
        if (extras == null) return;

        fragmentRequestor = extras.getString("INTENT_EXTRA_FRAGMENT_REQUESTOR");

        // getLong yields 0 when the key is absent.
        long id = extras.getLong("INTENT_EXTRA_PROVIDER_ID");
        provider = null;
        try
        {
            // A failing lookup or cast is printed and leaves provider null, which the check below
            // turns into finish.
            provider = (LspsaasService)ProviderManager.getInstance().getProviderById(this, id);

        } catch (Exception e){
            e.printStackTrace();
        }
        // With no print server under that id, there is nothing to sign in to.
        if (provider == null) {
            finish();
            return;
        }

        // All three conditions must hold; a supported version with a non-premise provider, for
        // example, goes to startLogin instead.
        if(AppVersionInfo.isVersionSupported(getApplicationContext()) && provider.getType() == Provider.ProviderType.TYPE_LSP_PREMISE && !AppConfig.sso.url.isEmpty()) {
            Uri loginUrl = AdfsUrls.buildAuthorizeUri();
            presenter.openCustomTab(loginUrl);
        } else {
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
