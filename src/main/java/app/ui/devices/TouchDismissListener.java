/*
 * On every touch, clears focus from the presenter view's edit text and hides the keyboard, then
 * returns false so the touched view still handles the event.
 */
package app.ui.devices;

import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener implements View.OnTouchListener {
    final DeviceSettingsPresenter owner;

    TouchDismissListener(DeviceSettingsPresenter owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View source, MotionEvent event) {
        this.owner.view.editText.clearFocus();
        this.owner.hideKeyboard();
        return false;
    }
}
