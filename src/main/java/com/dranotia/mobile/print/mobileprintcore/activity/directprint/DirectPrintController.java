/*
 * Runs a direct-print screen: it resolves which printer is selected, loads that printer's
 * attributes or capabilities in background tasks, builds page previews of the chosen files and
 * starts the print job. initViews must run first, because it sets printOptions, which most later
 * steps use. A printer change goes through refreshSelectedPrinter, then onProviderChanged, then
 * either a capability load or checkPermissionsThenPrint, then startPrint and executePrint. A print
 * request from onEvent or a permission grant reaches onPrintRequested, which calls printPages or
 * setJobUris, and both end in printOptions.startPrinting. The listener and callback objects are
 * built with this controller, and the package-private fields are the state they share with it.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.directprint;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.login.list.LoginResult;
import app.print.ids.AppStyles;
import app.print.ids.LayoutIds;
import app.print.ids.PrintArrayIds;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.scan.imaging.ExportTask;
import app.scan.model.ScanPage;
import app.devices.model.DeviceDetails;
import app.print.adapter.PrinterSpinnerAdapter;
import printer.state.PrintOptions;
import app.print.capabilities.LspsaasService;
import app.print.capabilities.Provider;
import app.print.capabilities.Provider.ProviderType;
import app.print.capabilities.ProviderManager;
import app.print.capabilities.PrintOptions.OptionsEditor;
import app.print.capability.value.ServiceState;
import app.ui.devices.PrintOptionsController;
import app.ui.devices.PrintOptionsFragment;
import app.ui.devices.PrintPreviewFragment;
import app.cloud.datacenter.AppSettings;
import app.cloud.datacenter.ConnectivityChecker;
import app.cloud.datacenter.Dialogs;
import app.cloud.datacenter.FileNameUtils;
import app.cloud.datacenter.ConnectivityChecker;
import app.cloud.datacenter.UntrustedCertificateDialog;
import app.print.cert.CertificateInfo;
import app.secure.prefs.PolicyPrefs;
import app.secure.prefs.SecurePrefs;

import com.dranotia.mobile.print.mobileprintcore.core.AppContext;
import com.dranotia.mobile.print.mobileprintcore.core.BaseActivityController;
import com.dranotia.mobile.print.mobileprintcore.core.PermissionHelper;
import com.dranotia.mobile.print.mobileprintcore.core.attributes.AttributesLoader;
import com.dranotia.mobile.print.mobileprintcore.core.attributes.PrinterAttributes;
import com.dranotia.mobile.print.mobileprintcore.core.capabilities.CapabilitiesLoader;
import com.dranotia.mobile.print.mobileprintcore.core.capabilities.PrinterCapabilities;
import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;
import com.dranotia.mobile.print.mobileprintcore.core.print.ImageEditTask;
import com.dranotia.mobile.print.mobileprintcore.core.print.PrintSettingsHelper;
import com.dranotia.mobile.print.mobileprintcore.core.print.UriClassifier;
import com.dranotia.mobile.print.mobileprintcore.core.wifidirect.WifiConnectionController;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the state of one print screen and drives the DirectPrintActivity it was built with. It
 * reads that activity's public fields and views directly instead of going through accessors.
 */
public class DirectPrintController extends BaseActivityController {

    /**
     * getTag returns this fixed value as stored. Nothing here derives it from the class object.
     */
    private static final String className = "com.dranotia.mobile.print.mobileprintcore.activity.directprint.v";

    /**
     * Cast from the constructor's context, so that context must be a DirectPrintActivity or the
     * constructor throws ClassCastException.
     */
    final DirectPrintActivity activity;
    final PermissionHelper permissionHelper;

    /**
     * At most one loader of each kind is tracked. A restart detaches the old loader's listener and
     * cancels it before starting a new one, so a stale result is not delivered here.
     */
    private AttributesLoader capabilitiesTask;
    private CapabilitiesLoader sourceTask;

    /**
     * Set to null at the start of every attribute load. While it is null, buildPrintOptions and
     * openMoreOptions take their fallback branches.
     */
    PrinterAttributes capabilities;
    PrinterCapabilities sourceInfo;

    private PrinterSpinnerAdapter printerAdapter;
    /**
     * Options delegate taken from the activity's options fragment in initViews. It is null until
     * then.
     */
    PrintOptionsController printOptions;
    private PrintSettingsHelper printOptionsBuilder;

    /**
     * When non-null, executePrint reuses these pages in edit-only mode. release recycles their
     * bitmaps and sets the list back to null.
     */
    List<ScanPage> previewPages;
    /**
     * storeSelection stores this reference without copying it, and refreshSelectedUris replaces
     * its contents in place.
     */
    List<Uri> selectedUris;
    /**
     * restorePrintState calls size on this list, so it must already be set by storeSelection or
     * addPendingUris.
     */
    private List<Uri> pendingUris;
    /**
     * Always a fresh copy, taken from pendingUris or activity.printUris. Later additions to those
     * lists do not change the set that ImageEditTask processes.
     */
    private List<Uri> queuedUris;

    private String jobLabel;
    String jobName;
    String jobExtension;
    String jobFileName;
    /**
     * A View visibility constant: VISIBLE when one document is printed and GONE for several. It is
     * passed to setLspVisibility and to the more-options screen.
     */
    private int jobNameVisibility = View.GONE;

    /**
     * Set when a storage permission request is sent. Only a granted result in
     * handlePermissionResult clears it, and while it is set isReadyToPrint returns false.
     */
    boolean permissionRequested = false;
    boolean optionsLocked = false;
    boolean keepSelection = false;
    /**
     * False until the first startPagePreview call, which passes the old value on and then sets it
     * to true.
     */
    private boolean hasRequestedPreview = false;

    /**
     * Stored in dp. setTopPadding converts it to pixels for the view.
     */
    int topPadding = 0;

    boolean showSpinner = false;
    boolean waitingForCertificate = false;
    boolean pendingPrinterChange = false;
    boolean isLspProvider = false;

    /**
     * Value of SystemClock.elapsedRealtime at the last accepted print request. Setting it to 0
     * makes the next request pass the five-second check in onPrintRequested.
     */
    private long lastActionTime = 0L;

    /**
     * The context is kept both in the base class and as the typed activity. The helpers created
     * here live as long as the controller.
     */
    public DirectPrintController(Context userContext) {
        super(userContext);
        context = userContext;
        activity = (DirectPrintActivity) context;
        permissionHelper = new PermissionHelper();
        printOptionsBuilder = new PrintSettingsHelper();
    }

    static String getTag() {
        return className;
    }

    /**
     * printOptions is assigned first because populateOptions, setJobUris and the print path call
     * it. Listeners are bound before the preview fragment is attached.
     */
    public void initViews() {
        printOptions = activity.optionsFragment.getOptionsDelegate();
        collapseBottomSheet();
        hideDrawer();
        bindPrinterClick();
        bindPreviewClick();
        bindSheetClick();
        bindDrawerListeners();
        showPreviewFragment();
    }

