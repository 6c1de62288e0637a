/*
 * Fetches the total print-job count for the default printer on the IntentService worker thread and
 * reports it to the widget by broadcast. Each request first broadcasts RETRIEVING_JOB. For a
 * reachable TYPE_LSPSAAS or TYPE_LSP_PREMISE printer it then queries the server with the request
 * matching its version, sums per-user counts from the JSON reply and broadcasts UPDATE_JOB_COUNT.
 * When the printer is missing, of another type or unreachable, no count broadcast follows.
 */
package com.dranotia.mobile.print.mobileprintcore.widget;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import app.print.request.GetDelegators;
import app.api.user.UserInfoRequest;
import app.print.capabilities.LspsaasService;
import app.print.capabilities.Provider;
import app.print.capabilities.Provider.ProviderType;
import app.print.capabilities.ProviderManager;
import app.cloud.datacenter.AppSettings;
import app.cloud.datacenter.DefaultPrinter;
import app.cloud.datacenter.PrintServiceSession;

import com.dranotia.mobile.print.mobileprintcore.core.AppContext;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread
 */
public class WidgetUpdateService extends IntentService {

    public WidgetUpdateService() {
        super(WidgetUpdateService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        fetchJobCount(workIntent);
    }

    private void fetchJobCount(Intent workIntent) {
        broadcastRetrieving();

        // Only the presence of this bundle is checked; the printer used is the current default,
        // read again here.
        Bundle extras = workIntent.getBundleExtra(WidgetManager.EXTRA_WIDGET);

        if (extras != null) {
            Provider current = DefaultPrinter.getDefaultPrinter(this);

            if (current != null) {
                ProviderType type = current.getType();

                if (ProviderType.TYPE_LSPSAAS == type ||
                    ProviderType.TYPE_LSP_PREMISE == type) {
                    ProviderManager manager = ProviderManager.getInstance();

                    if (manager.isServiceReachable(this, current.getId())) {
                        // The cast relies on both LSP types being LspsaasService instances.
                        int jobs = countJobs((LspsaasService) current);
                        broadcastJobCount(jobs);
                    }
                }
            }
        }
    }

    /**
     * Any exception is caught before the final sum, so a failed request returns 0.
     */
    private int countJobs(LspsaasService lsp) {
        int jobs = 0;
        HashMap<String, Integer> jobMap = new HashMap<>();
        String json = null;

        try {
            PrintServiceSession session = new PrintServiceSession(this, lsp);
            AppSettings settings = AppSettings.getInstance();
            session.setConnectTimeout(settings.getConnectTimeout());
            session.setReadTimeout(settings.getReadTimeout());

            // Version 2.0 uses the user-info request and 1.0 or 1.1 the delegators request; any
            // other version leaves json null, parsing then fails into the catch, and the result is
            // 0.
            if (lsp.getCurrentVersion().equals("2.0")) {
                json = (String) session.execute(new UserInfoRequest());
            }
            else if (lsp.getCurrentVersion().equals("1.0") ||
                     lsp.getCurrentVersion().equals("1.1")) {
                json = (String) session.execute(new GetDelegators());
            }

            JSONObject jobj = new JSONObject(json);
            JSONArray delegators = new JSONArray();

            // Three reply shapes are read: an _embedded users list, a full user-info object whose
            // own document count is stored under its userId before its delegators are read, or a
            // bare delegators array. Any other shape leaves the empty array.
            if (jobj.has("_embedded")) {
                delegators = jobj.getJSONObject("_embedded").getJSONArray("users");
            }
            else if (jobj.has("userId") && jobj.has("documents") && jobj.has("quotas") &&
                    jobj.has("delegators") && jobj.has("_links")) {
                JSONArray docs = jobj.getJSONArray("documents");
                jobMap.put(jobj.getString("userId"), docs.length());
                delegators = jobj.getJSONObject("delegators").getJSONArray("users");
            }
            else if (jobj.has("delegators")) {
                delegators = jobj.getJSONArray("delegators");
            }

            int size = delegators.length();

            for (int i = 0; i < size; i++) {
                jobj = delegators.getJSONObject(i);
                // Entries are keyed by userId, so a delegator sharing the user's id replaces that
                // count instead of adding to it. Example: user u1 with 3 documents and delegators
                // u1:2 and u2:4 gives 2 + 4 = 6.
                jobMap.put(jobj.getString("userId"), jobj.getInt("jobCount"));
            }

            for (Integer count : jobMap.values()) {
                jobs += count.intValue();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jobs;
    }

    private void broadcastJobCount(int jobCount) {
        // The explicit AppWidget component delivers the broadcast to the widget's receiver, which
        // passes it to handleBroadcast.
        Intent intent = new Intent(AppContext.getInstance(), AppWidget.class);
        intent.putExtra(WidgetManager.EXTRA_JOB_COUNT, jobCount);
        intent.setAction("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.UPDATE_JOB_COUNT");
        sendBroadcast(intent);
    }

    private void broadcastRetrieving() {
        // Sent before the request so the widget marks the count stale and shows its spinner while
        // the server is queried.
        Intent intent = new Intent(AppContext.getInstance(), AppWidget.class);
        intent.setAction("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.RETRIEVING_JOB");
        sendBroadcast(intent);
    }
}
