/*
 * Shows the user's queued print jobs and releases them to a printer chosen by QR scan or by a
 * typed address. onCreate builds a JobActivityPresenter for list events and then a JobPresenter
 * over a composite of a no-op queue and a cloud queue. The presenter drives this screen through
 * the view methods, which toggle the list fragment, the navigator and four dialogs. Refresh
 * results fill jobAdapter with ready jobs whose owner matches the account id, delete results
 * update the widget and the list, and quota results set the list title and subtitle. Every submit
 * gathers its jobs through getSelectedJobs.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.jobs;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.login.list.LoginResult;
import app.print.ids.AppColors;
import app.print.ids.AppStyles;
import app.print.ids.LayoutIds;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.ui.devices.JobListFragment;
import app.ui.devices.SelectionFragment;
import app.print.capabilities.Provider;
import print.queue.CloudPrintQueue;
import print.queue.CompositePrintQueue;
import print.queue.LateBindItem;
import print.queue.NoOpPrintQueue;
import print.quota.QuotaInfo;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.dranotia.mobile.print.mobileprintcore.activity.directprint.DirectPrintActivity;
import com.dranotia.mobile.print.mobileprintcore.barcode.AnyOrientationCaptureActivity;
import com.dranotia.mobile.print.mobileprintcore.core.AppContext;
import com.dranotia.mobile.print.mobileprintcore.core.BaseActivity;
import com.dranotia.mobile.print.mobileprintcore.core.jobs.release.DeleteDocumentsTask;
import com.dranotia.mobile.print.mobileprintcore.core.jobs.release.QueueRefreshTask;
import com.dranotia.mobile.print.mobileprintcore.core.jobs.release.QuotaInfoTask;
import com.dranotia.mobile.print.mobileprintcore.core.threading.BackgroundExecutor;
import com.dranotia.mobile.print.mobileprintcore.core.threading.MainThreadExecutor;
import com.dranotia.mobile.print.mobileprintcore.widget.AppWidget;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen listing the user's queued jobs. It receives results from the queue refresh, document
 * delete and quota tasks, and forwards releases through the presenter.
 */
