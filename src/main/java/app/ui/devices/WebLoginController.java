/*
 * Runs a sign-in page inside the holder fragment's WebView and reports the outcome as a
 * LoginResult to the holder's login listener. initWebView sets up and clears the view and then
 * starts a sign-out through the gateway URL. The nested view client then shows or hides a progress
 * dialog stored on the holder as pages start and finish, and checks connectivity on each non-blank
 * page. It turns a finished sign-out page, SSL errors and network failures into results through
 * finishWithResult. initWebView must run first, because showProgress reads the appContext it sets,
 * and the signingOut and errorHandled flags are shared between the controller and the client.
 */
package app.ui.devices;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.print.ids.AppStyles;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.cloud.datacenter.ConnectivityChecker;
import app.cloud.datacenter.Dialogs;
import app.cloud.datacenter.GatewayUrls;
import app.cloud.datacenter.UrlResponseFetcher;
import app.login.list.LoginResult;
import com.dranotia.mobile.print.mobileprintcore.core.CoreEventListener;

public class WebLoginController {

    private static final String tag = "c.b.d.b.a.a.wc";
    private final String blankUrl = "about:blank";
    private final String signOutPath = "/auth/users/sign_out";
    private final WebLoginFragment holder;

    /**
     * An alias of this, through which the nested client and the controller's own methods reach its
     * members.
     */
    final WebLoginController self = this;

    private Context appContext;
    private CoreEventListener coreSession;
    /**
     * While true, a finished blank page and a received error leave the progress dialog up.
     */
    private boolean errorHandled = false;
    // Set while the sign-out page is loading
    private boolean signingOut = false;

    static String getTag() {
        return tag;
    }

    public WebLoginController(final WebLoginFragment holderActivity) {
        this.holder = holderActivity;
    }

    /**
     * Accepting the dialog ends login with result 1 (code 300). Nothing happens when holder is
     * null.
     */
    private void showErrorDialog() {
        if (holder != null) {
            Dialogs.showUntrustedCertificateDialog(
                    holder.getActivity(), new UntrustedCertificateCallback(this)).show();
            self.hideProgress();
        }
    }

    /**
     * The flag is set before the fetch, so the next page that finishes ends login with result -1.
     * The fetched response goes to holder.urlListener.
     */
    private void signOut() {
        // Mark signing-out before hitting the URL so onPageFinished knows
        self.signingOut = true;
        final String gatewayUrl = GatewayUrls.getIdpGatewayUrl();
        final String signOutUrl = gatewayUrl + signOutPath;
        self.showProgress();
        UrlResponseFetcher.getInstance().fetch(signOutUrl, holder.urlListener);
    }

