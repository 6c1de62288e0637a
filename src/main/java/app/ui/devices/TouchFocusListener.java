/*
 * On any touch of the watched view, shows the page title field and hides the WebView and keyboard.
 * On press or release it gives the view focus if it lacks it, and returning false lets the view
 * still handle the touch.
 */
package app.ui.devices;

import android.view.MotionEvent;
import android.view.View;

class TouchFocusListener implements View.OnTouchListener {
    final WebPrintPresenter owner;

    TouchFocusListener(WebPrintPresenter owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.state.pageTitleField.setVisibility(View.VISIBLE);
        owner.state.webView.setVisibility(View.GONE);
        owner.hideKeyboardFromFields();

        if ((event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_UP)) {
            if (!v.hasFocus()) {
                v.requestFocus();
            }
        }

        return false;
    }
}
