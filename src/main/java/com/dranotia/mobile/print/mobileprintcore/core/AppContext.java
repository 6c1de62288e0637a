/*
 * Records itself as a static singleton in onCreate, sets up the secure preference store and starts
 * the print service, and owns one imaging controller shared across activities. Static flags and
 * the public LoginTask slot hold process-wide state that other classes set. bindActivity and
 * createImagingComponent both create the controller on first use and afterwards only rebind it to
 * a new activity host. The controller therefore survives activity changes while always pointing at
 * the current activity.
 */
package com.dranotia.mobile.print.mobileprintcore.core;

import android.app.Activity;
import android.content.Intent;

import app.login.list.ItemListAdapter;
import app.secure.prefs.SecurePrefs;

import com.dranotia.imaging.mobile.activities.CaptureStates.ActivityHost;
import com.dranotia.imaging.mobile.api.ImagingComponentFactory;
import com.dranotia.imaging.mobile.api.ImagingController;
import com.dranotia.mobile.print.mobileprintcore.analytics.AnalyticsManager;
import com.dranotia.mobile.print.mobileprintcore.core.login.LoginTask;
import com.dranotia.mobile.print.mobileprintcore.core.print.PrintService;

public class AppContext extends AnalyticsManager implements
    ImagingComponentFactory {
  public static class StateHolder {
    private static ItemListAdapter config;

    public static void setConfig(ItemListAdapter config) {
      StateHolder.config = config;
    }
  }

  /**
   * Adapts an Activity to the ActivityHost interface that the imaging controller needs, and
   * forwards result-based launches to the wrapped activity.
   */
  private class ActivityDelegate implements ActivityHost {
    private final Activity activity;

    public ActivityDelegate(Activity component) {
      activity = component;
    }

    @Override
    public Activity getActivity() {
      return activity;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
      activity.startActivityForResult(intent, requestCode);
    }
  }

  private static Boolean isReady = false;
  private static Boolean isConfigured = false;
  private static Boolean busy = false;
  private static AppContext instance = null;
  public static LoginTask appState;
  private ImagingController imagingManager = null;

  public static AppContext getInstance() {
    return instance;
  }

  public static void setConfigured(boolean data) {
    isConfigured = data;
  }

  public static void setReady(boolean data) {
    isReady = data;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Assigned before anything else so that static helpers such as getAppText can reach the
    // application; they throw NullPointerException if called before this point.
    instance = this;
    // Sets up the secure store's key and default store before any reads or writes.
    SecurePrefs.getInstance(this);
    try {
      // start the print service
      Intent serviceIntent = new Intent(this, PrintService.class);
      startService(serviceIntent);
    } catch (Exception ignored) {
    }
  }

  @Override
  public void onTerminate() {
    super.onTerminate();
  }

  public void bindActivity(Activity activity) {
    ActivityDelegate delegate = new ActivityDelegate(activity);
    // Rebinding instead of recreating keeps a single controller, and its state, for the whole
    // process.
    if (imagingManager == null) {
      imagingManager = new ImagingController(delegate);
    } else {
      imagingManager.setActivity(delegate);
    }
  }

  public ImagingController getImagingManager() {
    return imagingManager;
  }

  /**
   * Follows the same create-or-rebind rule as bindActivity, but takes a ready-made host and
   * returns the shared controller.
   */
  @Override
  public ImagingController createImagingComponent(ActivityHost host) {
    if (imagingManager == null) {
      imagingManager = new ImagingController(host);
    } else {
      imagingManager.setActivity(host);
    }
    return imagingManager;
  }

  public static CharSequence getAppText(int id) {
    return instance.getApplicationContext().getResources()
        .getText(id);
  }

  public static boolean isConfigured() {
    return isConfigured;
  }

  public static void setBusy(Boolean status) {
    busy = status;
  }
}
