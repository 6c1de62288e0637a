/*
 * Passes keyboard editor actions from a text field to DeviceSettingsController.onEditorAction and
 * returns false, so the default action handling still runs.
 */
package app.ui.devices;

import android.view.KeyEvent;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
    final DeviceSettingsController presenter;

    EditorActionListener(DeviceSettingsController presenter) {
        this.presenter = presenter;
    }

    public boolean onEditorAction(TextView textView, int whichAction, KeyEvent keyEvent) {
        presenter.onEditorAction(textView, whichAction, keyEvent);
        return false;
    }
}
