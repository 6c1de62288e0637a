/*
 * Runs a configuration import on the IntentService worker thread. onHandleIntent loads a
 * configuration into the ConfigManager singleton from a stored file, a Bundle extra or a content
 * Uri, then either applies only boolean settings or loads every section and calls startProcessing.
 * startProcessing takes the pending rename, add and delete lists from ConfigManager, can wipe the
 * provider list first, applies the three lists in that order, then clears stores and starts auto
 * discovery. Started, done and error broadcasts report progress, and the static processing flag
 * makes the service ignore intents while a run is active.
 */
package com.dranotia.mobile.print.mobileprintcore.core.config;

import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.LongSparseArray;

import app.devices.model.DeviceHistory;
import app.model.items.FileEntry;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import app.web.store.WebPageStore;
import app.web.store.bookmarks.BookmarkStore;
import app.cloud.datacenter.CloudSetup;
import app.cloud.datacenter.DefaultPrinter;
import app.cloud.datacenter.PrinterConnector;
import app.secure.prefs.SecurePrefs;

import com.dranotia.mobile.print.mobileprintcore.core.config.ConfigManager.ProviderType;
import com.dranotia.mobile.print.mobileprintcore.core.print.PrintService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ConfigFileService extends IntentService
{

  /**
   * Run lifecycle: onHandleIntent moves FINISHED back to PENDING, and only PENDING leads to
   * startProcessing.
   */
  public enum ProcessingState
  {
    PENDING, RUNNING, FINISHED
  }

  /**
   * Volatile so other threads reading the state see the latest value written by the worker thread.
   */
  volatile ProcessingState state = ProcessingState.PENDING;

  /**
   * The three work lists are taken from ConfigManager at the start of startProcessing and may be
   * null, in which case that step is skipped.
   */
  private HashMap<Provider, String> updateList;
  private HashMap<FileEntry, ProviderType> addList;
  private ArrayList<Provider> deleteList;
  /**
   * Wall-clock timestamps for one run; elapsedMs is computed in finishProcessing.
   */
  long startTime = 0;
  long endTime = 0;
  long elapsedMs = 0;
  private Intent lastIntent;
  /**
   * Set only by the ConfigException handler and reset in the same finally block, so it never
   * carries over to the next intent.
   */
  private boolean hasError = false;
  private static boolean initialized;
  /**
   * Static, so it outlives this instance; set when a run starts and cleared by finishProcessing or
   * on the error path.
   */
  static boolean processing;

  public ConfigFileService()
  {
    super("ConfigFileService");
  }

  /**
   * Renames each provider from the update map, then always runs fixUnknownProviders, even when
   * there are no renames.
   */
  private void applyUpdates()
  {
    if (updateList != null)
    {
      Log.d("###", "update list is not empty");
      for (Map.Entry<Provider, String> entry : updateList.entrySet())
      {
        Log.d("###", "update: ");
        Provider provider = entry.getKey();
        String name = entry.getValue();
        Long providerId = provider.getId();
        try
        {
          // The provider is re-fetched by id and written through its binder; a failure is printed
          // and skipped so the remaining renames still run.
          Provider p = ProviderManager.getInstance().getProviderById(getApplicationContext(), providerId.longValue());
          p.getEditor().setName(name);
          p.getBinder().update(getApplicationContext());
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      // Cleared after the loop so the same renames are not applied again on the next import.
      ConfigManager.getInstance().clearNameUpdates();
    }

    fixUnknownProviders();
  }

  /**
   * Records the elapsed time, e.g. start 1000 and end 1450 gives 450 ms, sends the done broadcast
   * and clears the processing flag last.
   */
  private void finishProcessing()
  {
    state = ProcessingState.FINISHED;
    Log.d("###", "processing is done");
    endTime = System.currentTimeMillis();
    elapsedMs = endTime - startTime;
    Log.d("###", "elapse time ms = " + elapsedMs);
    sendDoneBroadcast();

    processing = false;
  }

  /**
   * Sends the done action with no extras; receivers tell success from failure only by the
   * EXTRA_HAS_ERROR extra that sendErrorBroadcast adds.
   */
  final void sendDoneBroadcast()
  {
    Intent intent = new Intent();
    intent.setAction("com.dranotia.mobile.print.intent.ACTION_PROCESSING_DONE");
    sendBroadcast(intent);
  }

  private void sendStartedBroadcast()
  {
    Intent intent = new Intent();
    intent.setAction("com.dranotia.mobile.print.intent.ACTION_PROCESSING_STARTED");
    sendBroadcast(intent);
  }

  /**
   * Steps run in a fixed order: an optional wipe, then renames, adds and deletes, then store
   * clearing, cloud setup and auto discovery.
   */
  private void startProcessing()
  {
    state = ProcessingState.RUNNING;
    Log.d("###", "processing is started");
    updateList = ConfigManager.getInstance().getNameUpdates();
    addList = ConfigManager.getInstance().getProviderTypes();
    deleteList = ConfigManager.getInstance().getDeleteList();

    boolean resetAll = false;
    boolean listsEnabled = ConfigManager.getInstance().isListsEnabled();

    SecurePrefs.useSettingsPreferences();
    // The import behavior comes from the settings store and defaults to "merge"; only the exact
    // value "reset_all" turns on the wipe.
    String behavior = SecurePrefs.getString("import-configList", "merge");
    Log.d("###", "behavior: " + behavior);
    if (behavior.equals("reset_all"))
    {
      resetAll = true;
    }

    // The wipe runs only while lists are not yet enabled; clearProviderList then enables them, so
    // later imports skip it while that flag stays true.
    if (resetAll && !listsEnabled)
    {
      Log.d("###", "delete list is not empty");
      clearProviderList();
    }

    // Renames come before adds and deletes so that they are applied to the providers that already
    // exist.
    applyUpdates();
    addProviders();
    deleteProviders();

    if (AppConfig.clearWebStores)
    {
      BookmarkStore.getInstance(this).clear();
      WebPageStore.getInstance(this).clear();
    }
    DeviceHistory.clearHistory();
    CloudSetup.ensureCloudId();
    if (AppConfig.syncCloud)
    {
      CloudSetup.syncCloudAccount();
    }
    // The callback is given this service so that it can act on it when discovery reports back.
    AutoDiscovery.getInstance().startAutoDiscovery(this, new ConfigLoadCallback(this));
  }

  // Gives providers of unknown type the placeholder id that matches their server kind
  private void fixUnknownProviders()
  {
    // Keys are provider ids and values are server kinds, e.g. id 12 with "server-premise".
    LongSparseArray<String> unknownProvidersArray = ConfigManager.getInstance().getServerTypes();
    int size = unknownProvidersArray.size();
    for (int i = 0; i < size; i++)
    {
      Long k = unknownProvidersArray.keyAt(i);
      String v = unknownProvidersArray.get(k.longValue()).toString();
      try
      {
        Provider p = ProviderManager.getInstance().getProviderById(getApplicationContext(), k.longValue());
        if (p.getType() == Provider.ProviderType.TYPE_UNKNOWN)
        {
          String providerId = p.getOptions().getBangoId();
          // Comparisons ignore case, and a provider is written only when its id differs, e.g.
          // "server" with a current id "ABC" becomes UNKNOWN_PROVIDER, while one already set to
          // that id is left alone.
          if (v.equalsIgnoreCase("server-premise") && !providerId.equalsIgnoreCase("UNKNOWN_PREMISE_PROVIDER"))
          {
            p.getOptions().getEditor().setBangoId("UNKNOWN_PREMISE_PROVIDER");
            p.getOptions().getBinder().update(getApplicationContext());
          }
          else if (v.equalsIgnoreCase("server") && !providerId.equalsIgnoreCase("UNKNOWN_PROVIDER"))
          {
            p.getOptions().getEditor().setBangoId("UNKNOWN_PROVIDER");
            p.getOptions().getBinder().update(getApplicationContext());
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    // Emptied afterwards so the next import handles only newly reported providers.
    unknownProvidersArray.clear();
  }

  /**
   * Handles one import request; the IntentService runs requests one at a time on its worker
   * thread.
   */
  @Override
  protected void onHandleIntent(Intent intent)
  {
    this.lastIntent = intent;
    if (intent != null)
    {
      // Drops the request while an earlier run has not finished.
      if (processing)
        return;

      Bundle inputExtras = intent.getExtras();
      // Intents without extras are ignored and leave the processing flag unset.
      if (inputExtras != null)
      {
        processing = true;
        startTime = System.currentTimeMillis();
        sendStartedBroadcast();

        // Source order is: the stored file when this flag is set, then the parcelable Bundle, then
        // the Uri; with none of these nothing is loaded, and the finally block still runs without
        // an error.
        boolean fromDisk = inputExtras.getBoolean("EXTRA_CONFIG_FROM_DISK", false);
        String msg = "";

        try
        {
          if (fromDisk)
          {
            Log.d("###", "fromDisk");
            File file = ConfigFileStore.getInstance(this.getApplicationContext()).getConfigFile();
            ConfigManager.getInstance().loadConfigFromFile(file, getContentResolver());
          }
          else
          {
            Object parceableBundle = inputExtras.get("EXTRA_FROM_CONFIG_PARCELABLE");
            if (parceableBundle != null)
            {
              Bundle b = (Bundle) inputExtras.get("EXTRA_FROM_CONFIG_PARCELABLE");
              ConfigManager.getInstance().loadConfigFromBundle(b);
            }
            else if (inputExtras.get("EXTRA_CONFIG_URI") != null)
            {
              ConfigManager.getInstance().loadConfigFromUri((android.net.Uri) inputExtras.get("EXTRA_CONFIG_URI"), getContentResolver());
            }
            else
            {
              Log.d("###", "NOT fromDisk");
            }
          }
        }
        catch (ConfigException e)
        {
          hasError = true;
          msg = e.getCode();
        }
        finally
        {
          // The error path resets both flags so the next intent can start a new run.
          if (hasError)
          {
            processing = false;
            hasError = false;
            sendErrorBroadcast(msg);
          }
          else
          {
            // When boolean settings are present, only they are applied and the run finishes at
            // once, without any provider work.
            if (ConfigManager.getInstance().getBooleanConfigs().size() > 0)
            {
              ConfigManager.getInstance().applyBooleanConfigs();
              finishProcessing();
            }
            else
            {
              ConfigManager.getInstance().loadBehaviors();
              ConfigManager.getInstance().loadProviders(getApplicationContext());
              ConfigManager.getInstance().loadSettings();
              ConfigManager.getInstance().loadNetworkConfig();
              ConfigManager.getInstance().loadSaasConfig();
              ConfigManager.getInstance().loadCloudConfig();
              ConfigManager.getInstance().loadPremiseConfig();
              ConfigManager.loadConfig();

              // A finished earlier run is reset so this import can start processing again.
              if (state == ProcessingState.FINISHED)
              {
                state = ProcessingState.PENDING;
              }
              if (state == ProcessingState.PENDING)
              {
                startProcessing();
              }
            }

            // The widget update broadcast follows both success paths but not the error path.
            Intent widgetUpdateIntent = new Intent();
            widgetUpdateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            sendBroadcast(widgetUpdateIntent);
          }
        }

      }
    }
  }

  /**
   * For each provider to delete, clears the default-printer settings if it is the default, drops
   * the cloud id if it matches, then deletes the stored record and its printer settings.
   */
  private void deleteProviders()
  {
    if (deleteList != null)
    {
      Log.d("###", "delete list is not empty");
      for (Provider provider : deleteList)
      {
        Log.d("###", "delete: ");
        long providerId = provider.getId();

        SecurePrefs.refresh();
        // -1 means no cloud id is set and never matches, e.g. a cloud id of 7 is removed only when
        // deleting provider 7.
        long printerId = SecurePrefs.getLong("PREF_COMMON_CLOUD_ID", -1L);

        if (provider.isDefault())
        {
          SecurePrefs.refresh();
          SecurePrefs.putBoolean("KEY_DEFAULT_PRINTER", false);
          SecurePrefs.refresh();
          SecurePrefs.putLong("KEY_DEFAULT_PRINTER_ID", -1L);
        }

        if (-1L != printerId && providerId == printerId)
        {
          SecurePrefs.refresh();
          SecurePrefs.remove("PREF_COMMON_CLOUD_ID");
        }

        try
        {
          Provider p = ProviderManager.getInstance().getProviderById(getApplicationContext(), providerId);
          Context context = getApplicationContext();
          p.getBinder().delete(context);
          DefaultPrinter.clearPrinterPrefs(Long.valueOf(p.getId()));
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      ConfigManager.getInstance().clearDeleteList();
    }
  }

  /**
   * Stops PrintService, then clears the whole common preference store and rewrites default-printer
   * values to "none" before deleting providers.
   */
  private void clearProviderList()
  {
    Log.d("###", "executeClearProviderList");
    stopService(new Intent(this, PrintService.class));
    // Switches away from the settings store chosen in startProcessing, so later SecurePrefs calls
    // in this run use the common store.
    SecurePrefs.useCommonPreferences();
    SecurePrefs.clear();
    SecurePrefs.refresh();
    SecurePrefs.putBoolean("KEY_DEFAULT_PRINTER", false);
    SecurePrefs.putLong("KEY_DEFAULT_PRINTER_ID", -1L);
    SecurePrefs.remove("PREF_COMMON_CLOUD_ID");
    ProviderManager.getInstance().deleteProviders(this, null, null);
    ConfigManager.getInstance().setListsEnabled(true);
  }

  /**
   * Each entry supplies a provider name (getName) and a printer name (getPath); the provider type
   * decides how PrinterConnector connects, and each connection is closed after it is made.
   */
  private void addProviders()
  {
    if (addList != null)
    {
      Log.d("###", "add list is not empty");
      boolean isSameProvider = false;
      for (Map.Entry<FileEntry, ProviderType> entry : addList.entrySet())
      {
        Log.d("###", "add: ");
        FileEntry providerEntry = entry.getKey();
        ProviderType providerType = entry.getValue();

        String providerName = providerEntry.getName();
        String printerName = providerEntry.getPath();

        if (providerType == ProviderType.PRINTER_PROVIDER)
        {
          PrinterConnector.connectByType(providerName, Provider.ProviderType.TYPE_IPP_DIRECT, null);
          if (PrinterConnector.getConnection() != null)
            PrinterConnector.getConnection().getEditor().setName(printerName);
        }
        else if (providerType == ProviderType.PREMISE_PROVIDER)
        {
          PrinterConnector.connectWithProvider(providerName, printerName);
        }
        else
        {
          PrinterConnector.connectWithLabel(providerName, printerName);
        }
        PrinterConnector.disconnect(getApplicationContext());

        // Only the first entry that ProviderLauncher matches passes its connection's id on; later
        // entries skip the check.
        if (!isSameProvider)
        {
          if (ProviderLauncher.getInstance().isSameProvider(providerEntry))
          {
            isSameProvider = true;
            Provider connectProvider = PrinterConnector.getConnection();
            Long providerId = connectProvider.getId();

            ProviderLauncher.getInstance().setProviderId(providerId);
          }
        }
      }
      ConfigManager.getInstance().clearProviderTypes();
    }
  }

  /**
   * Only stores the static flag.
   */
  public static void setInitialized(boolean initialized)
  {
    ConfigFileService.initialized = initialized;
  }

  /**
   * Refreshes the store before reading so the value reflects the latest write.
   */
  public static boolean isPermissionShown()
  {
    SecurePrefs.refresh();
    return SecurePrefs.getBoolean("SHARED_PREF_PERMISSION_SHOWN", false);
  }

  public static boolean isProcessing()
  {
    return processing;
  }

  public static void setPermissionShown(boolean permissionShown)
  {
    SecurePrefs.refresh();
    SecurePrefs.putBoolean("SHARED_PREF_PERMISSION_SHOWN", permissionShown);
  }

  /**
   * Uses the same done action as sendDoneBroadcast and marks the failure with EXTRA_HAS_ERROR and
   * the error code.
   */
  void sendErrorBroadcast(String msg)
  {
    Intent intent = new Intent();
    intent.setAction("com.dranotia.mobile.print.intent.ACTION_PROCESSING_DONE");
    intent.putExtra("EXTRA_HAS_ERROR", true);
    intent.putExtra("EXTRA_ERROR_MSG", msg);
    sendBroadcast(intent);
  }

  public static boolean isDialogDenyShown()
  {
    SecurePrefs.refresh();
    return SecurePrefs.getBoolean("SHARED_PREF_DIALOG_DENY_SHOWN", false);
  }

  /**
   * Stores the given value under the dialog-deny key.
   */
  public static void setDialogDenyShown(boolean permissionShown)
  {
    SecurePrefs.refresh();
    SecurePrefs.putBoolean("SHARED_PREF_DIALOG_DENY_SHOWN", permissionShown);
  }
}
