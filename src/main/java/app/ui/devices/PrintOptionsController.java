/*
 * Drives a print-options screen: it fills the host fragment's views from the selected provider's
 * stored options and capabilities, keeps copies, color, duplex and tray choices in the fragment's
 * shared state, and on startPrinting sends the chosen document or queued jobs down one of several
 * submission paths. Nearly all data lives on the fragment held in state, so bindViews must run
 * before any method that reads a view or the Wi-Fi Direct controller. Direct IPP jobs become task
 * rows in TaskRepository that a CopyTask fills, sometimes after converting the file to PWG raster
 * through ImagingClient. LSP, multi-file and queued-job paths hand off to PrintTask,
 * PrintJobSubmitter and PrintSubmitTask; outcomes return through onJobComplete. Every outward
 * signal is a LoginResult with a numeric code passed to the fragment's listener.
 */
package app.ui.devices;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDiskIOException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.dranotia.mobile.imaginglib.ConvertRequest;
import com.dranotia.mobile.imaginglib.ImagingClient;
import com.dranotia.mobile.print.mobileprintcore.activity.directprint.DirectPrintActivity;
import com.dranotia.mobile.print.mobileprintcore.core.AppContext;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.attributes.PrinterAttributes;
import com.dranotia.mobile.print.mobileprintcore.core.capabilities.PrinterCapabilities;
import com.dranotia.mobile.print.mobileprintcore.core.dialog.HoldSettingsStore;
import app.login.dialog.LoginPromptDialog;
import com.dranotia.mobile.print.mobileprintcore.core.jobs.release.PrintSubmitTask;
import com.dranotia.mobile.print.mobileprintcore.core.login.LoginTask;
import com.dranotia.mobile.print.mobileprintcore.core.print.CopyTask;
import com.dranotia.mobile.print.mobileprintcore.core.print.PrintJobSubmitter;
import com.dranotia.mobile.print.mobileprintcore.core.print.PrintService;
import com.dranotia.mobile.print.mobileprintcore.core.wifidirect.WifiConnectionController;
import com.dranotia.mobile.print.mobileprintcore.core.wifidirect.WifiDirectTimer;
import com.dranotia.mobile.print.mobileprintcore.core.wifidirect.WifiException;
import app.print.ids.AppColors;
import app.print.ids.AppStyles;
import app.print.ids.LayoutIds;
import app.print.ids.PrintArrayIds;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.devices.model.DeviceHistory;
import app.print.adapter.TrayEntry;
import app.print.capabilities.PrintOptions;
import app.print.capabilities.PrintOptions.Duplex;
import app.print.capabilities.Provider;
import app.print.capabilities.Provider.ProviderType;
import app.print.capabilities.ProviderCapabilities;
import app.print.capabilities.ProviderManager;
import app.print.capability.value.ServiceState;
import print.queue.LateBindItem;
import app.print.task.IppServiceDetails;
import app.print.task.PrintTask;
import app.print.task.TaskRepository;
import app.mobile.print.core.base.util.ConvertibleTypes;
import app.cloud.datacenter.DefaultPrinter;
import app.cloud.datacenter.LoginLauncher;
import shared.mobile.print.core.app.util.MimeTypeChecker;
import app.cloud.datacenter.OptionsFilter;
import app.cloud.datacenter.UriUtils;
import app.secure.prefs.SecurePrefs;
import app.login.list.LoginResult;
import app.log.DeviceLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Controls and manages the print options UI interaction
 */
public class PrintOptionsController extends ProviderSetupBase {

    /**
     * Printer index sent along with event 1070
     */
    private int printerIndex = 0;
    /**
     * Whether the copies option is allowed
     */
    private boolean copiesAllowed = true;
    /**
     * Whether an LSP premise service supports any print option
     */
    private boolean optionSupported = false;
    /**
     * Whether refresh is suspended
     */
    private boolean refreshSuspended = false;
    /**
     * Set through setRefreshPending; onReset reads it, clears it, and then reloads or re-lays out
     * the options.
     */
    private boolean refreshPending = false;
    /**
     * When true, onReset only recomputes visibility, so values just returned from the more-options
     * screen are not overwritten by a provider reload.
     */
    private boolean optionsRestored = false;
    /**
     * Whether several files are being sent together
     */
    private boolean sendInProgress = false;
    /**
     * Whether the files go straight to the printer rather than to an LSP service
     */
    private boolean lspSending = false;
    /**
     * Whether duplex option is enabled
     */
    private boolean duplexEnabled = true;
    /**
     * Duplex attribute value meaning off
     */
    private String offValue = "OFF";
    /**
     * Static, so every controller instance shares it; printSelection replaces it with a new
     * submitter on each multi-file print.
     */
    private static PrintJobSubmitter printTask;
    /**
     * Raised by selectProvider; the next onDeviceLongPressed, onDeviceEdit or onSsoLoginRequested
     * reads it and then lowers it.
     */
    private boolean suppressUpdate = false;
    /**
     * Used only by convertAndPrint, which asks it to turn a document into PWG raster before a
     * direct print.
     */
    private ImagingClient converter = new ImagingClient();
    /**
     * Set by setAttributes. applyAttributes, convertAndPrint and applyCustomPaperSize read it
     * without a null check, so it must be set before they run; updateVisibility and
     * getBindingIndex tolerate null.
     */
    private PrinterAttributes attributes;
    /**
     * Anchor view for most snackbars; assigned in bindViews.
     */
    private View rootView;
    /**
     * Inserted into the printing and sending snackbar texts as their first format argument.
     */
    private String fileName;
    /**
     * Copied into each new task as its title, but only when it is non-null and non-empty.
     */
    private String title;
    /**
     * When present, its copies, duplex and color states override the provider's own capability
     * flags for LSP premise providers.
     */
    private PrinterCapabilities printerAttributes;
    /**
     * Assigned in bindViews; the print paths call isConnected on it, so printing relies on
     * bindViews having run first.
     */
    private WifiConnectionController wifiDirect;
    /**
     * The host fragment, cast once; it carries the views, the selected provider, the URIs and
     * queued jobs, and the listener that receives every event.
     */
    PrintOptionsFragment state;

    /**
     * Instantiates a new Print options controller.
     *
     * @param fragment the fragment
     */
    public PrintOptionsController(BaseFragment fragment) {
        // The fragment must be a PrintOptionsFragment, because the cast below throws
        // ClassCastException for any other BaseFragment.
        super(fragment);
        state = (PrintOptionsFragment) fragment;
        // Each new controller starts the fragment from a fresh options object, dropping any
        // earlier copies and quality values.
        state.printOptions = new printer.state.PrintOptions();
    }

    /**
     * Restores the first queued job's settings onto the screen. It acts only when a document URI
     * is set, the provider owning that URI still exists and a job list is present; an empty list
     * sets the printer and preview but keeps the current option values.
     */
    private void restoreQueuedOptions() {
        if (state.documentUri != null) {
            Provider printer =
                    ProviderManager.getInstance().getProviderByUri(state.getActivity(), state.documentUri);

            if (printer != null && state.printerList != null) {
                state.printOptions.setPrinter(printer);
                state.printOptions.setPreviewUri(state.documentUri);

                ArrayList<LateBindItem> jobs = state.printerList;
                int size = jobs.size();
                if (size > 0) {
                    LateBindItem job = jobs.get(0);
                    if (job != null) {
                        int copies = job.getCopies();
                        // Both maps turn a job value into a spinner position. A value missing from
                        // the map yields null, and unboxing that to int throws
                        // NullPointerException, so job values must be keys of these maps.
                        int nUpIndex = PrintOptionsFragment.pagesPerSheetMap.get(job.getNUp());
                        int duplexIndex = PrintOptionsFragment.duplexModeMap.get(job.getDuplexOption());
                        // The basic list used for LSP premise services has no printer default entry
                        if (state.printerSettings != null
                                && ProviderType.TYPE_LSP_PREMISE == state.printerSettings.getType()) {
                            // The basic LSP premise list lacks the printer-default entry, so every
                            // position is one lower; for example, a mapped position of 2 becomes
                            // 1.
                            duplexIndex -= 1;
                        }
                        // orientationSpinner holds the duplex choices, as the adapters installed
                        // in refreshSelectedProvider show.
                        state.orientationSpinner.setSelection(duplexIndex);
                        state.colorSwitch.setChecked(job.getColor());
                        state.printOptions.setCopies(copies);
                        // The quality field stores the pages-per-sheet position; getNupOption
                        // turns it back into a page count.
                        state.printOptions.setQuality(nUpIndex);
                        state.printOptions.setDuplexMode(job.getDuplexOption());
                        state.printOptions.setCollate(job.getColor());
                        // A scale of 0 is later read as portrait by printSelection, printUriDirect
                        // and printPwgFile.
                        state.printOptions.setScale(0);
                        state.printOptions.setTextCase("UPPER");
                    }
                }
                // Labels are refreshed after the option values change, so they show the restored
                // copies and color.
                updateCopiesLabel();
                updateColorLabel();
            }
        }
    }

    /**
     * Path used when at most one URI is selected. A selected URI goes to the direct or LSP upload
     * path, depending on provider type; with no URI but a job list, the queued jobs are released.
     * With neither, only the provider options are written.
     */
    private void printSingleFile() {

        if (state == null || state.printerSettings == null) {
            Log.d(ProviderSetupBase.LOG_TAG, "Service provider is null.");
        } else {
            // Cleared so onJobComplete treats the result as a single job and shows none of the
            // multi-file snackbars.
            sendInProgress = false;
            // A temporary provider reached over an existing Wi-Fi Direct link gets a pending flag
            // and a fresh connection timer before the job is built.
            if (wifiDirect.isConnected() && state.printerSettings.isTemporary()) {
                wifiDirect.setPending(true);
                connectWifiDirect(state.printerSettings);
            }

            // Extract print options.
            ProviderType type = state.printerSettings.getType();

            Integer copies = getCopies();
            boolean color = isColorSelected();
            Integer nup = getNupOption();
            Duplex duplex = getDuplexOption();

            // ensure duplex values are in sync for LSP
            if (type.equals(ProviderType.TYPE_LSP_PREMISE)) {
                // The LSP premise spinner is one entry shorter (no printer default), so the value
                // read from it is moved up by one constant to line it up with the full list the
                // Duplex mapping expects.
                duplex = Duplex.fromOrdinal(duplex.ordinal() + 1);
            } else {
                duplex = Duplex.fromOrdinal(duplex.ordinal());
            }

            Uri uri = null;
            String mimeType = null;


            // Apply print options to the service provider.
            applyOptions(copies, color, nup, duplex, "");

            if(state.selectedUris != null)
            {
                // Only the first URI is printed on this path; startPrinting sends longer lists to
                // printSelection.
                uri = state.selectedUris.get(0);
            }

            if(state.selectedName != null)
            {
                // selectedName is passed on as the MIME type; when it stays null, the print paths
                // resolve the type from the URI instead.
                mimeType = state.selectedName;
            }


            if (uri != null) {

                // The job title becomes the extension of the content's MIME type, or an empty
                // string when none is known.
                state.jobTitle = getFileExtension(uri);

                // Provider types other than IPP direct, LSP premise and LSP SaaS fall through
                // here, and nothing is submitted for the URI.
                if (ProviderType.TYPE_IPP_DIRECT == type) {
                    // Direct print.
                    TrayEntry tray = getSelectedPaper();
                    printUriDirect(uri, mimeType, copies, color, nup, duplex, "", tray);

                } else if (ProviderType.TYPE_LSP_PREMISE == type || ProviderType.TYPE_LSPSAAS == type) {
                    // Print via LSP.
                    printUriViaLsp(uri, mimeType, copies, color, nup, duplex, "");
                }

            } else if (state.printerList != null) {


                // Release of queued jobs: the tray entry supplies the paper size, while stapling,
                // punch and text case come from the options saved by saveOptions.
                TrayEntry tray = getSelectedPaper();
                String paperSize = tray.getSize();
                String stapling = state.printOptions.getStapling();
                String punch = state.printOptions.getPunch();
                String textCase = state.printOptions.getTextCase();

                printWithOptions(copies, color, nup, duplex, isDeleteFromQueue(), tray, paperSize, stapling, punch, textCase);
            }
        }
    }

