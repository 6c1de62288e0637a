/*
 * Receives the Custom Tab redirect, takes the authorization code from its URI and shows a
 * LoginFragment built with that code. A URI without the expected prefix, or with an empty code,
 * closes the activity at once, before any presenter exists. Otherwise the presenter creates and
 * adds the fragment, and onResume forwards to the presenter only once it exists.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.login;

import android.net.Uri;
import android.os.Bundle;

import app.print.ids.LayoutIds;
import app.ui.devices.LoginFragment;
import app.login.list.LoginResult;

import com.dranotia.mobile.print.mobileprintcore.core.BaseActivity;

public class CustomTabsRedirectActivity extends BaseActivity {

    private final String callbackPrefix = "lxkmobile://callback?code=";
    private final String callbackUri = "lxkmobile://callback";
    private final String emptyValue = "";

    protected LoginFragment authFragment = null;
    private CustomTabsRedirectPresenter presenter;

    private String code = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_base);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        Uri ipData = getIntent().getData();
        // ignore null
        if(ipData != null) {
            // extract auth code from redirect uri
            String redirect = ipData.toString();
            // A URI without this prefix leaves code null, which the check below turns into finish.
            if(redirect.startsWith(callbackPrefix)) {
                code = redirect.substring(callbackPrefix.length());
            }
        }
        // close when the callback carries no code
        if(code == null || code.equals(emptyValue) || code.equals(callbackUri)) {
            finish();
            return;
        }

        // setAuthCode must run before showContent, which adds the fragment it creates.
        presenter = new CustomTabsRedirectPresenter(this);
        presenter.setAuthCode(code);
        presenter.hideTabBar();
        presenter.showContent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // presenter is null when onCreate finished early.
        if (presenter != null)
            presenter.onResumeView();
    }

    @Override
    public void onEvent(String EVENT, LoginResult result) {
        // unsupported
    }
}
