/*
 * Clears stored credentials for a provider's service address and then starts WebLoginActivity for
 * that provider with request code 800. The activity receives the provider id and the requestor
 * fragment's class name as extras, and returns them in its result.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.login;

import android.app.Activity;
import android.content.Intent;

import app.print.capabilities.Provider;
import app.cloud.datacenter.CertificateHandler;
import app.cloud.datacenter.TokenVault;

import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;

/**
 * Implements CertificateHandler but defines no handler methods of its own.
 */
public class WebLoginLauncher implements CertificateHandler {

    // target provider
    Provider provider;

    // requestor used for on receiving callback
    BaseFragment requestor;

    // constructor for use case to launch the class
    public WebLoginLauncher(Provider provider, BaseFragment requestor) {
        this.provider = provider;
        this.requestor = requestor;
    }

    public void launch(Activity activity) {

        // A failure to clear the credentials is printed and does not stop the launch.
        try {
            // remove stored credentials for the provider's service address
            TokenVault.removeCredentials(activity, provider.getServiceUri(activity));

        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent provider_intent = new Intent(activity, WebLoginActivity.class);
        provider_intent.putExtra("INTENT_EXTRA_PROVIDER_ID", provider.getId());
        // Only the class name is passed, not the fragment, so the result can be matched to its
        // requestor by name.
        provider_intent.putExtra("INTENT_EXTRA_FRAGMENT_REQUESTOR", requestor.getClass().getName());

        // The result comes back to the given activity's onActivityResult under request code 800.
        activity.startActivityForResult(provider_intent, 800);
    }
}
