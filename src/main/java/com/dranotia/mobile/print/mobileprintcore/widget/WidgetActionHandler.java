/*
 * Translates widget actions into changes on the shared WidgetManager and then redraws every placed
 * widget. Clicks from the widget's buttons go through handleClick, which opens a screen or starts
 * a job-count refresh. Other broadcasts go through handleBroadcast, which starts or stops the
 * update service and decides whether the next redraw writes the job-count text. Both paths reload
 * the default printer into the manager first, so icon, title and count follow the current printer.
 * The manualRefresh flag set by handleBroadcast is also used by later pushUpdates calls from
 * onUpdate.
 */
package com.dranotia.mobile.print.mobileprintcore.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.cloud.datacenter.DefaultPrinter;

public class WidgetActionHandler {
    private String lastAction = "";
    private WidgetManager manager = null;
    private boolean manualRefresh = false;

    public WidgetActionHandler() {
    }

    /**
     * Returns true for the six actions the widget's own pending intents send, which AppWidget
     * turns into an activity start instead of calling handleBroadcast. Any other action, including
     * the platform's update and delete actions, yields false.
     */
    public boolean isHandledAction(Intent intent) {
        String action = intent.getAction();

        if (action.equals("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.DEVICE_CLICK")) {
            return true;
        }
        else if (action.equals("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.JOB_COUNT_CLICK")) {
            return true;
        }
        else if (action.equals("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.HOME_CLICK")) {
            return true;
        }
        else if (action.equals("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.JOB_SYNC")) {
            return true;
        }
        else if (action.equals("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.SUPPLIES_CLICK")) {
            return true;
        }
        else if (action.equals("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.ADD_DEVICE_CLICK")) {
            return true;
        }

        return false;
    }

    public void handleClick(Context context, Intent intent) {
        String action = intent.getAction();

        setLastAction(action);

        getManager().setDevice(DefaultPrinter.getDefaultPrinter(context));

        if (action.equals("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.JOB_SYNC") ||
            action.equals("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.JOB_COUNT_CLICK")) {
            // A count of -1 makes getJobCountText show "..." and the spinner for an LSP printer,
            // until the update service broadcasts a real count.
            getManager().setJobCount(-1);
        }

        if (action.equals("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.DEVICE_CLICK")) {
            getManager().openManageDevice(context);
        }
        else if (action.equals("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.ADD_DEVICE_CLICK")) {
            getManager().openAddDevice(context);
        }
        else if (action.equals("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.JOB_COUNT_CLICK")) {
            getManager().openManageDeviceWithDevice(context);
        }
        else if (action.equals("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.HOME_CLICK")) {
            getManager().openHome(context);
        }
        else if (action.equals("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.JOB_SYNC")) {
            getManager().startJobUpdate(context);
        }
        else if (action.equals("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.SUPPLIES_CLICK")) {
            getManager().openWebsite(context);
        }

        // Redraws with whatever manualRefresh the last broadcast left; handleClick never changes
        // it.
        refreshAllWidgets(context);
    }

    public void handleBroadcast(Context context, Intent intent) {
        String action = intent.getAction();

        setLastAction(action);

        getManager().setDevice(DefaultPrinter.getDefaultPrinter(context));

        // These actions mark the count as stale and let the next redraw write the count text; for
        // any other action buildViews leaves the text as it was, though visibility is still
        // updated.
        if (action.equals("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.RETRIEVING_JOB")
                || action.equals("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.DELETE_JOB")
                || action.equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED)
                || action.equals("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.LSP_PRINT")
                || action.equals("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.PRINT_RELEASE")
                || action.equals("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.UPDATE_DEFAULT")
                || action.equals("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.UPDATE_JOB_COUNT")) {
            getManager().setJobCount(-1);
            manualRefresh = true;
        }
        else {
            manualRefresh = false;
        }

        // SERVER_LOGIN and PAGE_EXIT restart the update service without marking the count stale or
        // enabling the text refresh.
        if (action.equals("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.UPDATE_DEFAULT")) {
            getManager().startJobUpdate(context);
        }
        else if (action.equals("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.SERVER_LOGIN")) {
            getManager().startJobUpdate(context);
        }
        else if (action.equals("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.PAGE_EXIT")) {
            getManager().startJobUpdate(context);
        }
        else if (action.equals("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.DELETE_JOB")) {
            getManager().startJobUpdate(context);
        }
        else if (action.equals("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.PRINT_RELEASE")) {
            getManager().startJobUpdate(context);
        }
        else if (action.equals("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.LSP_PRINT")) {
            getManager().startJobUpdate(context);
        }
        else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED)) {
            getManager().startJobUpdate(context);
        }
        else if (action.equals("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.RETRIEVING_JOB")) {
            // nothing to do while the job count is being retrieved
        }
        else if (action.equals("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.UPDATE_JOB_COUNT")) {
            // This runs after the -1 above, so the service's count replaces the stale marker. A
            // missing extra keeps -1, which still shows "...". Example: an extra of 120 is stored
            // and displayed as "99+".
            int count = intent.getIntExtra(WidgetManager.EXTRA_JOB_COUNT, -1);
            getManager().setJobCount(count);
        }
        else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED)) {
            // Removal of the last widget and logout stop the service without changing the stored count.
            int[] remainingIds = AppWidgetManager.getInstance(context).getAppWidgetIds(
                new ComponentName(context, AppWidget.class));
            if (remainingIds == null || remainingIds.length == 0) {
                getManager().stopJobUpdate(context);
            }
        }
        else if (action.equals("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.SERVER_LOGOUT")) {
            getManager().stopJobUpdate(context);
        }
        else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            // refreshAllWidgets below rebuilds the views, the manage-device visibility included.
        }

        refreshAllWidgets(context);
    }

    /**
     * Asks the platform for the ids of all placed AppWidget instances; with none placed, nothing
     * is pushed.
     */
    private void refreshAllWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
            AppWidget.class));

        if (appWidgetIds != null && appWidgetIds.length > 0) {
            pushUpdates(context, appWidgetManager, appWidgetIds);
        }
    }

    private void setLastAction(String action) {
        lastAction = action;
    }

    /**
     * Builds a new RemoteViews for each id, so every placed widget shows the same content drawn
     * from the manager's current state.
     */
    public void pushUpdates(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int i = 0; i < appWidgetIds.length; i++) {
            appWidgetManager.updateAppWidget(appWidgetIds[i], getManager().buildViews(context, manualRefresh));
        }
    }

    public void stopJobUpdates(Context context) {
        getManager().stopJobUpdate(context);
    }

    /**
     * Uses the manager field when set, otherwise the process-wide WidgetManager singleton, so
     * device and job count are shared with every other getInstance caller.
     */
    private WidgetManager getManager() {
        if (manager != null) {
            return manager;
        }
        else {
            return WidgetManager.getInstance();
        }
    }
}
