/*
 * setupWebView prepares the host's WebView and calls startLogin, which asks UrlResponseFetcher for
 * the gateway's authorize URL with host.resultListener as the callback, while loadUrlForStatus
 * puts a URL into the WebView. LoginWebViewClient then watches each page: a redirect carrying a
 * code starts ExchangeCodeTask. When that task succeeds, it hides the WebView and starts the
 * sign-out fetch, and the next page to finish reports RESULT_OK. The codeReceived and signingOut
 * flags, plus the host's isActive, caption and progressDialog fields, are the state these steps
 * share. One spinner on the host is shown and closed from many of these points.
 */
package app.ui.devices;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.login.list.LoginResult;
import app.print.ids.AppStyles;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.cloud.datacenter.ActivityHost;
import app.cloud.datacenter.AppSettings;
import app.cloud.datacenter.ConnectivityChecker;
import app.cloud.datacenter.Dialogs;
import app.cloud.datacenter.GatewayUrls;
import app.cloud.datacenter.PrintServiceSession;
import app.cloud.datacenter.UrlResponseFetcher;

import com.dranotia.mobile.print.mobileprintcore.core.CoreEventListener;

/**
 * Drives the WebView sign-in for LoginScreenFragment. It loads the authorize page, captures the
 * code from the redirect and exchanges it, then signs out of the web session. The outcome is
 * reported as a LoginResult through host.loginListener.
 */
public class LoginController{
    public static final String TAG = LoginController.class.getName();
    /**
     * Raised when onPageStarted captures a code and lowered in ExchangeCodeTask once exchangeCode
     * returns; while it is raised, load errors and blank pages leave the spinner up.
     */
    private boolean codeReceived = false;
    /**
     * Raised by startLogout and lowered by startLogin or by the first page to finish afterwards,
     * which then reports success.
     */
    private boolean signingOut = false;
    public CoreEventListener listener;
    /**
     * Always this; set in the constructor and used by the inner classes.
     */
    LoginController self;
    private LoginScreenFragment host;
    private Context context;
    private final String blankUrl = "about:blank";

    /**
     * Appended to the gateway URL by startLogin and also matched as a substring in onReceivedError
     * and onPageFinished.
     */
    private final String authorizeUrl = "/oauth/authorize?response_type=code&client_id=YOUR_CLIENT_ID&redirect_uri=http://localhost:3333";
    private final String signInPath = "/auth/users/sign_in";
    private final String signOutPath = "/auth/users/sign_out";
    private final String logoutPage = "login.vendor.example/logout.html";
    /**
     * If the cookie string for the authorize page lacks this name, onPageFinished shows the error
     * dialog.
     */
    private final String sessionCookieName = "_DranotiaISSIdentityProvider_session";
    private final String microsoftHost = "login.microsoftonline.com";
    /**
     * A page URL containing this prefix carries the authorization code right after it;
     * onPageStarted strips the prefix to get the code.
     */
    private final String redirectPrefix = "http://localhost:3333/?code=";

    /**
     * Shows the Dialogs.showHeldJobClearDialog dialog with a HeldJobClearCallback and drops the
     * spinner; called when the authorize page finishes without the session cookie.
     */
    private void showErrorDialog() {
        if (host == null)
            return;

        Dialog per = Dialogs.showHeldJobClearDialog(host.getActivity(), new HeldJobClearCallback(self));
        per.show();
        self.dismissProgress();
    }

    /**
     * Shows the printer-unavailable dialog from Dialogs and drops the spinner; used for errors on
     * microsoftHost pages and for a failed code exchange.
     */
    private void showLoginFailedDialog() {
        if (host == null)
            return;

        Dialog per = Dialogs.showPrinterUnavailableDialog(host.getActivity(), new PrinterUnavailableCallback(self));
        per.show();
        self.dismissProgress();
    }

    public LoginController(LoginScreenFragment host) {
        self = this;
        this.host = host;
    }

    /**
     * Clears signingOut first so a page finishing during login isn't taken as the end of sign-out,
     * then fetches the authorize URL built from the IdP gateway; the result goes to
     * host.resultListener.
     */
    private void startLogin() {
        self.signingOut = false;
        String gatewayUrl = GatewayUrls.getIdpGatewayUrl();
        String authUrl = gatewayUrl + authorizeUrl;
        self.showProgress();
        UrlResponseFetcher.getInstance().fetch(authUrl, host.resultListener);
    }

    /**
     * Raises signingOut before the fetch, so the next page that finishes in the WebView, other
     * than a redirect, ends the flow with RESULT_OK.
     */
    private void startLogout() {
        self.signingOut = true;
        String gatewayUrl = GatewayUrls.getIdpGatewayUrl();
        String signOutUrl = gatewayUrl + signOutPath;

        self.showProgress();
        UrlResponseFetcher.getInstance().fetch(signOutUrl, host.resultListener);
    }

