/*
 * Keeps the cloud switch, the data-center row and spinner, and the chosen cloud Provider of its
 * EasyCloudFragment in step with the cloud id in SecurePrefs and the data-center settings in
 * CloudSetup. bindViews wires the views, and restoreCloudState reloads the id and sets the switch,
 * clickability and spinner. Clicks on the switch or its row either remove the chosen cloud or show
 * the data centers. ProviderSetupBase callbacks store the id after an SSO request, clear it after
 * a deletion, and turn the switch back on when a deletion fails.
 */
package app.ui.devices;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;

import app.cloud.datacenter.CloudSetup;
import app.cloud.datacenter.TokenVault;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import app.print.ids.ViewIds;
import app.secure.prefs.SecurePrefs;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;

public class EasyCloudPresenter extends ProviderSetupBase {
    EasyCloudFragment easyCloudFragment;
    /**
     * Set true by bindViews so DataCenterSelectedListener ignores the first selection callback;
     * that callback or onPause sets it back to false.
     */
    boolean viewCreated;
    /**
     * Index used on the previous updateDataCenters call; it is -1 before the first call.
     */
    private int lastSelection = -1;
    /**
     * Set when the user turns the switch on; updateDataCenters checks it to decide whether an
     * unchanged index still starts discovery.
     */
    private boolean pendingEnable;

    EasyCloudPresenter(BaseFragment fragment) {
        super(fragment);
        this.easyCloudFragment = (EasyCloudFragment) fragment;
    }

