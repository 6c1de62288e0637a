/*
 * Fetches, on a background thread, how many jobs each user reachable through a print-service
 * provider has. The resulting user-id-to-count map goes to a listener on the main thread. The
 * provider arrives as the "PROVIDER" parcelable in the first bundle passed to execute. Its version
 * picks the request, and the JSON reply is read in one of three shapes. Exceptions are caught and
 * reported as the error, together with whatever entries were already collected.
 */
package com.dranotia.mobile.print.mobileprintcore.core.jobs;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import app.api.user.UserInfoRequest;
import app.print.request.GetDelegators;
import app.print.capabilities.LspsaasService;
import app.cloud.datacenter.ActivityHost;
import app.cloud.datacenter.AppSettings;
import app.cloud.datacenter.PrintServiceSession;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("CanBeFinal")

public class UserJobCountTask extends AsyncTask<Bundle, Integer, HashMap<String, Integer>> {
        private ResultListener listener = null;
        private Context context = null;
        /**
         * Stays null unless doInBackground catches an exception.
         */
        private Exception error;
        public UserJobCountTask(Context context) {
            super();
            this.context = context;
        }
        public synchronized void setListener(ResultListener listener) {
            this.listener = listener;
        }
        public synchronized void clearListener() {
            this.listener = null;
        }
        @Override
        protected HashMap<String,Integer> doInBackground(Bundle... bundles) {
            LspsaasService provider = bundles[0].getParcelable("PROVIDER");
            HashMap<String, Integer> result = new HashMap<>();
            try {
                PrintServiceSession session = new PrintServiceSession(context, provider);
                AppSettings appSettings = AppSettings.getInstance();
                session.setConnectTimeout(appSettings.getConnectTimeout());
                session.setReadTimeout(appSettings.getReadTimeout());

                // Only an Activity context is wrapped as the session's ActivityHost; other
                // contexts leave it unset.
                if(context instanceof Activity) {
                    session.setActivityHost(new ActivityHost((Activity) context));
                }

                String requestResult = null;
                // Version "2.0" uses UserInfoRequest, and "1.0" or "1.1" use GetDelegators. Any
                // other version leaves requestResult null, so the JSONObject constructor throws
                // and the listener gets an empty map with the error.
                if (provider.getCurrentVersion().equals("2.0")) {
                    requestResult = (String) session.execute(new UserInfoRequest());
                } else if (provider.getCurrentVersion().equals("1.0") || provider.getCurrentVersion().equals("1.1")) {
                    requestResult = (String) session.execute(new GetDelegators());
                }
                JSONObject jsonResult = new JSONObject(requestResult);

                JSONArray itemArray = new JSONArray();
                // The reply takes one of three shapes: "_embedded.users"; a full user record whose
                // document count is stored under its own userId before "delegators.users" is read;
                // or a bare "delegators" array. For example, user "a" with two documents and
                // delegator "b" with jobCount 3 gives {a=2, b=3}. A repeated userId overwrites the
                // earlier count.
                if (jsonResult.has("_embedded")) {
                    itemArray = jsonResult.getJSONObject("_embedded").getJSONArray("users");
                } else if (jsonResult.has("userId") && jsonResult.has("documents") && jsonResult.has("quotas") && jsonResult.has("delegators") && jsonResult.has("_links")){
                    JSONArray documentsArray = jsonResult.getJSONArray("documents");
                    result.put(jsonResult.getString("userId"), documentsArray.length());
                    itemArray = jsonResult.getJSONObject("delegators").getJSONArray("users");
                } else if(jsonResult.has("delegators")){
                    itemArray = jsonResult.getJSONArray("delegators");
                }
                int count = itemArray.length();
                for (int i=0; i<count; i++) {
                    JSONObject currentUser = itemArray.getJSONObject(i);
                    result.put(currentUser.getString("userId"), currentUser.getInt("jobCount"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                error = ex;

            }
            return result;
        }
        @Override
        protected void onPostExecute(HashMap<String,Integer> result) {
            // Runs on the main thread; with no listener set, or after clearListener, the result is
            // dropped.
            if (listener != null) {
                listener.onResult(result, error);
            }
        }
        public interface ResultListener {
            void onResult(HashMap<String,Integer> result, Exception error);
        }
}
