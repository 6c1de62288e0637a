/*
 * Runs a login followed by a sign-out inside the WebView held by LoginFragment. setupWebView
 * clears the WebView's stored state, fetches a blank page through UrlResponseFetcher and, when
 * online, starts a RedirectTask; onLoginResult handles a login outcome, and a success fetches the
 * sign-out path under the GatewayUrls.getIdpGatewayUrl base with loggingOut set. The WebView
 * client closes the screen once a finished page matches a sign-out URL or loggingOut is true. The
 * progress dialog lives on the fragment and is shared by showProgress, hideProgress and
 * dismissProgressQuietly.
 */
package app.ui.devices;

import androidx.appcompat.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dranotia.mobile.print.mobileprintcore.activity.login.CustomTabsLoginActivity;

import org.json.JSONObject;

import java.net.HttpURLConnection;

import app.print.ids.AppStyles;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.cloud.datacenter.ConnectivityChecker;
import app.cloud.datacenter.Dialogs;
import app.cloud.datacenter.GatewayUrls;
import app.cloud.datacenter.RedirectTask;
import app.cloud.datacenter.UrlResponseFetcher;

public class LoginPresenter {
    public static final String TAG = "c.b.d.b.a.a.j";
    private final String blankUrl = "about:blank";
    private final String signOutPath = "/auth/users/sign_out";
    private final String logoutUrl = "login.printvendor.example/logout.html";
    /**
     * self always refers to this instance, so self.x and x reach the same fields.
     */
    LoginPresenter self = this;
    /**
     * Application context, set only in setupWebView; showProgress reads it for the loading text.
     */
    private Context context;
    private LoginFragment fragment;
    /**
     * Set when sign-out starts and cleared by a blank-page fetch or just before the screen
     * finishes; while it is true, any finished page closes the screen.
     */
    private boolean loggingOut = false;

    public LoginPresenter(LoginFragment loginFragment) {
        fragment = loginFragment;
    }

    /**
     * loggingOut is set before the fetch, so the next finished page closes the screen even if its
     * URL lacks the sign-out path.
     */
    private void startSignOut() {
        self.loggingOut = true;
        String gatewayUrl = GatewayUrls.getIdpGatewayUrl() + signOutPath;
        self.showProgress();
        UrlResponseFetcher.getInstance().fetch(gatewayUrl, fragment.callback);
    }

    /**
     * Clears loggingOut, so only a later sign-out arms the close-on-load check.
     */
    private void showBlankPage() {
        self.showProgress();
        self.loggingOut = false;
        UrlResponseFetcher.getInstance().fetch(blankUrl, fragment.callback);
    }

    final void finishLoginScreen() {
        // Returns early when the fragment is detached, since there is no activity to finish.
        if (fragment.getActivity() == null) {
            return;
        }
        // A package name containing "plugin" also removes the task from the recent-apps list;
        // other builds just finish the activity.
        if (fragment.getActivity().getApplicationContext().getPackageName().contains("plugin")) {
            fragment.getActivity().finishAndRemoveTask();
        } else {
            fragment.getActivity().finish();
        }
    }

    /**
     * Nothing starts when checkNetwork has shown the offline dialog. The task is kept in the
     * static LoginFragment.manager until its result arrives, so each call replaces the previous
     * reference.
     */
    private void startRedirectLogin() {
        if(self.checkNetwork()) {
            Bundle params = new Bundle();
            params.putParcelable("PROVIDER", CustomTabsLoginActivity.provider);
            params.putString("REDIRECT_CODE", fragment.url);
            LoginFragment.manager = new RedirectTask(fragment.getActivity().getApplicationContext());
            LoginFragment.manager.setListener(fragment);
            LoginFragment.manager.execute(params);
        }
    }

    public void hideProgress() {
        if (self.fragment.progressDialog != null && self.fragment.progressDialog.isShowing()) {
            self.fragment.progressDialog.dismiss();
        }
    }

