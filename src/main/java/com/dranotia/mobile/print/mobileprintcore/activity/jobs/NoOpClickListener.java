/*
 * Dialog button handler whose click does nothing, so the button only closes the dialog the way
 * AlertDialog buttons do by default.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.jobs;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {

    final JobActivityPresenter presenter;

    NoOpClickListener(final JobActivityPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
