package app.ui.devices;

import android.view.View;

import app.login.list.LoginResult;
import app.print.ids.StringIds;

/**
 * Shows either the device list or the "no device found" text depending on the adapter count, then
 * notifies the host's listener.
 */
class EmptyStateUpdater implements Runnable {
    final DeviceSearchFragment fragment;


    EmptyStateUpdater(DeviceSearchFragment deviceSearchFragment) {
        this.fragment = deviceSearchFragment;
    }

    @Override
    public void run() {
        // Show either the list or the "no device found" text
        if (fragment.deviceAdapter.getCount() == 0) {
            fragment.host.searchResultList.setVisibility(View.GONE);
            fragment.host.statusText.setVisibility(View.VISIBLE);
            fragment.host.statusText.setText(StringIds.MdnsDiscoveryActivity_no_device_found);
        } else {
            fragment.host.statusText.setVisibility(View.GONE);
            fragment.host.searchResultList.setVisibility(View.VISIBLE);
        }
        // The listener is notified only when one is registered, always with code 300 under
        // NetworkSearchFragment.TAG.
        if (fragment.host.listener != null) {
            LoginResult result = new LoginResult();
            result.setCode(300);
            fragment.host.listener.onEvent(NetworkSearchFragment.TAG, result);
        }
    }
}
