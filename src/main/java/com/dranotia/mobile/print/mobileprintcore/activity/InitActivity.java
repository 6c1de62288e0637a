/*
 * Drives the app's start sequence through a chain of activity results. onCreate starts
 * PrintService and, when needed, a background Play Store check. The first onResume or a permission
 * result calls registerRestrictionsReceiver unless isHandlingConfig is true, and onConfigDenied
 * calls it directly. Control then moves through the config file (request 1), then checkEula, which
 * may open the EULA (request 2). Next comes registerConfigReceiver, which may open the promotion
 * (request 3), and finally showReadPermissionDeniedDialog forwards the start intent and finishes.
 */
package com.dranotia.mobile.print.mobileprintcore.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import app.log.DeviceLog;
import app.print.ids.StringIds;
import app.cloud.datacenter.PlayStoreChecker;
import app.cloud.datacenter.PrintIntents;
import app.cloud.datacenter.UpgradeChecker;
import app.secure.prefs.SecurePrefs;
import app.login.list.LoginResult;

import com.dranotia.mobile.print.mobileprintcore.activity.newlmp.NewLMPPromotionActivity;
import com.dranotia.mobile.print.mobileprintcore.core.AppContext;
import com.dranotia.mobile.print.mobileprintcore.core.BaseActivity;
import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;
import com.dranotia.mobile.print.mobileprintcore.core.print.PrintService;
import com.dranotia.mobile.print.mobileprintcore.widget.AppWidget;

/******************************************************************************
* InitActivity is the startup screen of the application. It handles a
* single configuration file, the eula screen and the promotion screen before
* forwarding the start intent.
*******************************************************************************/
public class InitActivity extends BaseActivity {

