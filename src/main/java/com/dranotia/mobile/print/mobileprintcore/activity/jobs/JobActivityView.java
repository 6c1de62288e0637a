/*
 * Lists the calls JobPresenter can make on the job screen: manual IP entry (clearing, showing,
 * error and confirm state), the quick release and quick print dialogs, loading state, the release
 * buttons, QR scanning, and handing the chosen jobs to direct printing.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.jobs;

import print.queue.LateBindItem;

import java.util.ArrayList;

/**
 * The job screen as JobPresenter sees it; JobActivity implements it.
 */
public interface JobActivityView {

    void setPresenter(JobPresenterContract presenter);

    void clearManualIp();

    void clearManualIpError();

    void showManualIpDialog();

    void dismissManualIpDialog();

    void disableManualIpConfirm();

    void enableManualIpConfirm();

    void showInvalidIpError();

    void dismissDialogs();

    void showQuickReleaseDialog();

    void showQuickPrintDialog();

    void showReleasingSnackbar();

    void showLoadingState();

    void hideLoadingState();

    void enableReleaseAll();

    void enableReleaseButton();

    void disableReleaseButton();

    void releaseAllJobs();

    void cancelRelease();

    void startQrScan();

    void onScanCancelled();

    /**
     * Takes the jobs as an ArrayList of LateBindItem, the same type that
     * JobPresenterContract.getJobs returns.
     */
    void openDirectPrint(ArrayList<LateBindItem> jobs);
}
