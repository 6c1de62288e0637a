/*
 * Connects a JobActivityView with a CompositePrintQueue. The constructor registers itself with the
 * view, after which the view drives it through the contract methods. handleJobsResult decides
 * between direct printing and one of three release dialogs. submitJob validates the owner, resets
 * the view and hands a PrintRequest to the queue with a JobDataCallback that restores the release
 * controls on completion. One SearchInputFilter, created on first use, backs both keystroke
 * filtering and owner validation.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.jobs;

import android.net.Uri;

import print.queue.CompositePrintQueue;
import print.queue.LateBindItem;
import print.queue.PrintRequest;
import app.print.capabilities.Provider;
import print.quota.QuotaInfo;
import app.common.print.lib.core.util.SearchInputFilter;

import java.util.ArrayList;

public class JobPresenter implements JobPresenterContract {

    private SearchInputFilter inputFilter;
    private CompositePrintQueue jobManager;
    /**
     * Package-private so JobDataCallback can reach the view when the queue completes.
     */
    JobActivityView view;

    public JobPresenter(JobActivityView view, CompositePrintQueue jobManager) {
        this.view = view;
        this.jobManager = jobManager;
        this.view.setPresenter(this);
    }

    @Override
    public void beginRefresh() {
        view.clearManualIp();
        view.clearManualIpError();
    }

    @Override
    public void onJobsLoaded() {
        view.dismissDialogs();
        view.showManualIpDialog();
    }

    @Override
    public void onJobsError() {
        view.dismissDialogs();
        view.startQrScan();
    }

    @Override
    public void handleJobsResult(ArrayList<LateBindItem> jobs, Provider source) {
        // If any of the three checks fails, the jobs go to direct print and no dialog is shown.
        if (!jobManager.isLspEnabled() || !jobManager.isPremise(source) || !jobManager.isServerReleaseSupported(source)) {
            view.openDirectPrint(jobs);
            return;
        }

        // Show dialog based on default
        String defaultDialog = jobManager.getDefaultName();

        if ("IP".equalsIgnoreCase(defaultDialog)) {
            view.showManualIpDialog();
        } else if (defaultDialog.equalsIgnoreCase("QR")) {
            view.showQuickReleaseDialog();
        } else {
            view.showQuickPrintDialog();
        }
    }

    /**
     * For example 1500 gives "999+" and 42 gives "42", while a color quota with color not allowed
     * gives "0". -1 maps to the fixed symbol string below.
     */
    @Override
    public String formatQuota(QuotaInfo quotaInfo, boolean colorOnly) {
        String result;
        int quota = 0;

        if (colorOnly) {
            if (quotaInfo.isAllowColor()) {
                quota = quotaInfo.getColorQuota();
            }
        } else {
            quota = quotaInfo.getTotalQuota();
        }

        if (quota == -1) {
            result = "\u221E";
        } else if (quota > 999) {
            result = "999+";
        } else {
            result = String.valueOf(quota);
        }

        return result;
    }

    @Override
    public void submitJob(Uri server, String owner, ArrayList<LateBindItem> jobs,
                          boolean checkFilter, boolean saveOwner) {
        // Filter if allowed and display error if necessary
        boolean isAllowed = (!checkFilter || isFilterAllowed(owner));
        if (!isAllowed) {
            view.showInvalidIpError();
            return;
        }

        // Create print request and pass to queue
        PrintRequest request = new PrintRequest(server, owner, jobs);

        view.dismissManualIpDialog();
        view.cancelRelease();

        view.showReleasingSnackbar();

        view.releaseAllJobs();
        view.onScanCancelled();
        view.hideLoadingState();
        view.disableReleaseButton();

        // Send data to print queue
        jobManager.startPrint(request, new JobDataCallback(this));

        // The owner is saved through setManualIp after the print has started, and getOwnerName
        // reads it back.
        if (saveOwner) {
            jobManager.setManualIp(owner);
        }
    }

    @Override
    public String getOwnerName() {
        return jobManager.getLastManualIp();
    }

    @Override
    public void cancelJobs() {
        jobManager.clearItems();
    }

    /**
     * Adds each given job to the queue's items, in list order.
     */
    @Override
    public void removeJobs(ArrayList<LateBindItem> jobs) {
        for (int i = 0, size = jobs.size(); i < size; i++) {
            jobManager.addItem(jobs.get(i));
        }
    }

    @Override
    public ArrayList<LateBindItem> getJobs() {
        return jobManager.getItems();
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               CharSequence dest, int dstart, int dend) {
        // Clears the shown error on every edit before delegating.
        view.clearManualIpError();
        if (inputFilter == null) {
            inputFilter = new SearchInputFilter();
        }
        return inputFilter.filter(source, start, end, dest, dstart, dend);
    }

    public boolean isFilterAllowed(String value) {
        if (inputFilter == null) {
            inputFilter = new SearchInputFilter();
        }
        return inputFilter.isAllowed(value);
    }

    @Override
    public void onSearchChanged(String text) {
        // Whitespace-only text disables confirm; text must not be null.
        if (text.trim().isEmpty()) {
            view.disableManualIpConfirm();
        } else {
            view.enableManualIpConfirm();
        }
    }
}
