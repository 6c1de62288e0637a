/*
 * On any touch of the view it is attached to, clears focus from the name field and hides the
 * keyboard, returning false so the view still handles the touch.
 */
package app.ui.devices;

import android.view.MotionEvent;
import android.view.View;

class NameInputTouchListener implements View.OnTouchListener {
    final DeviceSettingsController presenter;

    NameInputTouchListener(DeviceSettingsController presenter) {
        this.presenter = presenter;
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        presenter.host.nameInput.clearFocus();
        presenter.hideKeyboard();
        return false;
    }
}
