/*
 * Turns events from the dashboard's child fragments into activity launches and permission checks,
 * and creates and shows those children. Print dashboard event codes map to request codes, which
 * are stored in requestCode. startCamera and startPhotoPicker then reuse that stored code, whether
 * they are called here at once or later after a permission grant. initFragments must run before
 * the show methods and updateMenuVisibility, because those read the fragments it stores on the
 * host. It also controls the banner and either launches an installed package or opens the store
 * through PlayStoreChecker.
 */
package app.ui.devices;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.devices.model.DeviceRecord;
import app.util.ScanDirectories;
import app.cloud.datacenter.PlayStoreChecker;
import app.cloud.datacenter.PrintIntents;
import app.login.list.LoginResult;
import com.dranotia.mobile.print.mobileprintcore.activity.directprint.PrintFromClipboardActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.jobs.ServerAndJobActivity;
import com.dranotia.mobile.print.mobileprintcore.core.BaseComponent;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.FragmentEventHelper;
import com.dranotia.mobile.print.mobileprintcore.core.PermissionHelper;
import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;
import app.login.dialog.LoginPromptDialog;

public class DashboardController extends FragmentEventHelper {

    private final DashboardFragment host;

    public DashboardController(BaseFragment host) {
        super(host);
        // The cast ties this controller to DashboardFragment; any other host throws
        // ClassCastException.
        this.host = (DashboardFragment) host;
    }


    @Override
    public void onEventOccurred(String tag, LoginResult payload) {

        // permissionChecker is null until the first event arrives. Both permission helpers
        // therefore depend on having been reached through this method.
        permissionChecker = new PermissionHelper();

        // Get response Code from Event
        int eventCode = payload.getCode();

        // The tag must not be null, since equals is called on it. Tags that match none of the
        // three branches are ignored.
        if (tag.equals(ScanDashboardFragment.FRAGMENT_TAG)) {
            // Code 501 carries a DeviceRecord, whose device id opens the job screen with
            // has_credential true. Code 6000 only refreshes the header visibility.
            if (eventCode == 501) {
                DeviceRecord info = (DeviceRecord) payload.getPayload();
                Intent intent = new Intent(host.getActivity(), ServerAndJobActivity.class);

                intent.putExtra("has_credential", true);
                intent.putExtra("server_id", info.getDeviceId());
                host.getActivity().startActivity(intent);

            } else if (eventCode == 6000) {
                updateMenuVisibility();
            }
        } else if (tag.equals(LoginPromptDialog.TAG)) {

            // Code 2 opens the job screen without stored credentials. It passes the timestamp as
            // server_id and the entered username and password as extras, with request code 500.
            if (eventCode == 2) {
                Intent intent = new Intent(host.getActivity(), ServerAndJobActivity.class);
                intent.putExtra("has_credential", false);
                intent.putExtra("server_id", payload.getTimestamp());
                intent.putExtra("EXTRA_USERNAME", payload.getSummary());
                intent.putExtra("EXTRA_PASSWORD", payload.getDetail());
                host.getActivity().startActivityForResult(intent, 500);
            }

        } else if (tag.equals(PrintDashboardFragment.FRAGMENT_TAG)) {

            // Maps event codes to actions: 1032→600, 1010→200, 1031→700, 1005→100, 1030 opens the
            // clipboard, 1020 opens the web picker. For example, 1031 stores 700, checks
            // read-write permission, and then startCamera launches with 700. Case 1005 falls into
            // default, which only breaks.
            switch (eventCode) {
                case 1032:
                    handleDeviceRequest(600);
                    break;
                case 1030:
                    openClipboardPrint();
                    break;
                case 1020:
                    openDocumentPicker();
                    break;
                case 1031:
                    handlePermissionResult(700);
                    break;
                case 1010:
                    handleDeviceRequest(200);
                    break;
                case 1005:
                    handlePermissionResult(100);
                default:
                    break;
            }
        }

    }


    private PermissionHelper permissionChecker;

