/*
 * Network printer search helper that keeps its views and PrinterDiscovery on the
 * NetworkSearchFragment host instead of on itself. initViews must run first: it finds the list,
 * the status text and the filter spinners, creates the adapter and the discovery service, and
 * makes the host the adapter and spinner listener while this object listens to discovery.
 * startSearch applies the host's filters and starts discovery when the device is online. Found
 * services are added on the main thread, and a tapped row connects to that device. Provider
 * callbacks become LoginResult events with numeric codes sent to the host listener, chosen by the
 * editing and isAddingNew state.
 */
package app.ui.devices;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.cloud.datacenter.ConnectivityChecker;
import app.login.list.ListItem;
import app.login.list.LoginResult;
import app.print.adapter.SelectableAdapter;
import app.print.capabilities.Provider;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.customComp.cells.ServerTypeCell;
import com.dranotia.mobile.print.mobileprintcore.core.discovery.PrinterDiscovery;
import dnsdiscovery.ServiceInfo;

public class DeviceSearchFragment extends ProviderSetupBase implements PrinterDiscovery.DiscoveryListener {

    SelectableAdapter deviceAdapter = null;
    NetworkSearchFragment host;

    public DeviceSearchFragment(BaseFragment context) {
        super(context);
        // The cast throws ClassCastException unless context is a NetworkSearchFragment, so this
        // helper can only be built for that host.
        this.host = (NetworkSearchFragment)context;
    }

    public void stopBrowsing() {
        // Does nothing when the host or its discovery service is absent, so it can be called
        // before initViews has created the service; stopDiscovery has no such check.
        if (host != null && host.discoveryService != null) {
            host.discoveryService.stopBrowsing();
        }
    }

    public void stopDiscovery() {
        // Calls stop rather than stopBrowsing, and needs the discovery service created by
        // initViews.
        host.discoveryService.stop();
    }

    public void startSearch() {
        host.searchResultList.setVisibility(View.VISIBLE);
        host.statusText.setVisibility(View.GONE);
        // The filters reach the discovery service before startSearchIfNetwork, so discovery starts
        // with the host's current searchTypeFilter and searchScopeFilter values.
        setSearchRange(host.searchTypeFilter, host.searchScopeFilter);
        startSearchIfNetwork();
    }

    /**
     * deviceAdapter is null until initViews runs. The host listener gets code 200 under
     * NetworkSearchFragment.TAG only when discovery actually starts. Offline, the list is hidden,
     * the no-network text is shown and no event is sent.
     */
    public void startSearchIfNetwork() {
        deviceAdapter.reload();
        if (ConnectivityChecker.isNetworkAvailable(host.getActivity())) {
            host.discoveryService.start();
            if (null != host.listener) {
                LoginResult result = new LoginResult();
                result.setCode(200);
                host.listener.onEvent(NetworkSearchFragment.TAG, result);
            }
        } else {
            host.searchResultList.setVisibility(View.GONE);
            host.statusText.setText(StringIds.CORE_error_no_network);
            host.statusText.setVisibility(View.VISIBLE);
        }
    }

    public void resumeSearch() {
        // Makes the same stop call as stopDiscovery.
        host.discoveryService.stop();
    }

    @Override
    public Activity getActivity() {
        return host.getActivity();
    }

    @Override
    public void onEventOccurred(String tag, LoginResult result) {
        int code = result.getCode();

        // Only SelectableAdapter events with code 100 act, and the level field carries the row
        // position. For example, code 100 with level 2 connects to the device in the third row.
        // Other tags and codes are ignored.
        if (tag.equals(SelectableAdapter.TAG)) {
            if (100 == code) {
                onDeviceItemSelected(result.getLevel());
            }
        }
    }

    @Override
    public void onUpdate() {

    }

    @Override
    public void onProviderSaved() {

    }

    @Override
    public void onRefresh() {

    }

