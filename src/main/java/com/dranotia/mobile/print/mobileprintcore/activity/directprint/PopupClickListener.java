/*
 * Click handler for the printer name that builds a fresh device popup through the controller each
 * time and shows it at the top-left of the window.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.directprint;

import android.util.Log;
import android.view.Gravity;
import android.view.View;

/**
 * Handles printer name click to show the device popup list.
 */
class PopupClickListener implements View.OnClickListener {
    final DirectPrintController presenter;

    PopupClickListener(DirectPrintController p) {
        presenter = p;
    }

    @Override
    public void onClick(View view) {
        try {
            // The popup is stored on the activity so that DeviceListItemClickListener can dismiss
            // it when an item is chosen.
            presenter.activity.popupWindow = presenter.createPrinterPopup(
                    presenter.activity.spinnerDisplay);
            presenter.activity.popupWindow.showAtLocation(
                    presenter.activity.spinnerDisplay,
                    Gravity.TOP | Gravity.LEFT, 0, 0);
        } catch (Exception e) {
            // Any failure while building or showing the popup is only logged; String.valueOf turns
            // a null message into the text "null".
            Log.d("buildPopupWindow", String.valueOf(e.getMessage()), e);
        }
    }
}
