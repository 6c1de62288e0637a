/*
 * Shows a login web page. LoginController is created in onViewCreated and sets up the WebView. The
 * session is cleared on pause and reset on resume; both steps are skipped until the view and
 * presenter exist. resultListener passes fetch results to the presenter once self and presenter
 * are set.
 */
package app.ui.devices;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.print.ids.LayoutIds;
import app.print.capabilities.LspsaasService;
import app.cloud.datacenter.UrlResponseFetcher;
import app.login.list.LoginResult;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.CoreEventListener;

public class LoginScreenFragment extends BaseFragment implements CoreEventListener {

    LoginController presenter;
    /**
     * Stays null until onCreate, so ForwardingResultListener drops any result that arrives
     * earlier.
     */
    LoginScreenFragment self = null;
    public static final String FRAGMENT_TAG = "c.b.d.b.a.a.nc";

    public String caption;

    public CoreEventListener loginListener;

    public WebView webView = null;

    public LspsaasService serviceProvider;

    /**
     * Neither flag is set to true here; onStart only resets isStopped to false.
     */
    public boolean isActive = false;

    public boolean isStopped = false;

    protected ProgressDialog progressDialog;

    public UrlResponseFetcher.ResultCallback resultListener = new ForwardingResultListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.self = this;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.presenter != null) {
            presenter.clearSession();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isStopped = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.presenter != null) {
            presenter.resetSession();
        }
    }

    /**
     * The stored listener is not given to the presenter; onViewCreated makes this fragment the
     * presenter's listener.
     */
    @Override
    public void setListener(CoreEventListener listener) {
        this.loginListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(LayoutIds.frag_login_screen, container, false);
    }

    /**
     * Events sent to this fragment are ignored.
     */
    @Override
    public void onEvent(String tag, LoginResult payload) {
    }

    public void setServiceProvider(LspsaasService provider) {
        this.serviceProvider = provider;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new presenter is created each time the view is created, replacing any earlier one.
        this.presenter = new LoginController(this);
        this.presenter.setListener(this);
        this.presenter.setupWebView(view);
    }}
