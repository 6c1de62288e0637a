/*
 * On every resume, reads managed configuration (Android application restrictions) and checks for a
 * configuration file on disk, then hands either one to a service or an activity for processing.
 * Two secure-preference flags track progress across activities: HANDLING_CONFIG for the disk path
 * and HANDLING_APP_CONFIG_WORK for the managed path. Because of them, activities that come and go
 * do not restart the same work. A managed bundle restarts ConfigFileService only when MdmCustomKey
 * reports its hash as new. ConfigResponseReceiver and ConfigProcessingListener then show a loading
 * dialog and relaunch the app when processing ends.
 */
package com.dranotia.mobile.print.mobileprintcore.core;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.print.ids.AppStyles;
import app.mobile.shared.print.base.BoolIds;
import app.print.ids.StringIds;
import app.cloud.datacenter.CloudSetup;
import app.secure.prefs.SecurePrefs;

import com.dranotia.mobile.print.mobileprintcore.activity.config.ConfigFileActivity;
import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;
import com.dranotia.mobile.print.mobileprintcore.core.config.ConfigFileService;
import com.dranotia.mobile.print.mobileprintcore.core.config.ConfigFileStore;
import com.dranotia.mobile.print.mobileprintcore.core.config.ConfigManager;
import com.dranotia.mobile.print.mobileprintcore.core.config.ConfigObserver;
import com.dranotia.mobile.print.mobileprintcore.core.config.ConfigResponseReceiver;
import com.dranotia.mobile.print.mobileprintcore.core.config.MdmCustomKey;
import com.dranotia.mobile.print.mobileprintuilib.component.CompActionBar;

/**
 * Base class for activities in this application. Handles managed configurations and config files read from disk.
 */