    /**
     * A dialog that is already showing is reused, so repeated page starts do not stack dialogs.
     * Any exception, such as one raised while appContext is still null, is printed and swallowed.
     */
    private void showProgress() {
        try {
            if (!self.holder.getActivity().isFinishing()) {
                if (self.holder.progressDialog == null || !self.holder.progressDialog.isShowing()) {
                    self.holder.progressDialog = new ProgressDialog(
                            self.holder.getActivity(), AppStyles.AppThemeProgressDialog);
                    self.holder.progressDialog.setTitle("");
                    self.holder.progressDialog.setMessage(
                            appContext.getResources().getText(StringIds.CORE_loading));
                    self.holder.progressDialog.setIndeterminate(true);
                    self.holder.progressDialog.setCancelable(false);
                    self.holder.progressDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideProgress() {
        try {
            if (self.holder.progressDialog != null && self.holder.progressDialog.isShowing()) {
                self.holder.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes all cookies and then turns cookie acceptance back on. The connectivity check may
     * show the network dialog, and its boolean result is discarded.
     */
    public void clearSession() {
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
        CookieManager.getInstance().setAcceptCookie(true);
        self.ensureConnected();
    }

    /**
     * The cache, history, SSL choices and form data are cleared so that no earlier session carries
     * over. Caching is off, and sign-out starts at once.
     */
    public void initWebView(final View parent) {
        appContext = holder.getActivity().getApplicationContext();
        final View view = parent.findViewById(ViewIds.webviewLoginScreen);
        holder.webView = (WebView) view;
        holder.webView.setWebViewClient(new WebLoginViewClient());
        holder.webView.clearCache(true);
        holder.webView.clearHistory();
        holder.webView.clearSslPreferences();
        holder.webView.clearDisappearingChildren();
        holder.webView.clearFocus();
        holder.webView.clearFormData();
        holder.webView.clearMatches();
        holder.webView.getSettings().setJavaScriptEnabled(true);
        holder.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        signOut();
    }

    public void setSession(final CoreEventListener session) {
        coreSession = session;
    }

    // Reports the login outcome: -1 gives code 100, 1 gives 300, anything else 200
    void finishWithResult(int result) {
        self.hideProgress();
        final LoginResult lr = new LoginResult();
        if (result == -1) {
            lr.setCode(100);
        } else if (result == 1) {
            lr.setCode(300);
        } else {
            lr.setCode(200);
        }
        // Delivered under LoginScreenFragment's tag, for example result 0 arrives as code 200.
        self.holder.loginListener.onEvent(LoginScreenFragment.FRAGMENT_TAG, lr);
    }

    void loadPage(final String url, final int result) {
        if (result == 200) {
            holder.webView.loadUrl(url);
        } else if (url.contains("https://")) {
            holder.webView.loadUrl(url);
        } else {
            self.hideProgress();
        }
    }

    /**
     * Unlike clearSession, this leaves cookie acceptance off, and it destroys the WebView, which
     * cannot be used afterward.
     */
    public void clearWebData() {
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
        CookieManager.getInstance().setAcceptCookie(false);
        if (self.holder.webView != null) {
            self.holder.webView.clearCache(true);
            self.holder.webView.clearFormData();
            self.holder.webView.clearHistory();
            self.holder.webView.clearSslPreferences();
            self.holder.webView.destroy();
        }
        if (self.holder.progressDialog != null && self.holder.progressDialog.isShowing()) {
            self.holder.progressDialog.dismiss();
        }
    }

    /**
     * When offline, this hides progress, shows the network dialog (whose accept gives result 1,
     * code 300) and returns false. It returns true when holder is null.
     */
    private boolean ensureConnected() {
        if (holder != null) {
            if (!ConnectivityChecker.isNetworkAvailable(holder.getActivity())) {
                self.hideProgress();
                Dialogs.showNetworkErrorDialog(
                        holder.getActivity(), new DialogConfirmCallback(this)).show();
                return false;
            }
        }
        return true;
    }

    private class WebLoginViewClient extends WebViewClient {

        WebLoginViewClient() {
            super();
        }

        @Override
        public void onPageFinished(WebView v, String url) {
            Log.d(WebLoginController.getTag(), "onPageFinished: url : " + url);
            // The cookie string is read and discarded.
            CookieManager.getInstance().getCookie(url);

            // Any page that finishes while signingOut is set counts as the end of sign-out. The
            // flag is cleared first so that the outcome of -1 (code 100) is reported for that page
            // only.
            if (url.contains(signOutPath)
                    || url.contains("login.printvendor.example/logout.html")
                    || self.signingOut) {
                self.signingOut = false;
                self.finishWithResult(-1);
            } else if (url.contains(blankUrl)) {
                if (!self.errorHandled) {
                    self.hideProgress();
                }
            } else {
                self.hideProgress();
            }
        }

        @Override
        public void onPageStarted(WebView v, String url, Bitmap favicon) {
            Log.d(WebLoginController.getTag(), "onPageStarted: url : " + url);
            try {
                final View currentFocus = self.holder.getActivity().getCurrentFocus();
                if (currentFocus != null) {
                    final InputMethodManager imm = (InputMethodManager)
                            self.holder.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Blank pages skip the check, because the fallback load below starts a blank page and
            // runs this method again. Without the skip, an offline device would loop here and show
            // the dialog repeatedly.
            if (!url.contains(blankUrl) && !self.ensureConnected()) {
                v.loadUrl(blankUrl);
                return;
            }
            self.showProgress();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // For the first matched host, the view loads the blank page and the certificate dialog
            // is shown. For the second, the method returns early and leaves the progress dialog as
            // it is.
            if (failingUrl.contains("login.microsoftonline.com")) {
                view.loadUrl(blankUrl);
                self.showErrorDialog();
            } else if (failingUrl.contains("http://localhost:3333")) {
                return;
            }
            if (!self.errorHandled) {
                self.hideProgress();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling refuses to load the page despite the SSL error, and then the user sees
            // the certificate dialog.
            handler.cancel();
            self.hideProgress();
            self.showErrorDialog();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every URL is loaded in this same WebView. Returning true tells the system that the
            // load has been handled here.
            view.loadUrl(url);
            return true;
        }
    }

}
