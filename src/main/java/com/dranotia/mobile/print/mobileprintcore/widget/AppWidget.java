/*
 * Receives every broadcast for the home-screen widget and routes it to one lazily created
 * WidgetActionHandler kept in a static field shared by all instances. Click actions the handler
 * recognises start the activity built by PrintIntents.createInitIntentFromWidget and never reach
 * the default dispatch. Other broadcasts first update handler state, then super.onReceive turns
 * platform actions into onUpdate, onDisabled and the like. onDisabled drops the handler so a
 * widget added later starts from fresh state.
 */
package com.dranotia.mobile.print.mobileprintcore.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import app.cloud.datacenter.PrintIntents;

/**
 * Implementation of App Widget functionality.
 */
public class AppWidget extends AppWidgetProvider {
    private static final Object lock = new Object();
    private static WidgetActionHandler handler = null;

    public static void dispatchAction(Context context, Intent intent) {
        synchronized (lock) {
            if (handler == null) {
                handler = new WidgetActionHandler();
            }
        }

        handler.handleClick(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        synchronized (lock) {
            if (handler == null) {
                handler = new WidgetActionHandler();
            }
        }

        handler.pushUpdates(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        handler.stopJobUpdates(context);

        // reset this handler so if widget is added back, a new one is created
        synchronized (lock) {
            handler = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        synchronized (lock) {
            if (handler == null) {
                handler = new WidgetActionHandler();
            }
        }

        // Handled clicks skip super.onReceive, so they never trigger onUpdate.
        if (handler.isHandledAction(intent)) {
            Intent finalIntent = PrintIntents.createInitIntentFromWidget(context, intent);
            context.startActivity(finalIntent);
        }
        else {
            handler.handleBroadcast(context, intent);
            super.onReceive(context, intent);
        }
    }

}
