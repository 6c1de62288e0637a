/*
 * Authenticates a print-service session in the background while a non-cancelable, indeterminate
 * progress dialog is shown. onPreExecute shows the dialog, and doInBackground reads the provider
 * from the bundle, fetches a token for its service URI and authenticates. onPostExecute dismisses
 * the dialog, cancels any session on another thread and reports success to the listener. Access to
 * the listener is synchronized, so clearListener cannot race with notifyListener.
 */
package com.dranotia.mobile.print.mobileprintcore.core.lookup;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import app.cloud.datacenter.PrintServiceSession;
import app.cloud.datacenter.TokenVault;
import app.print.capabilities.LspsaasService;
import app.print.ids.AppStyles;

public class ServiceLookupTask extends AsyncTask<Bundle, Void, Void> {

    private Context context = null;
    private LookupListener listener = null;
    private ProgressDialog progressDialog = null;
    PrintServiceSession session = null;
    private String title;
    private String message;
    private boolean success;

    public ServiceLookupTask(Context context, String title, String message) {
        this.context = context;
        this.title = title;
        this.message = message;
    }

    private void cancelInBackground() {
        new Thread(new CancelLookupRunnable(this)).start();
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(this.context, AppStyles.AppThemeProgressDialog);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.show();
        Window window = progressDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Leaves the screen behind the dialog undimmed and only asks for a blur.
            layoutParams.dimAmount = 0.0f;
            window.setAttributes(layoutParams);
            window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        }
    }

    public interface LookupListener {
        void onResult(Boolean success);
    }

    public synchronized void setListener(LookupListener listener) {
        this.listener = listener;
    }

    public synchronized void clearListener() {
        this.listener = null;
    }

    @Override
    protected Void doInBackground(Bundle... bundles) {
        // Starts at false, so a missing provider or any exception reports false.
        this.success = false;
        // Reads only the first bundle, so at least one must be passed to execute.
        LspsaasService serviceProvider = bundles[0].getParcelable("KEY_SERVICE_PROVIDER");
        if (serviceProvider != null) {
            session = new PrintServiceSession(context, serviceProvider);
            try {
                Uri uri = serviceProvider.getServiceUri(context);

                String token = TokenVault.getToken(context, uri, 0);

                this.success = session.authenticate(token);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Void v) {
        super.onPostExecute(v);
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        // session is set whenever a provider was found, even if authentication failed or threw.
        // Cancelling on a new thread keeps that work off the main thread, where onPostExecute
        // runs.
        if (this.session != null) {
            cancelInBackground();
        }
        notifyListener(this.success);
    }

    private synchronized void notifyListener(Boolean success) {
        if (this.listener != null) {
            this.listener.onResult(success);
        }
    }

}
