/*
 * Screen for entering a network device's address and name, with all behaviour in a
 * DeviceNetworkAddController built in the constructor. The controller fills the public input and
 * action bar fields in initViews from onViewCreated, restores saved state before the base class
 * does, and receives every lifecycle step and click.
 */
package app.ui.devices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintuilib.component.CompActionBar;

import app.login.list.LoginResult;
import app.print.capabilities.Provider;
import app.print.ids.LayoutIds;

public class DeviceNetworkAddFragment extends BaseFragment implements View.OnClickListener
{
    private final DeviceNetworkAddController controller;
    public CompActionBar actionBar;
    public EditText addressInput;
    public EditText nameInput;
    public Provider device;

    /**
     * DeviceListController sends its edit event under this tag.
     */
    public static final String fragmentTag = "c.b.d.b.a.a.L";

    public DeviceNetworkAddFragment()
    {
        controller = new DeviceNetworkAddController(this);
    }

    public DeviceNetworkAddController getController() {
        return controller;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        // Controller state is restored before the base class restores the views.
        controller.restoreState(savedInstanceState);
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // On pause the controller's start runs, and the device is loaded only while the controller
        // reports a pending state.
        controller.start();
        if(controller.isPending()){
            controller.loadDevice();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        controller.resume();
    }

    @Override
    public void onClick(View v)
    {
        controller.onClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(LayoutIds.frag_device_network_add, container, false);
    }

    /**
     * Events sent to this fragment are ignored.
     */
    @Override
    public void onEvent(String fragmentTag, LoginResult loginResult)
    {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        controller.initViews(view, savedInstanceState);
    }
}
