/*
 * Logs in to an LspsaasService off the main thread while a modal progress dialog is shown. execute
 * takes one Bundle with the service and credentials. doInBackground opens a PrintServiceSession
 * and logs in. Then onPostExecute or onCancelled notifies the listener, dismisses the dialog and
 * closes the session on a separate thread through ReleaseRunnable. The listener gets the result
 * code, a clone of the input bundle (holding any HTTP status exception) and any other error.
 */
package com.dranotia.mobile.print.mobileprintcore.core.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;

import app.print.ids.AppStyles;
import app.print.capabilities.LspsaasService;
import app.cloud.datacenter.ActivityHost;
import app.cloud.datacenter.AppSettings;
import app.cloud.datacenter.PrintServiceSession;
import app.net.http.HttpStatusException;

public class LoginTask
    extends AsyncTask<Bundle, Integer, Integer>
    implements DialogInterface.OnCancelListener
{
    public interface ResultListener
    {
        void onResult(Integer status,
                      Bundle bundle,
                      Exception error);
    }

    // String values of parameters
    private final String title;
    private final String message;
    /**
     * When this is null the dialog has no cancel button; since the dialog is also not cancelable,
     * the login then cannot be cancelled from the UI.
     */
    private String cancelText = null;

    // Internal objects
    private Context context = null;
    private Exception error = null;
    private ResultListener listener = null;
    private Bundle resultBundle;

    /**
     * doInBackground returns this unless login completes; onCancelled reports 1 instead of either
     * code.
     */
    private final static int INFORMATION_ERROR_CODE = -1;
    private final static int INFORMATION_SUCCESS_CODE = 0;

    private ProgressDialog progressDialog = null;
    /**
     * This field is package-visible so ReleaseRunnable can close and clear it; it is set on the
     * worker thread in doInBackground.
     */
    PrintServiceSession connector = null;

    public LoginTask(Context context,
                     String title,
                     String message,
                     String cancelText)
    {
        this.context = context;
        this.title = title;
        this.message = message;
        this.cancelText = cancelText;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Cancelling with interruption makes AsyncTask call onCancelled instead of onPostExecute.
        cancel(true);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.AsyncTask#onCancelled()
     */
    @Override
    protected void onCancelled()
    {
        super.onCancelled();
        // Status 1 marks a cancel; resultBundle and error may still be null if doInBackground had
        // not reached them.
        notifyListener(1);

        // Dismiss the progress dialog
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (connector != null)
        {
            releaseConnector();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute()
    {
        progressDialog = new ProgressDialog(context, AppStyles.AppThemeProgressDialog);
        progressDialog.setOnCancelListener(this);
        // Back-key and outside-touch cancels are blocked, so only the optional negative button can
        // cancel.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);

        if (cancelText != null)
        {
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, new CancelClickListener(this));
        }
        progressDialog.show();

        // Make the progress dialog lighter.
        WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
        lp.dimAmount = 0.0f;
        progressDialog.getWindow().setAttributes(lp);

        // Blur what is behind the dialog.
        progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
    }

    /**
     * Attach a ResultListener to this task. The ResultListener will be called when the task finishes or is cancelled.
     * 
     * @param listener
     */
    public synchronized void setListener(ResultListener listener)
    {
        this.listener = listener;
    }

    private void releaseConnector()
    {
        // Both callers run on the UI thread, so closing the session is moved to a new thread.
        new Thread(new ReleaseRunnable(this)).start();
    }

    /**
     * Remove the attached ResultListener.
     */
    public synchronized void clearListener()
    {
        listener = null;
    }

    /**
     * Pass the parameters to the worker thread for asynchronous execution
     * 
     * @param args
     *            A parameter list containing:<br>
     *            1. lspsaasService to connect with<br>
     *            2. username<br>
     *            3. password<br>
     * 
     * @return returns INFORMATION_SUCCESS_CODE if connection succeeded or INFORMATION_ERROR_CODE otherwise
     */
    @Override
    protected Integer doInBackground(Bundle... args)
    {
        Integer resultCode = INFORMATION_ERROR_CODE;
        // Save the bundle for async behavior
        resultBundle = (Bundle)args[0].clone();
        // GET THE PROVIDER
        Bundle bundle = args[0];
        LspsaasService lspsaasService = bundle.getParcelable("KEY_SERVICE_PROVIDER");
        String userName = bundle.getString("KEY_USERNAME_STRING");
        String password = bundle.getString("KEY_PASSWORD_STRING");

        try
        {
            connector = new PrintServiceSession(context, lspsaasService);
            AppSettings appSettings = AppSettings.getInstance();
            connector.setConnectTimeout(appSettings.getConnectTimeout());
            connector.setReadTimeout(appSettings.getReadTimeout());
            // Only an Activity context gets an ActivityHost; other contexts log in without one.
            if (context instanceof Activity)
            {
                connector.setActivityHost(new ActivityHost((Activity)context));
            }
            // On any exception the result stays INFORMATION_ERROR_CODE: an HttpStatusException
            // goes into resultBundle, and any other exception goes into error.
            connector.login(userName, password);
            // Login successful
            resultCode = INFORMATION_SUCCESS_CODE;

        }
        catch (HttpStatusException exception1)
        {
            // Store exception to be used later on PostExecute
            resultBundle.putSerializable("KEY_STATUS_CODE_EXCEPTION", exception1);
        }
        catch (Exception exception2)
        {
            error = exception2;
            exception2.printStackTrace();
        }

        return resultCode;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(Integer resultCode)
    {
        super.onPostExecute(resultCode);
        // The listener runs first; then the dialog is dismissed and the session released in the
        // background.
        notifyListener(resultCode);
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (connector != null)
        {
            releaseConnector();
        }
    }

    /**
     * Synchronized with setListener and clearListener, so the null check and the call see the same
     * listener.
     */
    private synchronized void notifyListener(Integer resultCode)
    {
        if (listener != null)
        {
            listener.onResult(resultCode, resultBundle, error);
        }
    }
}
