/*
 * Coordinates the dashboard screen for its activity. It swaps the home, settings and job status
 * fragments in one content container as tab events arrive. It routes activity results from the
 * camera, photo picker, web, clipboard and device pickers, and turns chosen content into print
 * jobs. Content either opens the direct print screen or, when useDefaultPrinter is set and a
 * single reachable premise printer exists, goes to sendPrintJob, which builds a PrintTask from the
 * provider's capabilities, stores it through TaskRepository and runs a CopyTask on it. The
 * constructor needs a DashboardActivity context, and initFragments must run before the show
 * methods or the camera and photo picker starters, which read the fragments it creates.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.dashboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.login.list.LoginResult;
import app.print.ids.AppColors;
import app.print.ids.DrawableIds;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.devices.model.DeviceHistory;
import app.print.capabilities.PrintOptions;
import app.print.capabilities.PrintOptions.Duplex;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import app.print.capability.value.ServiceState;
import app.print.task.PrintTask;
import app.print.task.TaskRepository;
import app.ui.devices.DashboardFragment;
import app.ui.devices.JobStatusFragment;
import app.ui.devices.PendingJobsFragment;
import app.ui.devices.SettingsFragment;
import app.ui.devices.TabBarFragment;
import app.cloud.datacenter.Dialogs;
import app.cloud.datacenter.FileNameUtils;
import app.cloud.datacenter.PrintIntents;
import app.cloud.datacenter.UntrustedCertificateDialog;
import app.cloud.datacenter.UriUtils;
import app.print.cert.CertificateInfo;

import com.google.android.material.snackbar.Snackbar;
import com.dranotia.mobile.print.mobileprintcore.activity.capture.CapturePrinterActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.device.SelectDeviceActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.directprint.DirectPrintActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.jobs.ServerAndJobActivity;
import com.dranotia.mobile.print.mobileprintcore.core.BaseActivityController;
import com.dranotia.mobile.print.mobileprintcore.core.CoreEventListener;
import com.dranotia.mobile.print.mobileprintcore.core.PermissionHelper;
import com.dranotia.mobile.print.mobileprintcore.core.print.CopyTask;

import java.util.ArrayList;

public class DashboardController extends BaseActivityController {
    /**
     * Log tag; CLASS_TAG holds the same value and is also prefixed to the activity-result log
     * message.
     */
    private static final String TAG = "com.dranotia.mobile.print.mobileprintcore.activity.dashboard.c";
    private static final String CLASS_TAG = "com.dranotia.mobile.print.mobileprintcore.activity.dashboard.c";

    /**
     * Holds the most recent CopyTask; each successfully stored job replaces it with a new
     * instance.
     */
    private CopyTask printTask = null;
    private DashboardActivity dashboardActivity = null;
    private PermissionHelper permissionHandler = null;
    /**
     * When true, camera, gallery, web and clipboard results print straight to the printer from
     * findPremisePrinter instead of opening the direct print screen; it starts false.
     */
    private boolean useDefaultPrinter = false;
    /**
     * Reset to a new list on every successful gallery result, then filled by handleClipData when
     * two or more photos were picked.
     */
    private ArrayList<Uri> selectedUris = null;

    public DashboardController(Context context) {
        super(context);
        Log.d(TAG, "constructor");
        this.context = context;
        // The cast means this controller can only be built with a DashboardActivity as its
        // context; any other context throws ClassCastException here.
        dashboardActivity = (DashboardActivity) this.context;
        permissionHandler = new PermissionHelper();
    }

    /**
     * Sends the constructed Print Task
     * <p/>
     * This method constructs a print task based on the configured parameters and attempts to print.
     * The print task is stored first; if that fails nothing is printed. Otherwise a copy job is
     * created and started.
     */
    private void sendPrintJob(Provider provider, final String imageSource,
                              final Uri selectedScanUri, final String mimeType, final Integer copies,
                              final boolean color, final Integer n, PrintOptions.Duplex duplex,
                              final String pageRange) {
        // Any exception while building, storing or starting the job is caught below, shows the
        // generic job-failed toast and ends the send.
        try {
            //Build the print task
            PrintTask task = new PrintTask();
            task.setSource(imageSource);
            // The page count is fixed at one here, whatever the content holds.
            task.setNumPages(1);

            // If the service is not reachable, do not print
            ProviderManager pm = ProviderManager.getInstance();
            // An unreachable service ends the send silently: no message is shown and no task is
            // stored.
            if (!pm.isServiceReachable(dashboardActivity, provider.getId())) {
                return;
            }

            // Track the printer
            DeviceHistory.recordUsage(provider);

            // Kept in a local so a null mimeType from the caller can be filled in from the content
            // URI.
            String localMimeType = mimeType;
            // If the source provided did not indicate the mime-type, find it using the URI
            if (localMimeType == null) {
                localMimeType = UriUtils.getMimeType(dashboardActivity, selectedScanUri);
            }

            // If the service does not support the mime-type, this cannot be completed.
            if (!provider.isSupportedMimetype(localMimeType, dashboardActivity)) {
                showUnsupportedSnackbar();
                return;
            }

            // If the service supports color, apply the chosen color; otherwise leave at default
            if (!provider.getCapabilities().getSupportsColor().equals(ServiceState.UNAVAILABLE)) {
                // Color is stored as an int flag: true becomes 1, false becomes 0.
                task.setColor(color ? 1 : 0);
            }

            // If the service supports copies, apply the chosen number; otherwise leave at default
            if (!provider.getCapabilities().getSupportsCopies().equals(ServiceState.UNAVAILABLE)) {
                task.setCopies(copies);
            }

            // If the service supports N-Up, apply the chosen value; otherwise leave at default
            if (!provider.getCapabilities().getSupportsNUp().equals(ServiceState.UNAVAILABLE)) {
                task.setNup(n);
            }

            // If the service supports duplex, apply the chosen option; otherwise leave at default
            if (!provider.getCapabilities().getSupportsDuplex().equals(ServiceState.UNAVAILABLE)) {
                task.setDuplex(PrintOptions.Duplex.toValue(duplex));
            }

            // Populate service name, display name, and other relative data
            task.setServiceId((int) provider.getId());
            task.setTitle(FileNameUtils.getDisplayName(dashboardActivity, selectedScanUri));
            // A progress of -1 marks the task as not yet started; CopyTask reports progress to the
            // activity listener.
            task.setProgress(-1);
            task.setMimetype(localMimeType);
            // destination may not have a name
            String printerName = provider.getName();
            String serverNameOrLocalCirtridgeName = provider.getDescription();
            // For example, an empty printer name with description "Office" gives "Office" as the
            // destination; a non-empty name always wins.
            String destination =
                    TextUtils.isEmpty(printerName) ? serverNameOrLocalCirtridgeName : printerName;
            task.setDestinationName(destination);

            // Store the task. If this fails, do not attempt to print.
            Uri printTaskUri =
                    TaskRepository.getInstance().insertTask(dashboardActivity, task);

            // A null URI means storing failed, so no CopyTask is created and the method ends
            // without a message.
            if (printTaskUri != null) {
                // A fresh CopyTask is made for every job; the activity is its listener and it gets
                // both the stored task URI and the content URI.
                printTask = new CopyTask(dashboardActivity);
                printTask.setListener(dashboardActivity);
                printTask.execute(printTaskUri, selectedScanUri);
            }
        } catch (Exception exception) {
            Toast.makeText(dashboardActivity,
                    dashboardActivity.getResources()
                            .getString(StringIds.DeviceSelectActivity_toast_job_failed_unknown),
                    Toast.LENGTH_LONG).show();
            exception.printStackTrace();
            return;
        }
    }

    private void openCapture() {
        // Opens the capture screen; handleActivityResult goes here from the device picker result
        // when an MFP is known.
        Intent openCaptureIntent = new Intent(dashboardActivity, CapturePrinterActivity.class);
        dashboardActivity.startActivity(openCaptureIntent);
    }

    private void openSelectDevice() {
        Intent deviceSelectIntent = new Intent(dashboardActivity, SelectDeviceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("showScanners", true);
        deviceSelectIntent.putExtras(bundle);
        // Request code 900 routes the result to the matching branch of handleActivityResult, which
        // opens capture if an MFP now exists and otherwise reopens this picker.
        dashboardActivity.startActivityForResult(deviceSelectIntent, 900);

    }

    private void startCamera() {
        // Depends on dashboardFragment having been created by initFragments; called once
        // camera-related permission is granted.
        dashboardActivity.dashboardFragment.getDashboardPresenter().startCamera();
    }

    private void startPhotoPicker() {
        dashboardActivity.dashboardFragment.getDashboardPresenter().startPhotoPicker();
    }

    private void showUnsupportedSnackbar() {
        String snackBarText =
                dashboardActivity.getString(StringIds.CORE_file_type_not_supported_by_the_device1);

        // Looks up the coordinator layout again and stores it on the activity, since the snackbar
        // needs it as its anchor.
        dashboardActivity.coordinatorLayout = (CoordinatorLayout) dashboardActivity.findViewById(ViewIds.coordinatorLayout);
        Snackbar snack = Snackbar.make(dashboardActivity.coordinatorLayout, snackBarText, Snackbar.LENGTH_SHORT);
        // The callback receives this controller so it can react to the snackbar's events.
        DashboardSnackbarCallback snackBarCallback = new DashboardSnackbarCallback(this);
        snack.addCallback(snackBarCallback);
        // tint with the app's accent color
        snack.setActionTextColor(ContextCompat.getColor(dashboardActivity, AppColors.colorAccent));
        // The action has no click listener, so tapping it only dismisses the snackbar.
        snack.setAction("Action", null);
        snack.show();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    @Override
    public void onEvent(String tag, LoginResult result) {
        // Only events tagged by the tab bar are handled; other tags and codes other than 100, 200
        // and 300 are ignored.
        int code = result.getCode();
        if (tag.equals(TabBarFragment.TAG)) {
            switch (code) {
                case 100:
                    // Code 100 goes home, 200 to settings and 300 to job status.
                    finishUnlessDashboard();
                    break;
                case 200:
                    showSettingsTab();
                    break;
                case 300:
                    showJobStatusTab();
                    break;
            }
        }
    }

    @Override
    public void finishUnlessDashboard() {
        // Does not finish the activity: it shows the home fragment and moves the tab highlight to
        // home.
        showHomeFragment();
        tabBar.getTabPresenter().highlightHome();
    }

    @Override
    public void showJobStatusTab() {
        // load the job status fragment
        if (dashboardActivity.findViewById(ViewIds.frag_content_container) != null &&
                !dashboardActivity.jobStatusFragment.isAdded()) {
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.replace(ViewIds.frag_content_container, dashboardActivity.jobStatusFragment);
            trans.commit();
        }
        // The tab highlight is updated even when no transaction ran, keeping it in step with the
        // tapped tab.
        tabBar.getTabPresenter().highlightJobs();
    }

    @Override
    public void showSettingsTab() {
        // load the settings fragment
        if ((dashboardActivity.findViewById(ViewIds.frag_content_container) != null) &&
                ((!dashboardActivity.settingsFragment.isAdded()) && (!dashboardActivity.isFinishing()))) {
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.replace(ViewIds.frag_content_container, dashboardActivity.settingsFragment);
            trans.commit();
        }
        tabBar.getTabPresenter().highlightSettings();
    }

    @Override
    public void refresh() {
        // Steps back one screen based on what the content container holds: home finishes the
        // activity, settings returns home and job status goes to settings.
        Fragment fragment =
                dashboardActivity.getSupportFragmentManager().findFragmentById(ViewIds.frag_content_container);
        // on the home screen, finish instead
        if (fragment instanceof DashboardFragment) {
            dashboardActivity.finish();
        } else if (fragment instanceof SettingsFragment) {
            finishUnlessDashboard();
        } else if (fragment instanceof JobStatusFragment) {
            // Any other fragment, or an empty container, leaves the screen unchanged.
            showSettingsTab();
        }
    }

    /**
     * Creates the {@link DashboardFragment}, {@link SettingsFragment} and {@link JobStatusFragment}
     * instances and registers the activity as their listener.
     */
    public void initFragments() {
        // Must run before showHomeFragment, showSettingsTab, showJobStatusTab and the camera or
        // photo picker starters, which all read the fragments created here.
        Log.d(TAG, "init DashboardController");
        // The activity is the listener for the tab bar and every fragment, so their events come
        // back through the activity to onEvent.
        tabBar.setListener((CoreEventListener) dashboardActivity);
        dashboardActivity.dashboardFragment = new DashboardFragment();
        dashboardActivity.dashboardFragment.setListener((CoreEventListener) dashboardActivity);
        dashboardActivity.settingsFragment = new SettingsFragment();
        dashboardActivity.settingsFragment.setListener((CoreEventListener) dashboardActivity);
        dashboardActivity.jobStatusFragment = new JobStatusFragment();
        dashboardActivity.jobStatusFragment.setListener((CoreEventListener) dashboardActivity);
    }


    /**
     * Shows the {@link DashboardFragment} unless it is already being shown.
     */
    public void showHomeFragment() {
        // Same guard as the other tabs: no container or an already added home fragment means no
        // transaction.
        if (dashboardActivity.findViewById(ViewIds.frag_content_container) != null &&
                !dashboardActivity.dashboardFragment.isAdded()) {
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.replace(ViewIds.frag_content_container, dashboardActivity.dashboardFragment);
            trans.commit();
            // configures the toolbar for home screen
            configureToolbar();
        }
    }

    public void configureToolbar() {
        // Home shows only the logo with padding 12 on the start side, hides the start and center
        // containers, shows the end container and makes the start part non-clickable.
        dashboardActivity.actionBar.setTextStart("");
        dashboardActivity.actionBar.setDrawableIconStart(DrawableIds.lxk_logo);
        dashboardActivity.actionBar.setDrawableIconStartPadding(12);
        dashboardActivity.actionBar.setStartContainerVisible(false);
        dashboardActivity.actionBar.setEndContainerVisible(true);
        dashboardActivity.actionBar.setCenterContainerVisible(false);
        dashboardActivity.actionBar.setStartCompClickable(false);
    }

    // for camera capture, gallery, print from web
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, CLASS_TAG + " onActivityResult");
        if (requestCode == 500) {
            // Only an extra value of 801 shows the invalid-credentials snackbar; a null intent or
            // any other value does nothing.
            if (data != null && data.getIntExtra("extra login result", -1) == 801) {
                dashboardActivity.coordinatorLayout = (CoordinatorLayout) dashboardActivity.findViewById(ViewIds.coordinatorLayout);
                String btnOk = dashboardActivity.getResources().getString(StringIds.CORE_ok);
                String snackBarText =
                        dashboardActivity.getResources().getString(StringIds.CORE_error_invalid_credentials);
                Snackbar snack = Snackbar.make(dashboardActivity.coordinatorLayout, snackBarText, Snackbar.LENGTH_LONG);
                snack.setActionTextColor(ContextCompat.getColor(dashboardActivity, AppColors.colorAccent));
                // The OK action dismisses the snackbar through a listener holding this controller.
                snack.setAction(btnOk, new EmptyClickListener(this));
                snack.show();
            }
        } else if (requestCode == 700) {
            // Code 700 previews the captured media from PrintIntents with mode 3; a cancelled
            // capture does nothing.
            if (resultCode != Activity.RESULT_OK) {
                return;
            }

            Uri videoUri = PrintIntents.getCaptureUri();

            ArrayList<Uri> uris = new ArrayList<>();
            uris.add(videoUri);

            Intent intent =
                    PrintIntents.createCapturePreviewIntent(dashboardActivity, uris, 3);
            dashboardActivity.startActivity(intent);

        } else if (requestCode == 600) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }

            // Code 600 needs at least one printable URI in the result, otherwise a toast is shown
            // and nothing opens.
            if (!PrintIntents.hasPrintableUris(data)) {
                Toast.makeText(dashboardActivity,
                        StringIds.error_unsupported_mime_type,
                        Toast.LENGTH_SHORT).show();
                return;
            }

            ArrayList<Uri> pdfUris = PrintIntents.getPrintableUris(data);


            Intent intent =
                    PrintIntents.createCapturePreviewIntent(dashboardActivity, pdfUris, 4);
            dashboardActivity.startActivity(intent);

        } else if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                // Code 200 is the gallery; a result with no intent leaves selectedUris empty and
                // does nothing else.
                selectedUris = new ArrayList<>();
                if (data != null) {
                    ClipData clipData = data.getClipData();
                    // Multiple images selected
                    if (clipData != null) {
                        // Only two or more clip items use the multi-photo path; a single clip item
                        // goes through data.getData() in handlePhotosIntent.
                        if (clipData.getItemCount() > 1) {
                            handleClipData(clipData);
                        } else {
                            handlePhotosIntent(data);
                        }
                    } else
                    {
                        handlePhotosIntent(data);
                    }
                }
            }
        } else if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // Code 100 is the camera; the captured image URI comes from PrintIntents, and a
                // null URI shows an error toast.
                Uri capturedImageUri = PrintIntents.getCaptureUri();
                if (capturedImageUri != null) {

                    Provider localPrinter = findPremisePrinter();
                    if (useDefaultPrinter && (localPrinter != null)) {
                        // Camera, web and clipboard direct prints all use one color copy, 1-up,
                        // one-sided, with no MIME type so it is found from the URI.
                        printDocument(localPrinter, "Camera", capturedImageUri, null, 1,
                                true, 1, Duplex.ONE_SIDED, "");
                    } else {
                        // The photo is broadcast to the media scanner before the direct print
                        // screen opens with a page count of one.
                        scanFile(capturedImageUri);
                        openDirectPrint(capturedImageUri, "Camera", 1);
                    }

                } else {
                    Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(StringIds.error_retrieving_captured_photo), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 300) {
            // Code 300 is a web page; the direct print screen gets a page count of 0.
            if (resultCode == Activity.RESULT_OK) {
                Provider localPrinter = findPremisePrinter();
                if (useDefaultPrinter && (localPrinter != null)) {
                    printDocument(localPrinter, "Web", data.getData(), null, 1, true, 1, Duplex.ONE_SIDED, "");
                } else {
                    openDirectPrint(data.getData(), "Web", 0);
                }
            }
        } else if (requestCode == 400) {
            // Code 400 is the clipboard; the page count comes from the num_pages extra, defaulting
            // to 0.
            if (resultCode == Activity.RESULT_OK) {
                Provider localPrinter = findPremisePrinter();
                if (useDefaultPrinter && (localPrinter != null)) {
                    printDocument(localPrinter, "Clipboard", data.getData(), null, 1, true, 1, Duplex.ONE_SIDED, "");
                } else {
                    openDirectPrint(data.getData(), "Clipboard", data.getIntExtra("num_pages", 0));
                }

            }
        } else if (requestCode == 800) {
            if (resultCode == Activity.RESULT_OK) {
                // Code 800 opens the job screen for the returned provider id, defaulting to -1,
                // unless the pending jobs fragment made the request.
                if (!data.getStringExtra("INTENT_EXTRA_FRAGMENT_REQUESTOR").equals(PendingJobsFragment.class.getName())) {
                    Intent printActivity =
                            new Intent(dashboardActivity, ServerAndJobActivity.class);
                    printActivity.putExtra("has_credential", true);
                    printActivity.putExtra("server_id", data.getLongExtra("INTENT_EXTRA_PROVIDER_ID", -1L));
                    dashboardActivity.startActivity(printActivity);
                }
            }
        } else if (requestCode == 900) {
            if (resultCode == Activity.RESULT_OK) {
                // Code 900 is the device picker result; see openSelectDevice.
                if (ProviderManager.getInstance().hasMfp(dashboardActivity)) {
                    // open our capture activity
                    openCapture();
                } else {
                    openSelectDevice();
                }
            }
        }
    }

    /**
     * Scans the file, making it available to other apps on the device
     *
     * @param uri The URI of the file that should be made available to other apps
     */
    private void scanFile(Uri uri) {
        // Broadcasts the URI to the media scanner so other apps can see the file.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(uri);
        dashboardActivity.sendBroadcast(scanIntent);
    }

    public Dialog createCertificateErrorDialog(Bundle args) {
        // Both the bundle and its UNTRUSTED_CERTIFICATE entry are required; either missing throws
        // IllegalArgumentException.
        if (args == null) {
            throw new IllegalArgumentException(
                    "A bundle parameter is required for this dialog id");
        }
        CertificateInfo untrustedCert =
                args.getParcelable("UNTRUSTED_CERTIFICATE");
        if (untrustedCert == null) {
            throw new IllegalArgumentException(
                    "A certificate parameter is required for this dialog id");
        }
        return UntrustedCertificateDialog.getInstance()
                .createUntrustedDialog(dashboardActivity, untrustedCert);
    }

    /**
     * Finds the single premise printer
     * <p/>
     * Returns the only known provider if it is reachable and is a premise printer, otherwise null.
     */
    private Provider findPremisePrinter() {
        // A printer is only returned when exactly one provider is known; for example two premise
        // printers, or none, give null.
        ArrayList<Provider> deviceList = ProviderManager.getInstance().getProviders(dashboardActivity);
        Provider localPrinter = null;

        // set to printer when there is exactly 1 provider
        if (deviceList != null && deviceList.size() == 1) {
            localPrinter = deviceList.get(0);
            ProviderManager pm =
                    ProviderManager.getInstance();
            // If the device is reachable, use it
            if (!pm.isServiceReachable(dashboardActivity, localPrinter.getId()) || (localPrinter.getType() != Provider.ProviderType.TYPE_LSP_PREMISE)) {
                localPrinter = null;
            }
        }
        return localPrinter;
    }

    private void printDocument(Provider provider, final String imageSource,
                               final Uri selectedScanUri, final String mimeType, final Integer copies,
                               final boolean color, final Integer n, PrintOptions.Duplex duplex,
                               final String pageRange) {
        // Delegates to sendPrintJob; pageRange is passed on unchanged.
        sendPrintJob(provider, imageSource, selectedScanUri, mimeType, copies, color,
                n, duplex, pageRange);
        // Set once sendPrintJob returns, including when it returned early without storing a task.
        dashboardActivity.printPending = true;
    }

    /**
     * Open Direct Print Activity when an image is captured from camera, photos or web
     *
     * @param selectedUri selected image URI for printing which will be sent to Direct Print Activity
     * @param imageSource source application from which image is received
     */
    private void openDirectPrint(Uri selectedUri, String imageSource, int pageCount) {
        // A null URI opens nothing; otherwise one URI is sent with its source and page count.
        if (selectedUri != null) {
            Log.d(TAG, "image path = " + selectedUri.toString());
            ArrayList<Uri> selectedimageList = new ArrayList<>();
            selectedimageList.add(selectedUri);
            Intent intent =
                    new Intent(dashboardActivity, DirectPrintActivity.class);
            intent.putExtra("EXTRA_IMAGE_SOURCE", imageSource);
            intent.putParcelableArrayListExtra("EXTRA_URIS",
                    selectedimageList);
            intent.putExtra("EXTRA_PAGE_COUNT", pageCount);
            dashboardActivity.startActivity(intent);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // The helper classifies the request; only the first matching kind is handled, and
        // unmatched requests are ignored.
        PermissionHelper.PermissionResult permission =
                permissionHandler.createPermissionResult(requestCode, permissions, grantResults);
        if (permission.isRequestReadWriteStorage()) {
            if (!permission.isGranted()) {
                // Read-write storage and camera requests both start the camera when granted and
                // show the camera-denied dialog otherwise.
                Dialog cameraPermissionDenied = Dialogs.showCameraDeniedDialog(dashboardActivity);
                cameraPermissionDenied.show();
            } else {
                startCamera();
            }
        } else if (permission.isRequestReadStorageAlt()) {
            if (!permission.isGranted()) {
                // The two read-storage kinds both start the photo picker when granted, but show
                // different denial dialogs.
                Dialog cameraPermissionDenied = Dialogs.showCaptureDeniedDialog(dashboardActivity);
                cameraPermissionDenied.show();
            } else {
                startPhotoPicker();
            }
        } else if (permission.isRequestCamera()) {
            if (!permission.isGranted()) {
                Dialog cameraPermissionDenied = Dialogs.showCameraDeniedDialog(dashboardActivity);
                cameraPermissionDenied.show();
            } else {
                startCamera();
            }
        } else if (permission.isRequestReadStorage()) {
            if (!permission.isGranted()) {
                Dialog cameraPermissionDenied = Dialogs.showPrintDeniedDialog(dashboardActivity);
                cameraPermissionDenied.show();
            } else {
                startPhotoPicker();
            }
        }
    }

    /**
     * Prints the provided Uri to a premise printer
     * <p/>
     * If a premise device is not found, this returns
     *
     * @param uri The web Uri to print
     */
    public void printWebUri(Uri uri) {
        // Unlike the activity-result paths, this ignores useDefaultPrinter and prints whenever
        // findPremisePrinter returns a printer.
        Provider printer = findPremisePrinter();
        if (printer != null) {
            printDocument(printer, "Web", uri, null, 1, true, 1, Duplex.ONE_SIDED, "");
        }
    }

    /**
     * Handles 1 gallery photo selection
     */
    private void handlePhotosIntent(Intent data) {
        // Reads the single URI from the intent's data; a null URI does nothing.
        Uri selectedScanUri = data.getData();

        if (selectedScanUri != null) {
            if (useDefaultPrinter) {
                Provider localPrinter = findPremisePrinter();
                // With useDefaultPrinter set but no suitable printer, the photo is dropped without
                // opening the direct print screen.
                if (localPrinter != null) {
                    printDocument(localPrinter, "Photos", selectedScanUri, null, 1,
                            true, 1, Duplex.ONE_SIDED, "");
                }
            } else {
                openDirectPrint(selectedScanUri, "Photos", 1);
            }
        }
    }

    /**
     * Handles 2 or more gallery photo selections
     */
    private void handleClipData(ClipData clip) {
        // Appends each clip URI to selectedUris, which handleActivityResult has just reset, so
        // earlier picks do not carry over.
        int countOfSelectedUris = clip.getItemCount();

        for (int i = 0; i < countOfSelectedUris; i++) {
            ClipData.Item item = clip.getItemAt(i);
            Uri uri = item.getUri();
            selectedUris.add(uri);
        }

        //send the array list to the direct print UI
        Intent intent =
                PrintIntents.createDirectPrintIntent(dashboardActivity, dashboardActivity.getIntent(),
                        selectedUris, "Photos");
        dashboardActivity.startActivity(intent);
    }

    public Dialog createCertificateDialog(Bundle args) {
        // Same checks as createCertificateErrorDialog, but builds the certificate details dialog
        // instead of the untrusted warning.
        if (args == null) {
            throw new IllegalArgumentException(
                    "A bundle parameter is required for this dialog id");
        }
        CertificateInfo untrustedCert =
                args.getParcelable("UNTRUSTED_CERTIFICATE");
        if (untrustedCert == null) {
            throw new IllegalArgumentException(
                    "A certificate parameter is required for this dialog id");
        }
        return UntrustedCertificateDialog.getInstance()
                .createCertificateDetailsDialog(dashboardActivity, untrustedCert);
    }
}
