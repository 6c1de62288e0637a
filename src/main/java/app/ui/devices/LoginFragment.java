/*
 * Login screen fragment that inflates the login layout and lets a LoginPresenter, created once the
 * view exists, set up the web view and handle results. Redirect results arrive through onResult
 * and scanned strings through the callback field, and both end in presenter calls, so they rely on
 * onViewCreated having run. The fragment keeps the URL passed to its constructor, a loading flag
 * raised in onStart and a progress dialog field.
 */
package app.ui.devices;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.cloud.datacenter.RedirectTask;
import app.cloud.datacenter.UrlResponseFetcher;
import app.login.list.LoginResult;
import app.print.ids.LayoutIds;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.CoreEventListener;

import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements RedirectTask.ResultCallback {
    LoginPresenter presenter;
    public static RedirectTask manager;

    protected ProgressDialog progressDialog;
    /**
     * Set to this in onCreate. The LoginCallback checks it before forwarding, so scans that arrive
     * earlier are ignored.
     */
    LoginFragment loginFragment = null;
    public boolean loading = false;
    public WebView webView = null;
    public String url = null;

    /**
     * Created with the fragment at construction, so it exists before onCreate, but it forwards
     * nothing until loginFragment and the presenter are set.
     */
    public UrlResponseFetcher.ResultCallback callback = new LoginCallback(this);

    @SuppressLint("ValidFragment")
    public LoginFragment(String u) {
        url = u;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginFragment = this;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenter exists only after onViewCreated, so a pause before that skips hiding the
        // progress.
        if(presenter != null) {
            presenter.hideProgress();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        loading = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void setListener(CoreEventListener listener) {
        // Stores the listener in the inherited field that BaseFragment subclasses use to report
        // events.
        this.listener = listener;
    }

    @Override
    public void onEvent(String event, LoginResult data) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.frag_login_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new presenter is built each time the view is created, so it always works on the
        // current view's web view.
        presenter = new LoginPresenter(this);
        presenter.setupWebView(view);
    }

    @Override
    public void onResult(JSONObject response, int error, Exception exception) {
        // Passes the redirect task's response, error code and exception unchanged to the
        // presenter.
        presenter.onLoginResult(response, error, exception);
    }
}
