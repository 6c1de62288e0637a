package com.dranotia.mobile.print.mobileprintcore.activity.jobs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.cloud.datacenter.Dialogs;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import app.print.ids.DrawableIds;
import app.print.ids.ViewIds;
import app.ui.devices.DeviceServerInfoFragment;
import app.ui.devices.ServerJobFragment;

import com.dranotia.mobile.print.mobileprintcore.core.AppContext;
import com.dranotia.mobile.print.mobileprintcore.core.BaseActivityController;
import com.dranotia.mobile.print.mobileprintcore.widget.AppWidget;

/**
 * Drives ServerAndJobActivity: shows the server's job list (ServerJobFragment), logs in or loads
 * the delegators once the list's views are bound, and opens the server info screen
 * (DeviceServerInfoFragment) from the end icon of the action bar.
 */
public class ServerAndJobPresenter extends BaseActivityController {

    final ServerAndJobActivity activity;

    /**
     * Set while a selection is being handled; DelayedResetRunnable clears it 1500 ms later, so
     * repeated ready events do not log in twice.
     */
    boolean initialized = false;

    public ServerAndJobPresenter(ServerAndJobActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void initialize() {
        hideTabBar();

        activity.xbSource = new ServerJobFragment();
        activity.xbSource.setListener(activity);
        activity.xbSource.setServerId(activity.serverId);
        activity.aaSource = new DeviceServerInfoFragment();
        activity.aaSource.setListener(activity);

        if (activity.findViewById(ViewIds.frag_content_container) != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(ViewIds.frag_content_container, activity.xbSource);
            transaction.commit();
        }

        if (activity.actionBar != null) {
            activity.actionBar.setOnClickListenerCustomComp(activity);
            activity.actionBar.setTextStart("");
            activity.actionBar.setDrawableIconStart(DrawableIds.ic_keyboard_arrow_left_white_36dp);
            activity.actionBar.setDrawableIconEnd(DrawableIds.ic_info_white_36dp);
        }
    }

    /**
     * Called when the job list's views are bound (event 1008): shows the server, then logs in with
     * the credentials from the intent, or loads the delegators with the stored ones.
     */
    public void selectDevice() {
        if (initialized)
            return;
        initialized = true;

        Provider server = ProviderManager.getInstance().getProviderById(activity, activity.serverId);
        if (server == null) {
            Dialogs.showInvalidServerDialog(activity, new FinishCallback(this)).show();
            return;
        }

        new DelayedJobUpdateRunnable(this, server).run();
        if (activity.username == null) {
            activity.xbSource.setServerIdAndLoad(activity.serverId);
        }
        new DelayedResetRunnable(this).run();
    }

    /**
     * Tells the widget that the job screen was left, so it can refresh its job count.
     */
    public void sendPageExitBroadcast() {
        Intent intent = new Intent(AppContext.getInstance(), AppWidget.class);
        intent.setAction("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.PAGE_EXIT");
        activity.sendBroadcast(intent);
    }

    @Override
    public void onClickCustomComp(View view) {
        int id = view.getId();
        boolean infoShown = activity.getSupportFragmentManager()
                .findFragmentById(ViewIds.frag_content_container) instanceof DeviceServerInfoFragment;

        if (id == ViewIds.rlStartContainer) {
            if (infoShown) {
                fragmentManager.popBackStack();
            } else {
                activity.finish();
            }
        } else if (id == ViewIds.rlEndContainer && !infoShown) {
            Provider server = ProviderManager.getInstance().getProviderById(activity, activity.serverId);
            if (server == null)
                return;
            Bundle config = new Bundle();
            config.putParcelable("EXTRA_SERVICE_PROVIDER", server);
            config.putBoolean("from server and job activity", true);
            activity.aaSource.setArguments(config);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(ViewIds.frag_content_container, activity.aaSource);
            ft.addToBackStack(null);
            ft.commit();
        }
    }
}