    /**
     * Displays a progress spinner if it's not already visible.
     */
    public void showProgress() {
        // Relies on context, which setupWebView sets; any exception, for instance from a null
        // activity, is logged and swallowed.
        try {
            if (!self.host.getActivity().isFinishing()) {
                // Returns early when a spinner is already up, so repeated calls from the WebView
                // callbacks don't stack dialogs.
                if (self.host.progressDialog != null && self.host.progressDialog.isShowing()) {
                    return;
                }

                self.host.progressDialog = new ProgressDialog(self.host.getActivity(), AppStyles.AppThemeProgressDialog);
                self.host.progressDialog.setTitle("");
                self.host.progressDialog.setMessage(context.getResources().getText(StringIds.CORE_loading));
                self.host.progressDialog.setIndeterminate(true);
                // The user can't close it with back or an outside touch; it stays until code
                // dismisses it.
                self.host.progressDialog.setCancelable(false);

                self.host.progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops all cookies, accepts cookies again, then checks connectivity, which shows an error
     * dialog when offline.
     */
    public void resetSession() {
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
        CookieManager.getInstance().setAcceptCookie(true);
        self.checkNetwork();
    }

    /**
     * Clears cookies and stops accepting new ones, wipes the WebView's cache, form data, history
     * and SSL choices, destroys it and closes the spinner; a destroyed WebView must not be used
     * again.
     */
    public void clearSession() {
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
        CookieManager.getInstance().setAcceptCookie(false);

        if (self.host.webView != null) {
            self.host.webView.clearCache(true);
            self.host.webView.clearFormData();
            self.host.webView.clearHistory();
            self.host.webView.clearSslPreferences();
            self.host.webView.destroy();
        }

        if (self.host.progressDialog != null && self.host.progressDialog.isShowing()) {
            self.host.progressDialog.dismiss();
        }
    }

    /**
     * Sets up the login WebView and starts the sign-in flow.
     */
    public void setupWebView(View layout) {
        // Stored because showProgress and ExchangeCodeTask read this application context.
        context = host.getActivity().getApplicationContext();

        host.webView = layout.findViewById(ViewIds.webviewLoginScreen);
        host.webView.setWebViewClient(new LoginWebViewClient());

        // Wipes leftovers of any earlier session before the first load; with LOAD_NO_CACHE, pages
        // are fetched from the network rather than the cache.
        host.webView.clearCache(true);
        host.webView.clearHistory();
        host.webView.clearSslPreferences();
        host.webView.clearDisappearingChildren();
        host.webView.clearFocus();
        host.webView.clearFormData();
        host.webView.clearMatches();

        host.webView.getSettings().setJavaScriptEnabled(true);
        host.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        startLogin();
    }

    /**
     * Sets the event listener for this controller.
     */
    public void setListener(CoreEventListener listener) {
        this.listener = listener;
    }

    /**
     * Maps the activity result to a LoginResult code: RESULT_OK (-1) gives 100, RESULT_FIRST_USER
     * (1) gives 300, and anything else, e.g. RESULT_CANCELED (0), gives 200. The spinner closes
     * first, then the result goes to the host's loginListener under the fragment tag.
     */
    void finishWithResult(int resultCode) {
        self.dismissProgress();
        LoginResult result = new LoginResult();

        if (resultCode == Activity.RESULT_OK) {
            result.setCode(100);
        } else if (resultCode == Activity.RESULT_FIRST_USER) {
            result.setCode(300);
        } else {
            result.setCode(200);
        }

        self.host.loginListener.onEvent(LoginScreenFragment.FRAGMENT_TAG, result);
    }

    public void loadUrlForStatus(String url, int status) {
        if (status == 200) {
            host.webView.loadUrl(url);
        } else if(url.contains("https://")) {
            host.webView.loadUrl(url);
        }else{
            self.dismissProgress();
        }
    }

    /**
     * Dismisses the progress spinner when shown.
     */
    public void dismissProgress() {
        try {
            if (self.host.progressDialog != null && self.host.progressDialog.isShowing()) {
                self.host.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true without checking when there is no host; when offline it closes the spinner,
     * shows the print-job-error dialog from Dialogs and returns false.
     */
    private boolean checkNetwork() {
        if (host == null)
            return true;
        if (!ConnectivityChecker.isConnected(host.getActivity())) {
            self.dismissProgress();
            Dialog per = Dialogs.showPrintJobErrorDialog(host.getActivity(), new PrintJobErrorCallback(self));
            per.show();
            return false;
        }

        return true;
    }
    /**
     * Client used by the WebView to handle OAuth redirects and load errors.
     */
    private class LoginWebViewClient extends WebViewClient {
        /**
         * Loads every navigation in this same WebView; returning true means the system doesn't
         * hand the URL elsewhere.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String strUrl) {
            Log.d(TAG, "shouldOverrideUrlLoading: strUrl : "+strUrl);
            view.loadUrl(strUrl);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String strUrl, Bitmap previewFavIcon) {
            Log.d(TAG, "onPageStarted: url : "+strUrl);
            // Hides the soft keyboard at each page start; failures are logged and ignored.
            try {
                View view_cur = self.host.getActivity().getCurrentFocus();
                if (view_cur != null) {
                    InputMethodManager imm = (InputMethodManager) self.host.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view_cur.getWindowToken(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The blank page is exempt because the fallback load below starts it; without that, an
            // offline check would fire again for the blank page itself. checkNetwork has already
            // shown its dialog.
            if (!blankUrl.equals(strUrl) && !self.checkNetwork()) {
                view.loadUrl(blankUrl);
                return;
            }

            self.showProgress();
            // Example: a URL of redirectPrefix followed by abc gives caption "abc"; replace
            // removes only the prefix, so anything after the code stays in caption.
            if (strUrl.contains(redirectPrefix)) {
                view.loadUrl(blankUrl);
                host.caption = strUrl.replace(redirectPrefix, "");
                if (host.caption == null || host.caption.isEmpty()) {
                    return;
                }
                host.webView.stopLoading();

                // host.isActive blocks a second exchange when the redirect is reported again
                // before the first task completes; onPostExecute clears it.
                if (!host.isActive) {
                    codeReceived = true;
                    host.isActive = true;
                    new ExchangeCodeTask().execute();
                }
            }
        }

        /**
         * Errors on the authorize page or microsoftHost pages swap in the blank page, and the
         * latter also show the login-failed dialog; errors on the local redirect address are
         * ignored, since the code is read from the URL in onPageStarted.
         */
        @Override
        public void onReceivedError(WebView view, int loadError, String strMsg, String strUrl) {
            if (strUrl.contains(authorizeUrl)) {
                view.loadUrl(blankUrl);
            } else if (strUrl.contains(microsoftHost)) {
                view.loadUrl(blankUrl);
                self.showLoginFailedDialog();
            } else if (strUrl.contains("http://localhost:3333")) {
                return;
            }
            // While a code exchange is pending, the spinner stays up.
            if (codeReceived) {
                return;
            }
            self.dismissProgress();

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler err, SslError ssl) {
            // Every SSL error cancels the load, so a page with a certificate problem doesn't open,
            // and the spinner is dropped.
            err.cancel();
            self.dismissProgress();
        }

        @Override
        public void onPageFinished(WebView view, String strUrl) {
            Log.d(TAG, "onPageFinished: url : "+strUrl);
            // Branch order matters: a redirect URL is checked before the sign-out condition, so
            // the code page never counts as the end of sign-out.
            String cookie = CookieManager.getInstance().getCookie(strUrl);
            if (strUrl.contains(redirectPrefix)) {
                self.showProgress();
            } else if (strUrl.contains(signOutPath) || strUrl.contains(logoutPage) || self.signingOut) {
                self.signingOut = false;
                self.finishWithResult(Activity.RESULT_OK);
            } else if (strUrl.contains(blankUrl)) {
                if (!codeReceived) {
                    self.dismissProgress();
                }
            } else if (strUrl.contains(authorizeUrl)) {
                // A null cookie string leaves the spinner up; only a non-null string without the
                // session cookie is treated as an error.
                if (cookie != null && !cookie.contains(sessionCookieName)) {
                    self.dismissProgress();
                    view.loadUrl(blankUrl);
                    showErrorDialog();
                }
            } else {
                self.dismissProgress();
            }
        }
    }

    /**
     * Exchanges the OAuth code with the print service; on success the sign-out flow is started.
     */
    public class ExchangeCodeTask extends AsyncTask<String, String, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            self.checkNetwork();
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Stays 0 unless building the session or exchangeCode throws, which sets -1; a failure
            // in connect is only logged and still returns 0.
            int connectCode = 0;
            self.showProgress();
            self.host.isActive = true;
            try {
                PrintServiceSession session = new PrintServiceSession(context, self.host.serviceProvider);

                AppSettings settings = AppSettings.getInstance();
                session.setConnectTimeout(settings.getConnectTimeout());
                session.setReadTimeout(settings.getReadTimeout());

                if (context instanceof Activity) {
                    ActivityHost activityHost = new ActivityHost((Activity) context);
                    session.setActivityHost(activityHost);
                }
                session.exchangeCode(self.host.caption, true);
                // Lowered right after the exchange call returns, so later blank pages and load
                // errors may close the spinner again.
                self.codeReceived = false;
                try {
                    session.connect(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                connectCode = -1;
            }

            return connectCode;
        }

        @Override
        protected void onPostExecute(Integer connectCode) {
            if (self.host == null) {
                return;
            }
            // Clearing isActive lets a later redirect start a fresh exchange.
            self.host.isActive = false;
            try {
                // 0 hides the WebView and starts sign-out, whose finished page reports RESULT_OK
                // (code 100); -1 shows the login-failed dialog; any other value reports
                // RESULT_CANCELED (code 200).
                if (connectCode.intValue() == 0) {
                    self.host.webView.setVisibility(View.INVISIBLE);
                    self.startLogout();
                } else if (connectCode.intValue() == -1) {
                    self.showLoginFailedDialog();
                } else {
                    self.finishWithResult(Activity.RESULT_CANCELED);
                }

                self.host.isActive = false;
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onPostExecute(connectCode);
        }
    }

}
