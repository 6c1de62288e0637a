/*
 * Loads a configuration from a Uri given in the launch intent and hands it to ConfigFileService,
 * tracking progress and results through broadcasts. onCreate reads the extras, then loads at once
 * if read permission is held, or requests it and loads from onRequestPermissionsResult. loadConfig
 * parses non-http Uris locally, registers a receiver for the processing-started and
 * processing-done actions, and starts the service in storage or shared-file mode.
 * ConfigProcessingListener and ProcessingDoneRunnable work on this activity's package-visible
 * fields handler, pendingRunnable, progressDialog and fromDisk. onDestroy unregisters the
 * receiver, cancels the pending runnable and dismisses the progress dialog.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.config;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.util.Log;

import app.login.list.LoginResult;
import app.print.mobile.shared.core.AnimIds;
import app.cloud.datacenter.Dialogs;
import app.cloud.datacenter.PrintIntents;

import com.dranotia.mobile.print.mobileprintcore.core.BaseActivity;
import com.dranotia.mobile.print.mobileprintcore.core.PermissionHelper;
import com.dranotia.mobile.print.mobileprintcore.core.config.ConfigException;
import com.dranotia.mobile.print.mobileprintcore.core.config.ConfigFileService;
import com.dranotia.mobile.print.mobileprintcore.core.config.ConfigManager;
import com.dranotia.mobile.print.mobileprintcore.core.config.ConfigResponseReceiver;

public class ConfigFileActivity extends BaseActivity {
    /**
     * Taken from EXTRA_CONFIG_URI; loadConfig calls toString on it, so the intent must carry it
     * whenever loading runs.
     */
    private Uri configUri;
    /**
     * When false, neither start method starts the service, so only the local parse and receiver
     * registration take place.
     */
    private boolean fromConfig;
    /**
     * Chooses the storage path in loadConfig and, after success, whether ProcessingDoneRunnable
     * launches the init activity before finishing.
     */
    boolean fromDisk;
    private ConfigResponseReceiver responseReceiver;
    /**
     * Both are set by ConfigProcessingListener.onProcessingDone and kept here so
     * cancelPendingRunnable can remove the delayed completion step.
     */
    Runnable pendingRunnable;
    Handler handler;
    /**
     * Shown when processing starts; dismissed by ProcessingDoneRunnable or in onDestroy.
     */
    ProgressDialog progressDialog;
    /**
     * One static ConfigReplyHandler shared by every instance; each service start wraps it in a new
     * Messenger so the service can reply to it.
     */
    private static Handler syncHandler = new ConfigReplyHandler();
    private PermissionHelper permissionHelper;

    /**
     * Both listeners finish the activity: this one when the storage-permission dialog is
     * dismissed, clickListener from a config error dialog's button.
     */
    private final android.content.DialogInterface.OnDismissListener dismissListener = new FinishOnDismissListener(this);

    final DialogInterface.OnClickListener clickListener = new FinishOnClickListener(this);

    /**
     * Removes only the most recently posted runnable, and does nothing before the first
     * processing-done broadcast, since both fields are null until then.
     */
    final void cancelPendingRunnable() {
        if (handler != null && pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }
    }

    /**
     * The receiver is stored so onDestroy can unregister it.
     */
    private void registerResponseReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dranotia.mobile.print.intent.ACTION_PROCESSING_STARTED");
        intentFilter.addAction("com.dranotia.mobile.print.intent.ACTION_PROCESSING_DONE");
        responseReceiver = new ConfigResponseReceiver();
        responseReceiver.setListener(new ConfigProcessingListener(this));
        registerReceiver(responseReceiver, intentFilter);
    }

    /**
     * The receiver is registered only after the Uri loads. On ConfigException nothing is
     * registered, and the error dialog's button finishes the activity. A link's errors come back
     * from the service.
     */
    private void loadConfig() {
        try {
            // A link is fetched by ConfigFileService, off the main thread.
            if (!configUri.toString().startsWith("http")) {
                ConfigManager.getInstance().loadConfigFromUri(configUri, getContentResolver());
            }
            registerResponseReceiver();
            if (fromDisk) {
                Log.d("Config", "Reading config from storage");
                startConfigServiceFromDisk();
            }else {
                Log.d("Config", "Reading config from shared file");
                startConfigService();
            }
        } catch (final ConfigException e) {
            Dialogs.showConfigFileErrorDialog(this, e.getCode(), clickListener).show();
        }
    }

    private void startConfigService() {
        if (fromConfig) {
            Log.d("###", "mailPermission = " + checkCallingOrSelfUriPermission(configUri, Intent.FLAG_GRANT_READ_URI_PERMISSION));
            // The service's initialized flag is reset and any running instance is stopped before
            // the new start with this Uri.
            ConfigFileService.setInitialized(false);
            final Intent intent = new Intent(this, ConfigFileService.class);
            stopService(intent);
            intent.putExtra("EXTRA_FROM_CONFIG", true);
            intent.putExtra("EXTRA_CONFIG_URI", configUri);
            final Messenger messenger = new Messenger(syncHandler);
            intent.putExtra("messenger", messenger);
            startService(intent);
        }
    }

    /**
     * Same steps as startConfigService, plus EXTRA_CONFIG_FROM_DISK so the service takes the
     * storage path.
     */
    private void startConfigServiceFromDisk() {
        if (fromConfig) {
            Log.d("###", "mailPermission = " + checkCallingOrSelfUriPermission(configUri, Intent.FLAG_GRANT_READ_URI_PERMISSION));
            ConfigFileService.setInitialized(false);
            final Intent intent = new Intent(this, ConfigFileService.class);
            stopService(intent);
            intent.putExtra("EXTRA_FROM_CONFIG", true);
            intent.putExtra("EXTRA_CONFIG_URI", configUri);
            intent.putExtra("EXTRA_CONFIG_FROM_DISK", true);
            final Messenger messenger = new Messenger(syncHandler);
            intent.putExtra("messenger", messenger);
            startService(intent);
        }
    }

    public void launchInitActivity() {
        final Intent intent = PrintIntents.createInitActivityIntent(this);
        // When PrintIntents returns no intent, nothing starts; otherwise the init activity opens
        // with a fade transition.
        if (intent != null) {
            startActivity(intent);
            overridePendingTransition(AnimIds.fade_in, AnimIds.fade_out);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // These flags are set before super.onCreate, so the base setup runs with disk reading and
        // restrictions turned off.
        super.setReadFromDisk(false);
        super.setRestrictionsEnabled(false);
        super.onCreate(savedInstanceState);
        refreshController();

        final Intent intent = getIntent();
        // A missing intent or missing extras ends setup here, leaving the activity open with
        // nothing loaded and no receiver registered.
        if (intent == null) {
            return;
        }
        final Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        // Both flags default to false; with fromDisk false, loadConfig takes the shared-file path.
        fromConfig = extras.getBoolean("EXTRA_FROM_CONFIG", false);
        configUri = (Uri) extras.get("EXTRA_CONFIG_URI");
        fromDisk = extras.getBoolean("EXTRA_CONFIG_FROM_DISK", false);

        permissionHelper = new PermissionHelper();
        // Loading waits for read permission; when the permission must be requested, loadConfig
        // runs from onRequestPermissionsResult instead.
        if (permissionHelper.hasReadPermission(this)) {
            loadConfig();
        } else {
            permissionHelper.requestReadStorage(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is null when loading never reached registration, for example after a
        // permission denial.
        if (responseReceiver != null) {
            unregisterReceiver(responseReceiver);
        }
        cancelPendingRunnable();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        final PermissionHelper.PermissionResult result = permissionHelper.createPermissionResult(requestCode, permissions, grantResults);
        // Results of other requests are ignored. A denial shows a dialog whose dismissal finishes the
        // activity.
        if (result.isRequestReadStorage()) {
            if (result.isGranted()) {
                loadConfig();
            } else {
                Dialogs.showStorageConfigDialog(this, dismissListener).show();
            }
        }
    }

    @Override
    public void onEvent(String email, LoginResult loginResult) {
        // Not implemented
    }
}
