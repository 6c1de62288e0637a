/*
 * Receives the OAuth redirect, stores the authorization code from its URI in SecurePrefs for
 * AuthCodeTask to read, and closes itself one second later.
 */
package com.dranotia.mobile.print.mobileprintcore.sso;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import app.login.list.LoginResult;
import app.print.ids.LayoutIds;
import app.secure.prefs.SecurePrefs;

import com.dranotia.mobile.print.mobileprintcore.core.BaseActivity;
import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;

public class SsoRedirectActivity extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.empty_loading);

        final Intent intent = getIntent();
        final Uri data = intent.getData();
        if (data != null) {
            String redirect_uri = AppConfig.adfs.redirectUri;
            // For a redirect URI R, data "R/?code=abc" leaves "abc"; if the prefix is absent the
            // whole URI is stored, and any further query parameters stay attached.
            redirect_uri += "/?code=";
            // The redirect URI with the code query prefix removed leaves only the auth code
            String urlAsString = data.toString().replace(redirect_uri, "");
            SecurePrefs.refresh();
            SecurePrefs.putString("com.dranotia.mobile.print.mobileprintcore.sso.AUTH_CODE", urlAsString);
            Log.d("SsoRedirectActivity", "auth code is received");
        }

        scheduleFinish();
    }

    @Override
    public void onEvent(String param, LoginResult result) {

    }

    private void scheduleFinish() {
        final Handler handler = new Handler();
        final Runnable task = new FinishActivityRunnable(this);
        // new Handler() binds to the looper of the main thread that runs onCreate, so finish runs
        // on the UI thread after 1000 ms.
        handler.postDelayed(task, 1000L);
    }
}
