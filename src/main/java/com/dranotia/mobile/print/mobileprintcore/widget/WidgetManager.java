/*
 * Holds the widget's process-wide state, namely the default printer, its provider type and the
 * last known job count, and turns it into RemoteViews on each redraw. buildViews reloads the
 * default printer, picks the icon and title, wires each button to a broadcast back to AppWidget,
 * and sets visibility of the manage and job-count parts. The open methods launch app screens, and
 * startJobUpdate and stopJobUpdate control WidgetUpdateService, whose count returns to setJobCount
 * through WidgetActionHandler. A job count of -1 means a retrieval is pending.
 */
package com.dranotia.mobile.print.mobileprintcore.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import app.print.ids.DrawableIds;
import app.print.ids.LayoutIds;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.print.capabilities.IppDirectService;
import app.print.capabilities.Provider;
import app.print.capabilities.Provider.ProviderType;
import app.print.capabilities.ProviderManager;
import app.cloud.datacenter.DefaultPrinter;
import app.cloud.datacenter.PrintIntents;

import com.dranotia.mobile.print.mobileprintcore.activity.device.AddDeviceActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.device.ManageDeviceActivity;
import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;

import java.util.List;

/**
 * Widget manager class.
 */
public class WidgetManager {

    // For interacting with the ManageDevice Activity and WidgetUpdateService
    public static final String EXTRA_WIDGET = "EXTRA_WIDGET";
    /**
     * Key for the device Parcelable inside the bundle stored under EXTRA_WIDGET.
     */
    public static final String EXTRA_DEFAULT = "EXTRA_DEFAULT";

    /**
     * Int extra of the UPDATE_JOB_COUNT broadcast; readers default it to -1, the pending marker.
     */
    public static final String EXTRA_JOB_COUNT = "EXTRA_JOB_COUNT";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static WidgetManager instance = null;

    private Provider.ProviderType deviceType = ProviderType.TYPE_NOT_SET;
    private Provider device = null;
    private int cacheTimeoutMs = 5 * 60 * 1000; // 5 minutes
    private StateChecker checker = null;

    /**
     * Last known total; starts at 0, and -1 shows as "..." with the spinner.
     */
    private int jobCount = 0;

    private WidgetManager() {
    }

    public static WidgetManager getInstance() {
        if (instance == null) {
            instance = new WidgetManager();
        }

        return instance;
    }