    /**
     * Path for several selected files. It reads state.printerSettings without a null check, so a
     * provider must be selected before calling. Exactly one URI takes the single-file branch; a
     * longer list goes to PrintJobSubmitter; a null list with queued jobs releases the queue.
     */
    private void printSelection() {
        if (wifiDirect.isConnected() && state.printerSettings.isTemporary()) {
            wifiDirect.setPending(true);
            connectWifiDirect(state.printerSettings);
        }

        Integer copies = getCopies();
        boolean color = isColorSelected();
        Integer nup = getNupOption();
        Provider provider = state.printerSettings;
        ProviderType type = provider.getType();
        Duplex duplex = getDuplexOption();
        // ensure duplex values are in sync for LSP
        if (type.equals(ProviderType.TYPE_LSP_PREMISE)) {
            duplex = Duplex.fromOrdinal(duplex.ordinal() + 1);
        } else {
            duplex = Duplex.fromOrdinal(duplex.ordinal());
        }

        // Apply print options to the service provider.
        applyOptions(copies, color, nup, duplex, "");

        Uri uri = null;

        // A single URI is taken only when the list holds exactly one entry; any other size leaves
        // uri null and falls to the multi-file branch.
        if (state.selectedUris != null && state.selectedUris.size() == 1) {
            uri = state.selectedUris.get(0);
        }
        String mimeType = null;
        if(state.selectedName != null)
        {
            mimeType = state.selectedName;
        }

        if (uri != null) {

            // Cleared here because only one file is sent, so onJobComplete skips the multi-file
            // snackbars.
            sendInProgress = false;

            state.jobTitle = getFileExtension(uri);

            if (ProviderType.TYPE_IPP_DIRECT == type) {
                TrayEntry tray = getSelectedPaper();
                printUriDirect(uri, mimeType, copies, color, nup, duplex, "", tray);
            } else if (ProviderType.TYPE_LSP_PREMISE == type || ProviderType.TYPE_LSPSAAS == type) {
                printUriViaLsp(uri, mimeType, copies, color, nup, duplex, "");
            }

        } else if (state.selectedUris != null) {

            Provider mPrinter = state.printerSettings;
            // Marks a multi-file send. lspSending starts true and is cleared for LSP types;
            // onJobComplete uses it to choose the printing snackbar or the sending snackbar.
            sendInProgress = true;
            lspSending = true;

            if (mPrinter.getType() == ProviderType.TYPE_LSPSAAS
                    || mPrinter.getType() == ProviderType.TYPE_LSP_PREMISE) {
                lspSending = false;
                // An unreachable LSP service gets a login prompt, and the method returns before
                // any submitter is created, so nothing is sent.
                if (!ProviderManager.getInstance()
                        .isServiceReachable(state.getActivity(), mPrinter.getId())) {

                    LoginLauncher.launchLogin(state.widgetState, state.printerSettings, state);
                    return;
                }
            }

            String orientationString;
            // Scale 0 means portrait and any other value landscape; for example, scale 1 gives
            // LANDSCAPE.
            if (state.getPrintOptions().getScale() == 0) {
                orientationString = "PORTRAIT";
            } else {
                orientationString = "LANDSCAPE";
            }

            TrayEntry tray = getSelectedPaper();
            // Built with the application context and the whole URI list; configure passes
            // selectedName in the MIME type slot.
            printTask = new PrintJobSubmitter(state.getActivity().getApplicationContext(), state.selectedUris);
            printTask.configure(state.selectedName, copies, color, nup, duplex, "", tray, orientationString);
            // The fragment is given as the callback, so submission results reach it rather than
            // this controller.
            printTask.setCallback(state);

            printTask.submit(provider);
            // Usage is recorded after submit has been called, whatever the submission later
            // reports.
            DeviceHistory.recordUsage(state.printerSettings);

        } else if (state.printerList != null) {


            TrayEntry tray = getSelectedPaper();
            String paperSize = tray.getSize();
            String stapling = state.printOptions.getStapling();
            String punch = state.printOptions.getPunch();
            String textCase = state.printOptions.getTextCase();

            printWithOptions(copies, color, nup, duplex, isDeleteFromQueue(), tray, paperSize, stapling, punch, textCase);
        }
    }

    /**
     * The notify methods below each build a LoginResult with a fixed code and pass it to the
     * fragment's listener under the fragment tag; the receiver tells the events apart by code.
     */
    final void notifyPrintStarted() {
        LoginResult result = new LoginResult();
        result.setCode(10002);
        state.listener.onEvent(PrintOptionsFragment.FRAGMENT_TAG, result);
    }

    private void notifyPrintCancelled() {
        LoginResult result = new LoginResult();
        result.setCode(10004);
        state.listener.onEvent(PrintOptionsFragment.FRAGMENT_TAG, result);
    }

    private void notifyPrintFinished() {
        LoginResult result = new LoginResult();
        result.setCode(10005);
        state.listener.onEvent(PrintOptionsFragment.FRAGMENT_TAG, result);
    }

    /**
     * The priority field carries the paper tray spinner's view id, the same field onClick uses for
     * the color switch.
     */
    private void notifyPaperTraySelected() {
        LoginResult result = new LoginResult();
        result.setCode(10001);
        result.setPriority(ViewIds.spPaperTray);
        state.listener.onEvent(PrintOptionsFragment.FRAGMENT_TAG, result);
    }

