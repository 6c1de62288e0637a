/*
 * Base activity that turns an NFC printer tag into a Wi-Fi Direct connection. A tag arrives
 * through onNewIntent or onActivityResult (request 155), its first NDEF message is stored in
 * pendingNdefMessage, and once location permission and service are ready, handleNdefMessage parses
 * a PrinterTag and asks WifiConnectionController to connect to its MAC address while a spinner is
 * shown. The connection callbacks then remove the spinner and either run the subclass hooks
 * onWifiDirectConnected and onNfcTagRead or show an error dialog. scanBlocked, dialogState,
 * progressDialog and gpsDialog are shared with the package's listener classes, and SecurePrefs
 * flags carry a pending location request across a visit to system settings.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.nfc;

import android.widget.Toast;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import app.print.ids.AppStyles;
import app.print.ids.StringIds;
import app.cloud.datacenter.Dialogs;
import app.cloud.datacenter.LocationHelper;
import lib.mobile.print.sdk.base.util.LocationPermissionChecker;
import app.secure.prefs.SecurePrefs;

import com.dranotia.mobile.print.mobileprintcore.core.BaseActivity;
import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;
import com.dranotia.mobile.print.mobileprintcore.core.discovery.DiscoverAddNewDeviceTask;
import com.dranotia.mobile.print.mobileprintcore.core.nfc.NfcForegroundDispatcher;
import com.dranotia.mobile.print.mobileprintcore.core.nfc.NfcIntentParser;
import com.dranotia.mobile.print.mobileprintcore.core.nfc.ndef.PrinterTag;
import com.dranotia.mobile.print.mobileprintcore.core.wifidirect.WifiConnectionController;
import com.dranotia.mobile.print.mobileprintcore.core.wifidirect.WifiException;

public abstract class NFCWifiDirectActivity extends BaseActivity implements WifiConnectionController.ConnectionListener, DiscoverAddNewDeviceTask.DiscoverAddNewDeviceTaskListener {
   /**
    * Stays null unless onCreate obtained it, so isWifiDirectConnected and ConnectCancelListener
    * check it for null before use.
    */
   WifiConnectionController wifiDirectManager;

   private LocationHelper gpsMonitor;
   /**
    * Checks and requests location permission and service; LocationDialogClickListener uses it as
    * well.
    */
   LocationPermissionChecker gpsHelper;
   /**
    * Non-null while a location dialog from showGpsDialog is held, which stops another one from
    * being built.
    */
   AlertDialog gpsDialog;
   private NfcForegroundDispatcher nfcForegroundHelper;
   private Intent nfcIntent;
   /**
    * True only when onCreate obtained a controller that reports peer-to-peer support; while it is
    * false, tag intents are ignored.
    */
   private boolean nfcScanEnabled = false;
   /**
    * Set while a connection started from a tag is under way, so that further tags are ignored.
    * onHostInfo, the cancel and error-dialog listeners, and setScanAllowed(true) clear it.
    */
   boolean scanBlocked = false;
   /**
    * Read through isFeatureEnabled. It gates the setup in onCreate, tag handling, dialog
    * restoration and resumed processing.
    */
   private boolean nfcFeatureEnabled = false;
   /**
    * First NDEF message of the last tag read; it is saved across recreation and outlives a trip to
    * settings.
    */
   NdefMessage pendingNdefMessage;
   // 0 = connecting progress shown, 1 = connection error shown, 2 = no dialog
   int dialogState = 2;
   /**
    * Connecting spinner, or null when none has been built. dismissProgressDialog and
    * ConnectCancelListener null it so that updateDialogState(0) builds a new one.
    */
   ProgressDialog progressDialog;

   /**
    * Drops the current connection on the shared controller after an error; a WifiException is only
    * printed.
    */
   private void resetWifiDirect() {
      try {
         WifiConnectionController.getInstance(this).abandonConnection();
      }
      catch(WifiException e) {
         e.printStackTrace();
      }

   }

   /**
    * dismiss() does not fire the cancel listener, so unlike the Cancel button this path never
    * calls cancelConnect. State 2 is recorded only if a spinner existed.
    */
   private void dismissProgressDialog() {
      if(this.progressDialog != null) {
         this.progressDialog.dismiss();
         this.progressDialog = null;
         this.dialogState = 2;
      }

   }

   private void playNotificationSound() {
      Ringtone ringTone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
      ringTone.play();
   }

   private boolean isFeatureEnabled() {
      return this.nfcFeatureEnabled;
   }

   /**
    * Called after a denial treated as don't-ask-again. The first call only stores the
    * do-not-ask-again flag; each later call opens app settings instead, as does the location
    * dialog once the flag is set.
    */
   protected void registerRestrictionsReceiver() {
      SecurePrefs.refresh();
      if(SecurePrefs.getBoolean(Dialogs.doNotAskAgainKey, false)) {
            openAppSettings();
      } else {
         SecurePrefs.putBoolean(Dialogs.doNotAskAgainKey, true);
      }
   }

   /**
    * Continues once permission is held: if location service still has to be switched on,
    * gpsMonitor is asked and GpsStateListener carries on; otherwise the pending tag is handled at
    * once.
    */
   protected void registerConfigReceiver() {
      Log.d("NFCWifiDirectActivity", "check Gps Location ... ");
      if(gpsHelper.needsLocationService(this)) {
         gpsMonitor.ensureLocationEnabled(new GpsStateListener(this));
      } else {
         handleNdefMessage(pendingNdefMessage);
      }

   }

   /**
    * Stops NFC foreground dispatch and cancels the dispatcher helper; onPause and
    * setFeatureEnabled(false) call it, and onResume turns dispatch back on.
    */
   public void showReadPermissionDeniedDialog() {
      if(nfcForegroundHelper != null && nfcForegroundHelper.isNfcSupported()) {
         NfcAdapter adapter = nfcForegroundHelper.getNfcAdapter();
         if(adapter != null) {
            adapter.disableForegroundDispatch(this);
            nfcForegroundHelper.cancel();
         }
      }

   }

   /**
    * Runs from onResume after a settings visit, when onPause has turned PENDING_LOCATION_REQUEST
    * into RESUME_NFC_DATA_PROCESSING. Both flags are cleared first, so each visit triggers one
    * retry. The tag is handled and cleared only if location is now ready; otherwise it stays in
    * pendingNdefMessage.
    */
   protected void resumePendingNfcProcessing() {
      if(isResumeNfcProcessing()) {
         SecurePrefs.refresh();
         SecurePrefs.putBoolean("RESUME_NFC_DATA_PROCESSING", false);
         SecurePrefs.refresh();
         SecurePrefs.putBoolean("PENDING_LOCATION_REQUEST", false);
         if(gpsHelper.isLocationReady(this)) {
            handleNdefMessage(pendingNdefMessage);
            pendingNdefMessage = null;
         }
      }

   }

   /**
    * Request code 0 is the one onRequestPermissionsResult acts on.
    */
   public void requestEnableGps() {
      gpsHelper.requestLocationPermission(this, 0);
   }

   /**
    * The dialog's content depends on whether permission is held and whether location service must
    * be enabled. A dialog is built only while gpsDialog is null, so tags read while one is held
    * open no new dialog.
    */
   public void showGpsDialog() {
      boolean isGps = gpsHelper.hasLocationPermission(this);
      boolean isNetwork = gpsHelper.needsLocationService(this);
      if(gpsDialog == null) {
         gpsDialog = Dialogs.showLocationPermissionDialog(this, isGps, isNetwork, new LocationDialogClickListener(this));
            gpsDialog.show();

      }

   }

   /**
    * PENDING_LOCATION_REQUEST is set only when starting the settings screen did not throw, so the
    * resume path in onPause and onResume runs only after an actual settings launch.
    */
   protected void openAppSettings() {
      Intent intent = new Intent();
      intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
      Uri uri = Uri.fromParts("package", this.getPackageName(), (String)null);
      intent.setData(uri);

      try {
         this.startActivity(intent);
         SecurePrefs.refresh();
         SecurePrefs.putBoolean("PENDING_LOCATION_REQUEST", true);
      } catch (Exception e) {
         Log.d("NFCWifiDirectActivity", "Failed to start Settings.ACTION_APPLICATION_DETAILS_SETTINGS");
      }

   }

   /**
    * Only the first NDEF message is kept. A null intent leaves pendingNdefMessage unchanged.
    */
   public void processNfcIntent(Intent intent) {
      Log.d("NFCWifiDirectActivity", "process Nfc Intent Data... ");
      if(intent == null) {
         Log.d("NFCWifiDirectActivity", "Nfc Intent Data is NULL");
      } else {
         pendingNdefMessage = NfcIntentParser.getNdefMessages(intent)[0];
      }
   }

   protected boolean isPendingLocationRequest() {
      SecurePrefs.refresh();
      return SecurePrefs.getBoolean("PENDING_LOCATION_REQUEST", false);
   }

   public boolean isWifiDirectConnected() {
      return this.wifiDirectManager == null?false:this.wifiDirectManager.isConnected();
   }

   protected boolean isResumeNfcProcessing() {
      SecurePrefs.refresh();
      return SecurePrefs.getBoolean("RESUME_NFC_DATA_PROCESSING", false);
   }

   @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Tag intents delivered as results (155) go through the same checks as onNewIntent, and the
      // location request result (1025) handles the stored tag on RESULT_OK. While the feature is
      // off or scanning is blocked, no request code reaches super.onActivityResult.
      if(this.isFeatureEnabled()) {
         if(this.scanBlocked) {
            Log.d("NFCWifiDirectActivity", "NFC Scan is BLOCKED");
         } else {
            if(requestCode == 155) {
               if(this.nfcScanEnabled && data != null && "android.nfc.action.NDEF_DISCOVERED".equals(data.getAction()) && !this.scanBlocked) {
                  this.nfcIntent = data;
                  this.processNfcIntent(this.nfcIntent);
                  // If location is ready the tag is handled now; otherwise the location dialog is
                  // shown, and handling resumes from its listener or from the permission result.
                  if(this.gpsHelper.isLocationReady(this)) {
                     this.handleNdefMessage(pendingNdefMessage);
                  } else {
                     this.showGpsDialog();
                  }
               }
            } else if(requestCode == 1025) {
               if(resultCode == RESULT_OK) {
                  this.handleNdefMessage(pendingNdefMessage);
               } else {
                  Log.d("NFCWifiDirectActivity", "REQUEST_GPS result is not OK");
               }
            } else {
               super.onActivityResult(requestCode, resultCode, data);
            }
         }
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.gpsHelper = new LocationPermissionChecker();
      this.gpsMonitor = new LocationHelper(this);
      this.nfcForegroundHelper = new NfcForegroundDispatcher(this);
      // nfcFeatureEnabled starts false, so a subclass must call setFeatureEnabled(true) before
      // super.onCreate for the NDEF filter and the controller to be set up.
      if(AppConfig.nfcEnabled && this.isFeatureEnabled()) {
         IntentFilter ndef = new IntentFilter("android.nfc.action.NDEF_DISCOVERED");

         try {
            ndef.addDataType("application/com.dranotia.mobile");
            ndef.addDataType("text/*");
            ndef.addDataType("*/*");
         } catch (IntentFilter.MalformedMimeTypeException e) {
            ;
         }

         this.registerForegroundFilter(ndef);

         try {
            this.wifiDirectManager = WifiConnectionController.getInstance(this.getApplicationContext());
            this.wifiDirectManager.setListener(this);
            // Scanning follows peer-to-peer support. A WifiException or a NoClassDefFoundError
            // leaves scanning off.
            this.nfcScanEnabled = this.wifiDirectManager.isP2pSupported();
         } catch (WifiException e) {
            this.nfcScanEnabled = false;
         } catch (NoClassDefFoundError e) {
            ;
         } finally {
            // scanning is enabled only when a controller was obtained and it supports peer-to-peer
            this.nfcScanEnabled = this.nfcScanEnabled && this.wifiDirectManager != null;
         }
      }

   }

   /**
    * Disconnects need no handling in this class.
    */
   @Override
	public void onDisconnected() {
   }

   @Override
	protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      // Tags read while the activity is in front arrive here through foreground dispatch. They are
      // processed only if the feature is on, scanning is not blocked and peer-to-peer is
      // supported.
      if(this.isFeatureEnabled()) {
         if(this.scanBlocked) {
            Log.d("NFCWifiDirectActivity", "NFC Scan is BLOCKED");
         } else {
            if(this.nfcScanEnabled && intent != null && "android.nfc.action.NDEF_DISCOVERED".equals(intent.getAction()) && !this.scanBlocked) {
               Log.d("NFCWifiDirectActivity", "NFC onNewIntent");
               this.nfcIntent = intent;
               this.processNfcIntent(this.nfcIntent);
               if(this.gpsHelper.isLocationReady(this)) {
                  this.handleNdefMessage(pendingNdefMessage);
               } else {
                  this.showGpsDialog();
               }
            }
         }
      }
   }

   @Override
	protected void onPause() {
      super.onPause();
      // Foreground dispatch has to be off while the activity is paused; onResume turns it back on.
      this.showReadPermissionDeniedDialog();
      // Opening settings through openAppSettings pauses this activity, so the resume flag set here
      // lets resumePendingNfcProcessing retry on return.
      if(this.isPendingLocationRequest()) {
         SecurePrefs.refresh();
         SecurePrefs.putBoolean("RESUME_NFC_DATA_PROCESSING", true);
      }

   }

   @Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      // In grantResults, 0 and -1 are PackageManager's PERMISSION_GRANTED and PERMISSION_DENIED.
      // An empty array, as from an interrupted request, changes nothing.
      if(requestCode == 0) {
         if(grantResults.length > 0 && grantResults[0] == 0) {
            Log.d("NFCWifiDirectActivity", "location permission: granted");
            // If location service still has to be switched on, registerConfigReceiver asks for it;
            // otherwise the tag is handled now.
            if(this.gpsHelper.needsLocationService(this)) {
               this.registerConfigReceiver();
            } else {
               this.handleNdefMessage(pendingNdefMessage);
            }
         } else if(grantResults.length > 0 && grantResults[0] == -1) {
            // When a rationale can still be shown, the user may be asked again, so only a log line
            // is written. Without a rationale the denial is treated as don't-ask-again and passed
            // to registerRestrictionsReceiver.
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION")) {
               Log.d("NFCWifiDirectActivity", "location permission: previously denied");
            } else {
               Log.d("NFCWifiDirectActivity", "location permission: Don\'t ask again, denied");
               this.registerRestrictionsReceiver();
            }
         }
      }

   }

   @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
      // The error dialog is redrawn here; onResume redraws the connecting progress.
      int restoredState = savedInstanceState.getInt("EXTRA_DIALOG_STATE");
      // Example: a saved 1 is first stored as 2, because updateDialogState(1) shows the error
      // dialog only when the state is not already 1; that call then sets the state back to 1. If
      // the feature is off, the state stays 2.
      this.dialogState = restoredState == 1 ? 2 : restoredState;
      if(restoredState == 1 && this.isFeatureEnabled()) {
         this.updateDialogState(1);
      }
      this.pendingNdefMessage = (NdefMessage)savedInstanceState.getParcelable("EXTRA_PENDING_NDEF_MSG");
   }

   @Override
	public void onResume() {
      super.onResume();
      // Dispatch is enabled on each resume because onPause disables it.
      if(this.nfcForegroundHelper != null && this.nfcForegroundHelper.isNfcSupported()) {
         this.nfcForegroundHelper.init();
         this.nfcForegroundHelper.enableForegroundDispatch(this);
      }

      if(this.isFeatureEnabled()) {
         // Reapplies the saved state: with 0, a spinner is rebuilt if progressDialog is null; with
         // 1 or 2, nothing changes.
         this.updateDialogState(this.dialogState);
         this.resumePendingNfcProcessing();
      }

   }

   @Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
      super.onSaveInstanceState(savedInstanceState);
      savedInstanceState.putInt("EXTRA_DIALOG_STATE", this.dialogState);
      savedInstanceState.putParcelable("EXTRA_PENDING_NDEF_MSG", this.pendingNdefMessage);
   }

   public void setScanAllowed(boolean allow) {
      // handleNdefMessage and the dialog listeners also change this field, so calling with true
      // can reopen scanning during a connection.
      this.scanBlocked = !allow;
   }

   protected void setFeatureEnabled(boolean enabled) {
      this.nfcFeatureEnabled = enabled;
      // Disabling stops foreground dispatch at once. The next onResume turns dispatch back on, but
      // tag intents stay ignored while the flag is false.
      if(!enabled) {
         this.showReadPermissionDeniedDialog();
      }

   }

   private void updateDialogState(int state) {
      // Once the activity is finishing, nothing is shown and dialogState is left as it was.
      if(this.isFinishing()) {
         return;
      }

      switch(state) {
         case 0:
            this.dialogState = 0;
            // With a spinner already on screen, state 0 changes nothing else; a new spinner is
            // built only when progressDialog is null.
            if(this.progressDialog != null && this.progressDialog.isShowing()) {
               return;
            }

            if(this.progressDialog == null) {
               this.progressDialog = new ProgressDialog(this, AppStyles.AppThemeDialog);
               this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
               // Back presses and outside taps cannot close the spinner; only its Cancel button
               // can, through cancel() and ConnectCancelListener.
               this.progressDialog.setCancelable(false);
               this.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.getResources().getString(StringIds.CORE_cancel), new CancelProgressClickListener(this));
               Window window = this.progressDialog.getWindow();
               if(window != null) {
                  WindowManager.LayoutParams lp = window.getAttributes();
                  // A dim amount of 0 leaves the screen behind the spinner undimmed.
                  lp.dimAmount = 0.0F;
                  window.setAttributes(lp);
                  window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
               }

               this.progressDialog.setTitle(StringIds.DeviceSelectActivity_title_progress);
               this.progressDialog.setMessage(this.getResources().getText(StringIds.NFC_Wifi_Connecting));
               this.progressDialog.setOnCancelListener(new ConnectCancelListener(this));
               this.progressDialog.show();
            }
            break;
         case 1:
            // A second error that arrives while state is 1 shows no new dialog; the dialog's OK
            // listener returns the state to 2.
            if(this.dialogState != 1) {
               this.dialogState = 1;
               AlertDialog.Builder errorDialogBuilder = new AlertDialog.Builder(this, AppStyles.AppThemeDialog);
               errorDialogBuilder.setTitle(StringIds.NFC_Wifi_title_alert);
               errorDialogBuilder.setMessage(StringIds.NFC_Wifi_alert_unable_to_connect);
               errorDialogBuilder.setPositiveButton(StringIds.CORE_ok, new ErrorDialogClickListener(this));
               errorDialogBuilder.show();
            }
         case 2:
         default:
            break;
      }

   }

   @Override
	public void onHostInfo(Object view) {
      // On success the spinner is removed without cancelConnect and scanning reopens. The subclass
      // hooks then run, onWifiDirectConnected before onNfcTagRead.
      this.dismissProgressDialog();
      this.scanBlocked = false;
      this.playNotificationSound();
      this.onWifiDirectConnected();
      this.onNfcTagRead(view);
   }

   /**
    * Called with the group owner's address once the Wi-Fi Direct connection to the tag's printer
    * is up.
    */
   public void onNfcTagRead(Object nfcTag) {
   }

   /**
    * Called when the Wi-Fi Direct connection to the tag's printer is up.
    */
   public void onWifiDirectConnected() {
   }

   public void showMessage(String message) {
      Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
   }

   void handleNdefMessage(NdefMessage ndefMessage) {
      // The message is null when no tag has been read or resumePendingNfcProcessing has already
      // consumed it.
      if(ndefMessage == null) {
         return;
      }

      PrinterTag nfcPrinterTag = new PrinterTag(ndefMessage);
      // An invalid tag is dropped with no message or dialog.
      if(nfcPrinterTag.isValid()) {
         String macAddress = nfcPrinterTag.getMacAddress();
         // Scanning is blocked before connecting, so another tap during the connection is ignored
         // until a callback or listener clears the block.
         this.scanBlocked = true;
         this.wifiDirectManager.connect(macAddress);
         // State 0 is saved in onSaveInstanceState, so the spinner is rebuilt by onResume after
         // recreation.
         this.updateDialogState(0);
      }

   }

   @Override
	public void onError(String errorMsg) {
      // Order matters: dismissProgressDialog sets state 2 when a spinner existed, which lets
      // updateDialogState(1) show the error dialog. scanBlocked stays set until that dialog's OK
      // button. A null message shows no dialog.
      this.dismissProgressDialog();
      this.resetWifiDirect();
      if(errorMsg != null) {
         this.updateDialogState(1);
      }

   }

   /**
    * Does nothing when the dispatcher is missing or the filter is null; onCreate adds the NDEF
    * filter through it, and subclasses can add more.
    */
   protected void registerForegroundFilter(IntentFilter filter) {
      if(this.nfcForegroundHelper != null && filter != null) {
         this.nfcForegroundHelper.addIntentFilter(filter);
      }

   }

}