    /**
     * refresh only decides whether the count text is written; the spinner and every visibility are
     * set on each call.
     */
    public RemoteViews buildViews(Context context, boolean refresh) {
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), LayoutIds.app_widget_layout);

        // Reloading here keeps icon and title current even when the redraw comes from the
        // platform's onUpdate.
        setDevice(DefaultPrinter.getDefaultPrinter(context));
        int icon = this.getIconResource(context);
        String action = "com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.DEVICE_CLICK";
        views.setImageViewResource(ViewIds.btnManageDevice, icon);
        views.setTextViewText(ViewIds.tvManageDevice, this.getTitle(context));

        // The add-device icon is chosen only when no printer is set and no providers exist; the
        // main button then reads as add device and sends ADD_DEVICE_CLICK instead of DEVICE_CLICK.
        if (icon == DrawableIds.icon_add_device_widget) {
            String addStr = context.getResources().getString(StringIds.mdevice_add_a_device);
            views.setTextViewText(ViewIds.tvManageDevice, addStr);
            action = "com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.ADD_DEVICE_CLICK";
        }

        // Each button broadcasts its action to AppWidget, where isHandledAction sends it on to an
        // activity.
        PendingIntent homePI = this.createActionIntent(context,
                "com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.HOME_CLICK");
        views.setOnClickPendingIntent(ViewIds.btnOpenApp, homePI);

        PendingIntent pi = this.createActionIntent(context, action);
        views.setOnClickPendingIntent(ViewIds.btnManageDevice, pi);

        PendingIntent jcPI = this.createActionIntent(context,
                "com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.JOB_COUNT_CLICK");
        views.setOnClickPendingIntent(ViewIds.jobCountLayout, jcPI);

        PendingIntent jsPI = this.createActionIntent(context,
                "com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.JOB_SYNC");
        views.setOnClickPendingIntent(ViewIds.btnSync, jsPI);

        PendingIntent supPI = this.createActionIntent(context,
                "com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.SUPPLIES_CLICK");
        views.setOnClickPendingIntent(ViewIds.btnSupplies, supPI);

        if (refresh) {
            views.setTextViewText(ViewIds.tvJobCount, getJobCountText(context));
        }

        // Runs after the manage text was set, so an unconfigured app hides the manage controls
        // regardless of the icon chosen.
        updateManageVisibility(context, views);
        updateJobCountViews(views, context);

        return views;
    }

    /**
     * Broadcast before each screen opened from the widget, except the website in openWebsite.
     */
    private void sendFinishBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.FINISH_ACTIVITY");
        context.sendBroadcast(intent);
    }

    public void openManageDevice(Context context) {
        sendFinishBroadcast(context);
        Intent intent = new Intent(context, ManageDeviceActivity.class);
        // NEW_TASK is required to start an activity from a receiver's context; CLEAR_TASK clears
        // that task so the screen opens at its root.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public void openManageDeviceWithDevice(Context context) {
        sendFinishBroadcast(context);
        Bundle extras = new Bundle();
        // The current printer goes in a bundle under EXTRA_WIDGET, the same shape startJobUpdate
        // sends to the update service.
        extras.putParcelable(WidgetManager.EXTRA_DEFAULT, device);
        Intent intent = new Intent(context, ManageDeviceActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(WidgetManager.EXTRA_WIDGET, extras);
        context.startActivity(intent);
    }

    public void openHome(Context context) {
        sendFinishBroadcast(context);
        Intent intent = PrintIntents.createSetupIntent(context);
        context.startActivity(intent);
    }

    public void openWebsite(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        testIntent.setData(Uri.parse("http://www.google.com"));
        // Checks that at least one activity can view a web address; with none, a toast asks for a
        // browser instead of starting an intent nothing can handle.
        List<ResolveInfo> list = packageManager.queryIntentActivities(testIntent,
                PackageManager.MATCH_DEFAULT_ONLY);

        int listSize = list.size();

        for (ResolveInfo resolveInfo : list) {
            resolveInfo.toString();
        }

        if(listSize < 1) {
            Toast toast = Toast.makeText(context, StringIds.please_install_web_browser,
                    Toast.LENGTH_SHORT);
            toast.show();
        }
        else {
            Uri uri = Uri.parse("http://www.vendor.example/US/en/view/Ink%20&%20Toner/"+
                                "catId=cat170003-category");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            context.startActivity(intent);
        }
    }

    /**
     * Returns "--" unless the printer type is TYPE_LSPSAAS or TYPE_LSP_PREMISE and its service is
     * reachable. Then -1 gives "...", a count above 99 gives "99+", and any other count its
     * digits. Example: 7 gives "7", 150 gives "99+".
     */
    public String getJobCountText(Context context) {
        String jobs = "--";

        if (device != null) {
            ProviderType type = deviceType;

            if (ProviderType.TYPE_LSPSAAS == type || ProviderType.TYPE_LSP_PREMISE == type) {
                if (isDeviceAvailable(context, device.getId())) {
                    int count = getJobCount();

                    if (count == -1) {
                        jobs = "...";
                    }
                    else if (count > 99) {
                        jobs = "99+";
                    }
                    else {
                        jobs = "" + count;
                    }
                }
                else {
                    jobs = "--";
                }
            }
        }

        return jobs;
    }

    public void startJobUpdate(Context context) {
        // Stopping first ends any running instance before the new request with the current printer
        // is sent.
        stopJobUpdate(context);

        Bundle extras = new Bundle();
        extras.putParcelable(WidgetManager.EXTRA_DEFAULT, device);
        Intent updateService = new Intent(context, WidgetUpdateService.class);
        updateService.putExtra(EXTRA_WIDGET, extras);
        context.startService(updateService);
    }

    public void stopJobUpdate(Context context) {
        // Use an explicit intent, so there's no chooser
        Intent updateService = new Intent(context, WidgetUpdateService.class);
        context.stopService(updateService);
    }

    private int getJobCount() {
        return jobCount;
    }

    public void setJobCount(int count) {
        jobCount = count;
    }

    private boolean isDeviceAvailable(Context context, long id) {
        boolean availability = true;

        if (checker != null) {
            checker.check();
            throw new NullPointerException();
        }
        else {
            // With no checker set, availability comes from ProviderManager for the printer's id.
            ProviderManager manager = ProviderManager.getInstance();
            availability = manager.isServiceReachable(context, id);
        }

        return availability;
    }

    /**
     * The manage controls count as configured when the app config flag is set or at least one
     * provider exists. The visibility is set on the given views, which buildViews then pushes.
     */
    public void updateManageVisibility(Context context, RemoteViews views) {
        boolean configured = AppConfig.configured;

        if ( ! configured ) {
            ProviderManager manager = ProviderManager.getInstance();
            List<Provider> providers = manager.getProviders(context);
            configured = ! providers.isEmpty();
        }

        if (configured) {
            views.setViewVisibility(ViewIds.tvManageDevice, View.VISIBLE);
            views.setViewVisibility(ViewIds.btnManageDevice, View.VISIBLE);
        }
        else {
            views.setViewVisibility(ViewIds.tvManageDevice, View.GONE);
            views.setViewVisibility(ViewIds.btnManageDevice, View.GONE);
        }

    }

    /**
     * Maps the text from getJobCountText to three states: "--" hides the count area and sync
     * button, "..." swaps the count and sync button for the spinner, and a number shows count and
     * sync and hides the spinner.
     */
    private void updateJobCountViews(RemoteViews views, Context context) {
        String jobCount = getJobCountText(context);

        if (jobCount.equals("--")) {
            views.setViewVisibility(ViewIds.jobCountLayout, View.GONE);
            views.setViewVisibility(ViewIds.btnSync, View.GONE);
            // Any redraw for a non-LSP, missing or unreachable printer also stops the update
            // service.
            stopJobUpdate(context);
        }
        else if (jobCount.equals("...")) {
            views.setViewVisibility(ViewIds.tvJobCount, View.GONE);
            views.setViewVisibility(ViewIds.btnSync, View.GONE);
            views.setViewVisibility(ViewIds.pbSpinner, View.VISIBLE);
        }
        else {
            views.setViewVisibility(ViewIds.jobCountLayout, View.VISIBLE);
            views.setViewVisibility(ViewIds.tvJobCount, View.VISIBLE);
            views.setViewVisibility(ViewIds.btnSync, View.VISIBLE);
            views.setViewVisibility(ViewIds.pbSpinner, View.GONE);
        }
    }

    /**
     * A null provider resets the type to TYPE_NOT_SET, so later type checks never see the previous
     * printer's type.
     */
    public void setDevice(Provider device) {
        if (device == null) {
            deviceType = ProviderType.TYPE_NOT_SET;
            this.device = null;
        }
        else {
            deviceType = device.getType();
            this.device = device;
        }
    }

    /**
     * Without a default printer the icon depends on providers: some exist gives the hard-error
     * icon, none gives the add-device icon that buildViews treats as the add-device case. With a
     * printer, server and printer types get their default icons and any other type the error icon.
     */
    public int getIconResource(Context context) {
        int icon = 0;

        if (this.device != null) {
            if (ProviderType.TYPE_LSPSAAS == this.deviceType) {
                icon = DrawableIds.icon_default_server_notint;
            }
            else if (ProviderType.TYPE_LSP_PREMISE == this.deviceType) {
                icon = DrawableIds.icon_default_server_notint;
            }
            else if (ProviderType.TYPE_IPP_DIRECT == this.deviceType ||
                     ProviderType.TYPE_IPP_DIRECT_WFD == this.deviceType) {
                // IPP direct types are cast to IppDirectService, so a provider reporting either
                // type must be that class.
                IppDirectService ipp = (IppDirectService) this.device;
                boolean mode = ipp.isMfp();

                boolean supported = ipp.getCapabilities().getSupportsColor().isSupported();

                if (mode) {
                    if (supported) {
                        icon = DrawableIds.icon_default_printer_notint;
                    }
                    else {
                        icon = DrawableIds.icon_default_printer_notint;
                    }
                }
                else {
                    if (supported) {
                        icon = DrawableIds.icon_default_printer_notint;
                    }
                    else {
                        icon = DrawableIds.icon_default_printer_notint;
                    }
                }
            }
            else if (ProviderType.TYPE_UNKNOWN == this.deviceType) {
                icon = DrawableIds.icon_default_printer_notint;
            }
            else {
                icon = DrawableIds.icon_device_hard_error;
            }
        }
        else {
            ProviderManager manager = ProviderManager.getInstance();
            List<Provider> providers = manager.getProviders(context);

            if (providers.size() > 0) {
                icon = DrawableIds.icon_device_hard_error;
            }
            else {
                icon = DrawableIds.icon_add_device_widget;
            }
        }

        return icon;
    }

    private String getTitle(Context context) {
        // The manage-device header is the title whenever no printer is set.
        String defTitle = context.getResources().getString(StringIds.header_manage_device);
        String title = defTitle;

        if (device != null) {
            title = device.getName();
        }

        return title;
    }

    /**
     * All buttons share request code 0 and the same component; the differing action alone keeps
     * their PendingIntents separate.
     */
    private PendingIntent createActionIntent(Context context, String action) {
        Intent intent = new Intent(context, AppWidget.class);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    public void openAddDevice(Context context) {
        sendFinishBroadcast(context);
        Intent intent = new Intent(context, AddDeviceActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    static class StateChecker {

        public boolean check() {
            // No implementation; always fails
            throw new NullPointerException();
        }
    }
}
