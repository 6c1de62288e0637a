/*
 * Base for device controllers that add, edit, make default and delete print providers, leaving UI
 * reactions to abstract callbacks that subclasses implement. Adding starts from an address. The
 * address is validated and matched against known providers. If none of a known type matches, a
 * DiscoverAddNewDeviceTask runs with this object as its listener. The task's outcome comes back
 * through onAddDeviceResult, which branches on provider type and error codes into the callbacks or
 * a dialog. Default-printer and common cloud ids live in SecurePrefs, with SecurePrefs.refresh()
 * called before each read or write. The discovery task and its running flag are static, so all
 * instances share them.
 */
package app.ui.devices;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import app.cloud.datacenter.CloudSetup;
import app.cloud.datacenter.DefaultPrinter;
import app.cloud.datacenter.PrinterConnector;
import app.cloud.datacenter.UrlUtils;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import app.print.ids.AppStyles;
import app.print.ids.StringIds;
import app.print.task.TaskRepository;
import app.secure.prefs.SecurePrefs;
import com.dranotia.mobile.print.mobileprintcore.core.AppContext;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.FragmentEventHelper;
import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;
import com.dranotia.mobile.print.mobileprintcore.core.discovery.DiscoverAddNewDeviceTask;
import com.dranotia.mobile.print.mobileprintcore.core.discovery.DiscoveryConfig;
import com.dranotia.mobile.print.mobileprintcore.core.discovery.DiscoveryTaskConfig;
import com.dranotia.mobile.print.mobileprintcore.core.discovery.DiscoveryTask;
import com.dranotia.mobile.print.mobileprintcore.core.wifidirect.WifiConnectionController;
import com.dranotia.mobile.print.mobileprintcore.widget.AppWidget;

