package com.dranotia.mobile.print.mobileprintcore.activity.directprint;

import android.view.View;

/**
 * Handles choose-device button click. Runs the print request when the
 * permission is granted, otherwise asks for it.
 */
class ChooseDeviceClickListener implements View.OnClickListener {
    final DirectPrintController presenter;

    ChooseDeviceClickListener(DirectPrintController p) {
        presenter = p;
    }

    @Override
    public void onClick(View view) {
        // Prints only when permission is already held; otherwise it asks, and this click does not
        // print.
        boolean hasPermission = presenter.permissionHelper.hasReadWritePermission(presenter.activity);
        if (hasPermission) {
            presenter.onPrintRequested();
        } else {
            presenter.permissionHelper.requestReadWriteStorage(presenter.activity);
        }
    }
}
