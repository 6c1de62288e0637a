/*
 * Builds the capture grid from the scan, camera and photos switches in AppConfig and acts on taps
 * in that grid. setupCaptureGrid must run first: it creates the adapter, and buildCaptureOptions
 * writes into it. When an event arrives, its priority is compared with the label string ids. Each
 * match empties and recreates the capture directories before acting. Scan then opens the capture
 * activity if an MFP exists, or otherwise device selection. Camera and photos instead send code
 * 1031 or 1032 through the host's listener.
 */
package app.ui.devices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;

import app.print.ids.DrawableIds;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.devices.model.DeviceRecord;
import app.print.adapter.IconListAdapter;
import app.util.ScanDirectories;
import app.util.TraceLog;
import app.print.capabilities.ProviderManager;
import app.login.list.LoginResult;
import com.dranotia.mobile.print.mobileprintcore.activity.capture.CapturePrinterActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.device.SelectDeviceActivity;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.FragmentEventHelper;
import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;

public class CaptureMenuController extends FragmentEventHelper {

    public CaptureMenuController(BaseFragment host) {
        super(host);
        // The cast means this controller only works with a DashboardCaptureFragment; any other
        // BaseFragment fails here with a ClassCastException.
        this.host = (DashboardCaptureFragment) host;
    }

    private final DashboardCaptureFragment host;

    /**
     * Stays null until setupCaptureGrid runs, so buildCaptureOptions must not be called before
     * then.
     */
    private IconListAdapter captureAdapter;

    /**
     * Deleting first and then creating means each capture starts with freshly made directories.
     * Either failure is only logged, and the capture still goes ahead.
     */
    private void prepareCaptureDirectories() {
        // Cleanup previously existing data
        if (!ScanDirectories.deleteDirectories()) {
            TraceLog.error("Failed to delete directories for capture");
        }

        if (!ScanDirectories.createDirectories()) {
            TraceLog.error("Failed to create directories for capture");
        }
    }

    /**
     * Adds one entry for each enabled source, in the order scan, camera, photos. If all three
     * switches are off, the grid stays empty. Each entry reuses DeviceRecord fields: position
     * holds the drawable id, status holds the label string id, and host name holds the resolved
     * access_capture_from_* text.
     */
    private void buildCaptureOptions() {
        // Scan
        if (AppConfig.scanSupported) {
            DeviceRecord info = new DeviceRecord();
            info.setPosition(DrawableIds.icon_scan);
            info.setStatus(StringIds.label_scan);
            info.setEnabled(false);
            info.setHostName(host.getString(StringIds.access_capture_from_scanner));
            captureAdapter.addItem(info);
        }

        // Camera
        if (AppConfig.cameraSupported) {
            DeviceRecord info = new DeviceRecord();
            info.setPosition(DrawableIds.icon_camera);
            info.setStatus(StringIds.label_camera);
            info.setEnabled(false);
            info.setHostName(host.getString(StringIds.access_capture_from_camera));
            captureAdapter.addItem(info);
        }

        // Photos
        if (AppConfig.photosSupported) {
            DeviceRecord info = new DeviceRecord();
            info.setPosition(DrawableIds.icon_image);
            info.setStatus(StringIds.label_photos);
            info.setEnabled(false);
            info.setHostName(host.getString(StringIds.access_capture_from_photos));
            captureAdapter.addItem(info);
        }
    }

    private void launchCapture() {
        Intent step2Intent = new Intent(host.getActivity(), CapturePrinterActivity.class);
        host.getActivity().startActivity(step2Intent);
    }

    @Override
    public void onEventOccurred(String tag, LoginResult payload) {
        // A null priority ignores the event. Otherwise the Integer is unboxed for each == test, so
        // the label ids are compared by value, not by reference.
        Integer position = payload.getPriority();

        if (position != null) {
            if (position == StringIds.label_scan) {

                prepareCaptureDirectories();

                // With an MFP known to ProviderManager, capture starts at once; otherwise the user
                // first picks a scanner-capable device.
                if (ProviderManager.getInstance().hasMfp(host.getActivity())) {
                    launchCapture();
                } else {
                    launchDeviceSelection();
                }

            } else if (position == StringIds.label_camera) {
                prepareCaptureDirectories();
                requestCameraCapture();
            } else if (position == StringIds.label_photos) {
                prepareCaptureDirectories();
                requestPhotoCapture();
            }
        }
    }

    private void launchDeviceSelection() {
        final FragmentActivity activity = host.getActivity();
        final Intent intent = new Intent(host.getActivity(), SelectDeviceActivity.class);
        final Bundle extras = new Bundle();
        extras.putBoolean("showScanners", true);
        intent.putExtras(extras);
        // The activity receives the device selection result under request code 900.
        activity.startActivityForResult(intent, 900);
    }

    /**
     * DashboardController handles code 1031 from this tag by calling handlePermissionResult(700),
     * which checks read-write storage permission before opening the camera.
     */
    private void requestCameraCapture() {
        LoginResult response = new LoginResult();
        response.setCode(1031);
        host.listener.onEvent(PrintDashboardFragment.FRAGMENT_TAG, response);
    }

    /**
     * DashboardController handles code 1032 from this tag by calling handleDeviceRequest(600),
     * which checks the alternate read permission before opening the content picker.
     */
    private void requestPhotoCapture() {
        LoginResult response = new LoginResult();
        response.setCode(1032);
        host.listener.onEvent(PrintDashboardFragment.FRAGMENT_TAG, response);
    }

    public void setupCaptureGrid(View view) {
        //Setup the gridview
        GridView gridview = (GridView) view.findViewById(ViewIds.gridview);
        // The host becomes the adapter's listener, so taps come back through the host and reach
        // onEventOccurred.
        captureAdapter = new IconListAdapter(host.getActivity());
        captureAdapter.setListener(host);
        this.buildCaptureOptions();
        gridview.setAdapter(captureAdapter);
    }
}
