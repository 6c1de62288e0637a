/*
 * Hosts the dashboard, job-status and settings fragments and hands its lifecycle, back press,
 * permission results, login events and certificate dialogs to DashboardController. Intent extras,
 * read in onCreate and again in onNewIntent, can ask for the job-status tab or a pending fast-flow
 * print of a web PDF Uri; onResume acts on both. As a CopyTask listener it finishes each copied
 * job. Success marks the job row and starts PrintService, cancellation deletes the row, and any
 * other status deletes it and reports a storage or unknown failure.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.dashboard;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDiskIOException;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.login.list.LoginResult;
import app.print.ids.LayoutIds;
import app.print.ids.StringIds;
import app.ui.devices.DashboardFragment;
import app.ui.devices.JobStatusFragment;
import app.ui.devices.SettingsFragment;
import app.cloud.datacenter.Dialogs;

import com.dranotia.mobile.print.mobileprintcore.core.AppContext;
import com.dranotia.mobile.print.mobileprintcore.core.BaseActivity;
import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;
import com.dranotia.mobile.print.mobileprintcore.core.print.CopyTask;
import com.dranotia.mobile.print.mobileprintcore.core.print.PrintService;

import java.io.IOException;

public class DashboardActivity extends BaseActivity implements CopyTask.CopyListener {
    /**
     * Set from the EXTRA_FRAGMENT extra and cleared in onResume once the tab has been shown.
     */
    private boolean showJobStatus;
    /**
     * When true at a successful copy, onComplete may switch to the job-status tab, then clears the
     * flag.
     */
    protected boolean printPending;
    /**
     * A fast-flow request and its Uri; onResume prints only when both are set.
     */
    private boolean pendingFastFlow;
    private Uri pendingWebUri;

    public DashboardFragment dashboardFragment;
    public JobStatusFragment jobStatusFragment;
    public SettingsFragment settingsFragment;
    public CoordinatorLayout coordinatorLayout;
    private DashboardController controller;

    public DashboardActivity() {
        showJobStatus = false;
        printPending = false;
        pendingFastFlow = false;
        pendingWebUri = null;
    }

    /**
     * The job-status request is consumed by setIntent(null), so the same intent is not read twice.
     * Fast-flow data is copied into fields instead. A later intent without fast flow leaves an
     * earlier pending request in place.
     */
    private void readIntentExtras() {
        final Intent intent = getIntent();

        if (intent != null) {
            final String fragment = getIntent().getStringExtra("EXTRA_FRAGMENT");
            final boolean fastFlow = intent.getBooleanExtra("EXTRA_PENDING_FAST_FLOW", false);
            final Uri webUri = intent.getParcelableExtra("EXTRA_WEB_PDF_URI");
            if (fastFlow) {
                pendingFastFlow = true;
                pendingWebUri = webUri;
            }
            if (fragment != null && fragment.equals("FRAGMENT_JOB_STATUS")) {
                showJobStatus = true;
                setIntent(null);
            }
        }
    }

    @Override
    public void onEvent(final String email,final LoginResult loginResult) {
        controller.onEvent(email,loginResult);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        controller.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called; the controller's refresh decides what Back does, so the activity is
        // not finished here.
        controller.refresh();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_base);
        readIntentExtras();

        applyConfigBundle(getAppRestrictions());

        controller = new DashboardController(this);
        controller.initFragments();
        controller.initBottomTabBar();
        // When the job-status tab is shown here, onResume shows it once more and then clears
        // showJobStatus.
        if (showJobStatus) {
            controller.showJobStatusTab();
            controller.configureToolbar();
        } else {
            controller.showHomeFragment();
        }
    }

    @Override
    protected Dialog onCreateDialog(final int id, final Bundle args) {

        // Both certificate dialogs are built by the controller from args; any other id goes to the
        // one-argument base method, which drops args.
        switch (id) {
            case 456789123:
                return controller.createCertificateDialog(args);
            case 43215432:
                return  controller.createCertificateErrorDialog(args);
            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // The new intent replaces the stored one before it is read, so readIntentExtras sees the
        // new extras and the following onResume acts on them.
        setIntent(intent);
        readIntentExtras();
    }

    @Override
    public void onPause() {
        super.onPause();
        controller.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        controller.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The configured flag is a one-time signal: it is cleared before the feature-disabled
        // dialog shows, so the dialog appears once per setting.
        if (AppContext.isConfigured()) {
            AppContext.setConfigured(false);
            Dialogs.showFeatureDisabledDialog(this).show();
        }
        if (pendingFastFlow && pendingWebUri != null) {
            // The flag is cleared before printing, so a later resume does not print the same Uri
            // again.
            pendingFastFlow = false;
            controller.printWebUri(pendingWebUri);
        }
        if (showJobStatus) {
            controller.showJobStatusTab();
            controller.configureToolbar();
            showJobStatus = false;
        }
        controller.onResume();
    }

    @Override
    public void onComplete(final Integer status, final Uri uri, final Exception exception) {
        ContentValues values;
        boolean isIOException = false;

        // -1 is handled as a finished copy, 0 as cancelled, and any other value as a failure;
        // status is unboxed, so it must not be null.
        switch (status) {
            case -1:
                try {
                    values = new ContentValues();
                    values.put("status", 1);
                    values.put("progress", -1);

                    // If this update throws, PrintService is not started and a storage failure is
                    // shown.
                    getContentResolver().update(uri, values, null, null);

                    startService(new Intent(this, PrintService.class));

                    if (printPending) {
                        // The tab switches only when AppConfig.configChanged is true, but
                        // printPending is cleared either way.
                        if (AppConfig.configChanged) {
                            controller.showJobStatusTab();
                            controller.configureToolbar();
                        }
                        printPending = false;
                    }
                } catch (final SQLiteDiskIOException ex) {
                    ex.printStackTrace();
                    Toast.makeText(this, getResources().getText(StringIds.DeviceSelectActivity_toast_job_failed_storage), Toast.LENGTH_LONG)
                    .show();
                }
                break;
            case 0:
                try {
                    // On a cancelled copy, the job row is deleted and the cancellation toast
                    // shown; a disk error while deleting shows the storage toast instead.
                    getContentResolver().delete(uri, null, null);
                    Toast.makeText(this, getResources().getText(StringIds.DeviceSelectActivity_toast_job_cancelled),
                            Toast.LENGTH_SHORT).show();
                } catch (final SQLiteDiskIOException ex) {
                    ex.printStackTrace();
                    Toast.makeText(this, getResources().getText(StringIds.DeviceSelectActivity_toast_job_failed_storage), Toast.LENGTH_LONG)
                    .show();
                }
                break;
            default:
                // An IOException from the copy, or a disk error while deleting the row, picks the
                // storage message; anything else, including a null exception, gives the
                // unknown-failure message.
                if (exception != null) {
                    isIOException = exception instanceof IOException;
                }

                try {
                    getContentResolver().delete(uri, null, null);
                } catch (final SQLiteDiskIOException ex) {
                    ex.printStackTrace();
                    isIOException = true;
                }

                Toast.makeText(
                        this,
                        getResources()
                                .getText(
                                        isIOException ? StringIds.DeviceSelectActivity_toast_job_failed_storage : StringIds.DeviceSelectActivity_toast_job_failed_unknown),
                        Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onProgress(final Integer progress) {
        // Not implemented
    }
}
