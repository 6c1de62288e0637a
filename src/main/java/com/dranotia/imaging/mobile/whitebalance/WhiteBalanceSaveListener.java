/*
 * Click handler that forwards every save-button click to WhiteBalanceActivity.saveAndExit, without
 * checking whether the view is enabled.
 */
package com.dranotia.imaging.mobile.whitebalance;

import android.view.View;
import android.view.View.OnClickListener;

class WhiteBalanceSaveListener implements OnClickListener {
    final WhiteBalanceActivity activity;

    WhiteBalanceSaveListener(WhiteBalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveAndExit();
    }
}
