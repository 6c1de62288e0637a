package app.ui.devices;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Dismisses the popup. The capture callback (WebClipListener) has no member that could close it,
 * so the popup is dismissed here whether or not a callback is set.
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
            popup.dismiss();
        } else {
            popup.dismiss();
        }
    }
}
