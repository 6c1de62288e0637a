/*
 * Fetches the user list from a print service provider off the main thread. doInBackground takes
 * the provider from the first Bundle under the key "PROVIDER", opens a PrintServiceSession with
 * timeouts from AppSettings and calls fetchUsers(1). Any exception is kept in a field, and an
 * empty JSONObject is returned in its place. onPostExecute then passes both to the listener, if
 * one is still set.
 */
package app.cloud.datacenter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import app.print.capabilities.LspsaasService;
import org.json.JSONObject;

public class ProviderTask extends AsyncTask<Bundle, Integer, JSONObject> {
    private Exception exception;
    private ProviderTaskCallback listener = null;
    private Context context = null;

    public ProviderTask(Context context) {
        super();
        this.context = context;
    }

    public synchronized void setListener(ProviderTaskCallback listener) {
        this.listener = listener;
    }

    public synchronized void clearListener() {
        this.listener = null;
    }

    @Override
    protected JSONObject doInBackground(Bundle... data) {

        LspsaasService provider = data[0].getParcelable("PROVIDER");
        JSONObject users = new JSONObject();

        try {

            PrintServiceSession session = new PrintServiceSession(context, provider);
            AppSettings appSettings = AppSettings.getInstance();
            session.setConnectTimeout(appSettings.getConnectTimeout());
            session.setReadTimeout(appSettings.getReadTimeout());

            if (context instanceof Activity)
                session.setActivityHost(new ActivityHost((Activity) context));

            users = session.fetchUsers(1);

        } catch (Exception e) {
            e.printStackTrace();
            exception = e;
        }

        return users;
    }


    @Override
    protected void onPostExecute(JSONObject result) {
        // Reading the field once into a local means that a clearListener call between the check
        // and the call cannot cause a null dereference.
        ProviderTaskCallback caller = listener;
        if (caller != null)
            caller.onResult(result, exception);
    }

    public interface ProviderTaskCallback {
        void onResult(JSONObject result, Exception exception);
    }
}
