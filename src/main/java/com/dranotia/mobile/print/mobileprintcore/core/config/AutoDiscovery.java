/*
 * Runs discovery for one configured printer or server entry. ConfigManager.loadProviders offers
 * each entry to addDevice, which keeps the first selected entry that is new or matches a provider
 * of unknown type. startAutoDiscovery checks connectivity and passes the kept entry to addHost,
 * which starts a DiscoverAddNewDeviceTask, and then clears the entry. The task reports through
 * onAddDeviceResult, which sends a local broadcast for the found device and then calls the
 * callback. The callback and context stored by startAutoDiscovery are used by every later step, so
 * that method has to run first.
 */
package com.dranotia.mobile.print.mobileprintcore.core.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.print.ids.StringIds;
import app.model.items.FileEntry;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import app.cloud.datacenter.ConnectivityChecker;
import app.cloud.datacenter.UrlUtils;
import app.secure.prefs.SecurePrefs;

import com.dranotia.mobile.print.mobileprintcore.core.discovery.DiscoverAddNewDeviceTask;
import com.dranotia.mobile.print.mobileprintcore.core.discovery.DiscoveryTaskConfig;

public class AutoDiscovery implements DiscoverAddNewDeviceTask.DiscoverAddNewDeviceTaskListener {

    private static AutoDiscovery instance = null;
    /**
     * The entry waiting for discovery and, when it matched an existing provider of unknown type,
     * that provider's id. clearProvider resets both.
     */
    private FileEntry provider;
    private Long providerId;
    private AutoDiscoveryCallback callback;
    private Context context;
    /**
     * Set to true by startAutoDiscovery. Each finishing path sets it back to false.
     */
    private boolean discovering = false;
    private DiscoverAddNewDeviceTask discoveryTask;

    private AutoDiscovery() {
    }

    public static AutoDiscovery getInstance() {
        if (null == instance) {
            instance = new AutoDiscovery();
        }

        return instance;
    }

    /**
     * Example: a selected entry with providerId null is stored as a new host. An id whose provider
     * has TYPE_IPP_DIRECT stores nothing. An id that ProviderManager cannot resolve also stores
     * nothing.
     */
    public void addDevice(Context context, FileEntry provider, Long providerId) {
        //if there is already a provider waiting to be discovered, don't change it.
        if (!hasProvider() && isAutoDiscoverable(provider)) {
            discovering = false;
            if (null == providerId) {
                //store the provider
                this.provider = provider;
            } else {
                Provider foundProvider = ProviderManager.getInstance().getProviderById(context, providerId);
                if (null != foundProvider) {
                    Provider.ProviderType type = foundProvider.getType();
                    if (Provider.ProviderType.TYPE_UNKNOWN == type) {
                        //store the provider if the type is unknown
                        this.provider = provider;
                        this.providerId = foundProvider.getId();
                    }
                }
            }
        }
    }

    public boolean hasProvider() {
        return this.provider != null;
    }

    /**
     * Only entries whose isSelected() returns true qualify.
     */
    public boolean isAutoDiscoverable(FileEntry provider) {
        return (provider.isSelected());
    }

    public void clearProvider() {
        //clear the provider
        this.provider = null;
        this.providerId = null;
    }

    //start auto discovery process and clear the stored provider afterwards
    public void startAutoDiscovery(Context context, AutoDiscoveryCallback callback) {
        this.context = context;
        this.callback = callback;
        this.discovering = true;
        // Discovery needs both a network connection and a pending entry. Otherwise the else branch
        // calls the callback at once.
        boolean hasNetwork = ConnectivityChecker.isConnected(context);
        boolean hasProvider = this.hasProvider();
        boolean isAutoDiscoveryConditionMet = (hasNetwork && hasProvider);
        if (isAutoDiscoveryConditionMet) {
            Log.d("auto discovery", "name: " + provider.getPath());
            Log.d("auto discovery", "address: " + provider.getName());
            Log.d("auto discovery", "type: " + provider.getLabel());
            Log.d("auto discovery", "provider id: " + this.providerId);
            Log.d("auto discovery", "running auto discovery ...");
            // The entry's name and address go into the task's bundle as strings, so clearing the
            // stored entry below does not change them.
            this.addDevice(context, this.provider);


        } else {
            if (!hasNetwork) {
                Log.d("auto discovery", "No network connection.");
            } else if (!hasProvider) {
                Log.d("auto discovery", "No printers set to auto discover found.");
            }

            this.discovering = false;
            // The callback stored above must not be null, because every path out of this method
            // can call it.
            this.callback.onFinished();
        }

        //clear provider
        this.clearProvider();
    }

