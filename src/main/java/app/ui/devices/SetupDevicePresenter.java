/*
 * Drives the device setup page: it binds the page's buttons, texts and device list, switches the
 * page between its no-device and has-device layouts, and turns clicks into navigation. The
 * fragment calls bindViews from onViewCreated and refresh from onResume. Both refresh and onClick
 * use the views and activity that bindViews stores, so bindViews must run first. Whether devices
 * exist is read from the provider manager's provider list, and finishing setup is recorded in
 * secure preferences before the dashboard opens.
 */
package app.ui.devices;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dranotia.mobile.print.mobileprintcore.activity.dashboard.DashboardActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.device.ManageDeviceActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.setup.SetupActivity;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.FragmentEventHelper;
import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;
import com.dranotia.mobile.print.mobileprintuilib.component.CompImageTextCell;

import app.print.adapter.DeviceListAdapter;
import app.print.capabilities.ProviderManager;
import app.print.ids.AppColors;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.secure.prefs.SecurePrefs;

public class SetupDevicePresenter extends FragmentEventHelper {
    private Button doneButton;
    private Button skipButton;
    private ListView deviceList;
    private TextView descriptionText;
    private TextView addDeviceText;
    private TextView noDevicesText;
    private TextView addedDevicesText;
    private CompImageTextCell customAddCell;
    private FloatingActionButton addFab;
    private SetupActivity activity;
    private DeviceListAdapter deviceAdapter;

    /**
     * The fragment passed to the constructor, cast once so its listeners and activity can be used;
     * the cast throws for any other fragment type.
     */
    private SetupDeviceFragment setupFragment;

    public SetupDevicePresenter(BaseFragment fragment) {
        super(fragment);
        setupFragment = (SetupDeviceFragment) fragment;
    }

    /**
     * When adding is enabled in the app config, the button is only enabled. Otherwise it is
     * disabled, and both its background and its icon are tinted with fixed colors.
     */
    private void updateFabState() {
        if (AppConfig.addMethodEnabled) {
            addFab.setEnabled(true);
        } else {
            addFab.setEnabled(false);
            addFab.setBackgroundTintList(activity.getResources().getColorStateList(AppColors.gray));
            androidx.core.graphics.drawable.DrawableCompat.setTint(addFab.getDrawable(), 0xFFCCCCCC);
        }
    }

    /**
     * Records that setup is finished; only the done button path calls this.
     */
    private void markSetupDone() {
        SecurePrefs.refresh();
        SecurePrefs.putBoolean("setup_done", true);
    }

    public void bindViews(View view) {
        // Keeps the hosting SetupActivity for onClick, which reaches its pager; the cast throws if
        // the fragment sits in another activity.
        activity = (SetupActivity) setupFragment.getActivity();
        doneButton = (Button) view.findViewById(ViewIds.action_done);
        // The fragment itself listens for clicks on every bound control and forwards each one back
        // to onClick here.
        doneButton.setOnClickListener(setupFragment);
        skipButton = (Button) view.findViewById(ViewIds.action_skip);
        skipButton.setOnClickListener(setupFragment);
        customAddCell = (CompImageTextCell) view.findViewById(ViewIds.custom_add_device_btn);
        customAddCell.setOnClickListenerCustomComp(setupFragment);
        addFab = (FloatingActionButton) view.findViewById(ViewIds.fab_add_btn);
        addFab.setOnClickListener(setupFragment);
        descriptionText = (TextView) view.findViewById(ViewIds.setup_description);
        addDeviceText = (TextView) view.findViewById(ViewIds.tvAddDevice);
        noDevicesText = (TextView) view.findViewById(ViewIds.tvNoDevices);
        deviceList = (ListView) view.findViewById(ViewIds.device_list);
        addedDevicesText = (TextView) view.findViewById(ViewIds.tvAddedDevices);
        // The adapter is created here but attached to the list only in refresh.
        deviceAdapter = new DeviceListAdapter(setupFragment.getActivity(), false);

        // On KitKat and newer the page shows Skip, which moves the pager on; older versions show
        // Done, which ends setup directly. This matches the pager, which adds the plugin page only
        // on KitKat and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            doneButton.setVisibility(View.GONE);
            skipButton.setVisibility(View.VISIBLE);
        } else {
            doneButton.setVisibility(View.VISIBLE);
            skipButton.setVisibility(View.GONE);
        }
    }

    public void refresh() {
        // With at least one provider, the list and the added-devices header are shown and Skip
        // reads Next. With none, the empty-state texts and the add button are shown and Skip keeps
        // its skip label.
        if (this.onAccepted()) {
            noDevicesText.setVisibility(View.GONE);
            addedDevicesText.setVisibility(View.VISIBLE);
            deviceList.setVisibility(View.VISIBLE);
            descriptionText.setText(setupFragment.getActivity().getResources().getString(StringIds.setup_not_initial_device_description));
            skipButton.setText(StringIds.action_next);
            updateFabState();
        } else {
            addDeviceText.setVisibility(View.VISIBLE);
            addFab.show();
            noDevicesText.setVisibility(View.VISIBLE);
            addedDevicesText.setVisibility(View.GONE);
            deviceList.setVisibility(View.GONE);
            descriptionText.setText(setupFragment.getActivity().getResources().getString(StringIds.setup_initial_device_description));
            skipButton.setText(StringIds.action_skip);
            updateFabState();

        }
        // The adapter is attached and reloaded on every refresh, so each resume reloads the list
        // contents.
        deviceList.setAdapter(deviceAdapter);
        deviceAdapter.reload();
    }

    public void onClick(View view) {
        // Dispatches by view id; a click from any other view does nothing.
        final int id = view.getId();

        if (id == ViewIds.action_done) {
            this.markSetupDone();
            // Opens the dashboard and finishes the setup activity, so back navigation does not
            // return to setup.
            Intent intent = new Intent(setupFragment.getActivity(), DashboardActivity.class);
            setupFragment.startActivity(intent);
            setupFragment.getActivity().finish();
        } else if (id == ViewIds.action_skip) {
            activity.viewPager.setCurrentItem(3, true);
        } else if(id == ViewIds.custom_add_device_btn) {
            Intent intent = new Intent(setupFragment.getActivity(), ManageDeviceActivity.class);
            intent.putExtra("EXTRA_FROM_SETUP", true);
            intent.putExtra("EXTRA_SKIP_INFO", true);
            setupFragment.startActivity(intent);
        } else if( id == ViewIds.fab_add_btn) {
            // Both add controls launch the same activity with the same two boolean extras set to
            // true.
            Intent intent = new Intent(setupFragment.getActivity(), ManageDeviceActivity.class);
            intent.putExtra("EXTRA_FROM_SETUP", true);
            intent.putExtra("EXTRA_SKIP_INFO", true);
            setupFragment.startActivity(intent);
        }
    }

    /**
     * True when the provider manager reports at least one provider for this activity; refresh uses
     * it to choose the layout. For example, zero providers gives false and the empty-state layout.
     */
    private boolean onAccepted() {
        return ProviderManager.getInstance().getProviders(setupFragment.getActivity()).size() > 0;
    }

}
