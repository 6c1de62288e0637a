/*
 * Finds a printer or print server for an Android app by checking a hostname or provider in the
 * background, starting probe threads and keeping the first printer that answers. The abstract task
 * can show a progress dialog in onPreExecute. doInBackground then checks the network and the
 * address, picks the server search (handleDirectBundle), the direct IPP search
 * (handleLegacyBundle) or both, and waits on the task's own monitor for at most 30 seconds. Probes
 * are inner Runnables that share the task's result, error and warning fields; a probe that
 * succeeds sets the result code to -1, stores its bundle and wakes the waiting thread.
 * IppDirectProbe sends attribute requests to several paths at once, takes the first good answer,
 * then fills a provider's settings and capabilities from the printer's attributes. onPostExecute
 * or onCancelled finally reports an error, a warning or the result code to the subclass.
 */
package com.dranotia.mobile.print.mobileprintcore.core.discovery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.WindowManager;

import com.dranotia.mobile.print.mobileprintcore.core.attributes.PrinterAttributes;
import com.dranotia.mobile.print.mobileprintcore.core.dialog.HoldSettingsStore;

import net.eldatra.ConnectionFactory;
import net.eldatra.DispatchGroup;
import ipp.attribute.DocumentFormatsAttribute;
import ipp.attribute.PrinterUriAttribute;
import net.eldatra.ipp.attribute.RequestedAttributesAttribute;
import ipp.attribute.RequestingUserNameAttribute;
import ipp.message.IppRequest;
import ipp.message.IppResponse;
import ipp.message.GetPrinterAttributesRequest;
import ipp.message.PrinterResponse;
import net.eldatra.protocol.StreamReader;
import ipp.transport.Transport;
import app.print.ids.AppStyles;
import app.print.capabilities.IppDirectService;
import app.print.capabilities.PrintOptions;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderCapabilities;
import app.print.capabilities.ProviderManager;
import app.print.capability.value.ServiceState;
import app.scan.net.ScanDevice;
import app.scan.net.ScannerFactory;
import app.scan.model.ScanOption;
import app.cloud.datacenter.AppVersionInfo;
import app.cloud.datacenter.ConnectivityChecker;
import lib.print.mobile.core.common.util.HostnameValidator;
import app.cloud.datacenter.IpAddressValidator;
import app.cloud.datacenter.OptionsFilter;
import app.cloud.datacenter.ProductChecks;
import app.cloud.datacenter.UrlUtils;
import app.cloud.datacenter.VersionComparator;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Subclasses supply the listener, the two search starters and the three report callbacks; this
 * class owns the dialog, the wait and the order in which results are reported.
 */
public abstract class DiscoveryTask extends AsyncTask<Bundle, Integer, Integer> implements DialogInterface.OnCancelListener {

    private static final String TAG = "com.dranotia.mobile.print.mobileprintcore.core.discovery.f";

    protected final Context context;
    protected ResultListener listener = null;

    /**
     * Bundle from the winning probe, written while the task's monitor is held in PrinterProbe.run;
     * it is protected so subclasses can read it when reporting.
     */
    protected Bundle resultBundle = null;
    protected final Integer initialResult = 1;
    /**
     * Returned by doInBackground: it stays 1 until a probe succeeds and sets -1, and becomes 2 if
     * cancelRequested is true after the wait.
     */
    private Integer resultCode = 1;

    /**
     * Set by a probe and read by onPostExecute, where a warning is reported only when there is no
     * error.
     */
    private boolean hasWarning = false;
    private Bundle warningBundle = null;

    /**
     * Set by IppDirectProbe for a third-party printer when third-party support is off;
     * onPostExecute reports it ahead of any warning or result.
     */
    private boolean hasError = false;
    private Bundle errorBundle = null;

    private ProgressDialog progressDialog = null;
    private final int titleResId;
    private final int messageResId;
    private int cancelLabelId = 0;
    private int okLabelId = 0;
    private boolean cancelable = false;

    private boolean showCancelButton = false;
    private boolean showOkButton = false;

    /**
     * Together with allowSecure, decides which searches run when the arguments carry no provider;
     * a provider's type overrides both.
     */
    private boolean allowDirect = true;
    private boolean allowSecure = true;

    /**
     * When true, the task reports 2 instead of its normal result, both after the wait and in
     * onCancelled.
     */
    protected boolean cancelRequested = false;
    /**
     * When true, a printer that ProductChecks flags as a duplicate produces a warning instead of a
     * result.
     */
    private boolean rejectDuplicate = false;

    /**
     * printerRawPort is passed to PrinterAttributes when reading a found printer's options;
     * printerIppPort is the port used to build each probe URL.
     */
    private int printerRawPort;
    private int printerIppPort;

    /**
     * Protected so that subclasses running the server search can use them.
     */
    protected int serverDefaultPort;
    protected int serverSecurePort;

    private boolean showProgress;

    protected boolean finished = false;

    protected String allowCertIssuers;

