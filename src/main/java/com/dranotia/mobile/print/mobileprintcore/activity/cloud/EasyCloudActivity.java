/*
 * Shows the Easy Cloud fragment under a toolbar whose start button goes back, builds the two
 * untrusted-certificate dialogs, and stops a running discovery when the screen pauses. onCreate
 * sets the layout and applies app restrictions when a bundle exists. It then has
 * EasyCloudController attach the click listener, create the fragment, hide the tab bar and add the
 * fragment. Toolbar clicks come in through onClickCustomComp and go back to the controller.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.cloud;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import app.cloud.datacenter.UntrustedCertificateDialog;
import app.login.list.LoginResult;
import app.print.cert.CertificateInfo;
import app.print.ids.LayoutIds;
import app.ui.devices.EasyCloudFragment;

import com.dranotia.mobile.print.mobileprintcore.core.BaseActivity;
import com.dranotia.mobile.print.mobileprintuilib.component.ViewCustomComp;

/**
 *
 * Hosts the Easy Cloud fragment and forwards custom component clicks to its controller.
 *
 */

public class EasyCloudActivity extends BaseActivity implements ViewCustomComp.CustomCompClickListener {

    /**
     * Created by EasyCloudController.initViews during onCreate; onPause reads it through the
     * presenter, so it must be set before the first pause.
     */
    protected EasyCloudFragment cloudFragment;
    private EasyCloudController controller;

    @Override
    public void onEvent(final String email,final LoginResult loginResult) {
        //onEvent Not Implemented
    }

    @Override
    public void onClickCustomComp(final View view) {
        controller.onClickCustomComp(view);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_base);
        // Restrictions are applied only when a bundle is returned; a null result leaves the base
        // setup unchanged.
        if (getAppRestrictions() != null) {
            applyConfigBundle(getAppRestrictions());
        }
        // initViews must run before showCloudFragment, because it creates the fragment instance
        // that showCloudFragment adds to the container.
        controller = new EasyCloudController(this);
        controller.initViews();
        controller.hideTabBar();
        controller.showCloudFragment();
    }

    /**
     * The cloud's address is probed from this screen, so an untrusted certificate is shown here
     * (43215432), with its details (456789123), as on the add-device screen.
     */
    @Override
    protected Dialog onCreateDialog(int dialogId, Bundle args) {
        // A null Bundle gives a null certificate, which is passed to the dialog factory as is.
        CertificateInfo certificate = args == null ? null : (CertificateInfo) args.getParcelable("UNTRUSTED_CERTIFICATE");
        if (dialogId == 43215432) {
            return UntrustedCertificateDialog.getInstance().createUntrustedDialog(this, certificate);
        } else if (dialogId == 456789123) {
            return UntrustedCertificateDialog.getInstance().createCertificateDetailsDialog(this, certificate);
        }
        // Any other id is left to the base implementation.
        return super.onCreateDialog(dialogId, args);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling only while discovery runs means an idle screen pauses without a presenter
        // cancel call.
        if(cloudFragment.getPresenter().isDiscoveryRunning()){
            cloudFragment.getPresenter().cancelDiscovery();
        }
    }

}