    /**
     * Stores the code first, so a later startCamera uses it too. 100 checks camera permission and
     * 700 checks read-write storage; both open the camera when permission is granted. When
     * permission is missing, only the request is made, and the camera is not started here. Other
     * values only set requestCode.
     */
    private void handlePermissionResult(int resourceId) {
        this.requestCode = resourceId;
        //Check if we have permission to camera
        if (resourceId == 100) {
            if (permissionChecker.hasCameraPermission(host.getActivity())) {
                startCamera();
            } else {
                permissionChecker.requestCamera(host.getActivity());
            }
        }

        //Check if we have permission
        if (resourceId == 700) {
            if (permissionChecker.hasReadWritePermission(host.getActivity())) {
                startCamera();
            } else {
                permissionChecker.requestReadWriteStorage(host.getActivity());
            }
        }

    }

    /**
     * Shared by the check methods and the start methods; the last call to either check method
     * decides which code the next launch uses.
     */
    private int requestCode;

    /**
     * Check if there is a permission to access photo from a device
     * and open photo picker if there is
     *
     * @param resourceId is the request code of the pick request
     */
    private void handleDeviceRequest(int resourceId) {

        this.requestCode = resourceId;

        // 200 pairs the plain read check with the image pick intent. 600 pairs the alternate read
        // check with the get-content intent, because startPhotoPicker chooses its intent by
        // testing requestCode == 200.
        if (resourceId == 200) {
            if (permissionChecker.hasReadPermission(host.getActivity())) {
                startPhotoPicker();
            } else {
                permissionChecker.requestReadStorage(host.getActivity());
            }
        }

        if (resourceId == 600) {
            if (permissionChecker.hasReadStorageAltPermission(host.getActivity())) {
                startPhotoPicker();
            } else {
                permissionChecker.requestReadStorageAlt(host.getActivity());
            }
        }
    }

    /**
     * If the package manager returns a launch intent, that app starts and the host activity
     * finishes. A null intent or any exception is only logged, and the user stays on this screen.
     */
    private void launchLmp3x() {
        try {
            PackageManager manager = host.getContext().getPackageManager();
            Intent i = manager.getLaunchIntentForPackage("com.dranotia.mobile.lxkprint");
            if (i != null) {
                host.getActivity().startActivity(i);
                host.getActivity().finish();
            } else {
                Log.e(DashboardController.class.getName(), "Unable to launch installed: LMP 3.x intent is null");
            }
        } catch (Exception ex) {
            Log.e(DashboardController.class.getName(), "An Exception occured when launching LMP 3.x", ex);
        }
    }

    private void openClipboardPrint() {                        // Clipboard clicked
        final FragmentActivity activity = host.getActivity();
        final Intent intent = new Intent(activity,
                PrintFromClipboardActivity.class);
        // The clipboard activity's result returns under request code 400.
        activity.startActivityForResult(intent, 400);
    }

    private void openDocumentPicker() {
        final FragmentActivity activity = host.getActivity();

        // A null second argument is passed to the intent factory; the result returns under request
        // code 300.
        final Intent intent = PrintIntents
                .createPrintFromWebIntent(activity, null);
        activity.startActivityForResult(intent, 300);
    }

    /**
     * Creates the three child fragments, each reporting to the host. It starts an asynchronous
     * store check only while PlayStoreChecker does not yet report the app as in the store.
     */
    public void initFragments() {
        Log.d(BaseComponent.TAG, "init FragDashboardCtrlr");

        this.host.printDashboard = new PrintDashboardFragment();
        this.host.printDashboard.setListener(this.host);

        this.host.captureFragment = new DashboardCaptureFragment();
        this.host.captureFragment.setListener(this.host);

        this.host.scanDashboard = new ScanDashboardFragment();
        this.host.scanDashboard.setListener(this.host);

        if (!PlayStoreChecker.isInPlayStore()) {
            Log.d(BaseComponent.TAG, "init: checking LMP3x in PlayStore...");
            PlayStoreChecker.checkPlayStoreAsync();
        }
    }

    /**
     * Launches the app if installed, otherwise opens the store page for it.
     */
    public void checkLmp3xInstalled() {
        if (PlayStoreChecker.isInstalled(this.host.getContext())) {
            launchLmp3x();
        } else {
            PlayStoreChecker.openPlayStore(this.host.getActivity());
        }
    }



