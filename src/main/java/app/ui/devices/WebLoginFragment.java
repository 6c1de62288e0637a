/*
 * Fragment for a web login screen: onViewCreated creates a WebLoginController for it, links the
 * session and initializes the WebView in the inflated layout. URL fetch results reach the
 * controller's loadPage through urlListener, and the lifecycle hooks call into the controller only
 * once it exists.
 */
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

public class WebLoginFragment extends com.dranotia.mobile.print.mobileprintcore.core.BaseFragment implements com.dranotia.mobile.print.mobileprintcore.core.CoreEventListener {
    public WebView webView = null;
    protected ProgressDialog progressDialog;
    WebLoginFragment self = null;
    WebLoginController loginController;
    public boolean resumed = false;
    public com.dranotia.mobile.print.mobileprintcore.core.CoreEventListener loginListener;
    /**
     * The forwarder checks self, which is set only in onCreate, so results arriving earlier are
     * dropped.
     */
    public final UrlResponseFetcher.ResultCallback urlListener = new app.ui.devices.UrlStatusForwarder(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
    }

    /**
     * Web data is cleared each time onDestroy runs, if a controller exists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loginController != null) {
            loginController.clearWebData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // resumed is raised in onPause, so it marks that the fragment has been paused at least
        // once; nothing here lowers it.
        resumed = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loginController != null) {
            // onViewCreated runs before the first onResume, so even the first resume clears the
            // session.
            loginController.clearSession();
        }
    }

    @Override
    public void setListener(com.dranotia.mobile.print.mobileprintcore.core.CoreEventListener listener) {
        loginListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.frag_login_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loginController = new WebLoginController(this);
        loginController.setSession(this);
        loginController.initWebView(view);
    }

    @Override
    public void onEvent(String eventName, LoginResult eventData) {
    }

}
