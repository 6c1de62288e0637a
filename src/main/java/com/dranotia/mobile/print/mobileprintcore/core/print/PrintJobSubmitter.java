package com.dranotia.mobile.print.mobileprintcore.core.print;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.cloud.datacenter.FileNameUtils;
import shared.mobile.print.core.app.util.MimeTypeChecker;
import app.cloud.datacenter.UriUtils;
import app.print.adapter.TrayEntry;
import app.print.capabilities.PrintOptions.Duplex;
import app.print.capabilities.Provider;
import app.print.task.IppServiceDetails;
import app.print.task.PrintTask;
import app.print.task.TaskRepository;

import com.dranotia.mobile.print.mobileprintcore.core.tracking.JobTracking;

import java.util.List;
import java.util.Objects;

import static app.print.capability.value.ServiceState.UNAVAILABLE;

/**
 * Submits a list of Uris one at a time to a single print service. Each attempt's completion starts
 * the next Uri, and the callback hears only once, after the last one.
 */
public class PrintJobSubmitter implements CopyTask.CopyListener {

    /**
     * Static, so each new copy replaces the reference held by any earlier submitter.
     */
    private static CopyTask copyTask;
    private final Context context;
    private final List<Uri> uris;
    private Provider printService;
    private Integer copies = 1;
    private boolean color = true;
    private Integer nUp = 1;
    private Duplex duplex = Duplex.ONE_SIDED;
    private String accountingId = "";
    private int currentIndex;
    private CopyTask.CopyListener callback;
    private TrayEntry paperTray;
    private String orientation;
    private int failureCount = 0;
    private String mimetype = null;

    public PrintJobSubmitter(Context context, List<Uri> uris) {
        this.context = context;
        this.uris = uris;
        this.currentIndex = 0;
        this.failureCount = 0;
    }

    public void setCallback(CopyTask.CopyListener callback) {
        this.callback = callback;
    }

    /**
     * Set the job parameters.
     *
     * @param copies number of copies to print
     * @param color full color or no? Ignored when the printer reports no color support
     * @param nUp number of pages of a document to print on a single page of paper
     * @param duplex print on one or both sides of the paper?
     * @param accountingId accounting ID to track the print job with
     */
    public void configure(String mimetype, Integer copies, boolean color, Integer nUp, Duplex duplex, String accountingId, TrayEntry paperTray, String orientation) {
        this.mimetype = mimetype;
        // Null copies fall back to 1. Null nUp and duplex keep their current values, which are 1
        // and one-sided unless configured earlier.
        this.copies = copies != null ? copies : 1;
        this.color = color;
        this.nUp = nUp != null ? nUp : this.nUp;
        this.duplex = duplex != null ? duplex : this.duplex;
        // Stored as given, including null. It only reaches IPP jobs on printers that report
        // accounting support.
        this.accountingId = accountingId;
        this.paperTray = paperTray;
        this.orientation = orientation;
    }

    /**
     * Start submitting to the printer.
     *
     * @param printService the printer to target
     */
    public void submit(Provider printService) {
        this.printService = printService;


        // Always starts at currentIndex, which is 0 for a new submitter, so an empty Uri list
        // throws here. Other provider types submit nothing and never call back.
        if (printService.getType() == Provider.ProviderType.TYPE_IPP_DIRECT) {
            submitIpp(uris.get(currentIndex));
        } else if (printService.getType() == Provider.ProviderType.TYPE_LSP_PREMISE || printService.getType() == Provider.ProviderType.TYPE_LSPSAAS) {
            submitLsp(uris.get(currentIndex));
        }
    }