    /**
     * Must run before any search or stop call, because it creates deviceAdapter and
     * host.discoveryService, which those methods dereference. The host, not this object, receives
     * list selections and spinner changes.
     */
    public void initViews(View view) {
        host.searchResultList = (ListView) view.findViewById(ViewIds.network_search_list);
        host.statusText = (TextView) view.findViewById(ViewIds.no_devices);
        deviceAdapter = new SelectableAdapter(host.getActivity());
        deviceAdapter.setListener(host);
        host.searchResultList.setAdapter(deviceAdapter);
        host.discoveryService = new PrinterDiscovery(host.getActivity());
        host.discoveryService.setListener(this);
        host.searchTypeSpinner = (Spinner) view.findViewById(ViewIds.spDeviceFilter);
        host.searchScopeSpinner = (Spinner) view.findViewById(ViewIds.spSupportsColorFilter);
        // Both filters start at their first entry, set without animation before the host is
        // attached as their listener.
        host.searchTypeSpinner.setSelection(0, false);
        host.searchScopeSpinner.setSelection(0, false);
        host.searchTypeSpinner.setOnItemSelectedListener(host);
        host.searchScopeSpinner.setOnItemSelectedListener(host);
    }

    private void onDeviceItemSelected(int position) {
        // Expects every adapter row to be a ServerTypeCell whose data tag is a ServiceInfo; any
        // other type makes the cast throw ClassCastException.
        ServerTypeCell item = (ServerTypeCell) deviceAdapter.getItem(position);
        ServiceInfo service = (ServiceInfo) item.getData().getTag();

        connectDevice(service);
    }

    private void connectDevice(ServiceInfo service) {
        // The first IPv4 address is used as the device address, and the service name as its name.
        // A service without an IPv4 address is ignored.
        if (service.getInet4Addresses().length == 0) {
            return;
        }
        String address = service.getInet4Addresses()[0].getHostAddress();
        String customName = service.getInstance();

        // The two branches differ only in the last argument, which is true when no default printer
        // exists yet.
        if (hasDefaultPrinter()) {
            addDeviceFromAddress(address, customName, false);
        } else {
            addDeviceFromAddress(address, customName, true);
        }
    }