    /**
     * Does nothing when the activity is gone or finishing, or when a dialog is already showing, so
     * repeated calls keep a single dialog; any exception is printed and dropped.
     */
    public void showProgress() {
        Exception e;
        try {
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                if (self.fragment.progressDialog != null && self.fragment.progressDialog.isShowing()) {
                    return;
                }
                self.fragment.progressDialog = new ProgressDialog(self.fragment.getActivity(), AppStyles.AppThemeProgressDialog);
                self.fragment.progressDialog.setTitle("");
                self.fragment.progressDialog.setMessage(context.getResources().getText(StringIds.CORE_loading));
                self.fragment.progressDialog.setIndeterminate(true);
                self.fragment.progressDialog.setCancelable(false);
                self.fragment.progressDialog.show();
                return;
            }
            return;
        } catch (Exception e2) {
            e = e2;
        }
        e.printStackTrace();
    }

    public void onDestroy() {

    }

    public void setupWebView(View root) {
        // Must be set before showBlankPage below, because showProgress reads it.
        context = fragment.getActivity().getApplicationContext();
        fragment.webView = (WebView) root.findViewById(ViewIds.webviewLoginScreen);
        fragment.webView.setWebViewClient(new LoginWebViewClient());
        // Cache, history, SSL choices and form data are wiped so each login starts without state
        // left from an earlier session.
        fragment.webView.clearCache(true);
        fragment.webView.clearHistory();
        fragment.webView.clearSslPreferences();
        fragment.webView.clearDisappearingChildren();
        fragment.webView.clearFocus();
        fragment.webView.clearFormData();
        fragment.webView.clearMatches();

        fragment.webView.getSettings().setJavaScriptEnabled(true);
        fragment.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The blank fetch and progress dialog come first; startRedirectLogin may then dismiss that
        // dialog and show the offline alert when there is no network.
        showBlankPage();
        startRedirectLogin();
    }

    public void handleUrl(String url, int responseCode) {
        if(responseCode == HttpURLConnection.HTTP_OK) {
            fragment.webView.loadUrl(url);
        } else if (url.contains("https://")) {
            fragment.webView.loadUrl(url);
        } else {
            self.dismissProgressQuietly();
        }
    }

    public void dismissProgressQuietly() {
        try {
            if (self.fragment.progressDialog != null && self.fragment.progressDialog.isShowing()) {
                self.fragment.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when fragment is null, because the connectivity check is skipped in that case.
     */
    private boolean checkNetwork() {
        if(fragment != null && !ConnectivityChecker.isConnected(fragment.getActivity())) {
            self.dismissProgressQuietly();
            AlertDialog alert = Dialogs.showNetworkErrorDialog(fragment.getActivity(), new LoginNetworkErrorCallback(this));
            alert.show();
            return false;
        }
        return true;
    }

    private class LoginWebViewClient extends WebViewClient {
        private LoginWebViewClient() {
        }

        /**
         * Keeps every navigation inside this WebView instead of handing it to another app.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            Log.d(LoginPresenter.TAG, "onPageFinished: url : " + url);
            CookieManager.getInstance().getCookie(url);
            // close the screen once a sign-out page has loaded
            if (url.contains(signOutPath) || url.contains(logoutUrl) || loggingOut == true) {
                // Cleared before finishing, so a later page load does not finish the screen again.
                loggingOut = false;
                finishLoginScreen();
            }
        }
    }

    /**
     * The stored RedirectTask is cleared first. A non-null result with no exception starts
     * sign-out; with an exception, code -1 shows the server-unavailable dialog when the activity
     * exists, code -2 closes the screen, and any other code only dismisses progress. A null result
     * with no exception does nothing.
     */
    public void onLoginResult(JSONObject loginResult, int responseCode, Exception exception) {
        LoginFragment.manager = null;
        if(loginResult != null && exception == null) {
            startSignOut();
        } else if(exception != null) {
            dismissProgressQuietly();
            if(responseCode == -1 && fragment.getActivity() != null) {
                AlertDialog errorDialog = Dialogs.showLoginServerUnavailableDialog(fragment.getActivity(), new LoginServerUnavailableCallback(this));
                errorDialog.show();
            } else if (responseCode == -2) {
                finishLoginScreen();
            }
        }
    }
}