    // call this from onComplete OR when the copy task immediately fails
    // perform the following actions:
    // (1) check if there are any more Uris in the collection
    //     - if yes, call next method (submitIpp or submitLsp) for the next Uri
    //     - if no, call callback's onComplete method with the last result, using a
    //       not_supported exception when every attempt failed on its mimetype
    private void onAttemptFailed(Integer result, Uri uri, Exception exception) {
        // check Uri collection for remaining Uris
        currentIndex++;
        // Any provider type other than IPP direct goes to LSP here, unlike in submit.
        if (currentIndex < uris.size()) {
            if (printService.getType() == Provider.ProviderType.TYPE_IPP_DIRECT) {
                submitIpp(uris.get(currentIndex));
            } else {
                submitLsp(uris.get(currentIndex));
            }
        } else {
            // With no callback set, the final result is dropped.
            if (callback != null) {
                // check if ALL attempts were failures due to Uri mimetype not supported
                // if YES, then set the exception accordingly
                if (failureCount == currentIndex) {
                    // Reached only when every Uri was rejected for its mimetype, e.g. 3 Uris and
                    // failureCount 3. If any Uri reached a copy, the last result and exception
                    // pass through unchanged.
                    exception = new Exception("not_supported");
                }
                callback.onComplete(result, uri, exception);
            }
        }
    }

    @Override
    public void onProgress(Integer progress) {
        // nothing to do
    }

    @Override
    public void onComplete(Integer result, Uri uri, Exception exception) {
        // Successful and failed copies both advance to the next Uri. On this path the callback
        // gets the job Uri from the copy, while a rejection passes the source Uri.
        onAttemptFailed(result, uri, exception);
    }

    private void submitLsp(Uri uri) {
        // Prefer the configured mimetype over the one detected from the Uri.
        final String mimetype;
        if (this.mimetype == null || this.mimetype.isEmpty()) {
            mimetype = UriUtils.getMimeType(context, uri);
        } else {
            mimetype = this.mimetype;
        }

        // A rejection counts toward failureCount and moves on synchronously, so a run of
        // rejections recurses once per Uri.
        if (!printService.isSupportedMimetype(mimetype,context)) {
            failureCount++;
            onAttemptFailed(Integer.valueOf(-1), uri, new Exception(""));
            return;
        }

        try {
            PrintTask printTask = new PrintTask();
            // Options the printer marks UNAVAILABLE are left unset on the task rather than sent.
            if (!printService.getCapabilities().getSupportsColor().equals(UNAVAILABLE)) {
                printTask.setColor(color ? 1 : 0);
            }

            if (!printService.getCapabilities().getSupportsCopies().equals(UNAVAILABLE)) {
                printTask.setCopies(copies);
            }

            if (!printService.getCapabilities().getSupportsNUp().equals(UNAVAILABLE)) {
                printTask.setNup(nUp);
            }

            if (!printService.getCapabilities().getSupportsDuplex().equals(UNAVAILABLE)) {
                printTask.setDuplex(Duplex.toValue(duplex));
            }

            // The id is narrowed to int, so ids beyond int range would wrap.
            printTask.setServiceId((int) printService.getId());

            printTask.setTitle(FileNameUtils.getDisplayName(context, uri));

            printTask.setProgress(-1);

            printTask.setStatus(1);

            printTask.setMimetype(mimetype);

            String tmpName = printService.getName();
            String tmpDesc = printService.getDescription();
            // Falls back to the description when the name is null or empty.
            printTask.setDestinationName(TextUtils.isEmpty(tmpName) ? tmpDesc : tmpName);

            Uri jobUri = TaskRepository.getInstance().insertTask(context, printTask);

            // If insertion returns null, or anything above throws, no copy starts and the attempt
            // fails, so the chain moves on.
            if (jobUri != null) {
                copyTask = new CopyTask(context);
                copyTask.setListener(this);
                copyTask.execute(jobUri, uri);
            } else {
                onAttemptFailed(Integer.valueOf(-1), uri, new Exception(""));
            }

        } catch (Exception e) {
            e.printStackTrace();
            onAttemptFailed(Integer.valueOf(-1), uri, e);
        }
    }

