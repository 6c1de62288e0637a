/*
 * Shows the agreement in a dialog with accept and decline buttons, with the activity as its click
 * handler. Either button or back sets a result and finishes, so the caller always gets one.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.licenses;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import app.print.ids.AppStyles;
import app.print.ids.StringIds;
import app.secure.prefs.SecurePrefs;
import app.login.list.LoginResult;

import com.dranotia.mobile.print.mobileprintcore.core.BaseActivity;

/**
 * Shows the end user licence agreement. InitActivity starts it for request 2: accepting stores
 * IS_EULA_ACCEPTED and returns RESULT_OK, declining (or going back) returns RESULT_CANCELED.
 */
public class EulaActivity extends BaseActivity implements DialogInterface.OnClickListener {

   AlertDialog eulaDialog;

   @Override protected void onCreate(Bundle savedInstanceState)
   {
      super.setReadFromDisk(false);
      super.onCreate(savedInstanceState);

      AlertDialog.Builder builder = new AlertDialog.Builder(this, AppStyles.AppThemeDialog);
      builder.setTitle(StringIds.eula_title);
      builder.setMessage(StringIds.eula_message);
      // Because the dialog is not cancelable, back or an outside touch cannot close it; only the
      // two buttons can.
      builder.setCancelable(false);
      builder.setPositiveButton(StringIds.eula_accept, this);
      builder.setNegativeButton(StringIds.eula_decline, this);
      eulaDialog = builder.create();
      eulaDialog.show();
   }

   @Override public void onClick(DialogInterface dialog, int which)
   {
      if (which == DialogInterface.BUTTON_POSITIVE) {
         // refresh() selects the default store before the write, as HoldSettingsStore does, so the
         // flag does not go into a named store left selected by an earlier usePreferences call.
         SecurePrefs.refresh();
         SecurePrefs.putBoolean("IS_EULA_ACCEPTED", true);
         setResult(RESULT_OK);
      } else {
         setResult(RESULT_CANCELED);
      }
      finish();
   }

   @Override public void onBackPressed()
   {
      setResult(RESULT_CANCELED);
      finish();
   }

   @Override protected void onDestroy()
   {
      // The dialog is dismissed before the activity is destroyed, so its window is not leaked.
      if (eulaDialog != null && eulaDialog.isShowing())
         eulaDialog.dismiss();
      super.onDestroy();
   }

   /**
    * Login events are ignored on this screen.
    */
   @Override public void onEvent(String eventName, LoginResult loginResult) {}
}