public abstract class BaseActivity extends AppCompatActivity implements
    CoreEventListener, ConfigObserver {

  public static final String TAG = BaseActivity.class.getName();

  public CompActionBar actionBar;

  /**
   * Portrait-only builds lock to portrait. Otherwise, when the display is at its natural rotation,
   * orientation is fixed to the longer side: for example, 1920x1080 locks to landscape. At any
   * other rotation the USER orientation set first stays.
   */
  @SuppressLint("SourceLockedOrientationActivity")
  public void setScreenOrientation() {
    if (getResources().getBoolean(BoolIds.portrait_only)) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      Log.d(TAG, "screen orientation is set to portrait");

    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
      final Display display = getWindowManager().getDefaultDisplay();
      int width = display.getWidth();
      int height = display.getHeight();
      if (display.getRotation() == 0) {
        if (width > height) {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
          Log.d(TAG, "screen orientation is set to landscape");
        } else {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
          Log.d(TAG, "screen orientation is set to portrait");
        }
      }
    }
  }

  private PermissionHelper diskConfigReader = null;

  private Bundle restrictions;
  public boolean readFromDisk = true;

  private BroadcastReceiver restrictionsReceiver;
  private boolean restrictionsEnabled = true;

  /**
   * The receiver lives from onCreate to onDestroy, and onDestroy unregisters it under the same
   * restrictionsEnabled check. That flag must therefore not change between the two calls.
   */
  private void registerRestrictionsReceiver() {
    IntentFilter restrictionsFilter =
        new IntentFilter(
            "android.intent.action.APPLICATION_RESTRICTIONS_CHANGED");
    restrictionsReceiver = new RestrictionsChangedReceiver(this);
    registerReceiver(restrictionsReceiver, restrictionsFilter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (AppConfig.ConfigSync.secureWindowSupported) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    if (restrictionsEnabled) {
      registerRestrictionsReceiver();
    }

    SecurePrefs.getInstance(getApplicationContext());
    ConfigManager.getInstance(getApplicationContext());
    ConfigManager.loadConfig();

    setScreenOrientation();
    diskConfigReader = new PermissionHelper();
    // Clearing both flags lets a newly created activity ask for storage permission again and show
    // the denied dialog again.
    ConfigFileService.setPermissionShown(false);
    ConfigFileService.setDialogDenyShown(false);

    // Only a positive data-center code updates the gateway; zero or a negative code leaves it as
    // it is.
    int dataCenter = CloudSetup.detectDataCenter(getApplicationContext());
    if (dataCenter > 0)
      CloudSetup.updateLpmGateway(getApplicationContext(), dataCenter);

    Log.d(TAG, "R.layout.activity_base created");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    ConfigFileService.setPermissionShown(false);
    ConfigFileService.setDialogDenyShown(false);
    // Clears the shared disk flag so the next activity's onResume can start the disk check;
    // otherwise the flag would stay set and block disk loading.
    setHandlingConfig(false);

    if (restrictionsEnabled) {
      unregisterReceiver(restrictionsReceiver);
      restrictionsReceiver = null;
    }

    if (configReceiver != null) {
      unregisterReceiver(configReceiver);
      configReceiver = null;
    }

    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
      String[] permissions, int[] grantResults) {
    // Only the read-storage result is acted on, and only when this activity reads from disk. A
    // grant goes straight to startConfigActivity. A denial shows the denied dialog once, until the
    // flag is reset.
    PermissionHelper.PermissionResult result =
        diskConfigReader.createPermissionResult(requestCode, permissions,
            grantResults);
    if (result.isRequestReadStorage())
      if (!readFromDisk)
        return;
      else {
        if (result.isGranted()) {
          Log.d("Config", "read from disk is granted");
          startConfigActivity();
        } else {
          Log.d("Config", "read from disk is denied");
          if (!ConfigFileService.isDialogDenyShown()) {
            showReadPermissionDeniedDialog();
            ConfigFileService.setDialogDenyShown(true);
          }
        }
      }
  }

  /**
   * Any earlier receiver is unregistered before the new one replaces it, so each activity has at
   * most one registered; the listener unregisters it itself when processing is done.
   */
  private void registerConfigReceiver() {
    IntentFilter configReceiverFilter = new IntentFilter();
    configReceiverFilter
        .addAction("com.dranotia.mobile.print.intent.ACTION_PROCESSING_STARTED");
    configReceiverFilter
        .addAction("com.dranotia.mobile.print.intent.ACTION_PROCESSING_DONE");
    if (configReceiver != null) {
      unregisterReceiver(configReceiver);
    }
    configReceiver = new ConfigResponseReceiver();
    configReceiver.setListener(new ConfigProcessingListener(this));
    registerReceiver(configReceiver, configReceiverFilter);
  }

  protected void onConfigDenied() {
  }

  private void showReadPermissionDeniedDialog() {
    DialogInterface.OnClickListener okListener =
        new DeniedDialogListener(this);

    AlertDialog.Builder builder =
        new AlertDialog.Builder(this, AppStyles.AppThemeDialog);
    builder.setTitle(StringIds.DIALOG_DENIED_TITLE_REQUEST_READ_EXTERNAL_STORAGE);
    builder.setMessage(StringIds.DIALOG_DENIED_MESSAGE_REQUEST_READ_EXTERNAL_STORAGE_CONFIG);
    builder.setCancelable(false);
    builder.setPositiveButton(StringIds.CORE_ok, okListener);
    builder.show();
  }

  @Override
  public void onResume() {
    super.onResume();

    // Determine if to kick off disk load.
    if (!readFromDisk || isHandlingAppConfigWork()) {
      // While managed configuration work is in progress, or when this activity does not read from
      // disk, the shared disk flag is cleared instead of loading.
      setHandlingConfig(false);
    } else {
      // Runs only when no activity already has disk loading in progress; the flag is set first so
      // a second resume does not start it again. Permission is requested at most once until the
      // flag is reset in onCreate or onDestroy.
      if (!isHandlingConfig()) {
        setHandlingConfig(true);
        if (diskConfigReader.hasReadPermission(this)) {
          Log.d("Config", "read from disk is granted");
          startConfigActivity();
        } else {
          Log.d("Config", "read from disk is denied");
          if (!ConfigFileService.isPermissionShown()) {
            diskConfigReader.requestReadStorage(this);
            ConfigFileService.setPermissionShown(true);
          }
        }
      }
      Log.d("Config", "activity starts reading from disk");
    }

    // Show the config dialog while config processing is running, hide it otherwise.
    if (ConfigFileService.isProcessing()) {
      // The old dialog is dismissed before a new one is made, so a resume during processing never
      // stacks two dialogs.
      if (configDialog != null) {
        configDialog.dismiss();
      }

      configDialog =
          new ProgressDialog(this, AppStyles.AppThemeProgressDialog);
      configDialog.setTitle("");
      configDialog.setMessage(getText(StringIds.loading_config));
      configDialog.setIndeterminate(true);
      configDialog.setCancelable(false);
      configDialog.show();
    } else if (configDialog != null && configDialog.isShowing()) {
      configDialog.dismiss();
    }

    if (restrictionsEnabled) {
      // Restrictions are reapplied on each resume so changes made while the activity was hidden
      // are picked up; processing restarts only when updateCustomKey reports the bundle as new.
      applyConfigBundle(getAppRestrictions());
    }
    onBecameVisible();
  }

  /**
   * Called at the end of every resume; subclasses refresh what they show here.
   */
  protected void onBecameVisible() {
  }

  protected void setRestrictionsEnabled(boolean restrictionsEnabled) {
    this.restrictionsEnabled = restrictionsEnabled;
  }

  /**
   * Both flags live in the secure store rather than in fields, so every activity instance shares
   * them; the store is refreshed before each read and write.
   */
  protected boolean isHandlingAppConfigWork() {
    SecurePrefs.refresh();
    return SecurePrefs.getBoolean("HANDLING_APP_CONFIG_WORK", false);
  }

  protected void setHandlingAppConfigWork(boolean inProgress) {
    SecurePrefs.refresh();
    SecurePrefs.putBoolean("HANDLING_APP_CONFIG_WORK", inProgress);
  }

  protected boolean isHandlingConfig() {
    SecurePrefs.refresh();
    return SecurePrefs.getBoolean("HANDLING_CONFIG", false);
  }

  public void setHandlingConfig(boolean inProgress) {
    SecurePrefs.refresh();
    SecurePrefs.putBoolean("HANDLING_CONFIG", inProgress);
  }

  // Whether we can load from disk this activity.
  protected void setReadFromDisk(boolean val) {
    readFromDisk = val;
  }

  /**
   * A null or empty bundle does nothing. Otherwise HANDLING_APP_CONFIG_WORK is set and the hash of
   * the bundle's toString is passed to updateCustomKey. When that reports the bundle as new, the
   * response receiver is registered before the service starts, so it can receive that run's
   * started and done broadcasts. The running service is stopped first so that processing restarts
   * with this bundle.
   */
  protected void applyConfigBundle(Bundle bundle) {
    if (bundle != null && !bundle.isEmpty()) {
      setHandlingAppConfigWork(true);
      // Determine if this config is new.
      if (MdmCustomKey.updateCustomKey(this, bundle.toString().hashCode())) {
        Log.d("startAndroidForWork", "NEW configuration received.");
        registerConfigReceiver();

        ConfigFileService.setInitialized(false);
        Intent intent = new Intent(this, ConfigFileService.class);
        // stop current service and kick off new
        stopService(intent);
        intent.putExtra("EXTRA_FROM_CONFIG_PARCELABLE", bundle);
        startService(intent);
      } else {
        Log.d("startAndroidForWork", "SAME configuration received.");
        // An unchanged bundle only closes a loading dialog that is still showing after processing
        // has finished.
        if (configDialog != null
            && configDialog.isShowing()
            && !ConfigFileService.isProcessing()) {
          configDialog.dismiss();
        }
      }
    }
  }

  ConfigResponseReceiver configReceiver;

  Handler handler;
  Runnable relaunchTask;
  ProgressDialog configDialog;

  /**
   * Opens ConfigFileActivity with the file's URI only when ConfigFileStore reports the file on
   * disk as changed, and then finishes this activity. With no change, HANDLING_CONFIG is cleared
   * so that later resumes can check again.
   */
  public void startConfigActivity() {
    if (ConfigFileStore.getInstance(getApplicationContext())
        .hasConfigChanged()) {
      showProgress();
      ConfigFileService.setInitialized(true);
      Intent configIntent = new Intent();
      configIntent.setClass(this, ConfigFileActivity.class);
      // clear all activity on the top of the stack
      configIntent
          .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      configIntent.putExtra(
          "EXTRA_FROM_CONFIG", true);
      configIntent.putExtra(
          "EXTRA_CONFIG_FROM_DISK", true);
      configIntent
          .putExtra(
              "EXTRA_CONFIG_URI",
              ConfigFileStore.getInstance(this).getConfigUri());
      startActivity(configIntent);
      finish();
    } else {
      setHandlingConfig(false);
    }
  }

  private ProgressDialog progressDialog;

  /**
   * Creates the dialog once and reuses it, and skips show when it is already visible, so repeated
   * calls never stack dialogs. Each call also marks ConfigManager's source as external.
   */
  protected void showProgress() {
    if (progressDialog == null) {
      progressDialog =
          new ProgressDialog(this, AppStyles.AppThemeProgressDialog);
      progressDialog
          .setIndeterminate(true);
      progressDialog.setTitle(null);
      progressDialog.setMessage(getResources().getString(
          StringIds.DeviceSelectActivity_title_progress));
      progressDialog.setCancelable(false);
    }

    if (!progressDialog.isShowing()) {
      progressDialog.show();
      WindowManager.LayoutParams lp =
          progressDialog.getWindow().getAttributes();
      lp.dimAmount = 0.0f;
      progressDialog.getWindow().setAttributes(lp);
      progressDialog.getWindow().addFlags(
          WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
    }
    ConfigManager.getInstance().setExternalSource(
        true);
  }

  /**
   * Returns this package's managed configuration. An empty bundle is used when the user service is
   * missing or returns null, so callers never get null.
   */
  public Bundle getAppRestrictions() {
    UserManager userManager =
        (UserManager) getSystemService(Context.USER_SERVICE);
    if (restrictions == null) {
      restrictions = new Bundle();
    }
    if (userManager != null) {
      restrictions =
          userManager.getApplicationRestrictions(this.getPackageName());
      if (restrictions == null) { // Some models may return null.
        restrictions = new Bundle();
      }
    }

    return restrictions;
  }

  /**
   * Subclasses override this to return their controller; the default null makes refreshController
   * do nothing.
   */
  protected BaseActivityController getController() {
    return null;
  }

  protected void refreshController() {
    if (getController() != null)
      getController().hideTabBar();
  }

}
