/*
 * Wires a device-list fragment's two list views, their empty-state containers and a floating add
 * button, then relays button and adapter events upward as coded LoginResult messages. initViews
 * must run before bindDevices or onEventOccurred, because it stores the views on the host fragment
 * and creates both adapters, which are null until then. bindDevices reloads the adapter on the
 * secondary list and refills the adapter on the primary list from device history. Outgoing
 * messages carry a numeric code, and for two codes a Provider payload, and go to the host's
 * listener under BaseFragment.TAG.
 */
package app.ui.devices;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.devices.model.DeviceHistory;
import app.login.list.LoginResult;
import app.print.adapter.FilteredDeviceListAdapter;
import app.print.capabilities.Provider;
import app.print.ids.ViewIds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.FragmentEventHelper;
import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;

public class DevicesPresenter extends FragmentEventHelper {

    private DirectDeviceListFragment host;
    private FilteredDeviceListAdapter lastUsedAdapter;
    private FilteredDeviceListAdapter allDevicesAdapter;

    /**
     * The host is the same fragment object, cast to DirectDeviceListFragment; passing any other
     * BaseFragment makes the cast throw ClassCastException.
     */
    public DevicesPresenter( BaseFragment f )
    {
        super( f );
        host =
                (DirectDeviceListFragment) f;
    }

    private void updateFab()
    {
        // Only AppConfig.LANDSCAPE decides whether the button is visible, and it is read once,
        // when initViews calls this.
        if( AppConfig.LANDSCAPE ) host.addButton.show(); else host.addButton.hide();
    }

    private void bindLastUsedDevices()
    {
        // The adapter is attached before reload so the secondary list displays whatever reload
        // produces.
        host.getSecondaryList().setAdapter( lastUsedAdapter );
        lastUsedAdapter.reload();
    }

    private void bindAllDevices()
    {
        host.getPrimaryList().setAdapter( allDevicesAdapter );
        // Device history is asked for recent device ids with the argument 2; a null result leaves
        // the adapter empty after the clear below.
        long[] identifiers =
                DeviceHistory.getRecentDevices( host.getActivity(), 2 );
        // Clearing first means calling bindDevices again rebuilds the list rather than appending
        // to the entries from the previous call.
        allDevicesAdapter.clear();

        if( identifiers != null )
        {
            for( long id : identifiers )
            {
                // Ids are added one by one in the order the history returned them.
                allDevicesAdapter.addPrinterById( id );
            }
        }
    }

    /**
     * Must be given the inflated fragment view; it fills the host's list and container fields
     * before anything else in this class reads them.
     */
    public void initViews( View v )
    {
        // picks up views from parent
        host.setPrimaryList( (ListView) v.findViewById( ViewIds.listViewLastUsedDevices ) );
        host.setSecondaryList( (ListView) v.findViewById( ViewIds.listViewAllDevices ) );
        host.setPrimaryContainer( (LinearLayout) v.findViewById( ViewIds.layoutEmptyListView ) );
        host.setSecondaryContainer
                ( (LinearLayout) v.findViewById( ViewIds.layoutEmptyLastUsedListView ) );
        // Each list gets the other pairing of container as its empty view: the secondary list
        // shows the primary container when empty, and the primary list shows the secondary
        // container.
        host.getSecondaryList().setEmptyView( host.getPrimaryContainer() );
        host.getPrimaryList().setEmptyView( host.getSecondaryContainer() );

        lastUsedAdapter =
                new FilteredDeviceListAdapter( host.getActivity() );
        // Both adapters take the host's selected index as their mode; it is read once here and not
        // refreshed by this class afterwards.
        lastUsedAdapter.setMode( host.getSelectedIndex() );
        lastUsedAdapter.setListener( host );

        allDevicesAdapter =
                new FilteredDeviceListAdapter( host.getActivity() );
        allDevicesAdapter.setMode( host.getSelectedIndex() );
        allDevicesAdapter.setListener( host );

        // The button is stored on the host, which is also its click listener, and updateFab reads
        // it from there.
        host.addButton =
                (FloatingActionButton) v.findViewById( ViewIds.fab );
        host.addButton.setOnClickListener( host );
        updateFab();
    }

    public void bindDevices()
    {
        bindLastUsedDevices();
        bindAllDevices();
    }

    public void onClick( View v )
    {
        // Only a click on the view with the fab id sends anything; every other view id is ignored.
        if( v.getId() == ViewIds.fab )
        {
            LoginResult message =
                    new LoginResult();
            // Code 1080 is sent with no payload.
            message.setCode( 1080 );
            host.listener.onEvent( BaseFragment.TAG, message );
        }
    }

    @Override
    public void onEventOccurred
            ( String source, LoginResult message )
    {
        // Events from any source other than the device list adapter are ignored, and of its events
        // only codes 1040 and 100 are handled.
        if( source.equals( FilteredDeviceListAdapter.TAG ) )
        {
            switch( message.getCode() )
            {
                case 1040:
                    // The message's level field is used as the row position.
                    selectDeviceAt( message.getLevel() );
                    break;
                case 100:
                    // The payload is cast to Provider; a null payload is dropped in
                    // sendDeviceAction.
                    sendDeviceAction( (Provider) message.getPayload() );
                    break;
            }
        }
    }

    private void sendDeviceAction( Provider r )
    {
        // A null provider sends no message.
        if( r != null )
        {
            LoginResult message =
                    new LoginResult();
            message.setCode( 200 );
            message.setPayload( r );
            host.listener.onEvent( BaseFragment.TAG, message );
        }
    }

    private void selectDeviceAt( int position )
    {
        // The position is looked up in lastUsedAdapter's items, so it must be a valid index in
        // that adapter's list.
        Provider r =
                (Provider) lastUsedAdapter.getItems().get( position );

        LoginResult message =
                new LoginResult();
        // The outgoing message reuses code 1040 but now carries the selected Provider as payload.
        message.setCode( 1040 );
        message.setPayload( r );
        host.listener.onEvent( BaseFragment.TAG, message );
    }
}
