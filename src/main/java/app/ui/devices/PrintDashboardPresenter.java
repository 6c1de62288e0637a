/*
 * Builds the print dashboard's option grid and turns taps on its entries into navigation messages.
 * initViews creates the IconListAdapter, adds one DeviceRecord per source that AppConfig enables
 * and binds the adapter to the grid. onEventOccurred identifies the tapped entry by the Integer in
 * the message's priority field, compared against the same label string ids the records carry as
 * status, resets the capture directories and sends a fixed code to the fragment's listener. The
 * web entry also needs a network connection; without one a no-network dialog is shown instead and
 * no message is sent.
 */
package app.ui.devices;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import app.cloud.datacenter.ConnectivityChecker;
import app.cloud.datacenter.Dialogs;
import app.devices.model.DeviceRecord;
import app.login.list.LoginResult;
import app.print.adapter.IconListAdapter;
import app.print.ids.DrawableIds;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.util.ScanDirectories;
import app.util.TraceLog;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.FragmentEventHelper;
import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;

public class PrintDashboardPresenter extends FragmentEventHelper {
    private final PrintDashboardFragment dashboard;

    public PrintDashboardPresenter(BaseFragment fragment) {
        super(fragment);
        dashboard = (PrintDashboardFragment) fragment;
    }

    /**
     * Deletes and then recreates the capture directories so each action starts from newly created
     * ones; failures are only logged, and the caller still sends its action.
     */
    private void ensureCaptureDirectories() {
        if (!ScanDirectories.deleteDirectories()) {
            TraceLog.error("Failed to delete directories for capture");
        }
        if (!ScanDirectories.createDirectories()) {
            TraceLog.error("Failed to create directories for capture");
        }
    }

    /**
     * Entries are added in the fixed order camera, photos, web, clipboard, skipping any that
     * AppConfig disables. Each DeviceRecord field is reused: position holds the icon drawable id,
     * status the label string id and host name the text of the matching access_ string.
     */
    private void setupPrintOptions() {
        if (AppConfig.cameraSupported) {
            dashboard.cameraOption = new DeviceRecord();
            dashboard.cameraOption.setPosition(Integer.valueOf(DrawableIds.icon_camera));
            dashboard.cameraOption.setStatus(Integer.valueOf(StringIds.label_camera));
            dashboard.cameraOption.setEnabled(false);
            dashboard.cameraOption.setHostName(dashboard.getString(StringIds.access_capture_from_camera));
            dashboard.adapter.addItem(dashboard.cameraOption);
        }
        if (AppConfig.photosSupported) {
            dashboard.photosOption = new DeviceRecord();
            dashboard.photosOption.setPosition(Integer.valueOf(DrawableIds.icon_image));
            dashboard.photosOption.setStatus(Integer.valueOf(StringIds.label_photos));
            dashboard.photosOption.setEnabled(false);
            dashboard.photosOption.setHostName(dashboard.getString(StringIds.access_print_from_photos));
            dashboard.adapter.addItem(dashboard.photosOption);
        }
        if (AppConfig.webSupported) {
            dashboard.webOption = new DeviceRecord();
            dashboard.webOption.setPosition(Integer.valueOf(DrawableIds.icon_globe));
            dashboard.webOption.setStatus(Integer.valueOf(StringIds.label_web));
            dashboard.webOption.setEnabled(false);
            dashboard.webOption.setHostName(dashboard.getString(StringIds.access_print_from_web));
            dashboard.adapter.addItem(dashboard.webOption);
        }
        if (AppConfig.clipboardSupported) {
            dashboard.clipboardOption = new DeviceRecord();
            dashboard.clipboardOption.setPosition(Integer.valueOf(DrawableIds.icon_tasks));
            dashboard.clipboardOption.setStatus(Integer.valueOf(StringIds.label_clipboard));
            dashboard.clipboardOption.setEnabled(false);
            dashboard.clipboardOption.setHostName(dashboard.getString(StringIds.access_print_from_clipboard));
            dashboard.adapter.addItem(dashboard.clipboardOption);
        }
    }

    /**
     * Each send method posts a payload-free message under the dashboard's tag, and only the code
     * differs: 1030 here for clipboard, 1005 camera, 1010 photos and 1020 web.
     */
    private void sendClipboardAction() {
        LoginResult result = new LoginResult();
        result.setCode(1030);
        dashboard.listener.onEvent(PrintDashboardFragment.FRAGMENT_TAG, result);
    }

    private void sendCameraAction() {
        LoginResult result = new LoginResult();
        result.setCode(1005);
        dashboard.listener.onEvent(PrintDashboardFragment.FRAGMENT_TAG, result);
    }

    private void sendPhotosAction() {
        LoginResult result = new LoginResult();
        result.setCode(1010);
        dashboard.listener.onEvent(PrintDashboardFragment.FRAGMENT_TAG, result);
    }

    private void sendWebAction() {
        LoginResult result = new LoginResult();
        result.setCode(1020);
        dashboard.listener.onEvent(PrintDashboardFragment.FRAGMENT_TAG, result);
    }

    @Override
    public void onEventOccurred(String event, LoginResult result) {
        // A null priority is ignored, and so is a priority matching none of the four labels.
        Integer integer = result.getPriority();
        if (integer != null) {
            if (integer.intValue() == StringIds.label_camera) {
                ensureCaptureDirectories();
                sendCameraAction();
            } else if (integer.intValue() == StringIds.label_photos) {
                ensureCaptureDirectories();
                sendPhotosAction();
            } else if (integer.intValue() == StringIds.label_web) {
                // Connectivity is checked before the directories are touched, so an offline tap
                // leaves them as they were.
                if (ConnectivityChecker.isConnected(dashboard.getActivity())) {
                    ensureCaptureDirectories();
                    sendWebAction();
                } else {
                    // showNoNetworkDialog returns the dialog, and show() here displays it.
                    Dialogs.showNoNetworkDialog(dashboard.getActivity()).show();
                }
            } else if (integer.intValue() == StringIds.label_clipboard) {
                ensureCaptureDirectories();
                sendClipboardAction();
            }
        }
    }

    /**
     * Must be given the inflated dashboard layout before setHeaderVisible is used, since it sets
     * gridView and gridHeader; the adapter is filled before it is attached to the grid.
     */
    public void initViews(View view) {
        dashboard.gridView = (GridView) view.findViewById(ViewIds.gridview);
        dashboard.gridHeader = (TextView) view.findViewById(ViewIds.compGridHeader);
        dashboard.adapter = new IconListAdapter(dashboard.getActivity());
        // The fragment is the adapter's listener, and its onEvent forwards to onEventOccurred.
        dashboard.adapter.setListener(dashboard);
        setupPrintOptions();
        dashboard.gridView.setAdapter(dashboard.adapter);
    }

    /**
     * Hiding uses GONE rather than INVISIBLE, so the hidden header takes no space in the layout.
     */
    public void setHeaderVisible(boolean visible) {
        if (visible) {
            dashboard.gridHeader.setVisibility(View.VISIBLE);
        } else {
            dashboard.gridHeader.setVisibility(View.GONE);
        }
    }
}