 /**
  * Makes only the first onResume start the flow; without it, coming back from each screen started
  * for a result would resume the activity and start the sequence again.
  */
 private boolean initialized = false;

// Only apply the base screen orientation up to API level 25
 @Override
 public void setScreenOrientation() {
  if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
   super.setScreenOrientation();
  }
 }

 @Override
 public void onConfigDenied() {
  registerRestrictionsReceiver();
 }

 public void registerRestrictionsReceiver() {

  Intent startIntent = getIntent();

  // The config file screen is request 1, and onActivityResult goes on to checkEula whatever its
  // result code.
  if (PrintIntents.isSingleConfigFile(this, startIntent)) //Have to parse the configuration from the file
  {
   startActivityForResult(PrintIntents.createConfigFileIntent(this, PrintIntents.getSingleUri(startIntent)),
     1);
  } else {
   checkEula(false);
  }
 }

 public void registerConfigReceiver() {
  SecurePrefs.refresh();
  boolean promoShown = SecurePrefs.getBoolean(NewLMPPromotionActivity.PROMO_SHOWN_KEY, false);
  Log.i(TAG, "promoShown: " + promoShown);
  // Once the promotion has been shown, or when PlayStoreChecker.isInstalled is true, the start
  // intent is forwarded at once.
  if (promoShown || PlayStoreChecker.isInstalled(this)) {
   Log.i(TAG, "LMP3.x is installed or already shown. Skipping New LMP Promo Screen");
   showReadPermissionDeniedDialog();
   return;
  }

  if (!PlayStoreChecker.isInPlayStore() || !AppConfig.ConfigSync.showNewAppScreenBanner) {
   Log.i(TAG, "LMP3.x not available in playstore, skipping promo screen");
   showReadPermissionDeniedDialog();
   return;
  }

  startActivityForResult(new Intent(this, NewLMPPromotionActivity.class), 3);
 }

 /**
  * Checks run in a fixed order: widget, shared text, shared non-config URIs, then setup. The first
  * match launches at most one screen and finishes. Example: an intent with valid text and no
  * widget origin goes to print-from-web even if it also carries URIs.
  */
 public void showReadPermissionDeniedDialog() {
  Intent startIntent = getIntent();

  if (PrintIntents.isFromWidget(startIntent)) {
   UpgradeChecker.isUpgradeAvailable(TAG, this, true);
   AppWidget.dispatchAction(this, startIntent);
   finish();
   return;
  }

  if (PrintIntents.hasValidText(startIntent)) {
   UpgradeChecker.isUpgradeAvailable(TAG, this, true);

   String text = PrintIntents.getIntentText(startIntent);
   AppContext.setReady(true);
   startActivity(PrintIntents.createPrintFromWebIntent(this, text));
   finish();
   return;
  }

  if (PrintIntents.hasNonConfigUris(this, startIntent)) {
   UpgradeChecker.isUpgradeAvailable(TAG, this, true);

   boolean hasAcceptedUris = PrintIntents.hasSupportedUris(this, startIntent);

   if (!hasAcceptedUris) {
    Toast.makeText(this, StringIds.error_unsupported_mime_type, Toast.LENGTH_SHORT).show();
    finish();
    return;
   }

   startActivity(PrintIntents.createDirectPrintIntent(this, startIntent, PrintIntents.getPrintUris(this, startIntent), "Share"));
   finish();
   return;
  }

  // Fallback when the intent carries nothing to print; unlike the branches above, no upgrade check
  // runs first.
  startActivity(PrintIntents.createSetupIntent(this));
  finish();
 }

 /**
  * Example: an upgrade is available and IS_EULA_FROM_CONFIG is false, so IS_EULA_ACCEPTED is reset
  * and the EULA opens as request 2. Had the EULA come from config, an earlier acceptance would
  * stand and the flow would go straight to registerConfigReceiver.
  */
 public void checkEula(boolean showMsg) {
  boolean isUpgrade = UpgradeChecker.isUpgradeAvailable(TAG, this, showMsg);
  // reset accepted EULA if it isn't from config
  SecurePrefs.refresh();
  boolean isEulaFromConfig = SecurePrefs.getBoolean("IS_EULA_FROM_CONFIG", false);
  if (isUpgrade && !isEulaFromConfig) {
   DeviceLog.info(TAG, "Upgrade is available and eula is not from config");
   SecurePrefs.refresh();
   SecurePrefs.putBoolean("IS_EULA_ACCEPTED", false);
   DeviceLog.info(TAG, "unset eula value");
  }
  SecurePrefs.refresh();
  boolean isEulaAccepted = SecurePrefs.getBoolean("IS_EULA_ACCEPTED", false);
  DeviceLog.info(TAG, "isEulaAccepted = " + isEulaAccepted);

  if (!isEulaAccepted) {
   DeviceLog.info(TAG, "launching plugin EULA");
   startActivityForResult(PrintIntents.createEulaIntent(this), 2);
  } else {
   registerConfigReceiver();
  }
 }

 @Override
 protected void onActivityResult(int request, int result, Intent data) {
  super.onActivityResult(request, result, data);

  // Request 0 shares the promotion's handling, and codes not listed are ignored.
  switch (request) {
   case 0:
   case 3:
// Finish if cancelled, otherwise continue with the start intent
    if (result == RESULT_CANCELED)
     finish();
    else
     showReadPermissionDeniedDialog();
    break;
   case 1:
    checkEula(false);
    break;
   case 2:
// Finish if Eula was not accepted, otherwise continue
    if (result == RESULT_CANCELED)
     finish();
    else
     registerConfigReceiver();
    break;
  }
 }

 @Override
 public void onCreate(Bundle savedInstanceState) {
  Log.d(TAG, "onCreate: ");
  super.onCreate(savedInstanceState);
  refreshController();
  //Ensure the print service is running
  try
  {
   Intent ps = new Intent(this, PrintService.class);
   startService(ps);
  }
  catch (Exception e)
  {
   // failures to start the service are ignored
  }

  // The lookup is started only while isInPlayStore is false, and runs in the background so
  // onCreate does not wait.
  if (!PlayStoreChecker.isInPlayStore()) {
   Log.d(TAG, "onCreate: checking LMP3x in PlayStore...");
   PlayStoreChecker.checkPlayStoreAsync();
  }
 }

 @Override
 public void onRequestPermissionsResult(int request, String[] permissions, int[] grants) {
  super.onRequestPermissionsResult(request, permissions, grants);

  // While config handling is in progress, a permission result does not start the flow.
  if (isHandlingConfig())
   return;

  registerRestrictionsReceiver();
 }

 @Override
 public void onResume() {
  super.onResume();

  if (initialized)
   return;

  initialized = true;

  if (isHandlingConfig())
   return;

  registerRestrictionsReceiver();
 }

 @Override
 public void onEvent(String event, LoginResult result) {
// ignored
 }
}
