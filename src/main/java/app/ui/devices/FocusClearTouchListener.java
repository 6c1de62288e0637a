package app.ui.devices;

import android.view.MotionEvent;
import android.view.View;

/**
 * Both input fields must already be bound on the fragment before a touch arrives, or clearing
 * focus throws.
 */
class FocusClearTouchListener implements View.OnTouchListener {

    final DeviceNetworkAddController controller;

    FocusClearTouchListener(DeviceNetworkAddController controller){
        this.controller = controller;
    }

    /** Clears focus from both input fields and hides the keyboard; the touch is not consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        controller.fragment.addressInput.clearFocus();
        controller.fragment.nameInput.clearFocus();
        controller.hideKeyboard();
        return false;
    }
}
