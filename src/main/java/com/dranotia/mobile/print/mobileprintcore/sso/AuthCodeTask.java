/*
 * Runs the SSO login while a progress dialog is shown. The background step reads the authorization
 * code that SsoRedirectActivity stored in SecurePrefs and hands it to an SsoSession, whose network
 * callbacks report the outcome through LoginCallback. The dialog's negative button cancels this
 * task, which leads to onSsoCancelled. SsoSession only enqueues asynchronous calls, so
 * doInBackground returns before the login ends, and the dialog stays up until dismissProgress is
 * called.
 */
package com.dranotia.mobile.print.mobileprintcore.sso;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;

import app.print.ids.AppStyles;
import app.secure.prefs.SecurePrefs;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

public class AuthCodeTask extends AsyncTask<Bundle, Integer, Integer> implements
        DialogInterface.OnCancelListener {
    private final String title;
    private final String message;
    private String cancelLabel = null;
    /**
     * Held weakly so the task does not keep the context alive.
     */
    private WeakReference<Context> contextRef = null;
    private Exception error = null;
    private LoginCallback callback;
    private ProgressDialog progressDialog = null;

    private SsoSession session;

    public AuthCodeTask(Context context, String progressTitle, String progressMessage,
            String progressCancelLabel, String serverUrl, LoginCallback callback) {
        contextRef = new WeakReference<>(context);
        title = progressTitle;
        message = progressMessage;
        cancelLabel = progressCancelLabel;
        this.callback = callback;
        // The session gets only the scheme and authority of serverUrl and then adds a trailing
        // slash.
        session = new SsoSession(toBaseUrl(serverUrl), this.callback);
    }

    private String toBaseUrl(String url) {
        try {
            URL urlObj = new URL(url);
            String protocol = urlObj.getProtocol();
            String host = urlObj.getAuthority();
            return protocol + "://" + host;
        } catch (MalformedURLException ignore) {
            return url;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Reached from the cancel button through CancelButtonListener, since setCancelable(false)
        // blocks back-press cancelling; cancel(true) interrupts the background thread and leads to
        // onCancelled instead of onPostExecute.
        cancel(true);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (callback != null) {
            callback.onSsoCancelled();
        }
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(contextRef.get(), AppStyles.AppThemeProgressDialog);
        progressDialog.setOnCancelListener(this);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        if (cancelLabel != null) {
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelLabel,
                    new CancelButtonListener(this));
        }
        progressDialog.show();

        if (progressDialog.getWindow() != null) {
            WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
            // Removes the dimming behind the dialog and asks for a blur instead.
            lp.dimAmount = 0f;
            progressDialog.getWindow().setAttributes(lp);
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        }
    }

    @Override
    protected Integer doInBackground(Bundle... bundles) {
        Bundle result = bundles[0];

        SecurePrefs.refresh();
        // Same key that SsoRedirectActivity writes the redirect's code under.
        String authCode = SecurePrefs.getString("com.dranotia.mobile.print.mobileprintcore.sso.AUTH_CODE", "");

        session.startLogin(authCode);
        // The return value is fixed; the login outcome arrives later through LoginCallback.
        return 0;
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Implemented by the caller: the SsoSession callbacks call the success and error methods, and
     * onCancelled calls onSsoCancelled.
     */
    public interface LoginCallback {
        void onSsoCancelled();

        void onNetworkFailure(String s);

        void onLoginSucceeded(String homeserverUrl,
                String userId, String accessToken, String refreshToken);

        void onServerError(String s);
    }
}