    /**
     * Number of probes that have finished, compared against taskCount in incrementCompleted;
     * stopThreads resets taskCount to 0 so that any later completion wakes the waiting thread.
     */
    private Integer completedCount = 0;
    protected int taskCount = 0;

    protected PrinterResponse activeProbe = null;
    /**
     * The provider from the arguments; it is cleared once results or a cancellation have been
     * reported.
     */
    private Provider provider = null;
    /**
     * Set by subclasses when they start their searches; interruptThreads and stopThreads interrupt
     * them, and stopThreads also drops the references.
     */
    protected Thread printerThread;
    protected Thread serverThread;

    /**
     * Returns true when the printer's make-and-model string does not contain the app's product
     * name from AppVersionInfo, so a device from any other maker counts as foreign; a string
     * containing that name returns false.
     */
    private boolean isForeignHost(String makeAndModelAttr) throws IllegalArgumentException, PackageManager.NameNotFoundException {
        boolean retVal = true;
        if (makeAndModelAttr.contains(AppVersionInfo.getProductName(context))) {
            retVal = false;
        }
        return retVal;
    }

    /**
     * Discovery task. A task has a progress dialog used to tell
     * the user that the task is active and to enable the task to be canceled.
     *
     * @param config  object containing the values needed to fill out the
     *                progress dialog and the settings used by the probes
     */
    public DiscoveryTask(DiscoveryTaskConfig config) {
        this.context = config.getContext();
        this.titleResId = config.getTitleResId();
        this.messageResId = config.getMessageResId();
        this.cancelLabelId = config.getCancelLabelId();
        this.okLabelId = config.getOkLabelId();
        this.cancelable = config.isCancelable();
        this.showCancelButton = config.isShowCancelButton();
        this.showOkButton = config.isShowOkButton();
        this.allowDirect = config.isAllowDirect();
        this.allowSecure = config.isAllowSecure();
        this.rejectDuplicate = config.isRejectDuplicate();
        this.printerRawPort = config.getPrinterRawPort();
        this.printerIppPort = config.getPrinterIppPort();
        this.serverDefaultPort = config.getServerDefaultPort();
        this.serverSecurePort = config.getServerSecurePort();
        // This constructor always shows the dialog; the second one lets the caller hide it while
        // the task still runs.
        this.showProgress = true;
        this.allowCertIssuers = config.getAllowCertIssuers();

        // The numbers in these labels are only text; the values logged are whatever the config
        // holds.
        Log.d(TAG, "printer Raw Port (9100) = " + this.printerRawPort);
        Log.d(TAG, "printer Port (631) = " + this.printerIppPort);
        Log.d(TAG, "server Default Port (80) = " + this.serverDefaultPort);
        Log.d(TAG, "server Secure Port (443) = " + this.serverSecurePort);
    }

    /**
     * Same setup as the first constructor, except that showProgress comes from the caller.
     */
    public DiscoveryTask(DiscoveryTaskConfig config, boolean showProgress) {
        this.context = config.getContext();
        this.titleResId = config.getTitleResId();
        this.messageResId = config.getMessageResId();
        this.cancelLabelId = config.getCancelLabelId();
        this.okLabelId = config.getOkLabelId();
        this.cancelable = config.isCancelable();
        this.showCancelButton = config.isShowCancelButton();
        this.showOkButton = config.isShowOkButton();
        this.allowDirect = config.isAllowDirect();
        this.allowSecure = config.isAllowSecure();
        this.rejectDuplicate = config.isRejectDuplicate();
        this.printerRawPort = config.getPrinterRawPort();
        this.printerIppPort = config.getPrinterIppPort();
        this.serverDefaultPort = config.getServerDefaultPort();
        this.serverSecurePort = config.getServerSecurePort();
        this.showProgress = showProgress;
        this.allowCertIssuers = config.getAllowCertIssuers();

        Log.d(TAG, "printer Raw Port (9100) = " + this.printerRawPort);
        Log.d(TAG, "printer Port (631) = " + this.printerIppPort);
        Log.d(TAG, "server Default Port (80) = " + this.serverDefaultPort);
        Log.d(TAG, "server Secure Port (443) = " + this.serverSecurePort);
    }

    /**
     * Specify a listener to be notified when the task completes.
     *
     * @param listener listener to be notified on completion of the task
     */
    public abstract void attachListener(ResultListener listener);

    /**
     * Returns true only when VersionComparator ranks fwVer at or above "1.1"; a version it rejects
     * with IllegalArgumentException counts as unsupported.
     */
    public static boolean isVersionSupported(String fwVer) {
        boolean retVal = false;
        String miniFwLimit = "1.1";
        VersionComparator versionComparator = new VersionComparator();

        try {
            if (versionComparator.compareVersions(fwVer, miniFwLimit) >= 0) {
                retVal = true;
            }
        } catch (IllegalArgumentException e) {
            retVal = false;
        }
        return retVal;
    }

    /**
     * Interrupts the probe threads without releasing them.
     */
    public void interruptThreads() {
        // Only interrupts; unlike stopThreads, it keeps the thread references and taskCount.
        if (serverThread != null) {
            serverThread.interrupt();
        }
        if (printerThread != null) {
            printerThread.interrupt();
        }
    }