    @Override
    public void onDeviceFound(ServiceInfo service) {
        try {
            ListItem item = new ListItem();
            item.setTag(service);
            // The list update is posted to the main looper so JobFilterTask runs on the UI thread,
            // whatever thread reports the device; the ListItem carries the service as its tag.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new JobFilterTask(this, service, item));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSearchRange(int type, int support) {
        host.discoveryService.setFilter(type);
        host.discoveryService.setSourceFilter(support);
    }

    @Override
    public void onDiscoveryStopped() {
        // EmptyStateUpdater is posted to the main thread the same way, so it runs there after
        // discovery reports that it has stopped.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new EmptyStateUpdater(this));
    }

    @Override
    public void onProviderDeleted() {

    }

    @Override
    public void onDeleteFailed() {

    }

    @Override
    public void onNoProviderFound() {

    }

    /**
     * Editing sends code 401 under NetworkSearchFragment.TAG, and adding new closes the activity.
     * Otherwise only TYPE_IPP_DIRECT providers are forwarded, with code 100 under
     * DeviceNetworkAddFragment.fragmentTag; other types are dropped without a log.
     */
    @Override
    public void onDeviceLongPressed(Provider providerToConnect) {
        if (host != null && host.listener != null) {
            // editing is checked before isAddingNew, so when both are set only the edit event is
            // sent. Every provider callback below keeps the same order.
            if(editing) {
                LoginResult result = new LoginResult();
                result.setCode(401);
                result.setPayload(providerToConnect);
                host.listener.onEvent(NetworkSearchFragment.TAG, result);
            }
            else if(isAddingNew()) {
                host.getActivity().finish();
            }
            else if (providerToConnect != null) {
                Provider.ProviderType type = providerToConnect.getType();
                if(Provider.ProviderType.TYPE_IPP_DIRECT == type) {
                    LoginResult result = new LoginResult();
                    result.setCode(100);
                    result.setPayload(providerToConnect);
                    host.listener.onEvent(DeviceNetworkAddFragment.fragmentTag, result);
                }
            } else {
                // Reached only when the fragment is neither editing nor adding new and the
                // provider is null.
                Log.d(LOG_TAG, "Provider is null.");
            }
        } else {
            Log.d(LOG_TAG, "Fragment and/or communicator is null.");
        }
    }

    /**
     * Unlike onConnect there is no null check on host or its listener. Editing sends 403 under
     * NetworkSearchFragment.TAG; adding new toasts and finishes; otherwise code 100 goes to
     * DeviceNetworkAddFragment.fragmentTag.
     */
    @Override
    public void onDeviceEdit(Provider providerToDisconnect) {
        if(editing) {
            LoginResult result = new LoginResult();
            result.setCode(403);
            result.setPayload(providerToDisconnect);
            host.listener.onEvent(NetworkSearchFragment.TAG, result);
        }
        else if(isAddingNew()) {
            Toast.makeText(host.getActivity(), StringIds.device_added, Toast.LENGTH_SHORT).show();
            host.getActivity().finish();
        }
        else {
            LoginResult result = new LoginResult();
            result.setCode(100);
            result.setPayload(providerToDisconnect);
            host.listener.onEvent(DeviceNetworkAddFragment.fragmentTag, result);
        }

    }

    /**
     * Editing sends 402 under NetworkSearchFragment.TAG; adding new toasts and finishes; otherwise
     * code 200 goes to DeviceNetworkAddFragment.fragmentTag.
     */
    @Override
    public void onDeviceRemoved(Provider providerToSelect) {
        if(editing) {
            LoginResult result = new LoginResult();
            result.setCode(402);
            result.setPayload(providerToSelect);
            host.listener.onEvent(NetworkSearchFragment.TAG, result);
        }
        else if(isAddingNew()) {
            Toast.makeText(host.getActivity(), StringIds.device_added, Toast.LENGTH_SHORT).show();
            host.getActivity().finish();
        }
        else {
            LoginResult result = new LoginResult();
            result.setCode(200);
            result.setPayload(providerToSelect);
            host.listener.onEvent(DeviceNetworkAddFragment.fragmentTag, result);
        }
    }

    /**
     * Editing sends 405 under NetworkSearchFragment.TAG; otherwise code 300 goes to
     * DeviceNetworkAddFragment.fragmentTag.
     */
    @Override
    public void onDeviceRefreshed(Provider providerToOpen) {
        if(editing) {
            LoginResult result = new LoginResult();
            result.setCode(405);
            result.setPayload(providerToOpen);
            host.listener.onEvent(NetworkSearchFragment.TAG, result);
        }
        else if(isAddingNew()) {
            Toast.makeText(host.getActivity(), StringIds.device_added, Toast.LENGTH_SHORT).show();;
            host.getActivity().finish();
        }
        else {
            LoginResult result = new LoginResult();
            result.setCode(300);
            result.setPayload(providerToOpen);
            host.listener.onEvent(DeviceNetworkAddFragment.fragmentTag, result);
        }
    }

    /**
     * Editing sends 404 under NetworkSearchFragment.TAG; otherwise code 300, the same code onOpen
     * sends, goes to DeviceNetworkAddFragment.fragmentTag.
     */
    @Override
    public void onSsoLoginRequested(Provider providerToDelete) {
        // The outcomes match onDeviceRefreshed except for the editing code, 404 here against 405
        // there, which is the only thing that tells the two apart at the listener.
        if(editing) {
            LoginResult result = new LoginResult();
            result.setCode(404);
            result.setPayload(providerToDelete);
            host.listener.onEvent(NetworkSearchFragment.TAG, result);
        }
        else if(isAddingNew()) {
            Toast.makeText(host.getActivity(), StringIds.device_added, Toast.LENGTH_SHORT).show();;
            host.getActivity().finish();
        }
        else {
            LoginResult result = new LoginResult();
            result.setCode(300);
            result.setPayload(providerToDelete);
            host.listener.onEvent(DeviceNetworkAddFragment.fragmentTag, result);
        }
    }
}