public abstract class ProviderSetupBase extends FragmentEventHelper
        implements DiscoverAddNewDeviceTask.DiscoverAddNewDeviceTaskListener {

    public static final String LOG_TAG = "c.b.d.b.a.a.H";

    public String lastInput;
    public boolean editing = false;
    /**
     * Default state the provider had before editing began. saveProviderDetails changes the default
     * only when the requested state differs from this.
     */
    public boolean wasDefault = false;

    /**
     * Passed negated into every discovery task configuration.
     */
    private boolean discoveryAllowed = false;
    private boolean addingNew = false;
    /**
     * Only addDeviceWithOptions changes this, so a later startDiscovery call reuses whatever value
     * that method left.
     */
    private boolean nfcEnabled = false;
    private boolean bypassWifiDirect = false;

    /**
     * Last address, nickname and default flag entered. They are stored before discovery, so both
     * the options bundle and the reconnect in onAddDeviceResult read the same values.
     */
    private String hostName;
    private String nickName;
    private boolean isDefault;

    /**
     * Static, so every instance sees one running flag and one task. The flag turns true when a
     * task starts and false when a result arrives or an address is resolved without discovery.
     */
    private static boolean discoveryRunning;
    private static DiscoveryTask discoveryTask;

    public ProviderSetupBase(BaseFragment fragment) { super(fragment); }

    private boolean isDiscoveryAllowed() { return discoveryAllowed; }

    /**
     * Builds the options bundle from the stored input and starts a task whose result returns to
     * onAddDeviceResult. The running flag is set before execute, so it is already true while the
     * task runs.
     */
    private void startDiscovery(boolean follow){
        Bundle options = new Bundle();
        options.putString("NICKNAME", nickName);
        options.putString("HOSTNAME", hostName);
        options.putBoolean("IS_DEFAULT", isDefault);
        options.putBoolean("BYPASS_FOR_WIFI_DIRECT", bypassWifiDirect);
        if (nfcEnabled) {
            options.putString("NFC", "");
        }
        DiscoveryTaskConfig config = new DiscoveryTaskConfig(
                getActivity(), StringIds.CORE_empty, StringIds.CORE_discovering_device,
                StringIds.CORE_cancel, StringIds.CORE_skip, false,
                AppConfig.Discovery.showCancelButton, follow, !isDiscoveryAllowed(), DiscoveryConfig.isEnabled(),
                AppConfig.Discovery.rejectDuplicate, AppConfig.ConfigSync.allowCertIssuers);
        discoveryTask = new DiscoverAddNewDeviceTask(config);
        discoveryTask.attachListener(this);
        discoveryRunning = true;
        discoveryTask.execute(options);
    }

    /**
     * Stores the provider's id as the common cloud id only when the host in its description equals
     * the LPM gateway host. Both sides go through the same steps: protocol stripped, host
     * extracted, lower-cased. So a description with a scheme, a path and mixed case still matches
     * the bare gateway host.
     */
    private void saveCommonCloudId(Provider item){
        String value = item.getDescription();
        String itemHost = UrlUtils.getInstance().stripProtocol(value);
        itemHost = UrlUtils.getInstance().extractHost(itemHost).toLowerCase();
        String baseUrl = CloudSetup.getLpmGateway();
        baseUrl = UrlUtils.getInstance().stripProtocol(baseUrl);
        baseUrl = UrlUtils.getInstance().extractHost(baseUrl).toLowerCase();
        if (itemHost.equalsIgnoreCase(baseUrl)) {
            long id = item.getId();
            SecurePrefs.refresh();
            SecurePrefs.putLong("PREF_COMMON_CLOUD_ID", id);
        }
    }

    /**
     * Unsets the flag on the stored default provider. Only if that update succeeds does it reset
     * the stored id to -1 and the default flag to false. A stored id of -1, an unknown provider or
     * one without an editor leaves the prefs unchanged. An update failure is printed and
     * swallowed.
     */
    private void clearDefaultPrinter() {
        if (hasDefaultPrinter()) {
            SecurePrefs.refresh();
            long providerId = SecurePrefs.getLong("KEY_DEFAULT_PRINTER_ID", -1);
            if (providerId != -1) {
                Provider defaultProvider = ProviderManager.getInstance().getProviderById(getActivity(),providerId);
                if (defaultProvider != null && defaultProvider.getEditor() != null) {
                    defaultProvider.getEditor().setDefault(false);
                    boolean success = false;
                    try {
                        defaultProvider.getBinder().update(getActivity());
                        success = true;
                    } catch (Exception ex) {
                        success = false;
                        ex.printStackTrace();
                    }
                    if (success) {
                        SecurePrefs.refresh();
                        SecurePrefs.putLong("KEY_DEFAULT_PRINTER_ID", -1);
                        SecurePrefs.refresh();
                        SecurePrefs.putBoolean("KEY_DEFAULT_PRINTER", false);
                    }
                }
            }
        }
    }

    /**
     * Shown when deletion is refused because tasks are still active for the provider. It is
     * cancelable and has a single OK button.
     */
    private void showDeviceBusyDialog() {
        AlertDialog.Builder builder = new
                AlertDialog.Builder(getActivity(),
                AppStyles.AppThemeDialog);
        builder.setTitle(getActivity().getResources().getString(StringIds.
                device_busy_title));
        builder.setMessage(getActivity().getResources().getString(StringIds.device_busy_message));
        builder.setCancelable(true);
        builder.setNegativeButton(StringIds.CORE_ok, new NeutralClickListener(this));
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Same task setup as startDiscovery with follow fixed to false, but without the Wi-Fi Direct
     * bypass or NFC options. Used by addDeviceFromAddress.
     */
    private void startPlainDiscovery(){
        Bundle options = new Bundle();
        options.putString("NICKNAME", nickName);
        options.putString("HOSTNAME", hostName);
        options.putBoolean("IS_DEFAULT", isDefault);
        DiscoveryTaskConfig config = new DiscoveryTaskConfig(
                getActivity(), StringIds.CORE_empty, StringIds.CORE_discovering_device,
                StringIds.CORE_cancel, StringIds.CORE_skip, false,
                AppConfig.Discovery.showCancelButton, false, !isDiscoveryAllowed(), DiscoveryConfig.isEnabled(),
                AppConfig.Discovery.rejectDuplicate, AppConfig.ConfigSync.allowCertIssuers);
        discoveryTask = new DiscoverAddNewDeviceTask(config);
        discoveryTask.attachListener(this);
        discoveryRunning = true;
        discoveryTask.execute(options);
    }

    /**
     * Stores the inputs, then resolves the address. An empty or invalid address shows the
     * unreachable error. A known provider of a known type goes straight to onDeviceLongPressed.
     * Anything else starts plain discovery. An address of only spaces trims to empty and fails
     * without reaching isValidAddress.
     */
    public void addDeviceFromAddress(String address, String nick, boolean def){
        hideKeyboard();
        hostName = address.trim();
        nickName = nick;
        isDefault = def;
        boolean validHost = false;
        if (!hostName.isEmpty()) validHost = UrlUtils.getInstance().isValidAddress(hostName);
        if (validHost) {
            String stripped = UrlUtils.getInstance().stripProtocol(hostName);
            String hostOnly = UrlUtils.getInstance().extractHost(stripped);
            // Only the host part, with the protocol removed, is passed to the lookup.
            boolean selected = ProviderManager.getInstance().selectProvider(hostOnly, getActivity());
            if (selected) {
                Provider found = ProviderManager.getInstance().getSelectedProvider();
                // When direct printing is turned off in the configuration, a matched direct IPP
                // provider is refused with an error instead of being opened.
                if (!AppConfig.Features.directPrintEnabled && found != null &&
                        found.getType() == Provider.ProviderType.TYPE_IPP_DIRECT) {
                    showErrorMessage(StringIds.CORE_error_service_not_reachable);
                    return;
                }
                if (found != null && found.getType() != Provider.ProviderType.TYPE_UNKNOWN) {
                    // No discovery runs on this path, so the shared flag is cleared here.
                    discoveryRunning = false;
                    onDeviceLongPressed(found);
                    return;
                }
            }
            // Reached for a valid address that matched nothing, or that matched a provider of
            // unknown type.
            startPlainDiscovery();
        } else {
            discoveryRunning = false;
            showErrorMessage(StringIds.CORE_error_service_not_reachable);
        }
    }

    public void setAddingNew(boolean value) {
        addingNew = value;
    }

    public void setDiscoveryAllowed(boolean value) {
        discoveryAllowed = value;
    }

    /**
     * Reloads the provider by id, then deletes it and its printer prefs. Any exception is printed
     * and swallowed, so the caller gets no failure signal.
     */
    public void removeProvider(Provider item) {
        try {
            long id = item.getId();
            Provider provider = ProviderManager.getInstance().getProviderById(getActivity(),id);
            provider.getBinder().delete(getActivity());
            DefaultPrinter.clearPrinterPrefs(provider.getId());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Null is ignored. Otherwise the provider becomes the default printer, the change is
     * broadcast, and the provider is opened for editing.
     */
    public void onProviderSelected(Provider info) {
        if (info != null) {
            Log.d("onThirdPartyPromptOk", "null provider");
            DefaultPrinter.setDefaultPrinter(getActivity(), info, false);
            DefaultPrinter.broadcastDefaultPrinterUpdate(getActivity());
            onDeviceEdit(info);
        }
    }

    /**
     * Asks before deleting and names the provider by its name, or by its description when the name
     * is null or empty. Yes passes the provider to DeleteProviderClickListener, and No goes to
     * IgnoreClickListener.
     */
    public void confirmDelete(Provider cloud) {
        DeleteProviderClickListener listener = new DeleteProviderClickListener(this,cloud);
        IgnoreClickListener cancelListener = new IgnoreClickListener(this);
        String id = cloud.getDescription();
        String name = cloud.getName();
        if (TextUtils.isEmpty(name)) {
            name = id;
        }
        String format = getActivity().getResources().
                getString(StringIds.CORE_delete_confirmation);
        String message = String.format(format, name);
        AlertDialog.Builder builder = new AlertDialog.
                Builder(getActivity(),
                AppStyles.AppThemeDialog);
        builder.setMessage(message);
        builder.setPositiveButton(StringIds.CORE_yes, listener);
        builder.setNegativeButton(StringIds.CORE_no, cancelListener);
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Sends the current default printer to the AppWidget component in an explicit broadcast with
     * the UPDATE_DEFAULT action. It is called after every setDefaultPrinterState and after a
     * default provider is deleted.
     */
    public void notifyWidgetUpdate() {
        Intent intent = new Intent(AppContext.getInstance(), AppWidget.class);
        intent.setAction("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.UPDATE_DEFAULT");
        intent.putExtra("EXTRA_DEFAULT", DefaultPrinter.getDefaultPrinter(getActivity()));
        getActivity().sendBroadcast(intent);
    }

    public boolean isDiscoveryRunning(){
        return discoveryRunning;
    }

    /**
     * Every dialog, resource lookup and provider update in this class goes through this activity.
     */
    public abstract Activity getActivity();

    public abstract void onProviderSaved();

    public abstract void onProviderDeleted();

    /**
     * Called when an entered address matches an existing provider of known type, in place of
     * starting discovery.
     */
    public abstract void onDeviceLongPressed(Provider provider);

    /**
     * Called for providers selected by the user and for discovered direct IPP and Wi-Fi Direct
     * providers.
     */
    public abstract void onDeviceEdit(Provider provider);

    /**
     * Called when deletion is refused for active tasks, just before the busy dialog appears.
     */
    public abstract void onDeleteFailed();

    /**
     * Called for a discovered provider of any type not handled by the other branches.
     */
    public abstract void onDeviceRemoved(Provider item);

    /**
     * Called for a discovered TYPE_LSPSAAS or TYPE_LSP_PREMISE provider after it has been made the
     * default.
     */
    public abstract void onSsoLoginRequested(Provider item);

    /**
     * Called when the discovery task reports result code 0.
     */
    public abstract void onNoProviderFound();

    public abstract void onUpdate();

    public abstract void onRefresh();

    /**
     * Receives the connection rebuilt for the stored host after result code 2.
     */
    public abstract void onDeviceRefreshed(Provider newProvider);

    public boolean isAddingNew() {return addingNew; }

    public void setEditing(boolean value) { editing = value; }

    /**
     * Skips the known-provider lookup and runs discovery for any valid address, with follow set to
     * false. Unlike the add methods, it leaves the running flag alone when the address is invalid.
     */
    public void startDiscoveryForAddress(String address, String nick, boolean def) {
        hideKeyboard();
        hostName = address.trim();
        nickName = nick;
        isDefault = def;
        boolean validHost = false;
        if (!hostName.isEmpty()) validHost = UrlUtils.getInstance().isValidAddress(hostName);
        if (validHost) {
            startDiscovery(false);
        } else {
            showErrorMessage(StringIds.CORE_error_service_not_reachable);
        }
    }

    /**
     * Interrupts the last started task's threads. The running flag is not cleared here.
     */
    public void cancelDiscovery(){
        if (discoveryTask != null) {
            discoveryTask.interruptThreads();
        }
    }

    /**
     * Follows the same flow as addDeviceFromAddress, but also records the NFC mode and passes
     * follow to the task. It does not refuse direct IPP providers when direct printing is
     * disabled.
     */
    public void addDeviceWithOptions(String address, String nick, boolean def, boolean follow, boolean nfcMode) {
        hideKeyboard();
        hostName = address.trim();
        nickName = nick;
        isDefault = def;
        nfcEnabled = nfcMode;
        boolean validHost = false;
        if (!hostName.isEmpty()) validHost = UrlUtils.getInstance().isValidAddress(hostName);
        if (validHost) {
            String stripped = UrlUtils.getInstance().stripProtocol(hostName);
            String hostOnly = UrlUtils.getInstance().extractHost(stripped);
            boolean selected = ProviderManager.getInstance().selectProvider(hostOnly, getActivity());
            if (selected) {
                Provider found = ProviderManager.getInstance().getSelectedProvider();
                if (found != null && found.getType() != Provider.ProviderType.TYPE_UNKNOWN) {
                    discoveryRunning = false;
                    onDeviceLongPressed(found);
                    return;
                }
            }
            startDiscovery(follow);
        } else {
            discoveryRunning = false;
            showErrorMessage(StringIds.CORE_error_service_not_reachable);
        }
    }

    @Override
    public void onAddDeviceResult(Integer resultCode, Integer trace, Bundle extra) throws Exception {
        discoveryRunning = false;
        switch(resultCode) {
            case -1:
                // a provider was found for the entered address
                Provider providerData = extra.getParcelable("PROVIDER");
                Provider.ProviderType type = providerData.getType();
                Log.d(LOG_TAG,"DiscoveryAddNewProviderAsyncTask.RESULT_OK");
                Log.d(LOG_TAG,"Provider type = " + type);
                // A nickname entered by the user replaces the discovered name. A null or empty
                // nickname keeps the discovered one.
                if ((nickName != null) && !nickName.isEmpty()) {
                    providerData.getEditor().setName(nickName);
                }
                // These types become the default, may be stored as the common cloud id, and then
                // trigger an SSO login request.
                if (Provider.ProviderType.TYPE_LSPSAAS == type ||
                        Provider.ProviderType.TYPE_LSP_PREMISE == type) {
                    DefaultPrinter.setDefaultPrinter(getActivity(), providerData, false);
                    DefaultPrinter.broadcastDefaultPrinterUpdate(getActivity());
                    saveCommonCloudId(providerData);
                    onSsoLoginRequested(providerData);
                } else if (Provider.ProviderType.TYPE_IPP_DIRECT == type) {
                    DefaultPrinter.setDefaultPrinter(getActivity(), providerData, false);
                    DefaultPrinter.broadcastDefaultPrinterUpdate(getActivity());
                    onDeviceEdit(providerData);
                } else if (Provider.ProviderType.TYPE_IPP_DIRECT_WFD == type) {
                    onDeviceEdit(providerData);
                } else {
                    onDeviceRemoved(providerData);
                }
                break;
            case 0:
                onNoProviderFound();
                break;
            case 2:
                // The stale provider in the extras is deleted only if its id is above 0. A
                // connection to the entered host is then rebuilt: a generic connect when direct
                // printing is on, otherwise forced to the premise type.
                if (extra != null) {
                    Provider provider = extra.getParcelable("PROVIDER");
                    if (provider != null && provider.getId() > 0) {
                        provider.getBinder().delete(getActivity());
                        DefaultPrinter.clearPrinterPrefs(provider.getId());
                    }
                }
                if (AppConfig.Features.directPrintEnabled) {
                    PrinterConnector.connectPrinter(hostName);
                } else {
                    PrinterConnector.connectByType(hostName,
                            Provider.ProviderType.TYPE_LSP_PREMISE,null);
                }
                PrinterConnector.refreshConnection(getActivity());
                Provider newProvider = PrinterConnector.getConnection();
                onDeviceRefreshed(newProvider);
                break;

            case 1:
                // error; the detail code tells which dialog to show
                switch(trace) {
                    case 1:
                        // The pending Wi-Fi connection request is dropped before the unreachable
                        // error is shown.
                        WifiConnectionController.getInstance(
                                getActivity().getApplicationContext()).
                                abandonConnectionRequest();
                        showErrorMessage(StringIds.CORE_error_service_not_reachable);
                        break;
                    case 4:
                        // Only a reason code of exactly 4 shows a dialog. A missing code or any
                        // other value shows nothing. The message from the extras becomes the
                        // title, and the model-not-supported text becomes the body.
                        if (extra != null) {
                            boolean supported = true;
                            if (extra.containsKey("KEY_REASON_CODE")) {
                                int reasonCode = extra.getInt("KEY_REASON_CODE");
                                supported = (reasonCode != 4);
                            }
                            if (!supported) {
                                String defaultMessage = getActivity().getResources().
                                        getString(StringIds.CORE_error_model_not_supported);
                                String cleanMessage = extra.getString("KEY_MESSAGE");
                                showMessageDialog(cleanMessage, defaultMessage);
                            }
                        }
                        break;
                    case 5:
                        // Any trace value other than 1, 4 or 5 shows nothing.
                        showUnsupportedModelDialog(extra);
                        break;
                }
                break;
        }
    }

    /**
     * Shows the resource text as the body of an untitled message dialog.
     */
    private void showErrorMessage(int id) {
        String message = getActivity().getResources().getString(id);
        showMessageDialog(null,message);
    }

    /**
     * A null title leaves the dialog untitled. Cancelling the dialog and pressing OK go to
     * separate listeners.
     */
    public void showMessageDialog(String title, String message){
        AlertDialog.Builder builder = new AlertDialog.
                Builder(getActivity(), AppStyles.AppThemeDialog);
        if (title != null) builder.setTitle(title);
        builder.setMessage(message);
        builder.setOnCancelListener(new CancelDialogListener(this));
        builder.setNegativeButton(StringIds.CORE_ok, new DismissDialogListener(this));
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * An empty nickname falls back to the untrimmed address as the name, so surrounding spaces
     * stay in the name while hostName is trimmed. The default state changes only when it differs
     * from wasDefault and the type is known. The provider is then written once, and
     * onProviderSaved runs only if that write succeeds.
     */
    public void saveProviderDetails(final Provider provider, String address,
                                    String nick, boolean def) {
        if (nick.isEmpty()) {
            nickName = address;
        } else {
            nickName = nick;
        }
        hostName = address.trim();
        isDefault = def;
        if (provider != null) {
            provider.getEditor().setName(nickName);
            if ((wasDefault != isDefault) &&
                    (provider.getType() != Provider.ProviderType.TYPE_UNKNOWN)) {
                setDefaultPrinterState(provider, isDefault);
            }
            try {
                provider.getBinder().update(getActivity());
                hideKeyboard();
                onProviderSaved();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Setting a default clears the old default first, then flags, saves and records the new one.
     * The prefs are written only after that update succeeds. Unsetting clears the stored default
     * only if this provider was the default, then unsets its own flag. Providers with id -1 are
     * not touched. The widget is notified in every case, even when nothing changed.
     */
    private void setDefaultPrinterState(Provider newDefault, boolean flag) {
        if (flag) {
            clearDefaultPrinter();
            if (newDefault != null && newDefault.getId() != -1) {
                newDefault.getEditor().setDefault(true);
                try {
                    newDefault.getBinder().update(getActivity());
                    SecurePrefs.refresh();
                    SecurePrefs.putLong("KEY_DEFAULT_PRINTER_ID", newDefault.getId());
                    SecurePrefs.refresh();
                    SecurePrefs.putBoolean("KEY_DEFAULT_PRINTER", true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            if (newDefault != null && newDefault.getId() != -1) {
                if (newDefault.isDefault()) {
                    clearDefaultPrinter();
                }
                newDefault.getEditor().setDefault(false);
                try {
                    newDefault.getBinder().update(getActivity());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        notifyWidgetUpdate();
    }

    /**
     * Refuses while the task repository reports active tasks for the provider. Otherwise it drops
     * the common cloud id if that id points at this provider. If the provider was the default, it
     * clears the default and notifies the widget. It then deletes the provider and calls
     * onProviderDeleted. A null provider does nothing.
     */
    public void deleteProvider(Provider provider) {
        if (provider != null) {
            long providerId = provider.getId();
            SecurePrefs.refresh();
            long selectedCloudId = SecurePrefs.getLong("PREF_COMMON_CLOUD_ID", -1);
            if (TaskRepository.getInstance().hasActiveTasks(getActivity()
                    .getApplicationContext(), providerId)){
                onDeleteFailed();
                showDeviceBusyDialog();
                return;
            }
            boolean shouldClearDefault = provider.isDefault();
            if (providerId == selectedCloudId) {
                SecurePrefs.refresh();
                SecurePrefs.remove("PREF_COMMON_CLOUD_ID");
            }
            if (shouldClearDefault) {
                DefaultPrinter.clearDefaultPrinter(getActivity());
                Log.d(LOG_TAG, "Default Device was deleted");
                notifyWidgetUpdate();
            }
            provider.getBinder().delete(getActivity());
            Log.d(LOG_TAG, "Device was deleted");
            onProviderDeleted();
        }
    }

    /**
     * clearDefaultPrinter acts only when this reports a default printer as enabled.
     */
    public boolean hasDefaultPrinter() {
        return DefaultPrinter.isDefaultPrinterEnabled();
    }

    /**
     * Only startDiscovery passes this flag to the task. startPlainDiscovery leaves it out.
     */
    public void setBypassWifiDirect(boolean value) { bypassWifiDirect = value;}

    /**
     * The dialog has no title and ignores back presses and outside touches, so the user must
     * choose. OK goes to CloudConfirmListener and Cancel to CloudCancelListener, each given the
     * provider from the extras.
     */
    private void showUnsupportedModelDialog(Bundle params){
        Provider provider = params.getParcelable("PROVIDER");
        AlertDialog.Builder builder = new AlertDialog.
                Builder(getActivity(), AppStyles.AppThemeDialog);
        CharSequence title = null;
        builder.setTitle(title);
        builder.setMessage(StringIds.printer_may_not_be_supported);
        builder.setNegativeButton(StringIds.CORE_cancel, new CloudCancelListener(this,provider));
        builder.setPositiveButton(StringIds.CORE_ok, new CloudConfirmListener(this,provider));
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