    /**
     * Callers must hold the task's monitor, because notify() throws IllegalMonitorStateException
     * otherwise; run() and cancelOwner both take it first.
     */
    private void stopThreads() {
        if (serverThread != null) {
            serverThread.interrupt();
            serverThread = null;
        }
        if (printerThread != null) {
            printerThread.interrupt();
            printerThread = null;
        }
        // With taskCount at 0, every later incrementCompleted call sees completedCount >=
        // taskCount and notifies again.
        taskCount = 0;
        // Wakes doInBackground from its 30-second wait so it can return at once.
        notify();
    }

    /**
     * If the user cancels the task, interrupt all associated threads and
     * kill the task.
     */
    @Override
    public void onCancel(final DialogInterface dialog) {
        // Interrupting the probes first makes a probe sleeping in probePaths throw
        // InterruptedException; cancel(true) then interrupts the background thread too, and
        // AsyncTask calls onCancelled instead of onPostExecute.
        interruptThreads();

        // Cancel the AsyncTask
        this.cancel(true);

        // Dismiss the Progress dialog
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    /**
     * If the task is canceled, dismiss the progress dialog and
     * report the result.
     */
    @Override
    protected void onCancelled() {
        // The dialog may already be gone if onCancel dismissed it, so it is checked again here.
        super.onCancelled();
        // Dismiss the Progress dialog
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }

        try {
            // A cancellation that was asked for through cancelRequested is reported as 2 and any
            // other as 0; exceptions from the subclass's onResult are only printed.
            if (this.cancelRequested) {
                onResult(2);
            } else {
                onResult(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // provider is cleared on both ways the task can end, here and in onPostExecute.
        this.provider = null;
    }

    /**
     * Display a progress dialog to let the user know the task is running
     * and, if configured, let the user cancel the task.
     */
    @Override
    protected void onPreExecute() {
        // The dialog is built even when showProgress is false, so its buttons and cancel listener
        // exist but are never visible.
        this.progressDialog = new ProgressDialog(context, AppStyles.AppThemeProgressDialog);
        // A cancel of the dialog, which is possible only when cancelable is true, reaches onCancel
        // through this listener.
        this.progressDialog.setOnCancelListener(this);

        if (cancelable) {
            this.progressDialog.setCancelable(true);
        } else {
            this.progressDialog.setCancelable(false);
        }
        this.progressDialog.setIndeterminate(true);
        // Set title and marquee labels.
        this.progressDialog.setTitle(context.getResources().getString(titleResId));
        this.progressDialog.setMessage(context.getResources().getString(messageResId));

        // Set Cancel/Ok Button if it should be displayed
        if (showCancelButton) {
            // A negative and a positive button can both be shown; each click listener is given
            // this task.
            this.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(cancelLabelId), new CancelDiscoveryClickListener(this));
        }

        if (showOkButton) {
            this.progressDialog.setButton(DialogInterface.BUTTON_POSITIVE,context.getResources().getString(okLabelId), new StopDiscoveryClickListener(this));
        }

        // When showProgress is false the dialog is never shown, so onPostExecute and onCancelled
        // find it not showing and skip dismissing it.
        if (showProgress) {
            this.progressDialog.show();

            // Show the dialog without dimming the screen behind it
            WindowManager.LayoutParams params = this.progressDialog.getWindow().getAttributes();
            params.dimAmount = 0;
            this.progressDialog.getWindow().setAttributes(params);
            this.progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        }
    }

    /**
     * Called only from PrinterProbe.run, which holds the task's monitor as notify() requires.
     */
    private void incrementCompleted() {
        //each finished probe increments this; once all of them are done
        //the waiting task is woken up
        synchronized (completedCount) {
            completedCount++;
            // Example: with taskCount 2, the first probe to finish makes the count 1 and wakes
            // nobody, and the second makes it 2 and wakes doInBackground; with taskCount 0 the
            // first completion already notifies.
            if (completedCount >= taskCount) {
                notify();
            }
        }
    }

    /**
     * Validates the arguments and starts the probes that fit the provider,
     * then waits up to 30 seconds for them to finish.
     *
     * @param bundles the first bundle holds the probe arguments
     * @return the result code of the search
     */
    @Override
    protected Integer doInBackground(Bundle... bundles) {
        // Marks the direct IPP search; sslBypassEnabled below marks the server search.
        boolean doLegacy = false;

        try {
            Bundle arguments = bundles[0];

            provider = arguments.getParcelable("PROVIDER");
            String hostname = arguments.getString("HOSTNAME");
            boolean linkLocal = arguments.getBoolean("BYPASS_FOR_WIFI_DIRECT");

            // Every early exit returns 1, the same code as the initial result, so the code alone
            // does not tell which check failed.
            if (provider == null && hostname == null) {
                return 1;
            }

            if (context != null) {
                if (!ConnectivityChecker.isNetworkAvailable(context, linkLocal)) {
                    // no network connection reject search
                    Log.d(TAG, "no network connection");
                    return 1;
                }
            }

            if (hostname != null) {
                if (Patterns.EMAIL_ADDRESS.matcher(hostname).matches()) {
                    Log.d(TAG, "string is an email address");
                    return 1;
                } else if (Patterns.PHONE.matcher(hostname).matches()) {
                    Log.d(TAG, "string might be a phone number");
                    if (!IpAddressValidator.isIpv6Address(hostname) && !IpAddressValidator.isIpv4Address(hostname)) {
                        return 1;
                    }
                }

                HostnameValidator hostnameValidator = new HostnameValidator();
                // Protocol stripping and host extraction work on a copy used only for this check;
                // the probes still read the original HOSTNAME from the bundle.
                String hostname_without_protocol = UrlUtils.getInstance().stripProtocol(hostname);
                hostname_without_protocol = UrlUtils.getInstance().extractHostName(hostname_without_protocol, false);

                if (!hostnameValidator.isValid(hostname_without_protocol)) {
                    Log.d(TAG, "string is not a valid hostname or ip");
                    return 1;
                }
            }

            // sslBypassEnabled selects the server search through handleDirectBundle; with no
            // provider it starts from allowSecure.
            boolean sslBypassEnabled = allowSecure;

            if (provider != null) {
                // Either server provider type runs only the server search, an IPP direct provider
                // runs only the direct search, and any other type throws so that the catch below
                // returns 1.
                if (Provider.ProviderType.TYPE_LSPSAAS == provider.getType() || Provider.ProviderType.TYPE_LSP_PREMISE == provider.getType()) {
                    sslBypassEnabled = true;
                } else if (Provider.ProviderType.TYPE_IPP_DIRECT == provider.getType()) {
                    doLegacy = true;
                    sslBypassEnabled = false;
                } else {
                    throw new Exception("Unknown provider type");
                }
            } else {
                // With no provider, both flags come from the configuration, so both searches may
                // run.
                doLegacy = allowDirect;
            }

            if (!sslBypassEnabled && !doLegacy) {
                //if nothing to do then quit now
                return 1;
            }

            // The server search is started before the direct one, and both before the thread
            // begins waiting.
            if (sslBypassEnabled) {
                handleDirectBundle(arguments);
            }

            if (doLegacy) {
                handleLegacyBundle(arguments);
            }

            //wait for threads to stop.
            synchronized (this) {
                // Waits at most 30 seconds; a probe's success, stopThreads or the last
                // incrementCompleted call ends it sooner, and if nothing does, resultCode is still
                // 1.
                this.wait(30000);
            }
            // Cancellation wins over a found printer: code 2 replaces a -1 set by a probe.
            if (cancelRequested) {
                resultCode = 2;
            }
            return resultCode;
        } catch (Exception e) {
            //there were problems that stopped the processing from working as expected.
            e.printStackTrace();
            // An InterruptedException caused by cancel(true) also lands here; AsyncTask then calls
            // onCancelled rather than delivering this 1.
            return 1;
        }
    }

    /**
     * Dismisses the progress dialog and reports an error first, then a
     * warning, otherwise the result of the search.
     */
    @Override
    protected void onPostExecute(final Integer result) {
        super.onPostExecute(result);

        if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
            // The cast expects the dialog's context to be a ContextWrapper; dismiss is skipped
            // when its base context is a finishing or destroyed Activity, and the reference is
            // dropped either way.
            Context baseContext = ((ContextWrapper) this.progressDialog.getContext()).getBaseContext();
            if (((baseContext instanceof Activity))) {
                Activity activity = (Activity) baseContext;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    this.progressDialog.dismiss();
                }
            } else {
                this.progressDialog.dismiss();
            }

            this.progressDialog = null;
        }

        try {
            // Only one callback runs: an error beats a warning and a warning beats the result, so
            // a probe that found a printer but set hasError reports through onError, with the
            // provider in the bundle.
            if (hasError) {
                //if there was an error then report that first
                onError(errorBundle);
            } else {
                if (hasWarning) {
                    //if there was a warning post that
                    onWarning(warningBundle);
                } else {
                    //otherwise report the results from the search
                    onResult(result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.provider = null;
    }

    /**
     * Reports the result of the task.
     *
     * @param resultCode the result code of the search
     */
    protected abstract void onResult(Integer resultCode) throws Exception;

    /**
     * Reports the warning bundle.
     */
    protected abstract void onWarning(final Bundle warningBundle);

    /**
     * Reports the error bundle.
     */
    protected abstract void onError(final Bundle errorBundle);

    /**
     * Starts the search for print server providers.
     * @param arguments bundle with arguments to process
     */
    public abstract void handleDirectBundle(Bundle arguments);

    /**
     * Starts the search for printers reached directly over IPP.
     * @param arguments bundle with arguments to process
     */
    public abstract void handleLegacyBundle(Bundle arguments);

    public interface ResultListener {
    }

    /**
     * An inner, non-static class, so each probe reads and writes the task's fields directly;
     * subclasses implement runProbe, and run() reports back to the task.
     */
    public abstract class PrinterProbe implements Runnable {

        protected String nickname = null;
        protected String hostname = null;
        protected String urlPrefix = "";
        protected Provider provider = null;
        protected boolean thirdPartyEnabled = false;
        protected boolean isDefault = false;
        protected Bundle resultBundle = null;
        protected Integer resultCode = 1;

        /**
         * Construction can throw IllegalArgumentException for a missing host or
         * NumberFormatException for a bad port, so a probe may fail before any thread starts.
         */
        public PrinterProbe(Bundle arguments) {
            readArguments(arguments);
        }

        /**
         * Clears the task's threads and taskCount and wakes doInBackground, so the task ends
         * without waiting out the 30 seconds.
         */
        protected void cancelOwner() {
            //disassociate from the task so that it can finish
            synchronized (DiscoveryTask.this) {
                stopThreads();
            }
        }

        /**
         * Runs the probe and hands a found printer over to the task.
         */
        @Override
        public void run() {
            try {
                if (runProbe()) {//if we found something then we are done
                    synchronized (DiscoveryTask.this) {
                        // -1 marks a found printer, and the probe's bundle becomes the task's
                        // result bundle.
                        DiscoveryTask.this.resultCode = -1;
                        DiscoveryTask.this.resultBundle = this.resultBundle;
                        DiscoveryTask.this.notify();
                        // If the current thread is one of the tracked threads, this also sets its
                        // own interrupt flag.
                        stopThreads();//interrupt all threads
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                //signal that this thread is finished
                synchronized (DiscoveryTask.this) {
                    // Runs after success, failure or an exception, so every probe that reaches
                    // run() is counted once toward taskCount.
                    incrementCompleted();
                }
            }
            // Wakes anything waiting on this probe object, which is separate from the task's
            // monitor.
            synchronized (this) {
                this.notify();
            }
        }

        protected abstract boolean runProbe();

        /**
         * Reads the probe arguments and checks the hostname and port
         * that were given.
         */
        protected void readArguments(Bundle arguments) {
            nickname = arguments.getString("NICKNAME");
            provider = arguments.getParcelable("PROVIDER");
            hostname = arguments.getString("HOSTNAME");
            thirdPartyEnabled = arguments.getBoolean("THIRD_PARTY_ENABLED", false);
            isDefault = arguments.getBoolean("IS_DEFAULT", false);

            // A missing or empty HOSTNAME sets code 2 and aborts construction.
            if (TextUtils.isEmpty(hostname)) {
                this.resultCode = 2;
                throw new IllegalArgumentException("A required field was not specified");
            }

            parseHost(hostname);

            if (Pattern.matches("^.*://.*", this.hostname)) {
                this.hostname = Pattern.compile("^.*://").matcher(this.hostname).replaceFirst("");
            }
            // Every probe starts with https; IppDirectProbe.onResponse changes the prefix once a
            // printer answers.
            this.urlPrefix = "https://";
        }

        /**
         * Throws IllegalArgumentException with code 2 when no host is left, and
         * NumberFormatException with code 3 for a port that is not a number or lies outside 0 to
         * 65535; for example "host:70000" gives code 3.
         */
        protected void parseHost(final String hostName) {
            String hostNameString = hostName;
            String port = "";

            try {
                //strip any protocol prefix
                hostNameString = Pattern.compile("^.*://").matcher(hostNameString).replaceFirst("");

                // Example: "printer/" becomes "printer"; for "printer//" the loop removes one
                // slash per pass.
                while (hostNameString.lastIndexOf('/') == hostNameString.length() - 1) {
                    //Do not store any '/' at the end
                    hostNameString = hostNameString.substring(0, hostNameString.lastIndexOf('/'));
                }
                if (hostNameString.contains("/")) {
                    // The address may contain a path. Just use the host
                    hostNameString = hostNameString.substring(0, hostNameString.indexOf('/')).trim();
                }
                // The split is at the last colon, so "printer.local:8080" gives host
                // "printer.local" and port "8080".
                if (hostNameString.contains(":")) {
                    port = hostNameString.substring(hostNameString.lastIndexOf(':') + 1).trim();
                    hostNameString = hostNameString.substring(0, hostNameString.lastIndexOf(':')).trim();
                }
                // At this point we should be left with just the host name or address.
                if (TextUtils.isEmpty(hostNameString)) {
                    this.resultCode = 2;
                    throw new IllegalArgumentException("A required field was not specified");
                } else if (!TextUtils.isEmpty(port)) {
                    int portNum = Integer.parseInt(port);
                    if (portNum < 0 || portNum > 65535) {
                        throw new NumberFormatException();
                    }
                }
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                this.resultCode = 3;
                throw nfe;
            }
        }
    }

    /**
     * runProbe throws AbstractMethodError, an Error that the catch (Exception) in run() does not
     * take; the finally block still counts the probe as completed before the error leaves run().
     */
    public class DummyProbe extends PrinterProbe {

        public DummyProbe(Bundle arguments) {
            super(arguments);
        }

        @Override
        protected boolean runProbe() {
            throw new AbstractMethodError();
        }
    }

    /**
     * Probes one host over IPP: probeDefaultPaths sends the requests, onResponse keeps the first
     * good answer, and runProbe turns it into a configured provider.
     */
    public class IppDirectProbe extends PrinterProbe implements DispatchGroup.ResponseListener {

        protected PrinterResponse resultPrinter = null;
        /**
         * True when the arguments contain an NFC key, whatever its value; it marks the saved
         * printer as temporary.
         */
        private boolean nfcEnabled = false;

        public IppDirectProbe(Bundle arguments) {
            super(arguments);
            this.nfcEnabled = arguments.containsKey("NFC");
        }

        @Override
        protected boolean runProbe() {
            try {
                // If no path gets a good answer there is no printer; resultPrinter is filled in by
                // onResponse.
                if (!probeDefaultPaths()) {
                    return false;
                }
                String makeAndModel = resultPrinter.getMakeAndModel();
                boolean thirdPartyProduct = isForeignHost(makeAndModel);
                String documentFormats = resultPrinter.getDocumentFormats();
                boolean duplicateProduct = ProductChecks.isDuplicateProduct(makeAndModel);

                // The error is recorded but the probe goes on, so the provider is still built and
                // added to the error bundle in the finally block below.
                if (!thirdPartyEnabled && thirdPartyProduct) {
                    //thirdPartyEnabled == false & thirdPartyProduct == true
                    errorBundle = new Bundle();
                    errorBundle.putInt("KEY_RESULT_CODE", 1);
                    errorBundle.putInt("KEY_REASON_CODE", 5);
                    errorBundle.putString("KEY_MESSAGE", makeAndModel);
                    hasError = true;
                }

                // A rejected duplicate ends the probe with a warning and no result bundle; a
                // third-party error set above stays set and is still reported first.
                if (duplicateProduct && rejectDuplicate) {
                    //a device was found and should not be added
                    warningBundle = new Bundle();
                    warningBundle.putInt("KEY_RESULT_CODE", 1);
                    warningBundle.putInt("KEY_REASON_CODE", 4);
                    warningBundle.putString("KEY_MESSAGE", makeAndModel);
                    hasWarning = true;
                    return false;
                }

                //an acceptable printer has been found
                ScanDevice scanDevice = ScannerFactory.createScanner(hostname);

                // These defaults stay when no scanner is created or it reports no status, giving a
                // non-multifunction device with family 0.
                boolean scanEnabled = false;
                int presumeScanFamily = 0;

                if (scanDevice != null) {
                    ScanOption scanOption = scanDevice.getStatus();
                    if (null != scanOption) {
                        scanEnabled = scanOption.isEnabled();
                        presumeScanFamily = scanOption.getKind().getFamilyId();
                    }
                }

                // A provider passed in the arguments is edited in place; otherwise a new IPP
                // direct provider is created.
                if (this.provider == null) {
                    this.provider = ProviderManager.getInstance().createProvider(Provider.ProviderType.TYPE_IPP_DIRECT);
                }

                IppDirectService.ServiceEditor serviceEditor = (IppDirectService.ServiceEditor) this.provider.getEditor();
                serviceEditor.setAddress(hostname);
                serviceEditor.setThirdParty(thirdPartyProduct);
                serviceEditor.setDefault(isDefault);
                // A printer reached over Wi-Fi Direct from a tag is kept only for that connection.
                serviceEditor.setTemporary(nfcEnabled);
                // A given nickname wins over the reported make-and-model as the display name.
                if (!TextUtils.isEmpty(this.nickname)) {
                    serviceEditor.setName(this.nickname);
                } else {
                    serviceEditor.setName(makeAndModel);
                }

                serviceEditor.setProductName(makeAndModel);

                serviceEditor.setMfp(scanEnabled);
                serviceEditor.setFamily(presumeScanFamily);

                try {
                    URL serverUrl = new URL(urlPrefix + hostname);
                    PrinterAttributes attrs = new PrinterAttributes(serverUrl, printerRawPort);
                    attrs.logAttributes();

                    ProviderCapabilities.CapabilitiesEditor caps = this.provider.getCapabilities().getEditor();
                    PrintOptions.OptionsEditor options = this.provider.getOptions().getEditor();

                    // Copies count as supported with either COPIES or QTY, but collation needs
                    // QTY.
                    if (attrs.hasAttribute("COPIES") || attrs.hasAttribute("QTY")) {
                        caps.setSupportsCopies(ServiceState.SUPPORTED);
                    } else {
                        caps.setSupportsCopies(ServiceState.UNSUPPORTED);
                    }

                    if (attrs.hasAttribute("QTY")) {
                        caps.setSupportsCollation(ServiceState.SUPPORTED);
                    } else {
                        caps.setSupportsCollation(ServiceState.UNSUPPORTED);
                    }

                    if (attrs.hasAttribute("LCOLORMODEL")) {
                        caps.setSupportsColor(ServiceState.SUPPORTED);
                    } else {
                        caps.setSupportsColor(ServiceState.UNSUPPORTED);
                    }

                    if (attrs.hasAttribute("LMULTIPAGEPRINT")) {
                        caps.setSupportsNUp(ServiceState.SUPPORTED);
                    } else {
                        caps.setSupportsNUp(ServiceState.UNSUPPORTED);
                    }

                    // Duplex needs both DUPLEX and BINDING; either one alone leaves it
                    // unsupported.
                    if (attrs.hasAttribute("DUPLEX") && attrs.hasAttribute("BINDING")) {
                        caps.setSupportsDuplex(ServiceState.SUPPORTED);
                    } else {
                        caps.setSupportsDuplex(ServiceState.UNSUPPORTED);
                    }

                    // Paper trays are never enabled for a third-party printer, even when it lists
                    // sources.
                    if (attrs.hasAttribute("LPAPERSOURCE") && !thirdPartyProduct) {
                        caps.setPaperTray(true);
                        String paperSource = attrs.getAcceptableValues("LPAPERSOURCE");
                        options.setPaperSources(paperSource);
                    } else {
                        caps.setPaperTray(false);
                    }

                    if (attrs.hasAttribute("PAPER")) {
                        List<String> paperSizeList = attrs.getAcceptableValueList("PAPER");
                        ((IppDirectService) this.provider).getPaperSizes().getEditor().setSizes(paperSizeList);
                    }

                    if (attrs.hasAttribute("LSTAPLE")) {
                        String supportedStapling = attrs.getAcceptableValues("LSTAPLE");
                        if (supportedStapling != null) {
                            // Staple is enabled only with two or more comma-separated values:
                            // "NONE,SINGLE" enables it, "NONE" does not.
                            if (supportedStapling.split(",").length > 1) {
                                caps.setStaple(true);
                                String optCsv = OptionsFilter.getInstance().filterOptions(supportedStapling);
                                options.setStapleOptions(optCsv);
                            } else {// incorrect device config, disabling staple option
                                caps.setStaple(false);
                            }
                        } else {
                            caps.setStaple(false);
                        }
                    } else {
                        caps.setStaple(false);
                    }

                    if ((attrs.hasAttribute("LPUNCH")) && (attrs.hasAttribute("LHOLEPUNCHMODE"))) {
                        String supportedHolePunch = attrs.getAcceptableValues("LPUNCH");
                        String availableHolePunchMode = attrs.getAcceptableValues("LHOLEPUNCHMODE");
                        if (supportedHolePunch != null) {
                            // These are substring checks on the value lists; hole punch needs both
                            // ON and OFF in LPUNCH and a non-null LHOLEPUNCHMODE.
                            if ((supportedHolePunch.contains("ON")) && (supportedHolePunch.contains("OFF"))) {
                                if (null != availableHolePunchMode) {
                                    caps.setHolePunch(true);
                                    // OFF is always among the options: a mode list "2HOLE,3HOLE"
                                    // becomes "OFF,2HOLE,3HOLE", while a list already containing
                                    // OFF is kept as it is.
                                    if (availableHolePunchMode.contains("OFF")) {
                                        options.setHolePunchOptions(availableHolePunchMode);
                                    } else {
                                        options.setHolePunchOptions("OFF," + availableHolePunchMode);
                                    }
                                } else {
                                    caps.setHolePunch(false);
                                }
                            } else {// incorrect device config, disabling hole punch option
                                caps.setHolePunch(false);
                            }
                        } else {
                            caps.setHolePunch(false);
                        }
                    } else {
                        caps.setHolePunch(false);
                    }

                    if (attrs.hasAttribute("OUTBIN")) {
                        caps.setOutputBin(true);
                        String availableOutbins = attrs.getAcceptableValues("OUTBIN");
                        options.setOutputBinOptions(availableOutbins);
                    } else {
                        caps.setOutputBin(false);
                    }

                    // Hold choices are stored per hostname through HoldSettingsStore rather than
                    // on the provider.
                    if (attrs.hasAttribute("HOLD")) {
                        String jobHoldAttr = attrs.getAcceptableValues("HOLD");
                        HoldSettingsStore.saveHoldOptions(hostname, jobHoldAttr);
                    }

                    //set the supported document formats
                    caps.setDocumentFormatSupport(documentFormats);
                } catch (Exception e) {
                    // A failure while reading attributes is only printed; capabilities set before
                    // it remain, and the finally block still returns the provider.
                    e.printStackTrace();
                } finally {
                    // The result bundle is built whatever happened above, so a printer that
                    // answered over IPP is reported even with incomplete capabilities.
                    resultBundle = new Bundle();
                    //add the provider to the bundle so that it can be sent back with the result
                    resultBundle.putParcelable("PROVIDER", this.provider);
                    //is there anything in the error bundle?
                    if (hasError) {
                        // Rewrites the same three values set earlier and adds the now-configured
                        // provider.
                        errorBundle.putInt("KEY_RESULT_CODE", 1);
                        errorBundle.putInt("KEY_REASON_CODE", 5);
                        errorBundle.putString("KEY_MESSAGE", makeAndModel);
                        errorBundle.putParcelable("PROVIDER", this.provider);
                    }
                }
                // Returns false if stopThreads or onCancel interrupted this thread, so a probe
                // stopped that way does not overwrite the task's result.
                return !Thread.currentThread().isInterrupted();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * The base path is tried alone first; the seven common paths are sent together as one
         * batch only when it gets no good answer.
         */
        protected boolean probeDefaultPaths() throws InterruptedException {
            boolean retVal = false;
            List<String> paths = new ArrayList<>();

            //try base path
            paths.clear();
            paths.add("");
            retVal = probePaths(paths);

            if (!retVal) {
                //try the common IPP printer paths
                paths.clear();
                paths.add("ipp");
                paths.add("ipp/lp");
                paths.add("ipp/port1");
                paths.add("ipp/printer");
                paths.add("printers/Laserjet");
                paths.add("printers/lp1");
                paths.add("Epson_IPP_Printer");
                retVal = probePaths(paths);
            }
            return retVal;
        }

        protected boolean probePaths(List<String> paths) throws InterruptedException {
            boolean retVal = false;
            // All paths are queued before start(), so the requests run as one group that
            // onResponse can stop on the first success.
            DispatchGroup dispatchGroup = new DispatchGroup(true);

            int maxLoop = paths.size();
            for (int i = 0; i < maxLoop; i++) {
                String nextPath = paths.get(i);
                submitPath(dispatchGroup, nextPath);
            }

            //start the group running
            dispatchGroup.start();

            //block until a printer answers or all requests are done
            while ((resultPrinter == null) && (dispatchGroup.isRunning())) {
                // Polls every 50 ms; an interrupt here throws InterruptedException, which runProbe
                // catches and turns into false.
                Thread.sleep(50);
            }

            retVal = (resultPrinter != null);

            return retVal;
        }

        /**
         * A path whose URL or connection cannot be built is printed and skipped, so the group
         * simply holds fewer requests.
         */
        protected void submitPath(DispatchGroup dispatchGroup, String path) {
            try {
                URL url = UrlUtils.getInstance().buildUrl(hostname, true, printerIppPort);

                String host = url.getHost();
                // java.net.URL.getPort() returns -1 when the built URL has no explicit port.
                int port = url.getPort();

                PrinterUriAttribute operationGroup = new PrinterUriAttribute(host, port, path);
                // Example: host "printer.local", port 631 and path "ipp/lp" give
                // "printer.local:631/ipp/lp"; a null path leaves only the trailing slash.
                String query = operationGroup.getHost() + ":" + operationGroup.getPort() + "/" + ((path == null) ? "" : path);

                Transport transport = ConnectionFactory.getInstance().open(query);

                RequestedAttributesAttribute printerGroup = new RequestedAttributesAttribute();
                // Only printer-make-and-model is requested; runProbe reads it and the document
                // formats from the answer.
                printerGroup.addValue("printer-make-and-model");

                DocumentFormatsAttribute unsupportedGroup = new DocumentFormatsAttribute();

                GetPrinterAttributesRequest printRequest = new GetPrinterAttributesRequest();
                printRequest.setOperationGroup(operationGroup);
                printRequest.setJobGroup(new RequestingUserNameAttribute("guest"));
                printRequest.setRequestedAttributes(printerGroup);
                printRequest.setDocumentFormats(unsupportedGroup);

                dispatchGroup.enqueue(transport, printRequest, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Accepts the first printer that answers with a successful status.
         */
        @Override
        public void onResponse(final DispatchGroup group, final Transport transport, final IppRequest request, final IppResponse response) {
            // Synchronized on the probe so that only one answer at a time can pass the null check
            // below.
            synchronized (this) {
                // Every successful answer stops the group, even one arriving after a printer was
                // already accepted; such later answers are otherwise ignored.
                if ((response != null) && StreamReader.isStandardCode(response.getStatus())) {
                    //tell the dispatchGroup to stop because we have a printer
                    group.stop();

                    //make sure only the first printer to be found is accepted
                    if (resultPrinter == null) {
                        //there is a printer found
                        resultPrinter = (PrinterResponse) response;//found as a valid IPP printer
                        // The probe's hostname is replaced by the answering request's operation
                        // group as text, and runProbe then uses that value for the attribute
                        // query, the scanner and the saved address.
                        hostname = ((GetPrinterAttributesRequest) request).getOperationGroup().toString();
                        //check if the hostname has any protocol prepended
                        if (!Pattern.matches("^.*://.*", hostname)) {
                            //no protocol found so assume http
                            urlPrefix = "http://";
                        } else {
                            // When that text already has a protocol, urlPrefix is emptied so
                            // runProbe does not add a second one.
                            urlPrefix = "";
                        }
                    }
                }
            }
        }

        /**
         * Failed requests are ignored; probePaths still returns once the group stops running.
         */
        @Override
        public void onError(DispatchGroup group, Transport transport, IppRequest request, Exception error) {
        }
    }
}