public class JobActivity extends BaseActivity
        implements QueueRefreshTask.Callback, DeleteDocumentsTask.Callback, QuotaInfoTask.Callback,
        JobActivityView, View.OnClickListener {

    /**
     * Set by initPresenter and replaceable through setPresenter. The listener classes in this
     * package read it through the activity at click time, so they always use the current one.
     */
    JobPresenterContract       presenter;
    /**
     * Both manual IP views stay null until showManualIpDialog first inflates its layout, which is
     * why the view methods null-check them.
     */
    TextInputLayout            manualIpLayout;
    EditText                   manualIpEditText;
    /**
     * Quota task. When credentials are rejected, the refresh result cancels it, clears its
     * callback and sets it to null.
     */
    public QuotaInfoTask       loadTask;
    public Provider            printerSource;
    public JobListFragment     jobAdapter;
    public SelectionFragment   navigator;
    public QueueRefreshTask    accountSource;
    /**
     * Must be non-null whenever onCancelRequest or the delete onResult runs, since both call
     * clearCallback on it before resetting it to null.
     */
    public DeleteDocumentsTask activeRequest      = null;

    /**
     * Built once on first use and kept; later showManualIpDialog calls only show it again.
     */
    private AlertDialog manualIpDialog;
    /**
     * Rebuilt on every showConnectionError call unless the previous dialog is still showing.
     */
    private AlertDialog connectionErrorDialog;
    /**
     * Holds the dialog built by showQuickPrintDialog, while quickPrintDialog holds the one from
     * showQuickReleaseDialog. dismissDialogs closes both, so which field holds which makes no
     * difference there.
     */
    private AlertDialog quickReleaseDialog;
    private AlertDialog quickPrintDialog;

    private JobActivityPresenter jobListPresenter;

    private final TextWatcher manualIpTextWatcher = new ManualIpTextWatcher(this);

    private void initPresenter() {
        // The cloud queue gets this activity and both the main-thread and background executors.
        // The presenter built from the composite replaces any presenter set earlier through
        // setPresenter.
        CompositePrintQueue compositePrintQueue = CompositePrintQueue.getInstance(NoOpPrintQueue.getInstance(),
                CloudPrintQueue.getInstance(this, MainThreadExecutor.getInstance(),
                        BackgroundExecutor.getInstance()));

        this.presenter = new JobPresenter(this, compositePrintQueue);
    }

    /**
     * Not cancelable, so OK is the only way out. OK logs out of the server and goes to the
     * dashboard. A new dialog is built on each call unless one is already showing.
     */
    private void showConnectionError() {
        // Both the refresh result and the delete result can call this, so the guard keeps a second
        // dialog from stacking on a visible one.
        if (connectionErrorDialog != null && connectionErrorDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                AppStyles.AppThemeDialog);
        builder.setTitle(StringIds.server_connection_error);
        builder.setMessage(StringIds.server_session_expired_try_again);
        builder.setPositiveButton(StringIds.CORE_ok, new DashboardNavigationListener(this));
        builder.setCancelable(false);

        connectionErrorDialog = builder.create();
        connectionErrorDialog.show();
    }

    private void sendDeleteJobBroadcast() {
        // Explicit broadcast to the AppWidget receiver with the DELETE_JOB action. The delete
        // result sends it just before the checked rows leave the list.
        Intent widgetAction = new Intent(AppContext.getInstance(), AppWidget.class);
        widgetAction.setAction("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.DELETE_JOB");
        sendBroadcast(widgetAction);
    }

    @Override
    public void clearManualIp() {
        // Each manual IP view method checks that the dialog exists and is showing. The presenter
        // may call them at any time, and they do nothing while the dialog is closed.
        if (manualIpDialog != null && manualIpEditText != null && manualIpDialog.isShowing()) {
            manualIpEditText.setText("");
        }
    }

    @Override
    public void showLoadingState() {
        navigator.updateState(2);
    }

    @Override
    public void enableReleaseAll() {
        jobAdapter.updateProgressVisibility(Boolean.TRUE);
    }

    @Override
    public void showInvalidIpError() {
        if (manualIpDialog != null && manualIpLayout != null && manualIpDialog.isShowing()) {
            manualIpLayout.setError(getText(StringIds.error_invalid_ip_address));
        }
    }

    @Override
    public void hideLoadingState() {
        jobAdapter.setEditMode(false);
    }

    @Override
    public void dismissDialogs() {
        if (quickReleaseDialog != null && quickReleaseDialog.isShowing()) {
            quickReleaseDialog.dismiss();
        }
        if (quickPrintDialog != null && quickPrintDialog.isShowing()) {
            quickPrintDialog.dismiss();
        }
    }

    @Override
    public void showManualIpDialog() {
        if (manualIpDialog == null) {
            final View dialogView = getLayoutInflater().inflate(LayoutIds.manual_ip_edittext, null);
            Button btnClear       = dialogView.findViewById(ViewIds.btn_clear);

            manualIpEditText = dialogView.findViewById(ViewIds.et_manual_ip);
            manualIpLayout   = dialogView.findViewById(ViewIds.tl_manual_ip);

            manualIpEditText.setHint(StringIds.input_printer_address_hint);
            manualIpEditText.setFilters(createIpFilters());
            manualIpEditText.addTextChangedListener(manualIpTextWatcher);
            btnClear.setOnClickListener(new ManualIpClearListener(this));

            AlertDialog.Builder builder = new AlertDialog.Builder(this,
                    AppStyles.AppThemeDialog);
            builder.setTitle(StringIds.input_network_address);
            builder.setView(dialogView);
            // The listener is null here. ManualIpDialogShowListener sets the real handler on the
            // shown button, which replaces the dialog's auto-dismiss, so Print keeps the dialog
            // open.
            builder.setPositiveButton(StringIds.header_print, null);
            builder.setNegativeButton(StringIds.CORE_cancel, new ManualIpCancelListener(this));
            builder.setCancelable(false);

            manualIpDialog = builder.create();
            manualIpDialog.setOnShowListener(new ManualIpDialogShowListener(this));
        }

        // Showing the dialog again fires its show listener again, which refills the address field.
        if (!manualIpDialog.isShowing()) {
            manualIpDialog.show();
        }
    }

    @Override
    public void disableManualIpConfirm() {
        if (manualIpDialog != null && manualIpDialog.isShowing()) {
            // getButton returns the button only once the dialog has been shown, hence the
            // isShowing check.
            manualIpDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        }
    }

    @Override
    public void enableManualIpConfirm() {
        if (manualIpDialog != null && manualIpDialog.isShowing()) {
            manualIpDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        }
    }

    @Override
    public void clearManualIpError() {
        if (manualIpDialog != null && manualIpLayout != null && manualIpDialog.isShowing()) {
            manualIpLayout.setError(null);
        }
    }

    @Override
    public void enableReleaseButton() {
        jobAdapter.setEditMode(true);
    }

    @Override
    public void showQuickPrintDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(LayoutIds.quick_print_dialog, null);
        // Both rows route to this activity's onClick, which tells them apart by view id.
        dialogView.findViewById(ViewIds.layout_manual_ip).setOnClickListener(this);
        dialogView.findViewById(ViewIds.layout_qr_code).setOnClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                AppStyles.AppThemeDialog);
        builder.setTitle(StringIds.quick_release_dialog_title);
        builder.setView(dialogView);

        quickReleaseDialog = builder.create();
        quickReleaseDialog.show();
    }

    @Override
    public void disableReleaseButton() {
        jobAdapter.setAllChecked(Boolean.FALSE);
    }

    @Override
    public void dismissManualIpDialog() {
        if (manualIpDialog != null && manualIpDialog.isShowing()) {
            manualIpDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // parseActivityResult returns null for request codes other than the scan's, and
        // getContents is null when the scan was cancelled. Both cases do nothing here.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null && scanResult.getContents() != null) {
            String qrCode = scanResult.getContents();
            ArrayList<LateBindItem> jobs = getSelectedJobs();

            // The scanned text is passed as the printer address with both flags false, whereas the
            // manual IP path passes true and true.
            presenter.submitJob(printerSource.getServiceUri(this), qrCode, jobs, false, false);
        }
    }

    @Override
    public void onClick(View view) {
        // Both quick dialogs share this handler. The quick release dialog hides the manual IP row,
        // so from that dialog only the QR branch can fire.
        int id = view.getId();
        if (ViewIds.layout_qr_code == id) {
            presenter.onJobsError();
        } else if (ViewIds.layout_manual_ip == id) {
            presenter.onJobsLoaded();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_job_list);

        // App restrictions are applied before either presenter exists.
        applyConfigBundle(getAppRestrictions());

        // JobActivityPresenter is initialized before initPresenter runs. presenter is therefore
        // still null during initialize unless setPresenter sets it, and initPresenter then
        // overwrites it.
        jobListPresenter = new JobActivityPresenter(JobActivity.this);

        jobListPresenter.initialize();

        initPresenter();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the manual IP dialog on pause. The instance is kept, and showManualIpDialog shows
        // it again.
        dismissManualIpDialog();
    }

    @Override
    public void showQuickReleaseDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView         = inflater.inflate(LayoutIds.quick_print_dialog, null);

        // Same layout as the quick print dialog with the manual IP row removed, which leaves only
        // the QR scan row.
        dialogView.findViewById(ViewIds.layout_manual_ip).setVisibility(View.GONE);
        dialogView.findViewById(ViewIds.layout_qr_code).setOnClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                AppStyles.AppThemeDialog);
        builder.setTitle(StringIds.quick_release_dialog_title);
        builder.setView(dialogView);

        quickPrintDialog = builder.create();

        quickPrintDialog.show();
    }

    @Override
    public void releaseAllJobs() {
        jobAdapter.hideFab();
    }

    @Override
    public void cancelRelease() {
        jobAdapter.updateProgressVisibility(Boolean.FALSE);
    }

    @Override
    public void showReleasingSnackbar() {
        Snackbar snackBar = Snackbar.make(findViewById(android.R.id.content), StringIds.releasing_jobs, Snackbar.LENGTH_LONG);
        snackBar.setActionTextColor(ContextCompat.getColor(this, AppColors.colorAccent));
        snackBar.show();
    }

    @Override
    public void startQrScan() {
        // Starts the zxing capture flow with a custom capture activity; the result arrives in
        // onActivityResult.
        IntentIntegrator scanIntegrator = new IntentIntegrator(this);
        scanIntegrator.setCaptureActivity(AnyOrientationCaptureActivity.class);
        scanIntegrator.setPrompt(getResources().getString(StringIds.scan_qr_code_title));
        scanIntegrator.setBeepEnabled(true);
        scanIntegrator.setOrientationLocked(true);
        scanIntegrator.initiateScan();
    }

    @Override
    public void onCancelRequest() {
        activeRequest.clearCallback();
        activeRequest = null;
    }

    @Override
    public void onEvent(String eventType, LoginResult data) {
        int eventCode       = data.getCode();

        // Every event goes to jobListPresenter first. Only JobListFragment.FRAGMENT_TAG with code
        // 707 also triggers a job release.
        jobListPresenter.onEvent(eventType, data);

        if (eventType.equals(JobListFragment.FRAGMENT_TAG) &&
                eventCode == 707) {

            // The jobs come from getSelectedJobs, as on every submit path, and go to
            // handleJobsResult along with printerSource.
            ArrayList<LateBindItem> jobs = getSelectedJobs();

            presenter.handleJobsResult(jobs, printerSource);
        }
    }

    @Override
    public void onResult(Integer errorCode, JSONArray data, String message) {
        // Results that arrive after either fragment is detached are dropped without touching the
        // list.
        if (jobAdapter.isAdded() && navigator.isAdded()) {
            // Every accepted result first clears the list and disables refresh. Refresh is turned
            // back on only when the fetch was empty or no job passed the filter.
            jobAdapter.clearAdapter();
            jobAdapter.setRefreshEnabled(false);

            if (data != null && data.length() > 0) {
                jobAdapter.updateProgressVisibility(Boolean.TRUE);

                // A job is kept only if its owner equals this id, ignoring case, and its document
                // is ready for printerSource. Example: three jobs, two owned by someone else and
                // one ready and owned, give one row, so refresh stays disabled.
                String userUrl  = accountSource.getPrinterId();
                for (int pos = 0 ; pos < data.length() ; pos++) {
                    // A job that fails to parse or to pass the check is logged and skipped, and
                    // the loop continues with the next index.
                    try {
                        JSONObject jobJson  = data.getJSONObject(pos);
                        LateBindItem job    = new LateBindItem(jobJson);

                        if (job.getOwner().equalsIgnoreCase(userUrl) &&
                                job.isDocumentReady(printerSource)) {

                            jobAdapter.addJobRow(job);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (jobAdapter.getJobCount() == 0) {
                    jobAdapter.setRefreshEnabled(true);
                }
            } else {
                jobAdapter.updateProgressVisibility(Boolean.TRUE);
                jobAdapter.setRefreshEnabled(true);

                // Only a message equal to the invalid-credentials string, ignoring case, stops the
                // quota task and shows the connection error. Any other empty result just leaves
                // refresh enabled.
                if (message != null && message.equalsIgnoreCase(getResources().getString(
                        StringIds.CORE_error_invalid_credentials))) {
                    // Show connection dialog
                    if (loadTask != null) {
                        loadTask.cancel(true);
                        loadTask.clearCallback();
                        loadTask  = null;
                    }
                    showConnectionError();
                }
            }
        }
    }

    @Override
    public void onResult(Integer errorCode, LateBindItem data, String message) {
        // The task is detached before the code is handled, so it delivers no further results.
        activeRequest.clearCallback();
        activeRequest = null;
        // -1 notifies the widget and removes the checked rows. 1 shows the connection error only
        // when the message contains 401. Any other code changes nothing.
        switch (errorCode) {
            case -1:
                sendDeleteJobBroadcast();
                jobAdapter.deleteCheckedJobs();
                break;
            case 1:
                if (message.contains("401")) {
                    //show server connection error
                    showConnectionError();
                }
                break;
        }
    }

    @Override
    public void onResult(Bundle data, Exception e) {
        Log.d("result", "data:" + data);
        // On success the bundle carries the QuotaInfo under KEY_QUOTAINFO. On failure
        // setEmptyVisible(false) is called, the same as when quota is not shown.
        if (e == null) {
            QuotaInfo quotaInfo = data.getParcelable("KEY_QUOTAINFO");
            updateQuota(quotaInfo);
        } else {
            jobAdapter.setEmptyVisible(false);
        }
    }

    private void updateQuota(QuotaInfo quotaInfo) {
        boolean isQuotaEnabled      = quotaInfo.isQuotaEnabled();
        // printerSource must be set before a quota result arrives, because its capabilities are
        // read even when jobAdapter is null.
        boolean supportQuota        = printerSource.getCapabilities().getSupportsQuota();

        if (jobAdapter != null) {
            // Quota is shown when the source supports it, the total is not -100, and quota is
            // either enabled or the total is -1. Example: disabled with a total of -1 shows it;
            // enabled with a total of -100 hides it.
            if (supportQuota &&
                    quotaInfo.getTotalQuota() != -100 &&
                    (isQuotaEnabled || quotaInfo.getTotalQuota() == -1)) {

                jobAdapter.setEmptyVisible(true);

                // The same QuotaInfo is formatted twice: false gives the subtitle text and true
                // gives the numerical title, each sized to its own string.
                String quotaInfoString = presenter.formatQuota(quotaInfo, false);
                jobAdapter.setSubtitle(quotaInfoString);
                jobAdapter.updateSubtitleSize(quotaInfoString);

                String quotaNumericalString = presenter.formatQuota(quotaInfo, true);
                jobAdapter.setTitle(quotaNumericalString);
                jobAdapter.updateTitleSize(quotaNumericalString);
            } else {
                jobAdapter.setEmptyVisible(false);
            }
        }
    }

    private InputFilter[] createIpFilters() {
        // Filters run in array order on each edit. The presenter's filter goes first, then
        // LengthFilter cuts its output to at most 64 characters.
        InputFilter[] inputFilters  = new InputFilter[2];

        inputFilters[0] = new IpAddressInputFilter(this);
        inputFilters[1] = new InputFilter.LengthFilter(64);

        return inputFilters;
    }

    @Override
    public void openDirectPrint(ArrayList<LateBindItem> jobs) {
        Intent intent = new Intent(this, DirectPrintActivity.class);
        // Hands the jobs and the service URI to DirectPrintActivity in mode 0 with a fixed source
        // label.
        intent.putExtra("MODE", 0);
        intent.putParcelableArrayListExtra("EXTRA_QUEUE_JOBS", jobs);
        intent.putExtra("EXTRA_SERVICE_SOURCE_URI", printerSource.getServiceUri(JobActivity.this));
        intent.putExtra("EXTRA_IMAGE_SOURCE", "Print Release");
        startActivity(intent);
    }

    final ArrayList<LateBindItem> getSelectedJobs() {
        // Calls cancelJobs, then removeJobs with the checked rows, and returns getJobs. The result
        // is the presenter's list after those two calls, not the adapter's list.
        presenter.cancelJobs();
        presenter.removeJobs(jobAdapter.getCheckedJobs());

        return presenter.getJobs();
    }

    @Override
    public void setPresenter(JobPresenterContract presenter) {
        // Replacing it also changes what every listener in this package calls, since they read
        // activity.presenter when clicked.
        this.presenter = presenter;
    }

    @Override
    public void onScanCancelled() {
        navigator.updateState(6);
    }
}
