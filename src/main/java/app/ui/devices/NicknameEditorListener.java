/*
 * Forwards every editor action of the nickname field to
 * DeviceSettingsPresenter.handleEditorAction, which decides whether to save.
 */
package app.ui.devices;

import android.view.KeyEvent;
import android.widget.TextView;

class NicknameEditorListener implements TextView.OnEditorActionListener {
    final DeviceSettingsPresenter presenter;

    NicknameEditorListener(DeviceSettingsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        presenter.handleEditorAction(v, actionId, event);
        // Returning false reports the action as unconsumed, so the platform's default handling of
        // it still runs.
        return false;
    }
}
