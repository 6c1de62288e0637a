/*
 * Holds one configured entry and the id of its matching provider, both set by
 * ConfigManager.loadProviders, and makes that provider the default printer on launch. When no id
 * is stored or the id no longer resolves, launchProvider falls back to the cloud provider, but
 * only when easy SaaS is enabled. The two compare methods let callers check an entry or an id
 * against the stored ones.
 */
package com.dranotia.mobile.print.mobileprintcore.core.config;

import android.content.Context;

import app.model.items.FileEntry;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import app.cloud.datacenter.CloudSetup;
import app.cloud.datacenter.DefaultPrinter;

/*This class is a Singleton for storing, managing, and launching a provider
*/
public class ProviderLauncher {

    private static ProviderLauncher instance = null;
    private FileEntry provider;
    private Long providerId;

    private ProviderLauncher() {
    }

    public static ProviderLauncher getInstance() {
        if (null == instance) {
            instance = new ProviderLauncher();
        }
        return instance;
    }

    /**
     * Needs easySaasEnabled, a cloud id other than -1 and a provider for that id; otherwise
     * nothing changes. It follows the same clear, set, broadcast sequence as launchProvider.
     */
    private void launchDefaultProvider(Context context) {
        //get the cloud provider and set it as the default printer
        if (true == AppConfig.easySaasEnabled) {
            Long providerId = CloudSetup.getCloudId();
            if (-1L != providerId) {
                ProviderManager providerManager = ProviderManager.getInstance();
                Provider provider = providerManager.getProviderById(context, providerId);
                if (null != provider) {
                    DefaultPrinter.clearDefaultPrinter(context);
                    DefaultPrinter.setDefaultPrinter(context, provider, true);
                    DefaultPrinter.broadcastDefaultPrinterUpdate(context);
                }
            }
        }
    }

    public void setProvider(FileEntry provider) {
        this.provider = provider;
    }

    //launch the stored provider, or the default one if it is not found
    public void launchProvider(Context context) {
        Provider foundProvider;
        if (this.providerId != null) {
            foundProvider = ProviderManager.getInstance().getProviderById(context, this.providerId);
            //select the default printer
            if (null != foundProvider) {
                DefaultPrinter.clearDefaultPrinter(context);
                DefaultPrinter.setDefaultPrinter(context, foundProvider, true);
                DefaultPrinter.broadcastDefaultPrinterUpdate(context);
            } else {
                launchDefaultProvider(context);
            }
        } else {
            launchDefaultProvider(context);
        }
    }

    public void setProviderId(Long id) {
        this.providerId = id;
    }

    /**
     * Compares name, then path, then label, each only if the previous one matched. A null stored
     * entry gives false.
     */
    public boolean isSameProvider(FileEntry provider) {
        boolean isSameLabel = false;
        boolean isSameName = false;
        boolean isSamePath = false;
        if (this.provider != null) {
            isSameName = this.provider.getName().equals(provider.getName());
            isSamePath = isSameName && this.provider.getPath().equals(provider.getPath());
            isSameLabel = isSamePath && this.provider.getLabel().equals(provider.getLabel()); //provider type
        }
        return (isSameName && isSamePath && isSameLabel);
    }

    /**
     * A null stored id gives false, even when id is null too.
     */
    public boolean matchesProviderId(Long id) {
        boolean isSameId = false;
        if (null != this.providerId) {
            isSameId = this.providerId.equals(id);
        }
        return isSameId;
    }
}