    /**
     * The icon is shown only when AppConfig.previewEnabled is on and visible is true. Every other
     * combination hides it.
     */
    protected void setPreviewButtonVisible(boolean visible) {
        if (AppConfig.previewEnabled) {
            if (visible) {
                activity.nfcIcon.setVisibility(View.VISIBLE);
            } else {
                activity.nfcIcon.setVisibility(View.GONE);
            }
        } else {
            activity.nfcIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the print-request throttle, hides the drawer and rechecks NFC before the printer is
     * resolved again.
     */
    public void reloadState() {
        lastActionTime = 0L;
        hideDrawer();
        updateNfcState();
        refreshSelectedPrinter();
    }

    /**
     * Replaces the cached provider object with the one ProviderManager now holds for the same id.
     * Nothing happens when no printer is selected.
     */
    public void reloadSelectedPrinter() {
        if (null != activity.provider) {
            activity.provider = ProviderManager
                    .getInstance()
                    .getProviderById(activity, activity.provider.getId());
        }
    }

    /**
     * The icon shows only when an NFC adapter exists, it is enabled and Wi-Fi P2P is reported as
     * supported. An exception in the P2P check leaves isWifiEnabled false, which hides the icon. A
     * missing NfcManager returns without touching the icon.
     */
    private void updateNfcState() {
        NfcManager manager = (NfcManager) AppContext.getInstance().getSystemService(Context.NFC_SERVICE);
        if (manager == null) {
            return;
        }
        NfcAdapter nfcAdapter = manager.getDefaultAdapter();
        if (nfcAdapter == null || !nfcAdapter.isEnabled()) {
            setPreviewButtonVisible(false);
            return;
        }
        boolean isWifiEnabled = false;
        try {
            isWifiEnabled = WifiConnectionController.getInstance(activity.getBaseContext()).isP2pSupported();
        } catch (Exception e) {
            e.getStackTrace();
        }
        if (isWifiEnabled) {
            setPreviewButtonVisible(true);
        } else {
            setPreviewButtonVisible(false);
        }
    }

    /**
     * Tears down receivers and preview bitmaps. A failed unregister is printed and the cleanup
     * goes on.
     */
    public void release() {
        try {
            WifiConnectionController
                    .getInstance(activity.getBaseContext())
                    .unregisterReceiver(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        activity.previewFragment.clearPreviewImages();
        if (previewPages != null) {
            // Recycled bitmaps cannot be drawn again, so previewPages is set to null right after
            // this loop and the next executePrint builds new pages.
            for (int i = 0, n = previewPages.size(); i < n; ++i) {
                Bitmap pageImage = previewPages.get(i).getBitmap();
                if (pageImage != null) {
                    pageImage.recycle();
                }
            }
        }

        previewPages = null;
        // Resetting the throttle lets the first print request after a reload pass at once.
        lastActionTime = 0L;
    }

    /**
     * Passing null gives the options fragment no provider.
     */
    public void clearPrinter() {
        showPrinterFragment(null);
    }

    /**
     * Converts dp to pixels with the screen density and truncates the result. For example, 30 dp
     * at density 1.5 gives 45 px, and 65 dp at 2.0 gives 130 px.
     */
    void setTopPadding(final int DP) {
        topPadding = DP;
        int pixels = (int) (DP * activity.getResources().getDisplayMetrics().density);
        activity.previewContainer.setPadding(0, pixels, 0, 0);
    }

    /**
     * Runs only when the options container view exists, but the NFC state is rechecked either way.
     * Options are filled before the fragment is attached again.
     */
    private void showPrinterFragment(Provider provider) {
        if (activity.findViewById(ViewIds.frag_content_container) != null) {
            populateOptions();
            printOptions.setProvider(provider);
            printOptions.setPrintUri(activity.serviceSourceUri);
            // Any fragment already under the options tag is removed in its own transaction before
            // the replace, so only one instance stays under that tag.
            Fragment optionsFragment = fragmentManager.findFragmentByTag(PrintOptionsFragment.FRAGMENT_TAG);
            if (optionsFragment != null) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(optionsFragment);
                fragmentTransaction.commit();
            }
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(ViewIds.frag_content_container, activity.optionsFragment, PrintOptionsFragment.FRAGMENT_TAG);
            fragmentTransaction.commit();
        }
        updateNfcState();
    }

    private void showPreviewFragment() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(ViewIds.preview, activity.previewFragment, PrintPreviewFragment.FRAGMENT_TAG);
        fragmentTransaction.commit();
    }

    /**
     * The popup is as wide as the anchor view. It depends on printerAdapter, which
     * onProviderChanged creates, so it must not be called before a provider change has run.
     */
    PopupWindow createPrinterPopup(View anchorView) {
        PopupWindow popup = new PopupWindow(activity);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setWidth(anchorView.getWidth());
        popup.setOutsideTouchable(true);

        ListView list = (ListView)
                ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(LayoutIds.device_list_view, null, false);

        // Any mode other than -1 limits the list to direct printers.
        printerAdapter.setDirectOnly(-1 != activity.mode);
        printerAdapter.setPrinter(activity.provider);
        printerAdapter.reload();

        list.setAdapter(printerAdapter);
        list.setOnItemClickListener(itemClickListener);

        popup.setContentView(list);
        return popup;
    }

    private final AdapterView.OnItemClickListener itemClickListener = new DeviceListItemClickListener(this);

    /**
     * Request code 1 identifies the device-selection result. The filter and the activity mode are
     * both passed as extras.
     */
    private void openPrinterSelection(int filter) {
        Intent intent = new Intent(activity, PrintSelectDeviceActivity.class);
        intent.putExtra("EXTRA_FILTER", filter);
        intent.putExtra("EXTRA_MODE", activity.mode);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Rebuilds the print state from stored selections. Both selectedUris and pendingUris must be
     * non-null. For example, 1 selected and 3 still loading give totalSize 2, so the job-name
     * field is hidden, while 1 selected and 0 loading keep it VISIBLE.
     */
    protected void restorePrintState() {

        int pendingSize = selectedUris.size();
        int loadingSize = pendingUris.size();
        jobNameVisibility = View.VISIBLE;
        // queuedUris is a separate copy, so it is what ImageEditTask processes when no preview
        // pages exist yet.
        queuedUris = new ArrayList<Uri>(pendingUris);
        activity.previewFragment.setEmptyState(false);
        // a file still being loaded counts as one more document
        int totalSize = loadingSize > 0 ? pendingSize + 1 : pendingSize;
        if (totalSize > 1) {
            jobNameVisibility = View.GONE;
        }
        // Job name and extension come from the first selected file only.
        if (pendingSize > 0) {
            loadFirstFileInfo();
        }
        printOptions.setLspVisibility(jobNameVisibility);
        executePrint(pendingUris, jobLabel);
    }

    /**
     * An empty or null list means there is nothing to convert, so the preview is rebuilt from
     * selectedUris and a progress dialog is shown. Otherwise an ImageEditTask runs on the thread
     * pool and reports through printListener.
     */
    private void executePrint(List<Uri> uris, String jobLabel) {
        if (uris == null || uris.size() <= 0) {
            setTopPadding(30);
            startPagePreview();
            showGeneratingProgress();
        } else {
            activity.previewFragment.setLoadingState(true);
            DeviceDetails pjlOptions = buildPrintOptions();
            // With no earlier pages, the task runs a full pass over queuedUris, not the uris
            // argument. With existing pages, it runs edit-only on those pages with the given uris.
            if (previewPages == null) {
                ImageEditTask imageTask = new ImageEditTask(printListener, queuedUris, 5, pjlOptions, jobLabel);
                imageTask.setEditOnly(false);
                imageTask.setImages(null);
                imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                ImageEditTask imageTask = new ImageEditTask(printListener, uris, 5, pjlOptions, jobLabel);
                imageTask.setEditOnly(true);
                imageTask.setImages(previewPages);
                imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Settings are reset first so that values from an earlier call do not carry over. The color
     * rule works like this: if attributes are loaded, color is forced only when the printer has
     * LCOLORMODEL and color is selected. If no attributes are loaded and no printer is chosen,
     * color is forced. A printer without loaded attributes follows the user's selection.
     */
    private DeviceDetails buildPrintOptions() {
        printOptionsBuilder.resetSettings();
        PrintOptionsController optionsFragment = activity.optionsFragment.getOptionsDelegate();

        if (capabilities != null) {
            if (capabilities.hasAttribute("LCOLORMODEL")) {
                if (optionsFragment.isColorSelected()) {
                    printOptionsBuilder.setForceColor(true);
                } else {
                    printOptionsBuilder.setForceColor(false);
                }
            } else {
                printOptionsBuilder.setForceColor(false);
            }
        } else if (activity.provider == null) {
            printOptionsBuilder.setForceColor(true);
        } else {
            if (optionsFragment.isColorSelected()) {
                printOptionsBuilder.setForceColor(true);
            } else {
                printOptionsBuilder.setForceColor(false);
            }
        }
        final String size = activity.optionsFragment.getOptionsDelegate().getSelectedPaper().getSize();
        printOptionsBuilder.setPaperSize(size);
        String orientation;
        // Only a scale value of 0 gives "portrait". Any other value, for example 1, gives
        // "landscape".
        if (activity.optionsFragment.getPrintOptions().getScale() == 0) {
            orientation = "portrait";
        } else {
            orientation = "landscape";
        }
        printOptionsBuilder.setOrientation(orientation);
        return printOptionsBuilder.getSettings();
    }

    /**
     * Returns a name only for exactly one uri, with its extension removed. A null list, an empty
     * list or several uris give "". If reading the name fails, the "" is kept.
     */
    private String getSingleFileName(List<Uri> list) {
        String filename = "";
        if (list != null && list.size() == 1) {
            Uri data = list.get(0);
            try {
                filename =
                        FileNameUtils.getFileNameWithoutExtension(
                                FileNameUtils.getDisplayName(activity, data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return filename;
    }

    /**
     * A pending permission request blocks printing no matter what the options say.
     */
    public boolean isReadyToPrint() {
        if (permissionRequested) {
            return false;
        }
        return activity.optionsFragment.getOptionsDelegate().isCopiesAllowed();
    }

    /**
     * When the mode is not -1, activity.queuedJobs replaces any files set from activity.printUris, and the
     * alternate message is shown.
     */
    public void populateOptions() {

        // A null image source or a null printUris list leaves the previous value in the delegate.
        if (activity.imageSource != null) {
            printOptions.setPrintSource(activity.imageSource);
        }
        List<Uri> uris = activity.printUris;
        if (uris != null) {
            printOptions.setUris(uris);
        }
        // In non-default mode the delegate gets the queued jobs and the service source uri, and
        // printer index 1. Default mode uses index 0.
        if (-1 != activity.mode) {
            printOptions.setJobs(activity.queuedJobs);
            printOptions.setPrintUri(activity.serviceSourceUri);
            printOptions.setPrinterIndex(1);
        } else {
            printOptions.setPrinterIndex(0);
        }
    }


    /**
     * The count is filled into the copies string resource as a format argument.
     */
    private void setCopiesText(int copies) {
        Resources res = activity.getResources();
        String text = res.getString(StringIds.copies, Integer.valueOf(copies));
        activity.copiesText.setText(text);
    }

    private void setCopiesVisible(boolean visible) {
        if (visible) {
            activity.copiesText.setVisibility(View.VISIBLE);
        } else {
            activity.copiesText.setVisibility(View.GONE);
        }
    }

    void setAdditionalVisible(boolean visible) {
        if (visible) {
            activity.additionalView.setVisibility(View.VISIBLE);
        } else {
            activity.additionalView.setVisibility(View.GONE);
        }
    }

    /**
     * Only a dialog that is still showing is dismissed. A null or hidden dialog is left as it is.
     */
    private void dismissProgress() {
        ProgressDialog progress = activity.progressDialog;
        if ((progress != null) && (progress.isShowing())) {
            activity.progressDialog.dismiss();
        }
    }

    /**
     * name must be non-null. An empty name stores nothing, so the earlier saved name stays. For
     * example, "report.pdf" is saved without its extension.
     */
    void saveJobName(String name) {
        String newName;
        if (!name.isEmpty()) {
            newName = FileNameUtils.getFileNameWithoutExtension(name);
            SecurePrefs.refresh();
            SecurePrefs.putString("EXTRA_JOB_NAME", newName);
        }
    }

    /**
     * Returns the stored job name, or the argument when nothing is stored. refresh is called first
     * so the read sees the latest stored values.
     */
    String getSavedJobName(String name) {
        SecurePrefs.refresh();
        return SecurePrefs.getString("EXTRA_JOB_NAME", name);
    }

    /**
     * Prints only when a connection is reported. Otherwise a no-network dialog appears and nothing
     * is sent.
     */
    void setJobUris(List<Uri> uris) {
        boolean onlineStatus = ConnectivityChecker.isConnected(activity);
        if (ConnectivityChecker.isConnected(activity) || onlineStatus) {
            if (uris != null) {
                printOptions.setUris(uris);
                // One file is titled with the saved name plus jobExtension. Several files get the
                // generic file_s string and an empty job title.
                if (uris.size() == 1) {
                    jobFileName = getSavedJobName(jobName) + jobExtension;
                    printOptions.setFileName(jobFileName);
                    printOptions.setJobTitle(jobFileName);
                } else {
                    String filename = activity.getString(StringIds.file_s);
                    printOptions.setFileName(filename);
                    printOptions.setJobTitle("");
                }
            } else {
                // A null list is treated like a single file and uses the current job name.
                jobFileName = getSavedJobName(jobName) + jobExtension;
                printOptions.setFileName(jobFileName);
                printOptions.setJobTitle(jobFileName);
            }
            printOptions.startPrinting();
        } else {
            if (activity != null && !activity.isFinishing()) {
                Dialog noNetworkDialog = Dialogs.showNoNetworkDialog(activity);
                noNetworkDialog.show();
            }
        }
    }

    /**
     * Request code 100 identifies the result from the more-options screen. The intent carries the
     * provider id, the job fields and the current values of the PrintOptions getters under the
     * keys shown.
     */
    private void openMoreOptions(Provider provider, PrintOptions printOptions) {
        Intent moreOptionsIntent = new Intent(activity, DirectPrintMoreOptionsActivity.class);

        moreOptionsIntent.putExtra("EXTRA_PROVIDER", provider.getId());
        moreOptionsIntent.putExtra("EXTRA_JOB_NAME", jobName);
        moreOptionsIntent.putExtra("EXTRA_JOB_NAME_VISIBILITY", jobNameVisibility);
        moreOptionsIntent.putExtra("EXTRA_JOB_EXTENSION", jobExtension);
        moreOptionsIntent.putExtra("EXTRA_PAGES_PER_SIDE", printOptions.getQuality());
        moreOptionsIntent.putExtra("EXTRA_ORIENTATION", printOptions.getScale());
        moreOptionsIntent.putExtra("EXTRA_STAPLE", printOptions.getStapling());
        moreOptionsIntent.putExtra("EXTRA_HOLE_PUNCH", printOptions.getPunch());
        moreOptionsIntent.putExtra("EXTRA_OUTPUT_BIN", printOptions.getTextCase());

        // A printer inside the options marks a print-release job. Its server info is read through
        // an LspsaasService cast, and pages-per-side is disabled only when the server's nup value
        // equals UNAVAILABLE.
        Provider printer = printOptions.getPrinter();
        if (printer != null) { // Print Release
            String serverInfoResponse = PolicyPrefs.getServerInfo(context, (LspsaasService) printer);
            PrinterCapabilities capabilities = new PrinterCapabilities(serverInfoResponse);
            boolean isServerRelEnabled = capabilities.isServerReleaseEnabled();
            boolean isRemote = printer.getType() == ProviderType.TYPE_LSP_PREMISE;
            moreOptionsIntent.putExtra("EXTRA_IS_PRINT_RELEASE", true);
            moreOptionsIntent.putExtra("EXTRA_SOURCE_PROVIDER_SERVER_RELEASE", isServerRelEnabled);
            moreOptionsIntent.putExtra("EXTRA_SOURCE_IS_PREMISE", isRemote);
            if (capabilities.getNup().equals(ServiceState.UNAVAILABLE.toString())) {
                moreOptionsIntent.putExtra("EXTRA_SOURCE_PROVIDER_HAS_PAGES_PER_SIDE", false);
            } else {
                moreOptionsIntent.putExtra("EXTRA_SOURCE_PROVIDER_HAS_PAGES_PER_SIDE", true);
            }
        } else {
            moreOptionsIntent.putExtra("EXTRA_IS_PRINT_RELEASE", false);
            moreOptionsIntent.putExtra("EXTRA_SOURCE_PROVIDER_SERVER_RELEASE", false);
            moreOptionsIntent.putExtra("EXTRA_SOURCE_IS_PREMISE", false);
            // Any provider that is not direct IPP, WFD or unknown is treated as an LspsaasService
            // for its server info. A TYPE_LSPSAAS provider takes pages-per-side from its own
            // capabilities, and the others take it from the server info.
            if (provider.getType() != ProviderType.TYPE_IPP_DIRECT
                    && provider.getType() != ProviderType.TYPE_IPP_DIRECT_WFD
                    && provider.getType() != ProviderType.TYPE_UNKNOWN) {
                String serverInfoResponse = PolicyPrefs.getServerInfo(context, (LspsaasService) provider);
                PrinterCapabilities capabilities = new PrinterCapabilities(serverInfoResponse);
                boolean pagePerSideEnabled = false;
                if (provider.getType() == ProviderType.TYPE_LSPSAAS) {
                    pagePerSideEnabled = provider.getCapabilities().getSupportsNUp() != ServiceState.UNAVAILABLE;
                } else {
                    pagePerSideEnabled = !capabilities.getNup().equals(ServiceState.UNAVAILABLE.toString());
                }
                moreOptionsIntent.putExtra("EXTRA_SOURCE_PROVIDER_HAS_PAGES_PER_SIDE", pagePerSideEnabled);
            } else {
                // For direct or unknown printers, pages-per-side needs the LMULTIPAGEPRINT
                // attribute. It is turned off again when the printer accepts PWG raster but not
                // PDF.
                if (capabilities != null && capabilities.hasAttribute("LMULTIPAGEPRINT")) {
                    moreOptionsIntent.putExtra("EXTRA_SOURCE_PROVIDER_HAS_PAGES_PER_SIDE", true);
                } else {
                    moreOptionsIntent.putExtra("EXTRA_SOURCE_PROVIDER_HAS_PAGES_PER_SIDE", false);
                }
                if (!provider.isSupportedMimetype("application/pdf", activity) &&
                        provider.isSupportedMimetype("image/pwg-raster", activity)) {
                    moreOptionsIntent.putExtra("EXTRA_SOURCE_PROVIDER_HAS_PAGES_PER_SIDE", false);
                }
            }
        }
        activity.startActivityForResult(moreOptionsIntent, 100);
    }

    /**
     * Both certificate dialog builders need a bundle that holds a CertificateInfo under
     * UNTRUSTED_CERTIFICATE, and they throw IllegalArgumentException without one. This one builds
     * the untrusted-certificate prompt.
     */
    public Dialog createCertificateDialog(Bundle args) {
        if (args == null) {
            throw new IllegalArgumentException("A bundle parameter is required for this dialog id");
        }
        CertificateInfo certInfo = args.getParcelable("UNTRUSTED_CERTIFICATE");
        if (certInfo == null) {
            throw new IllegalArgumentException("A certificate parameter is required for this dialog id");
        }
        UntrustedCertificateDialog dialog = UntrustedCertificateDialog.getInstance();
        return dialog.createUntrustedDialog(activity, certInfo);
    }

    /**
     * Same checks as createCertificateDialog, but it builds the certificate details dialog.
     */
    public Dialog createCertificateDialogAlt(Bundle args) {
        if (args == null) {
            throw new IllegalArgumentException("A bundle parameter is required for this dialog id");
        }
        CertificateInfo certInfo = args.getParcelable("UNTRUSTED_CERTIFICATE");
        if (certInfo == null) {
            throw new IllegalArgumentException("A certificate parameter is required for this dialog id");
        }
        UntrustedCertificateDialog dialog = UntrustedCertificateDialog.getInstance();
        return dialog.createCertificateDetailsDialog(activity, certInfo);
    }


    /**
     * Creates the list on first use. The page count reported to the options is the total after
     * adding, for example 2 existing plus 3 new gives 5.
     */
    protected void addPendingUris(List<Uri> tempUris) {
        if (pendingUris == null) {
            pendingUris = new ArrayList<Uri>();
        }
        pendingUris.addAll(tempUris);
        printOptions.setNumPages(pendingUris.size());
    }

    /**
     * Keeps the given list references without copying them, so later changes to those lists are
     * seen here.
     */
    void storeSelection(
            List<Uri> images, List<Uri> uris, boolean preserveSelection) {
        keepSelection = preserveSelection;
        selectedUris = uris;
        pendingUris = images;
    }

    /**
     * Resetting the throttle lets the user try again at once after the no-pages dialog.
     */
    private void showConnectionError() {
        lastActionTime = 0L;
        if (activity != null && !activity.isFinishing()) {
            Dialog errorDialog = Dialogs.showNoPagesSelectedDialog(activity);
            errorDialog.show();
        }
    }

    /**
     * On API 21 and later the task is also removed from recents. Older versions only finish the
     * activity.
     */
    private void finishTask() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.finishAndRemoveTask();
        } else {
            activity.finish();
        }
    }

    /**
     * A null result leaves the activity open and sets no result.
     */
    private void finishWithResult(Intent data) {
        if (data != null) {
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    /**
     * These listeners are created from field initializers, so they exist before the constructor
     * body runs. Each one holds this controller.
     */
    private final AttributesLoader.Listener capabilitiesListener = new DeviceStatusCallback(this);
    private final CapabilitiesLoader.Listener sourceListener = new DeviceSelectionCallback(this);
    private final ImageEditTask.Listener printListener = new PreviewCallback(this);
    private final ExportTask.ExportListener previewListener = new ShareFileCallback(this);

    /**
     * Derives the display name, extension and bare name from the first selected uri. If a lookup
     * throws, fields already set keep their new values and the rest keep their old ones.
     */
    private void loadFirstFileInfo() {
        if (selectedUris != null && selectedUris.size() > 0) {
            Uri uri = selectedUris.get(0);
            try {
                jobFileName = FileNameUtils.getDisplayName(activity, uri);
                jobExtension = FileNameUtils.getFileExtension(jobFileName);
                jobName = FileNameUtils.getFileNameWithoutExtension(jobFileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A stored id of -1 means no default printer. With a service source uri, the stored printer is
     * accepted only if it is direct IPP, WFD or unknown. Without one, any stored printer is used.
     */
    private void loadDefaultPrinter() {
        SecurePrefs.refresh();
        long printerId = SecurePrefs.getLong("KEY_DEFAULT_PRINTER_ID", -1L);
        if (-1L != printerId) {
            if (activity.serviceSourceUri != null) {
                Provider tempProvider = ProviderManager.getInstance().getProviderById(activity, printerId);
                if (tempProvider != null) {
                    ProviderType providerType = tempProvider.getType();
                    if (ProviderType.TYPE_IPP_DIRECT == providerType
                            || ProviderType.TYPE_IPP_DIRECT_WFD == providerType
                            || (ProviderType.TYPE_UNKNOWN == providerType)) {
                        activity.provider = ProviderManager.getInstance().getProviderById(activity, printerId);
                    }
                } else {
                    Log.d("###", "tempProvider is null.");
                }
            } else {
                activity.provider = ProviderManager.getInstance().getProviderById(activity, printerId);
            }
            // A newly chosen default has its paper size and output bin set to "OFF", and then its
            // binder is updated. A failed update is printed and ignored.
            if (null != activity.provider) {
                OptionsEditor editor = activity.provider.getOptions().getEditor();
                editor.setPaperSize("OFF");
                editor.setOutputBinOptions("OFF");
                try {
                    activity.provider.getBinder().update(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Any existing dialog is dismissed before the field is replaced, so an earlier dialog is not
     * left showing without a reference.
     */
    void showGeneratingProgress() {
        if (activity != null && !activity.isFinishing()) {
            Resources res = activity.getResources();
            String message = res.getString(StringIds.WebPagePrint_GeneratingPdf);
            dismissProgress();
            activity.progressDialog = new ProgressDialog(activity, AppStyles.AppThemeProgressDialog);
            activity.progressDialog.setTitle("");
            activity.progressDialog.setMessage(message);
            activity.progressDialog.setIndeterminate(true);
            activity.progressDialog.setCancelable(false);
            activity.progressDialog.show();
        }
    }

    /**
     * The contents are replaced in place so that holders of the same list see the new selection.
     * When selectedUris is null, nothing is copied and the file info is left unchanged.
     */
    private void refreshSelectedUris() {
        List<Uri> tempUris = activity.previewFragment.getPreviewUris();
        if (selectedUris != null) {
            selectedUris.clear();
            selectedUris.addAll(tempUris);
        }
        loadFirstFileInfo();
    }

    /**
     * Runs only while the preview fragment is attached. maxPages is 200 when the scale is 1 and
     * 100 otherwise. The boolean passed on is false only on the first call.
     */
    private void startPagePreview() {
        if (activity != null && !activity.isFinishing() && activity.previewFragment.isAdded()) {
            boolean isPortrait = hasRequestedPreview;
            int maxPages = activity.optionsFragment.getPrintOptions().getScale() == 1 ? 200 : 100;
            hasRequestedPreview = true;
            activity.previewFragment.clearAdapter();
            activity.previewFragment.setHidePageNumbers(true);
            activity.previewFragment.addUriPreviews(
                    selectedUris, Integer.valueOf(maxPages), isPortrait, 0);
        }
    }

    /**
     * With no preview items, the no-pages dialog is shown. Checked items are rendered to PDF
     * through previewListener. If previews exist but none are checked, the selected uris go
     * straight to setJobUris.
     */
    private void printPages() {
        if (activity != null && !activity.isFinishing()) {
            int pageCount = 0;
            ArrayList<ScanPage> items = activity.previewFragment.getPreviewItems();
            if (items != null) pageCount = items.size();
            if (pageCount > 0) {
                showGeneratingProgress();
                refreshSelectedUris();
                ArrayList<ScanPage> checked = activity
                        .previewFragment
                        .getCheckedItems();
                pageCount = 0;
                if (checked != null) pageCount = checked.size();
                if (pageCount > 0) {
                    printOptionsBuilder.printPdf(checked, previewListener);
                } else {
                    setJobUris(selectedUris);
                }
            } else {
                showConnectionError();
            }
        }
    }

    /**
     * The request is sent only once while permissionRequested is set. If permission is still
     * missing after that, startPrint runs anyway. The progress dialog is closed before the system
     * prompt.
     */
    final void checkPermissionsThenPrint() {
        if ((!permissionHelper.hasReadWritePermission(activity)) && (!permissionRequested)) {
            if ((activity.progressDialog != null) && (activity.progressDialog.isShowing())) {
                activity.progressDialog.dismiss();
            }
            permissionRequested = true;
            permissionHelper.requestReadWriteStorage(activity);
        } else {
            startPrint();
        }
    }

    /**
     * The job label comes from activity.fileName, or from the single printed file's name when that
     * is null. The preparing message reuses a dialog that is already showing.
     */
    private void startPrint() {
        Resources resources = activity.getResources();
        String message = resources.getString(StringIds.preview_preparing);
        jobLabel =
                activity.fileName == null ? getSingleFileName(activity.printUris) : activity.fileName;
        keepSelection = false;
        ProgressDialog progressDialog = activity.progressDialog;
        if ((progressDialog != null) && (progressDialog.isShowing())) {
            activity.progressDialog.setMessage(message);
        } else {
            activity.showProgress(message);
        }
        if (activity == null) {
            return;
        }
        // activity.imageSource must be non-null, because equals is called on it. Camera, Web and
        // Clipboard sources print their URIs directly. Share and Photos are classified
        // asynchronously first, and the result comes back through PrintJobCallback. Every other
        // source needs at least one entry in activity.queuedJobs, because get(0) is read
        // unconditionally.
        if (activity.imageSource.equals("Camera") ||
                activity.imageSource.equals("Web") ||
                activity.imageSource.equals("Clipboard")) {
            queuedUris = new ArrayList<Uri>(activity.printUris);
            jobNameVisibility = View.VISIBLE;
            printOptions.setLspVisibility(jobNameVisibility);
            executePrint(activity.printUris, jobLabel);
        } else if (activity.imageSource.equals("Share") ||
                activity.imageSource.equals("Photos")) {
            UriClassifier classifier =
                    new UriClassifier(activity, activity.printUris,
                            new PrintJobCallback(this));
            classifier.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // The first queued job gives the job name fields. The name field stays visible only
            // when there is exactly one queued job.
            int size = activity.queuedJobs.size();
            jobFileName = activity.queuedJobs.get(0).getFilename();
            jobExtension = FileNameUtils.getFileExtension(jobFileName);
            jobName = FileNameUtils.getFileNameWithoutExtension(jobFileName);
            if (size == 1) {
                jobNameVisibility = View.VISIBLE;
            } else {
                jobNameVisibility = View.GONE;
            }
            showGeneratingProgress();
            activity.previewFragment.setLoadingState(false);
            activity.previewFragment.setEmptyState(true);
            printOptions.setLspVisibility(jobNameVisibility);
            // While a certificate decision is pending, the drawer and button stay hidden. Only
            // direct printers get the drawer and a delayed layout update.
            if (waitingForCertificate) {
                hideDrawer();
                collapseBottomSheet();
            } else if (activity.provider != null) {
                ProviderType providerType = activity.provider.getType();
                boolean isDirect =
                        ProviderType.TYPE_IPP_DIRECT == providerType ||
                                ProviderType.TYPE_IPP_DIRECT_WFD == providerType;
                if (isDirect) {
                    showDrawer();
                    scheduleUpdate();
                } else {
                    collapseBottomSheet();
                    hideDrawer();
                }
            } else {
                collapseBottomSheet();
                hideDrawer();
            }
        }
    }

    /**
     * The old adapter's items are cleared and a new adapter is built for this provider. When no
     * printer is chosen or its type is unknown, the UI is reset and the print pipeline runs
     * without loading printer data.
     */
    private void onProviderChanged(Provider provider) {
        if (printerAdapter != null) {
            printerAdapter.clearItems();
        }
        printerAdapter = new PrinterSpinnerAdapter(activity, provider);
        if (provider == null) {
            activity.spinnerDisplay.setText(StringIds.no_printer_selected);
            collapseBottomSheet();
            hideDrawer();
            setTopPadding(0);
            activity.previewFragment.setShowHeldMessage(false);
            checkPermissionsThenPrint();
        } else {
            ProviderType type = provider.getType();
            if (ProviderType.TYPE_UNKNOWN == type) {
                activity.pendingProviderId = provider.getId();
                collapseBottomSheet();
                hideDrawer();
                setTopPadding(0);
                activity.previewFragment.setShowHeldMessage(false);
                checkPermissionsThenPrint();
            } else if (activity.pendingProviderId != provider.getId()) {
                Resources resources = activity.getResources();
                String message = resources.getString(StringIds.updating_settings);
                String name = provider.getName();
                activity.pendingProviderId = provider.getId();
                activity.spinnerDisplay.setText(name);
                activity.showProgress(message);
                printOptions.setProvider(activity.provider);
                printOptions.setCopiesAllowed(true);
                printOptions.setRefreshSuspended(false);
                // First-party direct printers load attributes, and on-premise servers load
                // capabilities. SaaS printers print at once when online, or wait for a retry
                // through the unreachable dialog.
                if ((ProviderType.TYPE_IPP_DIRECT == type ||
                        ProviderType.TYPE_IPP_DIRECT_WFD == type) &&
                        (!provider.isThirdParty())) {
                    startCapabilitiesTask();
                } else if (ProviderType.TYPE_LSP_PREMISE == type) {
                    activity.previewFragment.setShowHeldMessage(false);
                    startSourceTask();
                } else if (ProviderType.TYPE_LSPSAAS == type) {
                    activity.previewFragment.setShowHeldMessage(false);
                    if (ConnectivityChecker.isConnected(activity)) {
                        waitingForCertificate = false;
                        showSpinner = false;
                        setAdditionalVisible(showSpinner);
                        printOptions.refreshAll();
                        checkPermissionsThenPrint();
                    } else {
                        waitingForCertificate = true;
                        showUntrustedDialog();
                    }
                }
                // Called after the per-type load starts so the drawer layout matches the printer
                // type while results are pending.
                applyPrinterType();
            } else {
                printOptions.updateVisibility();
                activity.previewFragment.setLoadingState(false);
                showDrawer();
                scheduleUpdate();
                checkPermissionsThenPrint();
            }
        }
    }

    /**
     * activity.provider must be non-null. Its description is passed to the loader as the host
     * address, together with the configured capabilities data port.
     */
    final void startCapabilitiesTask() {
        waitingForCertificate = false;
        capabilities = null;
        if (capabilitiesTask != null) {
            capabilitiesTask.setListener(null);
            capabilitiesTask.cancel(true);
        }
        Provider provider = activity.provider;
        int port = AppSettings.getInstance().getPrinterCapabilitiesDataPort();
        final String ip = provider.getDescription();
        capabilitiesTask = new AttributesLoader(ip, port);
        capabilitiesTask.setListener(capabilitiesListener);
        capabilitiesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * For an LSP source uri, the provider is looked up by that uri instead of the current
     * selection. Either way it is cast to LspsaasService, so it must be a service provider.
     */
    final void startSourceTask() {
        waitingForCertificate = false;
        sourceInfo = null;
        if (sourceTask != null) {
            sourceTask.setListener(null);
            sourceTask.cancel(true);
        }
        Provider provider;
        if (isLspProvider) {
            ProviderManager manager = ProviderManager.getInstance();
            provider = manager.getProviderByUri(activity, activity.serviceSourceUri);
        } else {
            provider = activity.provider;
        }
        sourceTask = new CapabilitiesLoader(context, (LspsaasService) provider);
        sourceTask.setListener(sourceListener);
        sourceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shows the device-unreachable dialog, and its retry listener is bound to this controller.
     * Nothing is shown once the activity is finishing.
     */
    final void showUntrustedDialog() {
        if (activity != null && !activity.isFinishing()) {
            activity.previewFragment.setLoadingState(false);
            Dialog untrustedServerDialog =
                    Dialogs.showDeviceUnreachableDialog(activity, new RetryClickListener(this));
            untrustedServerDialog.show();
        }
    }

    /**
     * If the options delegate supports the option, the drawer is closed and unlocked with 30 dp
     * padding. Otherwise it is opened and locked, the initial settings are hidden, the padding is
     * 65 dp and the preview is enabled.
     */
    final void toggleDrawer() {
        activity.previewFragment.setLoadingState(false);
        showDrawer();
        if (activity.optionsFragment.getOptionsDelegate().isOptionSupported()) {
            activity.slidingDrawer.close();
            activity.slidingDrawer.unlock();
            activity.initialSettings.setVisibility(View.VISIBLE);
            setTopPadding(30);
        } else {
            activity.slidingDrawer.open();
            activity.slidingDrawer.lock();
            activity.initialSettings.setVisibility(View.INVISIBLE);
            setTopPadding(65);
            activity.previewFragment.setPreviewEnabled(true);
        }
        scheduleUpdate();
    }

    /**
     * Clearing the anchor and setting the size to zero keeps the floating button from being pinned
     * to its anchor view while hidden.
     */
    final void collapseBottomSheet() {
        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) activity.printFab.getLayoutParams();
        params.setAnchorId(View.NO_ID);
        params.width = 0;
        params.height = 0;
        activity.printFab.setLayoutParams(params);
        activity.printFab.hide();
    }

    private void bindSheetClick() {
        ChooseDeviceClickListener listener = new ChooseDeviceClickListener(this);
        activity.printFab.setOnClickListener(listener);
    }

    /**
     * The held message shows only for a non-LSP printer with a message that is not blank. A null
     * or whitespace-only message hides it.
     */
    final void updatePrintEnabled(String message) {
        if (isLspProvider) {
            activity.previewFragment.setShowHeldMessage(false);
        } else if (message == null || message.trim().isEmpty()) {
            activity.previewFragment.setShowHeldMessage(false);
        } else {
            activity.previewFragment.setShowHeldMessage(true);
        }
    }

    /**
     * new Handler() binds to the calling thread's looper, so this must run on a looper thread such
     * as the main thread. The layout runnable runs after 500 ms.
     */
    final void scheduleUpdate() {
        new Handler().postDelayed(new FabLayoutRunnable(this), 500L);
    }

    /**
     * First-party direct printers get an open-able drawer, no top padding and a placeholder
     * paper-tray list until attributes arrive. Third-party printers go straight to printing. SaaS
     * and other types get a closed, unlocked drawer with 30 dp padding, and only SaaS also
     * schedules a layout update.
     */
    final void applyPrinterType() {
        PrintOptionsController optionsController = activity.optionsFragment.getOptionsDelegate();
        Provider provider = activity.provider;
        if (provider != null) {
            ProviderType type = provider.getType();
            boolean isDirect =
                    ProviderType.TYPE_IPP_DIRECT == type ||
                            ProviderType.TYPE_IPP_DIRECT_WFD == type;
            if ((isDirect) && (!provider.isThirdParty())) {
                activity.previewFragment.setLoadingState(false);
                showDrawer();
                activity.slidingDrawer.close();
                activity.slidingDrawer.unlock();
                activity.initialSettings.setVisibility(View.VISIBLE);
                setTopPadding(0);
                scheduleUpdate();
                Resources resources = activity.getResources();
                // The tray spinner shows the loading_spinner array until real tray options replace
                // it.
                optionsController.setPaperTrayAdapter(new ArrayAdapter<String>(activity, LayoutIds.simple_spinner,
                        resources.getStringArray(PrintArrayIds.loading_spinner)));
            } else {
                if (provider.isThirdParty()) {
                    activity.previewFragment.setLoadingState(false);
                    showDrawer();
                    scheduleUpdate();
                    checkPermissionsThenPrint();
                } else {
                    if (ProviderType.TYPE_LSPSAAS == type) {
                        activity.previewFragment.setLoadingState(false);
                        showDrawer();
                        activity.slidingDrawer.close();
                        activity.slidingDrawer.unlock();
                        activity.initialSettings.setVisibility(View.VISIBLE);
                        setTopPadding(30);
                        scheduleUpdate();
                    } else {
                        activity.previewFragment.setLoadingState(false);
                        showDrawer();
                        activity.slidingDrawer.close();
                        activity.slidingDrawer.unlock();
                        activity.initialSettings.setVisibility(View.VISIBLE);
                        setTopPadding(30);
                    }
                }
            }
        }
    }

    final void hideDrawer() {
        activity.slidingDrawer.setVisibility(View.GONE);
    }

    final void showDrawer() {
        activity.slidingDrawer.setVisibility(View.VISIBLE);
    }

    private void bindDrawerListeners() {
        DrawerCloseListener closeListener = new DrawerCloseListener(this);
        DrawerOpenListener openListener = new DrawerOpenListener(this);
        activity.slidingDrawer.setOnDrawerCloseListener(closeListener);
        activity.slidingDrawer.setOnDrawerOpenListener(openListener);
    }

    private void bindPreviewClick() {
        ShowSettingsClickListener showSettings = new ShowSettingsClickListener(this);
        activity.nfcIcon.setOnClickListener(showSettings);
    }

    private void bindPrinterClick() {
        PopupClickListener popupMenu = new PopupClickListener(this);
        activity.spinnerDisplay.setOnClickListener(popupMenu);
        activity.spinnerIcon.setOnClickListener(popupMenu);
    }

    /**
     * Only read/write storage results are handled. A grant starts the print request. A denial
     * shows the denied dialog and then the storage save dialog.
     */
    public void handlePermissionResult(
            final int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.PermissionResult result =
                new PermissionHelper().createPermissionResult(requestCode, permissions, grantResults);
        if (result.isRequestReadWriteStorage()) {
            if (result.isGranted()) {
                onPrintRequested();
            } else {
                if (activity != null && !activity.isFinishing()) {
                    Dialog noAccessDialog = Dialogs.showPrintDeniedDialog(activity);
                    noAccessDialog.show();
                }
            }
        }
        // This is the only place permissionRequested is cleared: a grant clears it, and a denial
        // also shows the save dialog.
        if (result.isRequestReadWriteStorage()) {
            if (result.isGranted()) {
                permissionRequested = false;
            } else {
                if (activity != null && !activity.isFinishing()) {
                    Dialog storageDialog =
                            Dialogs.showStorageSaveDialog(activity, new CancelClickListener(this));
                    storageDialog.show();
                }
            }
        }
    }

    final void showLoading() {
        activity.loadingView.setVisibility(View.VISIBLE);
    }

    final void hideLoading() {
        activity.loadingView.setVisibility(View.GONE);
    }

    final void onPrintRequested() {
        // ignore repeated requests within five seconds
        long delta = SystemClock.elapsedRealtime() - lastActionTime;
        if (delta > 5000L) {
            lastActionTime = SystemClock.elapsedRealtime();
            boolean onlineStatus = ConnectivityChecker.isConnected(activity);
            if (ConnectivityChecker.isConnected(activity) || onlineStatus) {
                if (activity.imageSource.equals("Camera") ||
                        activity.imageSource.equals("Web") ||
                        activity.imageSource.equals("Clipboard") ||
                        activity.imageSource.equals("Share") ||
                        activity.imageSource.equals("Photos")) {
                    printPages();
                } else {
                    setJobUris(activity.printUris);
                }
            } else {
                if (activity != null && !activity.isFinishing()) {
                    Dialog noNetworkDialog = Dialogs.showNoNetworkDialog(activity);
                    noNetworkDialog.show();
                }
            }
        }
    }

    /**
     * Events are handled only for the options fragment tag, and any other code is ignored. The
     * payload type depends on the code: an Intent for 5000, a Boolean for 9000 and a two-item list
     * for 1090. The getTimestamp value of 10003 and 10006 is used as a provider id.
     */
    @Override
    public void onEvent(String tag, LoginResult response) {
        int code = response.getCode();
        final Object data = response.getPayload();
        if (tag.equals(PrintOptionsFragment.FRAGMENT_TAG)) {
            switch (code) {
                case 1060:
                    finishTask();
                    break;
                case 1070:
                    openPrinterSelection(response.getCount());
                    break;
                case 1090: {
                    List<Object> jobData = new ArrayList<Object>();
                    // The payload list must hold the Provider at index 0 and the PrintOptions at
                    // index 1. A different shape fails on the casts.
                    jobData = (List<Object>) response.getPayload();
                    Provider provider = (Provider) jobData.get(0);
                    activity.printOptions = (PrintOptions) jobData.get(1);
                    openMoreOptions(provider, activity.printOptions);
                    break;
                }
                case 5000:
                    finishWithResult((Intent) data);
                    break;
                case 7001:
                    dismissProgress();
                    break;
                case 9000: {
                    // getPriority carries the copies count here. The payload Boolean is unboxed,
                    // so it must not be null.
                    int copies = response.getPriority();
                    boolean visible = (Boolean) response.getPayload();
                    setCopiesVisible(visible);
                    setCopiesText(copies);
                    break;
                }
                case 10001: {
                    int type = response.getPriority();
                    // A change from the paper tray or orientation control reruns the print
                    // pipeline only while the options are locked. Changes from any other control
                    // always rerun it.
                    if ((type != ViewIds.spPaperTray
                            && type != ViewIds.spOrientation) ||
                            optionsLocked) {
                        checkPermissionsThenPrint();
                    }
                    break;
                }
                case 10002:
                    // Clears the throttle so that the next print request is accepted at once.
                    lastActionTime = 0L;
                    break;
                case 10003: {
                    Long oldProviderId = response.getTimestamp();
                    Provider updatedProvider = ProviderManager.getInstance().getProviderById(activity, oldProviderId.longValue());
                    activity.provider = updatedProvider;
                    refreshSelectedPrinter();
                    break;
                }
                case 10004:
                case 10005:
                    // Setting this flag makes refreshSelectedPrinter call onProviderChanged for an
                    // unknown-type printer, instead of only selecting it in the options.
                    pendingPrinterChange = true;
                    refreshSelectedPrinter();
                    break;
                case 10006: {
                    pendingPrinterChange = true;
                    Long newProviderId = response.getTimestamp();
                    Provider newProvider = ProviderManager.getInstance().getProviderById(activity, newProviderId.longValue());
                    activity.provider = newProvider;
                    refreshSelectedPrinter();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * The reload listener is bound to this controller. The preview's loading state is cleared
     * before the dialog appears.
     */
    final void showWarningDialog() {
        if (activity != null && !activity.isFinishing()) {
            activity.previewFragment.setLoadingState(false);
            Dialog warningDialog =
                    Dialogs.showPrinterUnavailableDialog(activity, new ReloadClickListener(this));
            warningDialog.show();
        }
    }

    /**
     * Resolves which printer is active. A service source uri that points to an on-premise or SaaS
     * server marks an LSP source and starts its capability load. getProviderByUri must return
     * non-null for that uri.
     */
    private void refreshSelectedPrinter() {
        isLspProvider = false;
        if (null != activity.serviceSourceUri) {
            ProviderManager manager = ProviderManager.getInstance();
            Provider refreshedProvider = manager.getProviderByUri(activity, activity.serviceSourceUri);
            if ((ProviderType.TYPE_LSP_PREMISE == refreshedProvider.getType()) ||
                    (ProviderType.TYPE_LSPSAAS == refreshedProvider.getType())) {
                isLspProvider = true;
                startSourceTask();
            }
        }
        // With no selection, the stored default is loaded and the options fragment is told to
        // reload. An existing selection is looked up again by id.
        if (null == activity.provider) {
            loadDefaultPrinter();
            activity.optionsFragment.forceReload = true;
        } else {
            ProviderManager manager = ProviderManager.getInstance();
            activity.provider = manager.getProviderById(activity, activity.provider.getId());
            ProviderType providerType = activity.provider == null ? null : activity.provider.getType();
            boolean isDirect =
                    ProviderType.TYPE_IPP_DIRECT == providerType ||
                            ProviderType.TYPE_IPP_DIRECT_WFD == providerType ||
                            ProviderType.TYPE_UNKNOWN == providerType;
            // With an LSP source, only a direct or unknown selected printer is kept. Any other
            // type is dropped, and the screen continues with no printer.
            if (isLspProvider && !isDirect) {
                activity.provider = null;
            }
        }
        if (null == activity.provider) {
            activity.previewFragment.setLoadingState(false);
            onProviderChanged(null);
        } else {
            activity.previewFragment.setLoadingState(true);
            ProviderType providerType = activity.provider.getType();
            // An unknown-type printer shows its name and is only selected in the options, unless a
            // change was flagged. The flag is cleared on both branches so it applies once.
            if (ProviderType.TYPE_UNKNOWN == providerType) {
                String printerName = activity.provider.getName();
                activity.spinnerDisplay.setText(printerName);
                if (pendingPrinterChange) {
                    pendingPrinterChange = false;
                    onProviderChanged(activity.provider);
                } else {
                    pendingPrinterChange = false;
                    activity.optionsFragment.getOptionsDelegate().selectProvider(activity.provider);
                }
            } else {
                onProviderChanged(activity.provider);
            }
        }
    }

}
