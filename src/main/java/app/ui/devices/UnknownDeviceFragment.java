/*
 * Device detail form whose view fields are public so DeviceSettingsController can bind them in
 * onViewCreated and use them later. The controller reloads its provider from the arguments on each
 * resume, submits changes on each pause, and receives every click.
 */
package app.ui.devices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;

import app.login.list.LoginResult;
import app.print.ids.LayoutIds;
import app.print.capabilities.Provider;

public class UnknownDeviceFragment extends BaseFragment implements View.OnClickListener {
    public EditText nameInput;
    public Button submitButton;
    public Button cancelButton;
    public Provider infoPanel;
    public TextView statusText;
    /**
     * Created together with the fragment, so it is ready before onViewCreated binds the views.
     */
    private final DeviceSettingsController presenter = new DeviceSettingsController(this);

    @Override
    public void onEvent(String key, LoginResult result) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.frag_device_unknown_info, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Called on every pause, so leaving the screen in any way triggers a submit.
        presenter.submitChanges();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.loadProviderFromArguments();
    }

    @Override
    public void onClick(View view) {
        presenter.onClick(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.bindViews(view);
    }
}