    private void submitIpp(Uri uri) {
        // Prefer the configured mimetype over the one detected from the Uri.
        final String mimetype;
        if (this.mimetype == null || this.mimetype.isEmpty()) {
            mimetype = UriUtils.getMimeType(context, uri);
        } else {
            mimetype = this.mimetype;
        }

        // An IPP job must pass both checks: the provider's own mimetype test and MimeTypeChecker.
        if (!printService.isSupportedMimetype(mimetype,context)) {
            failureCount++;
            onAttemptFailed(Integer.valueOf(-1), uri, new Exception(""));
            return;
        }
        if (!MimeTypeChecker.isSupported(printService,mimetype)) {
            failureCount++;
            onAttemptFailed(Integer.valueOf(-1), uri, new Exception(""));
            return;
        }

        Uri jobUri;
        try {
            IppServiceDetails ippTask = new IppServiceDetails();

            if (!printService.getCapabilities().getSupportsColor().equals(UNAVAILABLE)) {
                ippTask.setColor(color ? 1 : 0);
            }

            if (!printService.getCapabilities().getSupportsCopies().equals(UNAVAILABLE)) {
                ippTask.setCopies(copies);
            }

            if (!printService.getCapabilities().getSupportsNUp().equals(UNAVAILABLE)) {
                ippTask.setNup(nUp);
            }

            if (!printService.getCapabilities().getSupportsDuplex().equals(UNAVAILABLE)) {
                ippTask.setDuplex(Duplex.toValue(duplex));
            }

            // The id is always sent, but accounting is switched on only for a non-empty id.
            if (printService.getCapabilities().getSupportsBango()) {
                ippTask.setAccountingId(accountingId);

                if (!TextUtils.isEmpty(accountingId)) {
                    ippTask.setAccountingOn(1);
                }
                else {
                    ippTask.setAccountingOn(0);
                }
            }

            if (printService.getCapabilities().getSupportsPaperTray()) {
                // paperTray must have been configured when the printer reports tray support.
                // Otherwise this throws and the attempt ends without a copy.
                ippTask.setPaperSource(paperTray.getTray());
            }

            if (printService.getCapabilities().getSupportsStaple()) {
                ippTask.setStaple(printService.getOptions().getStaple());
            }

            if (printService.getCapabilities().getSupportsHolePunch()) {
                ippTask.setHolePunch(printService.getOptions().getHolePunch());
            }

            if (printService.getCapabilities().getSupportsOutputBin()) {
                ippTask.setOutputBin(printService.getOptions().getOutputBin());
            }

            ippTask.setOrientation(orientation);

            ippTask.setServiceId((int) printService.getId());

            ippTask.setTitle(FileNameUtils.getDisplayName(context, uri));

            ippTask.setProgress(-1);

            ippTask.setStatus(1);

            ippTask.setMimetype(mimetype);

            String tmpName = printService.getName();
            String tmpDesc = printService.getDescription();
            ippTask.setDestinationName(TextUtils.isEmpty(tmpName) ? tmpDesc : tmpName);

            jobUri = TaskRepository.getInstance().insertTask(context, ippTask);

            // The tracking key is the task Uri path without "/tasks/Ipp/". A null jobUri throws
            // here and ends the attempt.
            if (!JobTracking.getMode().equals("OFF")) {
                String path = Objects.requireNonNull(jobUri.getPath())
                        .replace("/tasks/Ipp/","");

                JobTracking.trackJob(path);
            }

        } catch (Exception e) {
            e.printStackTrace();
            onAttemptFailed(Integer.valueOf(-1), uri, e);
            return;
        }

        // This runs outside the try, so exceptions from starting the copy are not caught here.
        if (jobUri != null) {
            copyTask = new CopyTask(context);
            copyTask.setListener(this);
            copyTask.execute(jobUri, uri);
        } else {
            onAttemptFailed(Integer.valueOf(-1), uri, new Exception(""));
        }
    }

}
