/*
 * Runs a redirect-code exchange in the background. The first Bundle must carry the provider under
 * PROVIDER and the code under REDIRECT_CODE. The task builds a session with AppSettings timeouts,
 * exchanges the code and then calls connect. It reports an outcome code and any exception to the
 * listener on the main thread.
 */
package app.cloud.datacenter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import app.print.capabilities.LspsaasService;

import org.json.JSONObject;

/**
 * An <code>AsyncTask</code> extension that creates a connection to the Redirect service.
 *
 */
public class RedirectTask extends AsyncTask<Bundle, Integer, JSONObject>
{

    private ResultCallback listener = null;
    /**
     * Holds the exception from whichever step failed; it stays null on success.
     */
    private Exception error;
    private Context context = null;

    /**
     * -1 when setup or the code exchange fails, 0 on success, and -2 when only the connect step
     * fails.
     */
    int resultCode = -1;

    public RedirectTask(Context context) { this.context = context; }


    public interface ResultCallback {
        void onResult(final JSONObject response, int responseCode, Exception error);
    }

    public synchronized void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    protected JSONObject doInBackground(Bundle... params) {
        resultCode = -1;
        // Nothing is ever added to this object, so the listener always receives an empty one.
        JSONObject jsonData = new JSONObject();
        PrintServiceSession client;
        LspsaasService provider = params[0].getParcelable("PROVIDER");
        String redirectCode = params[0].getString("REDIRECT_CODE");

        try {
            client = new PrintServiceSession(context, provider); // Lsp provider
            final AppSettings settings = AppSettings.getInstance();
            client.setConnectTimeout(settings.getConnectTimeout());
            client.setReadTimeout(settings.getReadTimeout());
            if (context instanceof Activity) {
                client.setActivityHost(new ActivityHost((Activity) context));
            }
            client.exchangeCode(redirectCode,false);
            resultCode = 0; // 0 represent the success error code
            try {
                client.connect(1);
            }
            catch(Exception e)
            {
                error = e;
                resultCode = -2; // -2 represent an error occurred during polling
            }

        } catch (Exception e) {
            error = e;
        }
        return jsonData;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        // Return result to listener
        if (listener != null) {
            listener.onResult(result, resultCode, error);
        }
    }
}