    /**
     * Does nothing unless camera, photos, clipboard or web is supported. Example: with only
     * clipboard on and an empty scan list, gridEmpty stays true and the header is hidden. Turning
     * camera on forces it to false, so the header is shown.
     */
    private void updateMenuVisibility() {
        if (AppConfig.cameraSupported
                || AppConfig.photosSupported
                || AppConfig.clipboardSupported
                || AppConfig.webSupported) {
            boolean gridEmpty = this.host.scanDashboard.getPresenter().isListEmpty();
            PrintDashboardPresenter menuController = this.host.printDashboard.getPresenter();
            // Any of camera, photos or scan being enabled overrides the empty grid, so the header
            // stays visible.
            if (AppConfig.cameraSupported
                    || AppConfig.photosSupported
                    || AppConfig.scanSupported) {
                gridEmpty = false;
            }

            if (gridEmpty) {
                menuController.setHeaderVisible(false);
            } else {
                menuController.setHeaderVisible(true);
            }
        }
    }

    /**
     * Each show method replaces its container's content only if that container exists in the
     * current layout. Otherwise no transaction is made. commit applies the change asynchronously.
     */
    public void showCaptureFragment() {
        Activity activity = host.getActivity();
        FragmentManager fragMan = this.host.getChildFragmentManager();

        View fragmentContainerCapture = activity.findViewById(ViewIds.frag_capture_container);
        if (fragmentContainerCapture != null) {
            FragmentTransaction trans = fragMan.beginTransaction();

            trans.replace(ViewIds.frag_capture_container, this.host.captureFragment);
            trans.commit();
        }
    }

    public void showPrintFragment() {
        Activity activity = host.getActivity();
        FragmentManager fragMan = this.host.getChildFragmentManager();

        View printContainer = activity.findViewById(ViewIds.frag_print_container);
        if (printContainer != null) {
            FragmentTransaction trans = fragMan.beginTransaction();
            trans.replace(ViewIds.frag_print_container, this.host.printDashboard);
            trans.commit();
        }
    }

    public void showPrintReleaseFragment() {
        Activity activity = host.getActivity();
        FragmentManager fragMan = this.host.getChildFragmentManager();

        View fragmentContainer = activity.findViewById(ViewIds.frag_print_release_container);
        if (fragmentContainer != null) {
            FragmentTransaction trans = fragMan.beginTransaction();
            trans.replace(ViewIds.frag_print_release_container, this.host.scanDashboard);
            trans.commit();
        }
    }

    /**
     * Uses the stored requestCode, which is 100 or 700 when reached through
     * handlePermissionResult. If no activity can handle the camera intent, a short toast is shown
     * instead.
     */
    public void startCamera() {
        final FragmentActivity activity = host.getActivity();
        try {
            final Intent intent = PrintIntents.createCameraCaptureIntent(activity,
                    ScanDirectories.getCameraDir());
            activity.startActivityForResult(intent, this.requestCode);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(activity, activity.getString(StringIds.error_no_camera_enabled_installed),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void startPhotoPicker() {
        final FragmentActivity activity = host.getActivity();
        try {
            Intent intent;
            // Only 200 gets the image pick intent; every other stored code, such as 600, gets the
            // get-content intent.
            if (this.requestCode == 200) {
                intent = PrintIntents.createImagePickIntent();
            } else {
                intent = PrintIntents.createGetContentIntent();
            }

            activity.startActivityForResult(intent, this.requestCode);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(activity, activity.getString(StringIds.photo_is_disabled),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When the banner flag is on, the banner becomes visible if the app is installed or in the
     * store; otherwise its visibility is left as it was. When the flag is off, the banner is
     * always hidden.
     */
    public void updateScanVisibility() {
        if (AppConfig.ConfigSync.showNewAppScreenBanner) {
            if (PlayStoreChecker.isInstalled(this.host.getContext())) {
                this.host.bannerView.setVisibility(View.VISIBLE);
            } else if (PlayStoreChecker.isInPlayStore()) {
                this.host.bannerView.setVisibility(View.VISIBLE);
            }
        } else {
            this.host.bannerView.setVisibility(View.GONE);
        }
    }
}