    /**
     * Asks TokenVault whether credentials exist for the selected cloud's service URI. Any
     * exception, including the NullPointerException thrown when no cloud is selected, is printed
     * and the result is false.
     */
    private boolean checkCloudConnection() {
        Boolean result = false;
        try {
            result = TokenVault.hasCredentials(this.easyCloudFragment.getActivity(), this.easyCloudFragment.selectedCloud.getServiceUri(this.easyCloudFragment.getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.booleanValue();
    }

    private void selectCloudIfAvailable() {
        Provider provider;
        // With easy SaaS enabled the selected provider is kept; otherwise a selected provider is
        // passed to deleteProvider.
        if (!AppConfig.easySaasEnabled && (provider = this.easyCloudFragment.selectedCloud) != null) {
            deleteProvider(provider);
        }
    }

    private void onCloudToggled() {
        // Runs after the switch has changed, so an unchecked switch means the user just turned the
        // cloud off.
        if (!this.easyCloudFragment.cloudSwitch.isChecked()) {
            selectCloudIfAvailable();
            CloudSetup.clearDataCenterPrefs();
            this.easyCloudFragment.dataCenterLayout.setVisibility(View.GONE);
        } else {
            updateDataCenters();
        }
    }

    private void markPendingEnable() {
        // Called before the row toggles the switch, so an unchecked switch here means the toggle
        // is about to turn it on.
        if (!this.easyCloudFragment.cloudSwitch.isChecked()) {
            this.pendingEnable = true;
        }
    }

    /**
     * Every SecurePrefs access in this class is preceded by refresh, and the stored cloud id uses
     * -1 to mean none.
     */
    private void clearCloudPref() {
        SecurePrefs.refresh();
        SecurePrefs.remove("PREF_COMMON_CLOUD_ID");
    }

    private void saveCloudPref() {
        Provider provider = this.easyCloudFragment.selectedCloud;
        if (provider != null) {
            long id = provider.getId();
            SecurePrefs.refresh();
            SecurePrefs.putLong("PREF_COMMON_CLOUD_ID", id);
        }
    }

    private void loadCloudPref() {
        SecurePrefs.refresh();
        long findId = SecurePrefs.getLong("PREF_COMMON_CLOUD_ID", -1L);
        // A cloud already held in memory wins over the stored id, so the lookup runs only when
        // none is selected.
        if (this.easyCloudFragment.selectedCloud == null && -1 != findId) {
            this.easyCloudFragment.selectedCloud = ProviderManager.getInstance().getProviderById(this.easyCloudFragment.getActivity(), findId);
        }
    }

    /**
     * Without a stored id the switch goes off. With one, it goes on only for an LSPSAAS cloud, or
     * an UNKNOWN one while easy SaaS is enabled. In every other case, including no selected cloud,
     * the switch keeps its state.
     */
    private void restoreSwitchState() {
        SecurePrefs.refresh();
        long findId = SecurePrefs.getLong("PREF_COMMON_CLOUD_ID", -1L);
        if (-1 == findId) {
            this.easyCloudFragment.cloudSwitch.setChecked(false);
        } else if (this.easyCloudFragment.selectedCloud != null) {
            Provider.ProviderType type = this.easyCloudFragment.selectedCloud.getType();
            if (type == Provider.ProviderType.TYPE_LSPSAAS || (type == Provider.ProviderType.TYPE_UNKNOWN && AppConfig.easySaasEnabled)) {
                this.easyCloudFragment.cloudSwitch.setChecked(true);
            }
        }
    }

    private void updateDataCenters() {
        if (!this.easyCloudFragment.cloudSwitch.isChecked()) {
            this.easyCloudFragment.dataCenterLayout.setVisibility(View.GONE);
            CloudSetup.clearDataCenterPrefs();
            return;
        }
        this.easyCloudFragment.dataCenterLayout.setVisibility(View.VISIBLE);
        // The spinner is locked once credentials, a chosen data center or all gateways exist, and
        // stays editable only when none does. onNoProviderFound and reselectCloud read its enabled
        // state to tell these cases apart.
        if (checkCloudConnection() || CloudSetup.hasDataCenter() || CloudSetup.hasAllGateways()) {
            this.easyCloudFragment.dataCenterSpinner.setEnabled(false);
        } else {
            this.easyCloudFragment.dataCenterSpinner.setEnabled(true);
        }
        int selection = CloudSetup.getDataCenter();
        // Only a changed index is set, for its listener to apply: setting an unchanged one may
        // fire the listener too, which would take the skip meant for the spinner's first callback
        // and apply the gateway as if chosen.
        if (this.easyCloudFragment.dataCenterSpinner.getSelectedItemPosition() != selection) {
            this.easyCloudFragment.dataCenterSpinner.setSelection(selection);
        }
        // lastSelection starts at -1, so the first call never gets here. If the stored index is,
        // say, 2 on two calls in a row, the gateway is applied here, as the unchanged index is not
        // set on the spinner.
        if (this.pendingEnable && this.lastSelection == selection) {
            updateDataCenterSelection();
        }
        this.lastSelection = selection;
    }

    private void updateClickability() {
        // With easy SaaS enabled, neither the switch nor its row accepts clicks, so the user
        // cannot turn the cloud off.
        if (AppConfig.easySaasEnabled) {
            this.easyCloudFragment.cloudSwitch.setClickable(false);
            this.easyCloudFragment.cloudLayout.setClickable(false);
            return;
        }
        this.easyCloudFragment.cloudSwitch.setClickable(true);
        this.easyCloudFragment.cloudLayout.setClickable(true);
    }

    /**
     * Starts discovery at the CloudSetup gateway; the last argument is true only when
     * hasDefaultPrinter reports none.
     */
    final void updateDataCenterSelection() {
        if (hasDefaultPrinter()) {
            startDiscoveryForAddress(CloudSetup.getLpmGateway(), "", false);
        } else {
            startDiscoveryForAddress(CloudSetup.getLpmGateway(), "", true);
        }
    }

    @Override // app.ui.devices.ProviderSetupBase
    public void onDeviceLongPressed(Provider p) {
    }

    @Override // app.ui.devices.ProviderSetupBase
    public void onSsoLoginRequested(Provider p) {
        this.easyCloudFragment.selectedCloud = p;
        // The id is saved right away so that loadCloudPref can find this provider when the
        // fragment resumes.
        saveCloudPref();
        this.easyCloudFragment.dataCenterLayout.setVisibility(View.VISIBLE);
    }

    @Override // app.ui.devices.ProviderSetupBase
    public void onDeviceEdit(Provider p) {
    }

    @Override // app.ui.devices.ProviderSetupBase
    public void onDeviceRemoved(Provider p) {
    }

    @Override // app.ui.devices.ProviderSetupBase
    public void onDeviceRefreshed(Provider p) {
    }

    @Override // app.ui.devices.ProviderSetupBase
    public void onNoProviderFound() {
        reselectCloud();
        // Only an editable spinner also resets the switch and the data-center settings; a locked
        // one keeps them.
        if (this.easyCloudFragment.dataCenterSpinner.isEnabled()) {
            this.easyCloudFragment.cloudSwitch.setChecked(false);
            this.easyCloudFragment.dataCenterLayout.setVisibility(View.GONE);
            CloudSetup.clearDataCenterPrefs();
        }
    }

    @Override // app.ui.devices.ProviderSetupBase
    public void onProviderDeleted() {
        // The stored id is cleared first, so a later restoreSwitchState sets the switch off.
        clearCloudPref();
        this.easyCloudFragment.cloudSwitch.setChecked(false);
    }

    @Override // app.ui.devices.ProviderSetupBase
    public void onProviderSaved() {
    }

    @Override // app.ui.devices.ProviderSetupBase
    public void onDeleteFailed() {
        // A failed deletion leaves the cloud in place, so the switch is shown as on again.
        this.easyCloudFragment.cloudSwitch.setChecked(true);
    }

    public void reselectCloud() {
        // Discovery is cancelled before the selected cloud may be removed; the data-center
        // settings are cleared only while the spinner is still editable.
        cancelDiscovery();
        selectCloudIfAvailable();
        if (this.easyCloudFragment.dataCenterSpinner.isEnabled()) {
            CloudSetup.clearDataCenterPrefs();
        }
    }

    @Override // app.ui.devices.ProviderSetupBase
    public void onRefresh() {
    }

    @Override // app.ui.devices.ProviderSetupBase
    public void onUpdate() {
    }

    public void restoreCloudState() {
        // Order matters here: loadCloudPref fills selectedCloud before restoreSwitchState reads
        // it, and the switch is settled before updateDataCenters reads it.
        loadCloudPref();
        restoreSwitchState();
        updateClickability();
        updateDataCenters();
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.swEasyCloud) {
            // The switch has already changed here, so checked means it was just turned on.
            if (this.easyCloudFragment.cloudSwitch.isChecked()) {
                this.pendingEnable = true;
            }
            onCloudToggled();
        } else if (id == ViewIds.layoutEasyCloud) {
            // The pending flag is set before the toggle, because after the toggle the switch no
            // longer shows its old state.
            markPendingEnable();
            this.easyCloudFragment.cloudSwitch.toggle();
            onCloudToggled();
        }
    }

    public void resetViewCreated() {
        this.viewCreated = false;
    }

    @Override // app.ui.devices.ProviderSetupBase
    public Activity getActivity() {
        return this.easyCloudFragment.getActivity();
    }

    public void bindViews(View view) {
        // Set before the spinner listener is attached, so the first selection callback after
        // binding is skipped.
        this.viewCreated = true;
        this.easyCloudFragment.cloudSwitch = (SwitchCompat) view.findViewById(ViewIds.swEasyCloud);
        // The fragment is registered as click listener and passes each click back to onClick here.
        easyCloudFragment.cloudSwitch.setOnClickListener(easyCloudFragment);
        this.easyCloudFragment.cloudLayout = (LinearLayout) view.findViewById(ViewIds.layoutEasyCloud);
        easyCloudFragment.cloudLayout.setOnClickListener(easyCloudFragment);
        this.easyCloudFragment.dataCenterLayout = (LinearLayout) view.findViewById(ViewIds.llDataCenter);
        this.easyCloudFragment.dataCenterSpinner = (Spinner) view.findViewById(ViewIds.spDataCenterOptions);
        this.easyCloudFragment.dataCenterSpinner.setOnItemSelectedListener(new DataCenterSelectedListener(this));
    }

    /**
     * Called by DataCenterSelectedListener when the data center changes while the switch is on,
     * before discovery restarts at the new gateway.
     */
    void addLspClouds(Context context) {
        for (Provider cloud : ProviderManager.getInstance().getProviders(context)) {
            // The provider is looked up again by id to get its type. Every LSPSAAS match is passed
            // to deleteProvider.
            if (ProviderManager.getInstance().getProviderById(context, cloud.getId()).getType() == Provider.ProviderType.TYPE_LSPSAAS) {
                deleteProvider(cloud);
            }
        }
    }
}
