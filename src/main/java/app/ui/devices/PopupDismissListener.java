package app.ui.devices;

import android.view.View;
import android.widget.PopupWindow;

/**
 * When a callback is set, it handles closing; otherwise the popup is dismissed directly.
 */
class PopupDismissListener implements View.OnClickListener {

    final WebPrintPresenter presenter;
    final PopupWindow popup;

    PopupDismissListener(WebPrintPresenter presenter, PopupWindow popup) {
        this.presenter = presenter;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if (presenter.callback != null) {
            presenter.callback.dismissPopup();  // let the callback dismiss the popup
        } else {
            popup.dismiss();
        }
    }
}
