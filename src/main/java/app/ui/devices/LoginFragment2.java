package app.ui.devices;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.login.list.LoginResult;
import app.print.ids.LayoutIds;
import app.cloud.datacenter.UrlResponseFetcher;

/**
 * Fragment holding the login WebView and spinner. Setup and cleanup of the web session are
 * delegated to WebLoginController.
 */
public class LoginFragment2 extends com.dranotia.mobile.print.mobileprintcore.core.BaseFragment implements com.dranotia.mobile.print.mobileprintcore.core.EventListener2 {
    public WebView webView = null;
    protected ProgressDialog progressDialog;
    LoginFragment2 self = null;
    WebLoginController loginController;
    public boolean resumed = false;
    public com.dranotia.mobile.print.mobileprintcore.core.EventListener2 listener3;
    /**
     * The forwarder checks self, which is set only in b_9, so results arriving earlier are
     * dropped.
     */
    public final UrlResponseFetcher.ResultCallback urlListener = new app.ui.devices.UrlStatusForwarder(this);

    @Override
    public void b_9(Bundle savedInstanceState) {
        super.b_9(savedInstanceState);
        self = this;
    }

    /**
     * Web data is cleared each time h_3 runs, if a controller exists.
     */
    @Override
    public void h_3() {
        super.h_3();
        if (loginController != null) {
            loginController.clearWebData();
        }
    }

    @Override
    public void l_4() {
        super.l_4();
        resumed = true;
    }

    @Override
    public void m_3() {
        // loginController is null when no view was ever created, so no session is cleared then.
        super.m_3();
        if (loginController != null) {
            loginController.clearSession();
        }
    }

    @Override
    public void setListener(com.dranotia.mobile.print.mobileprintcore.core.EventListener2 listener) {
        listener3 = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.frag_login_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new controller is created each time the view is created, and the session is set before
        // the WebView is initialised.
        loginController = new WebLoginController(this);
        loginController.setSession(this);
        loginController.initWebView(view);
    }

    @Override
    public void onEvent(String eventName, LoginResult eventData) {
    }

}
