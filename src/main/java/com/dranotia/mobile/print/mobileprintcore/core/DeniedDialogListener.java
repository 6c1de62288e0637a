package com.dranotia.mobile.print.mobileprintcore.core;

import android.content.DialogInterface;

// Handler for when the user has denied access to files.
class DeniedDialogListener implements DialogInterface.OnClickListener {
  final BaseActivity activity;

  DeniedDialogListener(BaseActivity activity) {
    this.activity = activity;
  }

  /**
   * Clears the persisted config flag so a later resume may try again, then lets the subclass react
   * through onConfigDenied.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.setHandlingConfig(false);
    activity.onConfigDenied();
  }
}
