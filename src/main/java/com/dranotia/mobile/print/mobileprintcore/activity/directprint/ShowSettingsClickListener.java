/*
 * Click handler whose only action is to open the activity's NFC help dialog, no matter which view
 * was clicked.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.directprint;

import android.view.View;

/**
 * Handles show-settings button click.
 */
class ShowSettingsClickListener implements View.OnClickListener {
    final DirectPrintController presenter;

    ShowSettingsClickListener(DirectPrintController p) {
        presenter = p;
    }

    @Override
    public void onClick(View view) {
        presenter.activity.showNfcHelpDialog();
    }
}