    /**
     * Passes the entry's name as the address and its path as the nickname, the same way the log
     * lines in startAutoDiscovery label these fields.
     */
    public void addDevice(Context context, FileEntry fileEntry) {
        this.addHost(context, fileEntry.getName().trim(), fileEntry.getPath().trim(), false);
    }

    /**
     * path is the address to discover and name is the nickname given to the task. finishOnNoDevice
     * is passed on under IS_DEFAULT. This method reads this.callback, so startAutoDiscovery must
     * have set it.
     */
    public void addHost(Context context, String path, String name, boolean finishOnNoDevice) {
        path = path.trim();
        // An empty or invalid address starts no task; the discovery finishes at once.
        if (!path.isEmpty()) {
            if (UrlUtils.getInstance().isValidAddress(path)) {
                // The host checked against known providers is taken from the address after
                // stripProtocol.
                String strippedPath = UrlUtils.getInstance().stripProtocol(path);
                String hostName = UrlUtils.getInstance().extractHost(strippedPath);
                // A host that is already known and has a resolved type is left alone (the
                // discovery finishes at once); only unknown-type matches are discovered again.
                boolean isExistingProvider = ProviderManager.getInstance().selectProvider(hostName, context);
                if (isExistingProvider) {
                    Provider existingProvider = ProviderManager.getInstance().getSelectedProvider();
                    if (existingProvider != null && existingProvider.getType() != Provider.ProviderType.TYPE_UNKNOWN) {
                        this.discovering = false;
                        this.callback.onFinished();
                        return;
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putString("NICKNAME", name);
                bundle.putString("HOSTNAME", path);
                bundle.putBoolean("IS_DEFAULT", finishOnNoDevice);
                boolean showTimeout = false;
                // Apart from the string ids, the task takes the duplicate rule and the certificate
                // issuer list from AppConfig.
                DiscoveryTaskConfig discoveryConfig = new DiscoveryTaskConfig(context, StringIds.CORE_empty, StringIds.CORE_discovering_device, StringIds.CORE_cancel, StringIds.CORE_skip, false, showTimeout, false, true, true, AppConfig.Discovery.rejectDuplicate, AppConfig.ConfigSync.allowCertIssuers);
                this.discoveryTask = new DiscoverAddNewDeviceTask(discoveryConfig, false);
                // Attaching the listener before execute routes the task's result to
                // onAddDeviceResult on this object.
                this.discoveryTask.attachListener(this);
                this.discoveryTask.execute(bundle);
                return;
            }
        }
        this.discovering = false;
        this.callback.onFinished();
    }

    @Override
    public void onAddDeviceResult(Integer resultCode, Integer requestId, Bundle data) throws Exception {
        this.discovering = false;
        if (Activity.RESULT_OK == resultCode) {
            Provider foundProvider = data.getParcelable("PROVIDER");
            if (Provider.ProviderType.TYPE_IPP_DIRECT == foundProvider.getType()) {
                Intent intent = new Intent();
                intent.setAction("com.dranotia.print.plugin.ACTION_ADD_DEVICE");
                intent.putExtra("com.dranotia.print.plugin.EXTRA_DEVICE_ID", foundProvider.getId());
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            } else if (Provider.ProviderType.TYPE_LSPSAAS == foundProvider.getType() || Provider.ProviderType.TYPE_LSP_PREMISE == foundProvider.getType()) {
                //instruct the application to go through the update route
                Intent updateServer = new Intent();
                updateServer.setAction("com.dranotia.print.plugin.ACTION_UPDATE_SERVER");
                updateServer.putExtra("com.dranotia.print.plugin.EXTRA_DEVICE_ID", foundProvider.getId());
                LocalBroadcastManager.getInstance(context).sendBroadcast(updateServer);
                recordAutoDiscovered(foundProvider.getId());
            }
        }
        callback.onFinished();
    }

    /**
     * Notified when discovery ends: either at once when no task starts, or after the task's result
     * arrives.
     */
    public interface AutoDiscoveryCallback {
        void onFinished();
    }

    /**
     * Stores the id under AUTO_DISCOVERED_SERVER and replaces any earlier value. refresh is called
     * before the write, as elsewhere in these files.
     */
    public void recordAutoDiscovered(long id) {
        SecurePrefs.refresh();
        SecurePrefs.putLong("AUTO_DISCOVERED_SERVER", id);
    }
}