    /**
     * Hides the printer options when the document belongs to an LSP service
     */
    private void updateLspLayout() {
        // Nothing changes without a document URI or a selected provider.
        if (state.documentUri == null || state.printerSettings == null) {
            return;
        }

        // The provider owning the document decides the layout, not the selected printer; when that
        // provider is an LSP type, the option rows are hidden and the delete checkbox and message
        // are shown.
        Provider mLspProvider =
                ProviderManager.getInstance()
                        .getProviderByUri(state.getActivity(), state.documentUri);
        if (mLspProvider != null) {
            ProviderType type = mLspProvider.getType();
            if (ProviderType.TYPE_LSP_PREMISE == type || ProviderType.TYPE_LSPSAAS == type) {
                state.copiesLayout.setVisibility(View.GONE);
                state.duplexLayout.setVisibility(View.GONE);
                state.bottomLayout.setVisibility(View.GONE);
                state.optionsLayout.setVisibility(View.GONE);
                state.duplexCheckBox.setVisibility(View.VISIBLE);
                state.footerLabel.setVisibility(View.VISIBLE);

                // printerList is read without a null check here; more than one queued job hides
                // the more-options row.
                if (state.printerList.size() > 1) {
                    state.bottomRow.setVisibility(View.GONE);
                } else {
                    state.bottomRow.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void refreshSelectedProvider() {
        // The provider is read again by id. If it no longer exists, state.printerSettings becomes null
        // and nothing below runs. The caller must ensure state.printerSettings is non-null before this
        // call.
        state.printerSettings = ProviderManager.getInstance().getProviderById(state.getActivity(),
                state.printerSettings.getId());

        Provider provider = state.printerSettings;

        if (provider != null) {

            // The listener receives the reloaded provider before any view changes.
            notifyProviderLoaded(provider);

            Provider mPrinter = state.printerSettings;
            ProviderType type = mPrinter.getType();
            PrintOptions options = mPrinter.getOptions();

            // Both lookups unbox the map results, so the stored n-up and duplex values must be
            // keys of these maps.
            int nUpIndex = PrintOptionsFragment.pagesPerSheetMap.get(options.getNup());
            int duplexIndex = PrintOptionsFragment.duplexModeMap.get(options.getDuplex());

            // The full duplex list, with its printer-default entry, is installed for every type
            // first; the LSP premise branch then swaps in the shorter basic list.
            String[] duplexValues = state.getResources()
                    .getStringArray(PrintArrayIds.DeviceSelectActivity_duplex_spinner_items_printer);
            state.orientationAdapter = new ArrayAdapter<>(state.getContext(), LayoutIds.spinner_duplex, duplexValues);
            state.orientationSpinner.setAdapter(state.orientationAdapter);
            state.orientationSpinner.setSelection(duplexIndex);

            // IPP direct hides only the settings message; LSP SaaS also hides the paper tray
            // layout.
            if (ProviderType.TYPE_IPP_DIRECT == type) {
                state.footerLabel.setVisibility(View.GONE);

            } else if (ProviderType.TYPE_LSPSAAS == type) {
                state.footerLabel.setVisibility(View.GONE);
                state.duplexLayout.setVisibility(View.GONE);

            } else if (ProviderType.TYPE_LSP_PREMISE == type) {

                // Starts from the provider's own transmittable flags; printerAttributes, when
                // present, replaces each with whether its state equals SUBMIT_VIEW or
                // SUBMIT_UPDATE.
                ProviderCapabilities capabilities = state.printerSettings.getCapabilities();
                boolean copyState = capabilities.getSupportsCopies().isTransmittable();
                boolean duplexState = capabilities.getSupportsDuplex().isTransmittable();
                boolean colorState = capabilities.getSupportsColor().isTransmittable();

                if (printerAttributes != null) {
                    copyState =
                            printerAttributes.getCopies().equals(ServiceState.SUBMIT_VIEW.toString())
                                    || printerAttributes.getCopies()
                                    .equals(ServiceState.SUBMIT_UPDATE.toString());
                    duplexState =
                            printerAttributes.getDuplex().equals(ServiceState.SUBMIT_VIEW.toString())
                                    || printerAttributes.getDuplex()
                                    .equals(ServiceState.SUBMIT_UPDATE.toString());
                    colorState =
                            printerAttributes.getColor().equals(ServiceState.SUBMIT_VIEW.toString())
                                    || printerAttributes.getColor()
                                    .equals(ServiceState.SUBMIT_UPDATE.toString());
                }
                String[] basicOptions = state.getResources()
                        .getStringArray(PrintArrayIds.DeviceSelectActivity_duplex_spinner_items_basic);
                // The basic list is held in sizeAdapter and shown on the duplex spinner.
                state.sizeAdapter =
                        new ArrayAdapter<>(state.getContext(), LayoutIds.spinner_duplex, basicOptions);
                state.orientationSpinner.setAdapter(state.sizeAdapter);
                // The basic list has no printer default entry
                duplexIndex -= 1;
                state.orientationSpinner.setSelection(duplexIndex);

                // The settings message appears only when none of copies, duplex or color can be
                // sent to the service.
                if (copyState || duplexState || colorState) {
                    state.footerLabel.setVisibility(View.GONE);
                } else {
                    state.footerLabel.setVisibility(View.VISIBLE);
                }
                state.duplexLayout.setVisibility(View.GONE);
            }

            // Repeats the selection for all types; for LSP premise this is the lowered index
            // chosen above.
            state.orientationSpinner.setSelection(duplexIndex);
            // Update key options from snapshot.
            state.colorSwitch.setChecked(options.getColor());
            // The first tray is selected and its size forced to LETTER. If the first item is a
            // plain String, getSelectedPaper returns a new AUTO entry, so the size change does not
            // stay in the adapter.
            state.paperSpinner.setSelection(0);
            TrayEntry tray = getSelectedPaper();
            tray.setSize("LETTER");
            notifyPaperTraySelected();

            // Update remaining options based on restored values.
            state.printOptions.setFallbackPrinter(mPrinter);
            // Copies always restart at 1, whatever the provider stored; quality, duplex, color and
            // output bin come from the provider's options.
            state.printOptions.setCopies(1);
            state.printOptions.setQuality(nUpIndex);
            state.printOptions.setDuplexMode(options.getDuplex());
            state.printOptions.setCollate(options.getColor());
            state.printOptions.setScale(0);
            // The text case field is loaded from the provider's output bin value.
            state.printOptions.setTextCase(options.getOutputBin());

            updateCopiesLabel();
            updateColorLabel();
        }
    }

    /**
     * Anchored on rootView, so bindViews must have run; SnackbarDismissCallback receives this
     * controller.
     */
    private void showFileTypeUnsupported() {
        String text = state.getString(StringIds.CORE_file_type_not_supported_by_the_device1);
        Snackbar snackbar = Snackbar.make(rootView, text, Snackbar.LENGTH_SHORT);
        snackbar.addCallback(new SnackbarDismissCallback(this));
        snackbar.setActionTextColor(ContextCompat.getColor(
                state.getActivity(), AppColors.colorAccent));
        snackbar.setAction("Action", null);
        snackbar.show();
    }

    /**
     * Shown after queued jobs are handed to PrintSubmitTask; its callback receives this
     * controller.
     */
    private void showJobAddedSnackbar() {
        CharSequence text =
                state.getResources().getText(StringIds.DeviceSelectActivity_toast_job_added);
        Snackbar snackbar = Snackbar.make(rootView, text.toString(), Snackbar.LENGTH_LONG);
        snackbar.addCallback(new SnackbarReloadCallback(this));
        snackbar.setActionTextColor(ContextCompat.getColor(
                state.getActivity(), AppColors.colorAccent));
        snackbar.setAction("Action", null);
        snackbar.show();
    }

    /**
     * Goes through showSnackbar, which silently skips the message when the fragment has no view.
     */
    private void showPrintingFileSnackbar() {
        SnackbarCallback callback = new SnackbarCallback(this);
        Resources resources = state.getResources();
        String source_caption = getSourceLabel(resources, state.lastSource);
        String label_double_quotes =
                resources.getString(StringIds.printing_file_from_printsource);
        // The template takes the file name and then the localized source label; an unknown source
        // puts an empty string in the second slot.
        String text = String.format(label_double_quotes, fileName, source_caption);
        showSnackbar(text, callback);
    }

    /**
     * Unlike the printing snackbar, this one is anchored on rootView and does not check the
     * fragment's view.
     */
    private void showSendingFileSnackbar() {
        Resources resources = state.getResources();
        String source_caption = getSourceLabel(resources, state.lastSource);
        String label_double_quotes = resources.getString(StringIds.sending_file_from_printsource);
        String text = String.format(label_double_quotes, fileName, source_caption);
        Snackbar snackbar = Snackbar.make(rootView, text, Snackbar.LENGTH_LONG);
        snackbar.addCallback(new PrintSnackbarCallback(this));
        snackbar.setActionTextColor(ContextCompat.getColor(
                state.getActivity(), AppColors.colorAccent));
        snackbar.setAction("Action", null);
        snackbar.show();
    }

    /**
     * orientationLabel is bound to the color label view, so it shows on or off for the color
     * switch.
     */
    private void updateColorLabel() {
        if (isColorSelected()) {
            state.orientationLabel.setText(
                    state.getResources().getString(StringIds.CORE_on));
        } else {
            state.orientationLabel.setText(
                    state.getResources().getString(StringIds.CORE_off));
        }
    }

    /**
     * A count below 2 is shown as 1, while the listener still receives the stored number; for
     * example, a stored 0 displays 1 and sends 0.
     */
    private void updateCopiesLabel() {
        final String onecopy = String.valueOf(1);
        String copies = onecopy;
        int tempCopies = state.printOptions.getCopies();
        if (tempCopies > 1) {
            copies = String.valueOf(tempCopies);
        }
        state.headerLabel.setText(copies);
        notifyCopiesChanged(tempCopies);
    }

    /**
     * Reloads provider and queued options, then recomputes which rows are shown.
     */
    private void refreshOptions() {
        refreshIfReady();
        updateVisibility();
    }

    /**
     * Keeps copies between 1 and 99: pressing plus at 99 or minus at 1 changes nothing, but the
     * label is refreshed and the listener notified anyway.
     */
    private void changeCopies(boolean increase) {
        int copies = state.printOptions.getCopies();

        if (increase) {
            if (copies < 99) {
                copies += 1;
                state.printOptions.setCopies(copies);
            }
        } else if (copies > 1) {

            copies -= 1;
            state.printOptions.setCopies(copies);
        }

        updateCopiesLabel();
    }

    /**
     * Starts the Wi-Fi Direct timer for the provider id and this device's address; a WifiException
     * is only printed, and no timer starts.
     */
    private void connectWifiDirect(Provider selectedPrinter) {
        WifiDirectTimer wifiDirectTimer;

        try {
            WifiConnectionController wifiController = WifiConnectionController.getInstance(state.getActivity());
            wifiDirectTimer =
                    WifiDirectTimer.getInstance(state.getActivity().getApplicationContext());
            wifiDirectTimer.init(selectedPrinter.getId(), wifiController.getDeviceAddress());
            wifiDirectTimer.startTimer();
        } catch (WifiException e) {
            e.printStackTrace();
        }
    }

    private void notifyProviderRemoved(Provider provider) {
        LoginResult result = new LoginResult();
        result.setCode(10006);
        // The provider id travels in the timestamp field of the result.
        result.setTimestamp(provider.getId());
        state.listener.onEvent(PrintOptionsFragment.FRAGMENT_TAG, result);
    }

    /**
     * Only a DirectPrintActivity host has a progress dialog to dismiss; any other host is left as
     * it is.
     */
    final void closeDirectPrint() {
        FragmentActivity activity = state.getActivity();
        if (activity instanceof DirectPrintActivity) {
            ((DirectPrintActivity) activity).dismissProgressDialog();
        }
    }

    /**
     * Guarded because it can be reached from onJobComplete after the fragment or its listener has
     * gone.
     */
    private void notifyServiceUnavailable() {
        if (state != null && state.listener != null) {
            LoginResult result = new LoginResult();
            result.setCode(7001);
            state.listener.onEvent(PrintOptionsFragment.FRAGMENT_TAG, result);
        }
    }

    /**
     * Skipped while refresh is suspended or no provider is selected. The provider reload runs
     * before the queue restore, so a queued job's settings win over the provider's stored
     * defaults.
     */
    private void refreshIfReady() {
        if (!refreshSuspended && state.printerSettings != null) {
            refreshSelectedProvider();
            restoreQueuedOptions();
        }
    }

    /**
     * Notify queue changed.
     */
    final void notifyQueueChanged() {
        // Guarded against a missing fragment or listener, since job completion can arrive late.
        if (state != null && state.listener != null) {
            LoginResult result = new LoginResult();
            result.setCode(1060);
            state.listener.onEvent(PrintOptionsFragment.FRAGMENT_TAG, result);
        }
    }

    /**
     * The payload list is positional: index 0 holds the provider and index 1 the options, and the
     * receiver relies on that order.
     */
    private void openMoreOptions() {
        final LoginResult result = new LoginResult();
        result.setCode(1090);

        List<Object> printDialogProperties = new ArrayList<Object>();
        printDialogProperties.add(0, state.printerSettings);
        printDialogProperties.add(1, state.printOptions);

        result.setPayload(printDialogProperties);
        state.listener.onEvent(PrintOptionsFragment.FRAGMENT_TAG, result);
    }

    /**
     * Whether the color switch is on.
     *
     * @return True if color printing is switched on
     */
    public boolean isColorSelected() {
        // Reads the switch directly, so the value follows the switch's current state.
        return state.colorSwitch.isChecked();
    }

    /**
     * Sets whether refresh is suspended.
     *
     * @param allowed If true, refreshing the selected provider is skipped.
     */
    public void setRefreshSuspended(boolean allowed) {
        // True makes refreshIfReady skip, so the provider reload and the queue restore both stop.
        refreshSuspended = allowed;
    }

    /**
     * Sets whether Copies option is allowed or not.
     *
     * @param allowed whether the Copies option is allowed
     */
    public void setCopiesAllowed(boolean allowed) {
        // Only stored here and read back through isCopiesAllowed.
        copiesAllowed = allowed;
    }

    /**
     * Selects provider.
     *
     * @param provider the provider
     */
    public void selectProvider(Provider provider) {
        // suppressUpdate makes the next onDeviceLongPressed, onDeviceEdit or onSsoLoginRequested
        // skip the Wi-Fi Direct timer and the option refresh. That callback then clears the flag.
        suppressUpdate = true;
        // The provider description is passed as the address, together with its name and a warning
        // flag of true.
        String ip = provider.getDescription();
        String name = provider.getName();
        boolean urlIPWarning = true;
        addDeviceFromAddress(ip, name, urlIPWarning);
    }

    /**
     * Sets service provider.
     *
     * @param provider the provider
     */
    public void setProvider(Provider provider) {
        state.printerSettings = provider;
    }

    /**
     * Starts printing the selected files or queued jobs.
     */
    public void startPrinting() {
        // Marks the fragment paused first. More than one URI goes to printSelection; a single URI,
        // an empty list or none goes to printSingleFile.
        state.paused = true;
        if (state.selectedUris != null && state.selectedUris.size() > 1) {
            printSelection();
        } else {
            printSingleFile();
        }
    }

    /**
     * Notifies the listener with event 1070 and the stored printer index.
     */
    public void sendPrinterIndex() {
        // The count field carries the index last stored by setPrinterIndex, which starts at 0.
        final LoginResult result = new LoginResult();
        result.setCode(1070);
        result.setCount(printerIndex);
        state.listener.onEvent(PrintOptionsFragment.FRAGMENT_TAG, result);
    }

    /**
     * OnClick method
     *
     * @param view the view
     */
    public void onClick(View view) {

        // Plus and minus change copies by one; the color switch sends its view id to the listener
        // before the label is updated; a paper tray click is ignored; the more-options button
        // opens the dialog.
        if (view.getId() == ViewIds.ivNegative) {
            changeCopies(false);

        } else if (view.getId() == ViewIds.ivPositive) {
            changeCopies(true);

        } else if (view.getId() == ViewIds.swColor) {

            final LoginResult result = new LoginResult();
            result.setCode(10001);
            result.setPriority(ViewIds.swColor);

            state.listener.onEvent(PrintOptionsFragment.FRAGMENT_TAG, result);
            updateColorLabel();

        } else if (view.getId() == ViewIds.spPaperTray) {}

        else if (view.getId() == ViewIds.buttonMoreOptions) {

            // Launch Print Dialog
            openMoreOptions();
        }
    }

    /**
     * Drops a temporary provider and updates the views.
     */
    public void dropTemporaryProvider() {
        // Only a temporary provider is dropped; a saved provider stays selected and the views are
        // left alone.
        boolean providerTemporary = state.printerSettings != null && state.printerSettings.isTemporary();
        if (providerTemporary) {
            state.printerSettings = null;
            updateVisibility();
        }
    }

    /**
     * Refreshes All options
     */
    public void refreshAll() {
        // Like refreshOptions, and it also refreshes the copies and color labels.
        refreshIfReady();
        updateVisibility();
        updateCopiesLabel();
        updateColorLabel();
    }

    /**
     * Toggles the paper tray layout depending on the setting message
     */
    public void toggleSettingsPanel() {
        // The paper tray layout is shown exactly when the settings message is not visible.
        if (state.footerLabel.getVisibility() == View.VISIBLE) {
            state.duplexLayout.setVisibility(View.GONE);
        } else {
            state.duplexLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies Attribute values and options to Service Provider
     */
    public void applyAttributes() {
        // Turns the printer attributes into the provider's capability flags and option lists, then
        // saves them. Without a selected provider nothing happens; attributes must already be set.
        Provider mPrinter = state.printerSettings;
        if (mPrinter == null) {
            return;
        }
        ProviderCapabilities.CapabilitiesEditor capsEd = mPrinter.getCapabilities().getEditor();
        PrintOptions.OptionsEditor optsEd = mPrinter.getOptions().getEditor();

        String sizeType;

        // Stapling counts as supported only when its acceptable values split on commas into more
        // than one entry; for example, A,B gives 2 and enables it, while a single value disables
        // it.
        if (attributes.hasAttribute("LSTAPLE")) {
            sizeType = attributes.getAcceptableValues("LSTAPLE");
            if (sizeType != null) {
                String[] values = sizeType.split(",");
                if (values.length > 1) {
                    capsEd.setStaple(true);
                    optsEd.setStapleOptions(OptionsFilter.getInstance().filterOptions(sizeType));

                } else {
                    capsEd.setStaple(false);
                }
            } else {
                capsEd.setStaple(false);
            }
        } else {
            capsEd.setStaple(false);
        }

        // A missing DUPLEX attribute or a null value leaves duplexEnabled as it was; otherwise it
        // is false only when the value equals offValue.
        if (attributes.hasAttribute("DUPLEX")) {
            sizeType = attributes.getValue("DUPLEX");
            if (sizeType != null) {
                if (sizeType.equals(offValue)) {
                    duplexEnabled = false;
                } else {
                    duplexEnabled = true;
                }
            }
        }

        // Hole punch needs both attributes, LPUNCH values containing the substrings ON and OFF,
        // and a non-null mode list; any other case turns it off.
        if (attributes.hasAttribute("LPUNCH")
                && attributes.hasAttribute("LHOLEPUNCHMODE")) {
            sizeType = attributes.getAcceptableValues("LPUNCH");
            String holePunch = attributes.getAcceptableValues("LHOLEPUNCHMODE");

            if (sizeType != null) {
                if (sizeType.contains("ON") && sizeType.contains("OFF")) {
                    if (holePunch != null) {
                        capsEd.setHolePunch(true);

                        if (holePunch.contains("OFF")) {
                            optsEd.setHolePunchOptions(holePunch);

                        } else {

                            // OFF is put first when the mode list lacks it; for example, X becomes
                            // OFF,X.
                            holePunch = "OFF" + "," + holePunch;
                            optsEd.setHolePunchOptions(holePunch);
                        }
                    } else {
                        capsEd.setHolePunch(false);
                    }
                } else {
                    capsEd.setHolePunch(false);
                }
            } else {
                capsEd.setHolePunch(false);
            }
        } else {
            capsEd.setHolePunch(false);
        }

        // Output bin support follows only the attribute's presence; its acceptable names are
        // mapped before being stored.
        if (attributes.hasAttribute("OUTBIN")) {

            capsEd.setOutputBin(true);

            sizeType = attributes.getAcceptableValues("OUTBIN");
            optsEd.setOutputBinOptions(attributes.mapBinNames(sizeType));
        } else {
            capsEd.setOutputBin(false);
        }
        // The binder update saves both editors' changes; a failure is only printed, and the edited
        // values are not confirmed.
        try {
            // Apply the edits to the service provider and update it.
            mPrinter.getBinder().update(state.getContext());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Update visibility.
     */
    public void updateVisibility() {
        // No provider hides every option row. A third-party provider shows only the copies block.
        // Otherwise the capability flags drive the rows, and later type checks override the
        // more-options row.
        if (state.printerSettings != null) {
            if (!state.printerSettings.isThirdParty()) {
                ProviderCapabilities capabilities = state.printerSettings.getCapabilities();
                boolean copyState = capabilities.getSupportsCopies().isTransmittable();
                boolean duplexState = capabilities.getSupportsDuplex().isTransmittable();
                boolean colorState = capabilities.getSupportsColor().isTransmittable();

                // For IPP direct with attributes: copies show when COPIES or QTY exists, duplex
                // needs both DUPLEX and BINDING, and color needs LCOLORMODEL.
                if (attributes != null && ProviderType.TYPE_IPP_DIRECT == state.printerSettings.getType()) {

                    copyState = attributes.hasAttribute("COPIES")
                            || attributes.hasAttribute("QTY");
                    duplexState =
                            attributes.hasAttribute("DUPLEX") && attributes.hasAttribute("BINDING");
                    colorState = attributes.hasAttribute("LCOLORMODEL");
                } else if (printerAttributes != null
                        && ProviderType.TYPE_LSP_PREMISE == state.printerSettings.getType()) {

                    // Here only SUBMIT_VIEW counts, while refreshSelectedProvider also accepts
                    // SUBMIT_UPDATE, so the two methods can judge the same state differently.
                    copyState =
                            printerAttributes.getCopies().equals(ServiceState.SUBMIT_VIEW.toString());
                    duplexState =
                            printerAttributes.getDuplex().equals(ServiceState.SUBMIT_VIEW.toString());
                    colorState =
                            printerAttributes.getColor().equals(ServiceState.SUBMIT_VIEW.toString());
                }

                // The field names differ from their views: copiesLayout holds the color block,
                // bottomLayout the two-sided block and optionsLayout the copies block, which is
                // why each follows the flag shown.
                state.copiesLayout.setVisibility(colorState ? View.VISIBLE : View.GONE);
                state.bottomLayout.setVisibility(duplexState ? View.VISIBLE : View.GONE);
                state.optionsLayout.setVisibility(copyState ? View.VISIBLE : View.GONE);
                state.bottomRow.setVisibility(View.VISIBLE);

                // The delete-from-queue checkbox appears only for the Print Release source on an
                // IPP direct provider.
                if (state.lastSource != null && state.lastSource.equals("Print Release") &&
                        ProviderType.TYPE_IPP_DIRECT == state.printerSettings.getType()) {
                    state.duplexCheckBox.setVisibility(View.VISIBLE);
                } else {
                    state.duplexCheckBox.setVisibility(View.GONE);
                }

                if (state.printerSettings != null && ProviderType.TYPE_LSPSAAS == state.printerSettings.getType()) {
                    state.bottomRow.setVisibility(View.VISIBLE);
                }

                if (state.printerSettings != null
                        && ProviderType.TYPE_LSP_PREMISE == state.printerSettings.getType()) {

                    // True when any of color, copies or duplex can be sent; read back through
                    // isOptionSupported.
                    optionSupported = !(!colorState && !copyState && !duplexState);

                    // For LSP premise, more than one queued job hides the more-options row; one
                    // job or no list shows it.
                    if (state.printerList != null) {
                        if (state.printerList.size() > 1) {
                            state.bottomRow.setVisibility(View.GONE);
                        } else {
                            state.bottomRow.setVisibility(View.VISIBLE);
                        }
                    } else {
                        state.bottomRow.setVisibility(View.VISIBLE);
                    }
                }

                if (state.printerSettings != null && ProviderType.TYPE_IPP_DIRECT == state.printerSettings.getType()) {
                    state.bottomRow.setVisibility(View.VISIBLE);
                }

                // Checked last, so Print Release on LSP premise hides the more-options row
                // whatever the earlier checks set.
                if (state.lastSource != null
                        && state.lastSource.equals("Print Release")
                        && ProviderType.TYPE_LSP_PREMISE == state.printerSettings.getType()) {
                    state.bottomRow.setVisibility(View.GONE);
                }
            } else {
                state.optionsLayout.setVisibility(View.VISIBLE);
                state.copiesLayout.setVisibility(View.GONE);
                state.duplexLayout.setVisibility(View.GONE);
                state.bottomLayout.setVisibility(View.GONE);
                state.bottomRow.setVisibility(View.GONE);

                if (state.lastSource != null && state.lastSource.equals("Print Release")) {
                    state.duplexCheckBox.setVisibility(View.VISIBLE);
                } else {
                    state.duplexCheckBox.setVisibility(View.GONE);
                }
            }
        } else {
            state.copiesLayout.setVisibility(View.GONE);
            state.duplexLayout.setVisibility(View.GONE);
            state.bottomLayout.setVisibility(View.GONE);
            state.optionsLayout.setVisibility(View.GONE);
            state.bottomRow.setVisibility(View.GONE);
            state.duplexCheckBox.setVisibility(View.GONE);
        }

        // Runs last so that a document belonging to an LSP service overrides everything set above.
        updateLspLayout();
    }

    /**
     * Binds views
     *
     * @param view the view
     */
    public void bindViews(View view) {
        // Several fields are bound to views their names do not suggest; for example, duplexLayout
        // holds the paper tray block and duplexCheckBox the delete-from-queue box. The other
        // methods rely on this exact mapping.
        rootView = view;
        state.copiesRow = view.findViewById(ViewIds.rlContainer);
        state.optionsLayout = view.findViewById(ViewIds.linearlayoutCopies);
        state.sizeLayout = view.findViewById(ViewIds.rlCopyItem);
        state.copiesLayout = view.findViewById(ViewIds.linearlayoutColor);
        state.duplexRow = view.findViewById(ViewIds.rlColorItem);
        state.duplexLayout = view.findViewById(ViewIds.linearlayoutPaperTray);
        state.bottomLayout = view.findViewById(ViewIds.linearlayoutTwoSided);
        state.bottomRow = view.findViewById(ViewIds.rlMoreOptionsItem);
        state.footerLayout = view.findViewById(ViewIds.llMoreOptions);

        state.pageCountLabel = view.findViewById(ViewIds.tvCopiesTitleLbl);
        state.headerLabel = view.findViewById(ViewIds.tvNumberOfCopiesLbl);
        state.orientationLabel = view.findViewById(ViewIds.tvColorLbl);
        state.bottomLabel = view.findViewById(ViewIds.tvPaperTrayLbl);
        state.duplexLabel = view.findViewById(ViewIds.tvDuplexLbl);
        state.footerLabel = view.findViewById(ViewIds.tv_print_setting_msg);

        state.previewImage = view.findViewById(ViewIds.ivNegative);
        state.sizeIcon = view.findViewById(ViewIds.ivPositive);
        state.colorSwitch = view.findViewById(ViewIds.swColor);
        state.paperSpinner = view.findViewById(ViewIds.spPaperTray);
        state.orientationSpinner = view.findViewById(ViewIds.spTwoSided);

        state.printButton = view.findViewById(ViewIds.buttonMoreOptions);

        state.duplexCheckBox = view.findViewById(ViewIds.chkDeleteFromQueu);

        // bindings
        state.copiesAdapter =
                new ArrayAdapter<>(state.getContext(), android.R.layout.simple_spinner_dropdown_item);
        state.sizeAdapter =
                new ArrayAdapter<>(state.getContext(), LayoutIds.spinner_duplex);
        state.orientationAdapter =
                new ArrayAdapter<>(state.getContext(), LayoutIds.spinner_duplex);

        // The fragment receives clicks, long clicks and touches; the plus and minus buttons get
        // all three so they can repeat while held.
        state.previewImage.setOnClickListener(state);
        state.sizeIcon.setOnClickListener(state);
        state.copiesLayout.setOnClickListener(state);
        state.bottomLayout.setOnClickListener(state);
        state.previewImage.setOnLongClickListener(state);
        state.sizeIcon.setOnLongClickListener(state);
        state.previewImage.setOnTouchListener(state);
        state.sizeIcon.setOnTouchListener(state);
        state.colorSwitch.setOnClickListener(state);
        state.duplexCheckBox.setOnClickListener(state);
        state.bottomRow.setOnClickListener(state);
        // Tray selection is handled by the fragment's own listener, not by onClick.
        state.paperSpinner.setOnItemSelectedListener(state.sourceSelectedListener);
        state.printButton.setOnClickListener(state);

        // Obtained with the application context; a WifiException is swallowed, and the field is
        // left unassigned.
        try {
            wifiDirect =
                    WifiConnectionController.getInstance(state.getActivity().getApplicationContext());
        } catch (WifiException e) {
            e.getStackTrace();
        }
    }

    @Override
    public void onDeviceLongPressed(Provider provider) {
        if (provider != null) {
            state.printerSettings = provider;
            // Unless a selectProvider call is pending, the provider also becomes the default
            // printer, its Wi-Fi Direct timer starts and all options reload.
            if (!suppressUpdate) {
                state.defaultPrinter = state.printerSettings;
                connectWifiDirect(state.defaultPrinter);

                refreshOptions();
            }
            // Cleared every time, so only the first callback after selectProvider is skipped.
            suppressUpdate = false;
            // The listener is told of the selection in both cases, with the provider id.
            notifyProviderSelected(provider);
        }
    }

    @Override
    public void onDeviceEdit(Provider provider) {
        if (provider != null) {
            state.printerSettings = provider;
            if (!suppressUpdate) {
                state.defaultPrinter = state.printerSettings;
                connectWifiDirect(state.defaultPrinter);

                refreshOptions();
            }
            suppressUpdate = false;
            notifyProviderSelected(provider);
        }
    }

    /**
     * Gets whether an LSP premise service supports any print option
     *
     * @return whether any option is supported
     */
    public boolean isOptionSupported() {
        return optionSupported;
    }

    /**
     * Whether the copies option is allowed.
     *
     * @return Value of copiesAllowed
     */
    public boolean isCopiesAllowed() {
        return copiesAllowed;
    }

    @Override
    public void onUpdate() {
        // A provider update is reported to the listener as the finished event.
        notifyPrintFinished();
    }

    /**
     * Sets the print source
     *
     * @param printSource the print source
     */
    public void setPrintSource(String printSource) {
        // The source string picks the snackbar label and several visibility rules, such as those
        // for Print Release.
        state.lastSource = printSource;
    }

    public void onProviderUndo(Provider provider) {
        FragmentActivity activity = state.getActivity();

        // Acts only while the fragment is attached to an activity.
        if (activity != null && state.isAdded()) {
            boolean removed = true;
            try {
                // A marker value is written to the provider's hole punch option and saved; if
                // saving throws, removed is false and the default printer is left untouched.
                provider.getOptions().getEditor().setHolePunch("UNKNOWN_PROVIDER");
                provider.getOptions().getBinder().update(activity);
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.d("PrintOptionsCtrlr", "Failed to undo unknown discovery");
                removed = false;
            }
            // Only when the options were persisted.
            if (removed) {
                // The provider's current default flag is read before the default is cleared, then
                // passed when the provider is set again, and the change is broadcast.
                final boolean newPrinter = provider.isDefault();
                DefaultPrinter.clearDefaultPrinter(activity);
                DefaultPrinter.setDefaultPrinter(activity, provider, newPrinter);
                DefaultPrinter.broadcastDefaultPrinterUpdate(activity);
            }
            // The listener hears of the removal even when saving failed.
            notifyProviderRemoved(provider);
        }
    }

    private boolean isDeleteFromQueue() {
        // The checkbox bound to duplexCheckBox is the delete-from-queue box, as bindViews shows.
        return state.duplexCheckBox.isChecked();
    }

    private void notifyProviderSelected(Provider provider) {
        LoginResult result = new LoginResult();
        result.setCode(10003);
        result.setTimestamp(provider.getId());
        state.listener.onEvent(PrintOptionsFragment.FRAGMENT_TAG, result);
    }

    private void notifyProviderLoaded(Provider provider) {
        LoginResult result = new LoginResult();
        result.setCode(8000);
        // The whole provider is sent as the payload, so the receiver gets the reloaded object.
        result.setPayload(provider);

        state.listener.onEvent(PrintOptionsFragment.FRAGMENT_TAG, result);
    }

    @Override
    public void onEventOccurred(String tag, LoginResult response) {
        int eventCode = response.getCode();
        // Only results from the login prompt dialog are handled; all other tags are ignored.
        if (tag.equals(LoginPromptDialog.TAG)) {
            switch (eventCode) {
                case 1:
                    // Code 1 dismisses the dialog only when it is added and visible, then drops
                    // the reference.
                    if (state.widgetState != null && state.widgetState.isAdded()
                            && state.widgetState.isVisible()) {
                        state.widgetState.dismiss();
                        state.widgetState = null;
                    }
                    break;

                case 2:
                    // Code 2 carries the user name in the summary and the password in the detail.
                    loginAndSetCredentials(response.getSummary(), response.getDetail());
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onNoProviderFound() {
        // Finding no provider is reported as the cancel event.
        notifyPrintCancelled();
    }

    private void notifyCopiesChanged(int copies) {
        LoginResult result = new LoginResult();
        result.setCode(9000);
        // The count rides in the priority field; the payload tells whether the copies block is
        // visible.
        result.setPriority(copies);
        if (state.optionsLayout.getVisibility() == View.GONE) {
            result.setPayload(false);
        } else {
            result.setPayload(true);
        }
        state.listener.onEvent(PrintOptionsFragment.FRAGMENT_TAG, result);
    }

    /**
     * Sets Lsp visibility
     *
     * @param visibility the visibility
     */
    public void setLspVisibility(int visibility) {
        Provider provider = state.printerSettings;
        // Only LSP premise providers take the given visibility; other types keep their row as it
        // is.
        if (provider != null && ProviderType.TYPE_LSP_PREMISE == provider.getType()) {
            state.bottomRow.setVisibility(visibility);
        }
    }

    /**
     * Save options
     *
     * @param paperSize the paper size
     * @param quality  the quality
     * @param scale    the scale
     * @param stapling the stapling
     * @param punch    the punch
     * @param textCase the text case
     */
    public void saveOptions(String paperSize, Integer quality, Integer scale, String stapling, String punch, String textCase) {
        // Only the screen's options are changed here; the provider's stored options are written
        // later by the print paths.
        state.printOptions.setPaperSize(paperSize);
        state.printOptions.setQuality(quality);
        state.printOptions.setScale(scale);
        state.printOptions.setStapling(stapling);
        state.printOptions.setPunch(punch);
        state.printOptions.setTextCase(textCase);
    }

    /**
     * Sets the file name
     *
     * @param filename the filename
     */
    public void setFileName(String filename) {
        fileName = filename;
    }

    /**
     * Sets the job title
     *
     * @param title the title
     */
    public void setJobTitle(String title) {
        this.title = title;
    }

    /**
     * Whether a held copies button is still repeating.
     */
    public boolean hasPendingWork() {
        // touchActive belongs to the plus button and longPressActive to the minus button, as
        // onPressChanged sets them.
        return state.touchActive || state.longPressActive;
    }

    /**
     * Stops the repeating copies change, as when the screen is left with a button held.
     */
    public void pauseWork() {
        // Clearing both flags makes the next RepeatRunnable run stop without posting another one.
        state.touchActive = false;
        state.longPressActive = false;
    }

    /**
     * Starts repeating the copies change while a copies button is held
     *
     * @param view the pressed view
     */
    public void onPressChanged(View view) {

        // Each press starts a RepeatRunnable chain that changes copies every 100 ms until its flag
        // is cleared.
        if (view.getId() == ViewIds.ivPositive) {
            state.touchActive = true;
            state.mainHandler.post(new RepeatRunnable());
        } else if (view.getId() == ViewIds.ivNegative) {
            state.longPressActive = true;
            state.mainHandler.post(new RepeatRunnable());
        }
    }

    /**
     * Stores the printer index sent with event 1070
     *
     * @param index the printer index
     */
    public void setPrinterIndex(int index) {
        // The stored index is sent later by sendPrinterIndex.
        printerIndex = index;
    }

    private int getCopies() {
        return state.printOptions.getCopies();
    }

    /**
     * Gets the selected paper tray entry, or an automatic entry when the selection is plain text
     *
     * @return the selected paper
     */
    public TrayEntry getSelectedPaper() {
        // With no selection, the position is -1 and the item is null, so null is returned.
        int index = state.paperSpinner.getSelectedItemPosition();
        Object item = state.paperSpinner.getItemAtPosition(index);
        // A plain String item means the adapter holds text rather than trays, so an AUTO entry is
        // built; any other item must be a TrayEntry or the cast throws.
        if (item instanceof String) {
            return new TrayEntry("AUTO");
        }
        return (TrayEntry) item;
    }

    /**
     * Reverse lookup: returns the Duplex whose mapped position equals the spinner's position, or
     * ONE_SIDED when none matches; for example, a position mapped from the printer default returns
     * that constant.
     */
    private Duplex getDuplexOption() {
        Duplex duplex = Duplex.ONE_SIDED;

        Spinner spinner = state.orientationSpinner;
        for (Map.Entry<Duplex, Integer> item : PrintOptionsFragment.duplexModeMap.entrySet()) {
            if (spinner.getSelectedItemPosition() == item.getValue()) {
                duplex = item.getKey();
                break;
            }
        }
        return duplex;
    }

    private String getSourceLabel(Resources resources, String printSource) {
        String label = "";
        // A null source or one not listed returns an empty label. Callers pass state.lastSource,
        // which the comparisons read directly.
        if (resources == null || printSource == null) {
            return "";
        }
        // Sources not listed, such as an empty string, keep the empty label.
        if (state.lastSource.equals("Photos")) {
            label = resources.getString(StringIds.label_photos);
        } else if (state.lastSource.equals("Camera")) {
            label = resources.getString(StringIds.label_camera);
        } else if (state.lastSource.equals("Web")) {
            label = resources.getString(StringIds.label_web);
        } else if (state.lastSource.equals("Clipboard")) {
            label = resources.getString(StringIds.label_clipboard);
        } else if (state.lastSource.equals("Print Release")) {
            label = resources.getString(StringIds.CORE_print_release);
        } else if (state.lastSource.equals("Share")) {
            label = resources.getString(StringIds.share_title);
        }

        return label;
    }

    /**
     * quality stores a position; this returns the pages-per-sheet key mapped to that position, or
     * 1 when none matches.
     */
    private int getNupOption() {
        int quality = 1;

        for (Map.Entry<Integer, Integer> item : PrintOptionsFragment.pagesPerSheetMap.entrySet()) {
            if (state.printOptions.getQuality() == item.getValue()) {
                quality = item.getKey();
                break;
            }
        }
        return quality;
    }

    @Override
    public void onSsoLoginRequested(Provider provider) {

        if (provider != null) {
            state.printerSettings = provider;
            // Behaves the same as onDeviceLongPressed and onDeviceEdit, so all three respect a
            // pending selectProvider.
            if (!suppressUpdate) {
                state.defaultPrinter = state.printerSettings;
                connectWifiDirect(state.defaultPrinter);

                refreshOptions();
            }
            suppressUpdate = false;

            notifyProviderSelected(provider);
        }
    }

    /**
     * Sends print release intent
     *
     * @param uri the uri
     */
    public void sendPrintReleaseIntent(Uri uri) {
        // The first queued job becomes the chosen job; an empty list keeps whatever printerInfo
        // held before.
        if (state.printerList.size() > 0) {
            state.printerInfo = state.printerList.get(0);
        }

        // The intent is not started here; it goes to the listener as the payload, with the URI,
        // all jobs, the chosen job and the delete flag.
        Intent sendIntent = new Intent();
        sendIntent.putExtra("EXTRA_PRINT_RELEASE_TASK_URI", uri);
        sendIntent.putParcelableArrayListExtra("EXTRA_QUEUE_JOBS", state.printerList);
        sendIntent.putExtra("EXTRA_QUEUE_JOB", state.printerInfo);
        sendIntent.putExtra("EXTRA_PRINT_RELEASE_TASK_DELETABLE", isDeleteFromQueue());
        LoginResult result = new LoginResult();
        result.setCode(5000);
        result.setPayload(sendIntent);
        state.listener.onEvent(PrintOptionsFragment.FRAGMENT_TAG, result);
    }

    /**
     * Sets the pages number
     *
     * @param pages the pages
     */
    public void setNumPages(int pages) {
        // Stored as selectedIndex and copied into each new task as its page count.
        state.selectedIndex = pages;
    }

    /**
     * Sets the print uri
     *
     * @param uri the uri
     */
    public void setPrintUri(Uri uri) {
        state.documentUri = uri;
    }

    private void loginAndSetCredentials(String userName, String password) {
        Bundle bundle = new Bundle();

        bundle.putParcelable("KEY_SERVICE_PROVIDER", state.printerSettings);

        // With domain support, the text after the first @ becomes the provider's default domain;
        // for example, name@x gives x. A save failure is only printed.
        if (state.printerSettings.getDomainSupport()) {
            try {

                if (userName.contains("@")) {
                    int index = userName.indexOf("@");
                    String domain = userName.substring(index + 1);
                    state.printerSettings.getEditor().setDomainDefault(domain);
                    state.printerSettings.getBinder().update(state.getContext());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // store the last used user name
        SecurePrefs.useCommonPreferences();
        SecurePrefs.putString("LAST_USER_ID_KEY", userName);
        bundle.putString("KEY_USERNAME_STRING", userName);
        bundle.putString("KEY_PASSWORD_STRING", password);
        bundle.putBoolean("KEY_STORE_CREDENTIALS", true);

        // The login task is kept in the app-wide AppContext.appState, reports to the fragment and
        // runs with the bundle holding the provider, credentials and store flag.
        AppContext.appState =
                new LoginTask(
                        state.getActivity(),
                        state.getResources().getString(StringIds.DeviceLoginActivity_string_progress_title),
                        String.format(
                                state.getResources()
                                        .getString(StringIds.DeviceLoginActivity_string_progress_message),
                                state.printerSettings.getName()),
                        state.getResources().getString(StringIds.CORE_cancel));
        AppContext.appState.setListener(state);
        AppContext.appState.execute(bundle);
    }

    @Override
    public Activity getActivity() {
        return state.getActivity();
    }

    /**
     * Writes copies, n-up, color and duplex into the provider's options; the accounting id goes
     * into the hole punch setter. A save failure is only printed, and printing continues with the
     * values passed directly.
     */
    private void applyOptions(Integer copies, boolean color, Integer nup, Duplex duplex,
                              String accountingId) {
        // Apply the final selections to the service provider.
        Provider mPrinter = state.printerSettings;
        mPrinter.getOptions().getEditor().setCopies(copies);
        mPrinter.getOptions().getEditor().setNup(nup);
        mPrinter.getOptions().getEditor().setColor(color);
        mPrinter.getOptions().getEditor().setDuplex(duplex);
        mPrinter.getOptions().getEditor().setHolePunch(accountingId);

        try {
            mPrinter.getOptions().getBinder().update(state.getActivity());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets the uri list
     *
     * @param uris List of uri
     */
    public void setUris(List<Uri> uris) {
        state.selectedUris = uris;
    }

    /**
     * Sets the late bind item
     *
     * @param jobs List of jobs
     */
    public void setJobs(ArrayList<LateBindItem> jobs) {
        state.printerList = jobs;
    }

    /**
     * Direct IPP upload. It resolves the MIME type and rejects types the provider refuses. A type
     * the checker does not accept is converted to PWG raster when it is convertible and the
     * printer takes PWG raster; it is rejected when not convertible, and is otherwise sent as-is.
     * It then inserts a task row and copies the document into it.
     */
    private void printUriDirect(Uri uri, String mimeType, Integer copies, boolean color, Integer nup,
                                Duplex duplex, String accountingId, TrayEntry tray) {

        // Validate and prepare for printing.
        Provider service = state.printerSettings;

        String source = state.lastSource;

        int fallbackNumPages = state.selectedIndex;
        // Read now and unboxed later; scale 0 means portrait.
        Integer orientationx = state.getPrintOptions().getScale();

        // Resolve the mime type when none was given
        if (mimeType == null || mimeType.isEmpty()) {
            mimeType = UriUtils.getMimeType(state.getActivity(), uri);
        }

        // The progress dialog is closed before each error snackbar, so the host does not keep
        // waiting.
        if (!service.isSupportedMimetype(mimeType, state.getActivity())) {
            closeDirectPrint();
            showFileTypeUnsupported();
            return;
        }

        if (!MimeTypeChecker.isSupported(service, mimeType)) {
            if (!ConvertibleTypes.isConvertible(mimeType)) {
                closeDirectPrint();
                showFileTypeUnsupported();
                return;
            } else if (MimeTypeChecker.isSupported(service, "image/pwg-raster")) {
                // Conversion runs asynchronously, and its callback gets the same settings; this
                // method returns without inserting a task.
                convertAndPrint(getActivity(), uri, title, copies, color, nup, duplex,
                        accountingId, tray);
                return;
            }
        }
        DeviceLog.info(ProviderSetupBase.LOG_TAG, "printing non-pwg file...");
        closeDirectPrint();

        Uri jobUri = null;

        DeviceHistory.recordUsage(service);

        try {

            IppServiceDetails task = new IppServiceDetails();
            task.setSource(source);
            task.setNumPages(fallbackNumPages);
            task.setColor(color ? 1 : 0);
            task.setCopies(copies);
            task.setNup(nup);

            task.setDuplex(getDuplexString(duplex));
            task.setAccountingId(accountingId);

            // The accounting flag is 1 only for a non-empty id; the current callers pass an empty
            // id, so it is 0.
            if (!TextUtils.isEmpty(accountingId)) {
                task.setAccountingOn(1);
            } else {
                task.setAccountingOn(0);
            }

            String type = tray.getTray();
            String paper = tray.getSize();
            task.setPaperSource(type);
            task.setPaperSize(paper);
            task.setStaple(state.printOptions.getStapling());
            // Each provider option write is saved separately after the task has taken its value,
            // so a failed save does not change the task.
            try {
                // Apply the edits to the service provider and update it.
                service.getOptions().getEditor().setPaperSize("OFF");
                service.getBinder().update(state.getContext());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            task.setHolePunch(state.printOptions.getPunch());

            try {
                service.getOptions().getEditor().setOutputBinOptions("OFF");
                service.getBinder().update(state.getContext());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            String value = state.printOptions.getTextCase();
            task.setOutputBin(value);

            try {
                // The text case value goes both to the task's output bin and to the provider's own
                // option.
                service.getOptions().getEditor().setBangoId(value);
                service.getBinder().update(state.getContext());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (orientationx == 0) {
                task.setOrientation("PORTRAIT");
            } else {
                task.setOrientation("LANDSCAPE");
            }
            task.setServiceId((int) service.getId());
            if (title != null && !title.isEmpty()) {
                task.setTitle(title);
            }

            task.setProgress(-1);

            task.setMimetype(mimeType);

            String destName = service.getName();
            String destDescription = service.getDescription();
            task.setDestinationName(TextUtils.isEmpty(destName) ? destDescription : destName);

            // Any exception while building or inserting the task shows the unknown-failure toast,
            // and the method returns before any copy starts.
            jobUri = TaskRepository.getInstance().insertTask(state.getActivity(), task);
            // When a hold option other than OFF is selected, the task id is the row path with its
            // prefix removed; for example, /tasks/Ipp/42 gives 42, and the hold preferences are
            // backed up under it.
            if(!HoldSettingsStore.getSelectedHoldOption().equals("OFF"))
            {
                String taskId = Objects.requireNonNull(jobUri.getPath()).replace("/tasks/Ipp/", "");
                HoldSettingsStore.backupHoldPrefs(taskId);
            }

        } catch (Exception e) {
            Toast.makeText(state.getActivity(), state.getResources().getString(
                    StringIds.DeviceSelectActivity_toast_job_failed_unknown), Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return;
        }

        if (jobUri != null) {

            // The CopyTask is static on the fragment class, so an older copy is cancelled before
            // the new one copies the document into the job row.
            if (PrintOptionsFragment.printController != null) {
                PrintOptionsFragment.printController.cancel(true);
            }

            PrintOptionsFragment.printController = new CopyTask(state.getActivity());
            PrintOptionsFragment.printController.setListener(state);
            PrintOptionsFragment.printController.execute(jobUri, uri);
            showPrintingFileSnackbar();
        }
    }

    private void printUriViaLsp(Uri uri, String mimeType, Integer copies, boolean color, Integer nup,
                                Duplex duplex, String accountingId) {
        // The LSP path checks reachability first; an unreachable service opens the login prompt,
        // and no task is made.
        closeDirectPrint();
        try {
            PrintTask task = new PrintTask();
            Provider service = state.printerSettings;
            String source = state.lastSource;
            int fallbackNumPages = state.selectedIndex;
            task.setSource(source);
            task.setNumPages(fallbackNumPages);

            if (ProviderManager.getInstance().isServiceReachable(state.getContext(), service.getId())) {
                DeviceHistory.recordUsage(service);

                if (mimeType == null || mimeType.isEmpty()) {
                    mimeType = UriUtils.getMimeType(state.getActivity(), uri);
                }

                if (!service.isSupportedMimetype(mimeType, state.getActivity())) {
                    showFileTypeUnsupported();
                    return;
                }

                task.setColor(color ? 1 : 0);
                task.setCopies(copies);
                task.setNup(nup);
                // The duplex value goes through as it is, without the duplexEnabled substitution
                // used for direct printing.
                task.setDuplex(Duplex.toValue(duplex));
                // The paper, staple, punch and output bin fields get NS on this path, whatever the
                // options screen holds.
                task.setPaperSource("NS");
                task.setPaperSize("NS");
                task.setStaple("NS");
                task.setHolePunch("NS");
                task.setOutputBin("NS");
                task.setServiceId((int) service.getId());
                if (title != null && !title.isEmpty()) {
                    task.setTitle(title);
                }

                task.setProgress(-1);

                task.setMimetype(mimeType);

                String destName = service.getName();
                String destDescription = service.getDescription();
                task.setDestinationName(TextUtils.isEmpty(destName) ? destDescription : destName);

                Uri jobUri = TaskRepository.getInstance().insertTask(state.getActivity(), task);
                // Unlike the direct path, any earlier CopyTask is replaced without being
                // cancelled.
                if (jobUri != null) {
                    PrintOptionsFragment.printController = new CopyTask(state.getActivity());
                    PrintOptionsFragment.printController.setListener(state);
                    PrintOptionsFragment.printController.execute(jobUri, uri);
                    showSendingFileSnackbar();
                }
            } else {
                LoginLauncher.launchLogin(state.widgetState, state.printerSettings, state);
            }
        } catch (Exception e) {
            Toast.makeText(state.getActivity(), state.getResources().getString(
                    StringIds.DeviceSelectActivity_toast_job_failed_unknown), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Maps the duplex option to its value; the printer default becomes one-sided when duplex is off.
     */
    private String getDuplexString(Duplex duplex) {
        // Only the printer-default choice depends on duplexEnabled; for example, PRINTER with
        // duplex off gives the ONE_SIDED value, and every other constant maps to its own value.
        return duplex.equals(Duplex.PRINTER)
                ? duplexEnabled ? Duplex.toValue(duplex) : Duplex.toValue(Duplex.ONE_SIDED)
                : Duplex.toValue(duplex);
    }

    /**
     * Releases queued jobs. The provider owning the document URI must still exist; otherwise a
     * dialog reports it removed, with cancel and OK handlers that receive this controller.
     */
    private void printWithOptions(Integer copies, boolean color, Integer nup, Duplex duplex,
                                  boolean delete, TrayEntry tray, String paperSize, String stapling, String punch, String textCase) {
        closeDirectPrint();

        Provider service = state.printerSettings;

        Uri mUri = state.documentUri;

        Provider printer =
                ProviderManager.getInstance().getProviderByUri(state.getActivity(), mUri);

        if (printer != null) {
            // Record this usage for popularity tracking and update UI.
            DeviceHistory.recordUsage(service);

            // The Wi-Fi Direct state and the temporary flag go to PrintSubmitTask with the job
            // options.
            boolean various = wifiDirect.isConnected();
            boolean temporary = state.printerSettings.isTemporary();
            ArrayList<LateBindItem> list = state.printerList;

            // Routed through getDuplexString so the printer default becomes one-sided when duplex
            // is off.
            Duplex documentType = Duplex.fromValue(getDuplexString(duplex));
            PrintSubmitTask.JobOptions options = new PrintSubmitTask.JobOptions(copies, color, nup, documentType, delete, tray, paperSize, stapling, punch, textCase, duplexEnabled);
            // The task is kept on the fragment as progressTracker, reports to the fragment and
            // runs over the whole queued job list.
            state.progressTracker =
                    new PrintSubmitTask(service, mUri, state.getActivity(), options, temporary, various);
            state.progressTracker.setCallback(state);
            state.progressTracker.execute(list);
            showJobAddedSnackbar();
        } else {
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(state.getActivity(), AppStyles.AppThemeDialog);
            builder.setMessage(StringIds.server_already_removed);
            builder.setOnCancelListener(new DialogCancelListener(this));
            builder.setNegativeButton(StringIds.CORE_ok, new DashboardRedirectListener(this));
            builder.create().show();
        }
    }

    private String getFileExtension(Uri uri) {
        ContentResolver contentResolver = state.getActivity().getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        // Maps the content's MIME type to an extension, for example application/pdf to pdf; an
        // unknown type gives an empty string.
        String fileExtension = mime.getExtensionFromMimeType(contentResolver.getType(uri));
        if (fileExtension == null) {
            fileExtension = "";
        }
        return fileExtension;
    }

    /**
     * On job complete.
     *
     * @param result Result has three states, -1 success, 0 cancelled, all others are error
     * @param uri The uri
     * @param error The error
     */
    public void onJobComplete(Integer result, Uri uri, Exception error) {
        // Unboxing means a null result throws. -1 is success, 0 is cancel, and any other value is
        // an error.
        int resultCode = result;
        boolean failed = false;
        if (resultCode != -1) {
            if (resultCode != 0) {
                if (error != null) {
                    // An IOException marks a storage failure; a disk error while deleting the row
                    // marks it too and picks the storage toast.
                    failed = error instanceof IOException;
                }
                if (state.getActivity() != null) {
                    try {
                        // The failed job's row is removed before the toast, so the queue no longer
                        // lists it.
                        state.getActivity().getContentResolver().delete(uri, null, null);
                    } catch (SQLiteDiskIOException ex) {
                        ex.printStackTrace();
                        failed = true;
                    }

                    int messageId =
                            failed
                                    ? StringIds.DeviceSelectActivity_toast_job_failed_storage
                                    : StringIds.DeviceSelectActivity_toast_job_failed_unknown;
                    Toast.makeText(state.getActivity(), state.getResources().getText(messageId), Toast.LENGTH_LONG)
                            .show();

                    notifyQueueChanged();
                }
            } else if (state.getActivity() != null) {
                try {
                    // A cancelled job's row is deleted through the app-wide context; a disk error
                    // shows the storage toast, and any other error is only logged.
                    AppContext.getInstance().getContentResolver().delete(uri, null, null);
                    Toast.makeText(state.getActivity(),
                            state.getResources().getText(StringIds.DeviceSelectActivity_toast_job_cancelled),
                            Toast.LENGTH_SHORT).show();
                } catch (SQLiteDiskIOException ex) {
                    ex.printStackTrace();
                    Toast.makeText(state.getActivity(),
                            state.getResources().getText(StringIds.DeviceSelectActivity_toast_job_failed_storage),
                            Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    Log.d("Job Cancelled", ex.getMessage());
                }
                notifyQueueChanged();
            }
        } else {
            ContextWrapper context = AppContext.getInstance();
            try {
                // With no error, the row goes back to status 1 with progress -1 before
                // PrintService starts and picks it up.
                if (error == null) {
                    // Set the job back to queued before the print service picks it up.
                    ContentValues values = new ContentValues();
                    values.put("status", 1);
                    values.put("progress", -1);
                    context.getContentResolver().update(uri, values, null, null);
                } else if ("not_supported".equalsIgnoreCase(error.getMessage())) {
                    failed = true;
                }

                context.startService(new Intent(context.getApplicationContext(), PrintService.class));

                // The unsupported-file messages appear only for a multi-file send; a single failed
                // file falls through to the refresh below.
                if (failed && sendInProgress) {
                    if (state.getActivity() != null) {

                        notifyServiceUnavailable();
                        showFileTypeUnsupported();
                    }
                } else {
                    // For a multi-file send, lspSending picks the printing snackbar (direct) or
                    // the sending snackbar (LSP).
                    if (sendInProgress) {
                        if (lspSending) {
                            showPrintingFileSnackbar();
                        } else {
                            showSendingFileSnackbar();
                        }
                    }
                    // The no-argument Handler uses the calling thread's looper, so this must run
                    // on a looper thread; RefreshRunnable runs after 500 ms.
                    new Handler()
                            .postDelayed(
                                    new RefreshRunnable(PrintOptionsController.this), 500);
                }

            } catch (SQLiteDiskIOException ex) {
                ex.printStackTrace();

                if (state.getActivity() != null) {
                    Toast.makeText(state.getActivity(),
                            state.getResources().getText(StringIds.DeviceSelectActivity_toast_job_failed_storage),
                            Toast.LENGTH_LONG).show();
                    notifyQueueChanged();
                }
            }
        }
    }

    private void showSnackbar(String text, Snackbar.Callback callback) {
        // Without a fragment view, no message is shown and the callback is never attached.
        if (state.getView() == null) {
            return;
        }
        Snackbar snackbar =
                Snackbar.make(state.getView(), text, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(ContextCompat.getColor(
                state.getActivity(), AppColors.colorAccent));
        snackbar.addCallback(callback);
        snackbar.show();
    }

    /**
     * Sets the paper tray adapter
     *
     * @param adapter the adapter
     */
    public void setPaperTrayAdapter(SpinnerAdapter adapter) {
        // Setting a new tray adapter also hides the paper tray layout; refreshSelectedProvider and
        // toggleSettingsPanel can show it again.
        state.duplexLayout.setVisibility(View.GONE);
        state.paperSpinner.setAdapter(adapter);
    }

    /**
     * Sets printer capabilities
     *
     * @param printerAttributes the printer capabilities
     */
    public void setPrinterCapabilities(PrinterCapabilities printerAttributes) {
        this.printerAttributes = printerAttributes;
    }

    /**
     * Sets attributes
     *
     * @param attributes the attributes
     */
    public void setAttributes(PrinterAttributes attributes) {
        this.attributes = attributes;
    }

    /**
     * Store hold value.
     *
     * @param attributes the attributes
     * @param action the action
     */
    public void storeHoldValue(PrinterAttributes attributes, String action) {

        // Saves only when the HOLD attribute exists, storing the action with HOLD's acceptable
        // values.
        if(attributes.hasAttribute("HOLD"))
        {
            HoldSettingsStore.saveHoldOptions(action, attributes.getAcceptableValues("HOLD"));
        }
    }

    private void convertAndPrint(Context context, Uri sourceUri, String title, Integer copies, boolean color, Integer nup, Duplex duplex, String accountingId,
                                 TrayEntry tray) {
        // Builds the PWG conversion request from the source URI and title, then adds paper, duplex
        // and color.
        final ConvertRequest.Builder builder = new ConvertRequest.Builder(sourceUri, title);
        DeviceLog.info(ProviderSetupBase.LOG_TAG, "converting pdf to pwg...");

        String mPaperSize = tray.getSize();
        String mPaperTray = tray.getTray();



        // An empty tray size is filled from the PAPER and LPAPERSOURCE attributes and written back
        // into the tray, so the later print sees the same values.
        if(mPaperSize.isEmpty())
        {
            mPaperSize = attributes.getValue("PAPER");
            tray.setTray(attributes.getValue("LPAPERSOURCE"));
            tray.setSize(mPaperSize);

            // The comparison ignores case; CUSTOM and OTHERENVELOPE sizes are sent as dimensions
            // instead of a name.
            if (!mPaperSize.equalsIgnoreCase("CUSTOM") && !mPaperSize.equalsIgnoreCase("OTHERENVELOPE"))
            {
                builder.withPaperSize(mPaperSize);
            }
            else {
                // Custom sizes are passed as dimensions
                applyCustomPaperSize(builder);
            }

        } else {
            builder.withPaperSize(mPaperSize);
        }

        // The converter takes duplex as 0, 1 or 2; see duplexToIpp.
        int duplexIndex = duplexToIpp(duplex);
        builder.withDuplexMode(duplexIndex);
        builder.withColor(color);



        final ConvertRequest request = builder.build();
        // The callback carries the same settings that printPwgFile accepts along with a converted
        // file path.
        converter.convert(context, request, new JobCallback(this, copies, color, nup, duplex, accountingId, tray));
    }

    /**
     * Each custom value is added only when non-empty; a number that does not parse is skipped
     * silently; for example, 8.5 becomes 8.5 and abc is ignored.
     */
    private ConvertRequest.Builder applyCustomPaperSize(ConvertRequest.Builder convertBuilder) {
        // LCUSTOMPAPERHEIGHT, LCUSTOMPAPERWIDTH and LCUSTOMPAPERUNITS

        String customHeight = attributes.getValue("LCUSTOMPAPERHEIGHT");
        String customWidthString = attributes.getValue("LCUSTOMPAPERWIDTH");
        String units = attributes.getValue("LCUSTOMPAPERUNITS");
        // Add each value that is set
        if(!customHeight.isEmpty())
        {
            try {
                double height = Double.parseDouble(customHeight);
                convertBuilder.withCustomHeight(height);
            }catch (Exception e)
            {}
        }

        if(!customWidthString.isEmpty())
        {
            try {
                double width = Double.parseDouble(customWidthString);
                convertBuilder.withCustomWidth(width);
            }catch (Exception e)
            {}
        }

        if(!units.isEmpty())
        {
            convertBuilder.withUnits(units);
        }

        return convertBuilder;
    }

    /**
     * one-sided gives 0, long edge 1 and short edge 2; any other value, such as the printer
     * default, takes the binding index, which is 0 when duplex is off.
     */
    private int duplexToIpp(Duplex duplex) {
        String duplexValue = Duplex.toValue(duplex);
        DeviceLog.debug(ProviderSetupBase.LOG_TAG, "duplex value : " + duplexValue);
        int duplexInt;
        switch (duplexValue) {
            case "one-sided":
                duplexInt = 0;
                break;
            case "two-sided-long-edge":
                duplexInt = 1;
                break;
            case "two-sided-short-edge":
                duplexInt = 2;
                break;
            default:
                duplexInt = getBindingIndex(duplexEnabled);
                break;
        }

        return duplexInt;
    }

    /**
     * Returns 0 when binding is off, when no attributes are set or when BINDING is neither
     * LONGEDGE nor SHORTEDGE; for example, SHORTEDGE in any case gives 2.
     */
    private int getBindingIndex(boolean binding) {
        int bindIndex = 0;

        if (!binding) {
            return bindIndex;
        }

        if (attributes == null) {
            return bindIndex;
        }

        String bindValue = attributes.getValue("BINDING");
        if(bindValue.equalsIgnoreCase("LONGEDGE"))
        {
            bindIndex = 1;
        }else if(bindValue.equalsIgnoreCase("SHORTEDGE"))
        {
            bindIndex = 2;
        }

        return bindIndex;
    }

    /**
     * Prints an already converted file. It builds the same task row as printUriDirect but skips
     * the MIME checks, fixes the type to image/pwg-raster and copies from a file URI made from the
     * path.
     */
    void printPwgFile(String filePath, Integer copies, boolean color, Integer nup,
                              Duplex duplex, String accountingId, TrayEntry tray) {
        DeviceLog.info(ProviderSetupBase.LOG_TAG, "printing pwg file...");

        File fileObject = new File(filePath);

        // The converted file is read through a file URI rather than the original content URI.
        Uri contentUri = Uri.fromFile(fileObject);

        // Validate and prepare for printing.
        Provider service = state.printerSettings;

        String source = state.lastSource;
        int fallbackNumPages = state.selectedIndex;
        Integer orientationx = state.getPrintOptions().getScale();
        Uri jobUri = null;

        DeviceHistory.recordUsage(service);

        try {

            IppServiceDetails task = new IppServiceDetails();
            task.setSource(source);
            task.setNumPages(fallbackNumPages);
            task.setColor(color ? 1 : 0);
            task.setCopies(copies);
            task.setNup(nup);

            task.setDuplex(getDuplexString(duplex));
            task.setAccountingId(accountingId);

            if (!TextUtils.isEmpty(accountingId)) {
                task.setAccountingOn(1);
            } else {
                task.setAccountingOn(0);
            }

            String type = tray.getTray();
            String paper = tray.getSize();
            task.setPaperSource(type);
            task.setPaperSize(paper);
            task.setStaple(state.printOptions.getStapling());

            try {
                // Apply the edits to the service provider and update it.
                service.getOptions().getEditor().setPaperSize("OFF");
                service.getBinder().update(state.getContext());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            task.setHolePunch(state.printOptions.getPunch());

            try {
                service.getOptions().getEditor().setOutputBinOptions("OFF");
                service.getBinder().update(state.getContext());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            String value = state.printOptions.getTextCase();
            task.setOutputBin(value);

            try {
                service.getOptions().getEditor().setBangoId(value);
                service.getBinder().update(state.getContext());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (orientationx == 0) {
                task.setOrientation("PORTRAIT");
            } else {
                task.setOrientation("LANDSCAPE");
            }
            task.setServiceId((int) service.getId());
            if (title != null && !title.isEmpty()) {
                task.setTitle(title);
            }

            task.setProgress(-1);

            task.setMimetype("image/pwg-raster");

            String destName = service.getName();
            String destDescription = service.getDescription();
            task.setDestinationName(TextUtils.isEmpty(destName) ? destDescription : destName);

            jobUri = TaskRepository.getInstance().insertTask(state.getActivity(), task);
            if(!HoldSettingsStore.getSelectedHoldOption().equals("OFF"))
            {
                // Same hold backup as the direct path: the row path without its prefix is used as
                // the task id.
                String taskId = Objects.requireNonNull(jobUri.getPath()).replace("/tasks/Ipp/", "");
                HoldSettingsStore.backupHoldPrefs(taskId);
            }

        } catch (Exception e) {
            Toast.makeText(state.getActivity(), state.getResources().getString(
                    StringIds.DeviceSelectActivity_toast_job_failed_unknown), Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return;
        }

        // Insert a new print job and start the copy service.
        if (jobUri != null) {

            // As on the direct path, any running copy is cancelled before the PWG file is copied
            // into the new row.
            if (PrintOptionsFragment.printController != null) {
                PrintOptionsFragment.printController.cancel(true);
            }

            PrintOptionsFragment.printController = new CopyTask(state.getActivity());
            PrintOptionsFragment.printController.setListener(state);
            PrintOptionsFragment.printController.execute(jobUri, contentUri);
            showPrintingFileSnackbar();
        }
    }

    /**
     * These provider-list callbacks take no action on this screen.
     */
    @Override
    public void onDeviceRemoved(Provider provider) {

    }

    @Override
    public void onRefresh() {}

    @Override
    public void onDeviceRefreshed(Provider provider) {

    }

    @Override
    public void onDeleteFailed() {

    }

    @Override
    public void onProviderSaved() {}

    @Override
    public void onProviderDeleted() {}

    /**
     * Runs when the options screen resumes: after the host marked a refresh (another printer, or a
     * changed orientation) or a forced reload, the options are reloaded for the printer, unless
     * they were just restored from the more-options screen.
     */
    public void onReset() {
        // Either flag triggers the work, and both are cleared first, so one resume handles a
        // request only once.
        if (refreshPending || state.forceReload) {
            refreshPending = false;
            state.forceReload = false;
            if (optionsRestored) {
                updateVisibility();
            } else {
                refreshOptions();
            }
        }
    }

    /**
     * Marks the options to be reloaded for the printer when the screen resumes.
     */
    public void setRefreshPending(boolean pending) {
        refreshPending = pending;
    }

    /**
     * Marks the options as just restored from the more-options screen, so a resume keeps them.
     */
    public void setOptionsRestored(boolean restored) {
        optionsRestored = restored;
    }

    /**
     * Each run changes copies by one and posts a fresh copy of itself after 100 ms while its flag
     * stays set; plus wins when both flags are set. For example, holding plus for one second adds
     * about ten, still capped at 99.
     */
    private class RepeatRunnable implements Runnable {
        @Override
        public void run() {
            if (state.touchActive) {
                changeCopies(true);
                state.mainHandler.postDelayed(new RepeatRunnable(), 100);
            } else if (state.longPressActive) {
                changeCopies(false);
                state.mainHandler.postDelayed(new RepeatRunnable(), 100);
            }
        }
    }
}
