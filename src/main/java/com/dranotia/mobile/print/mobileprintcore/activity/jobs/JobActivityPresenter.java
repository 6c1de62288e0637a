/*
 * Runs the job list screen for one owner on one print provider, keeping its working state in
 * fields of the JobActivity it was built from. initialize creates the selection header and job
 * list fragments, attaches them, resolves the provider from the launching intent and starts a
 * quota load. After that, fragment events arrive through onEvent, keyed by fragment tag and result
 * code. They drive count and state updates on the header, the policy dialog, refreshes and the
 * delete flow. Bulk deletion copies the checked jobs into the SelectionQueue singleton and asks
 * for confirmation, and deleteJob starts a DeleteDocumentsTask only while the activity holds no
 * active request.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.jobs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import app.print.ids.AppStyles;
import app.print.ids.LayoutIds;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import print.queue.LateBindItem;
import print.queue.PolicySetting;
import print.queue.PrintPolicy;
import app.print.capabilities.LspsaasService;
import app.print.capabilities.ProviderManager;
import app.ui.devices.JobListFragment;
import app.ui.devices.SelectionFragment;
import app.cloud.datacenter.ConnectivityChecker;
import app.cloud.datacenter.Dialogs;
import app.cloud.datacenter.TokenVault;
import app.login.list.LoginResult;

import com.dranotia.mobile.print.mobileprintcore.core.BaseActivityController;
import com.dranotia.mobile.print.mobileprintcore.core.CoreEventListener;
import com.dranotia.mobile.print.mobileprintcore.core.jobs.release.QuotaInfoTask;
import com.dranotia.mobile.print.mobileprintcore.core.jobs.release.DeleteDocumentsTask;
import com.dranotia.mobile.print.mobileprintcore.core.jobs.release.QueueRefreshTask;
import com.dranotia.mobile.print.mobileprintcore.core.jobs.release.SelectionQueue;

public class JobActivityPresenter extends BaseActivityController {

    private JobActivity jobActivity;

    private String jobOwner;

    /**
     * The context must be a JobActivity, since it is cast without a check and every later method
     * works through that cast reference.
     */
    public JobActivityPresenter(Context context) {
        super(context);
        super.context = context;
        jobActivity = (JobActivity) super.context;
    }

    /**
     * Builds a read-only dialog explaining the server policy for one job. Color and duplex rows
     * are made visible only for settings whose PolicySetting reports a restriction, so with
     * neither restricted only the message and title are set. Returns silently if the fragments are
     * not created yet. The item and its policy are used without null checks.
     */
    private void showPolicyDialog(LateBindItem item) {
        if (jobActivity == null || jobActivity.jobAdapter == null || jobActivity.navigator == null) {
            return;
        }

        PrintPolicy printPolicy = item.getLateBindOptions();

        PolicySetting colorSetting = printPolicy.getColorSettings();
        PolicySetting duplexSetting = printPolicy.getDuplexSettings();
        
        AlertDialog.Builder builder = new AlertDialog.Builder(jobActivity, AppStyles.AppThemeDialog);
        View view = jobActivity.getLayoutInflater().inflate(LayoutIds.policy_dialog_message, null);
        builder.setView(view);

        TextView tvPolicyMessage = (TextView) view.findViewById(ViewIds.tv_policy_message);
        TextView tvPolicySettingTitle = (TextView) view.findViewById(ViewIds.tv_policy_setting_title);
        TextView tvPolicyColor = (TextView) view.findViewById(ViewIds.tv_policy_color);
        TextView tvPolicyDuplex = (TextView) view.findViewById(ViewIds.tv_policy_duplex);

        tvPolicyMessage.setText(StringIds.server_policy_restriction_msg);
        tvPolicySettingTitle.setText(StringIds.policy_setting_title);

        if (colorSetting.isRestricted()) {
            String isColor;

            // The job's own color flag picks the on or off word; for example true gives the
            // CORE_on text, which is then formatted into the color line.
            if (item.getColor()) {
                isColor = jobActivity.getString(StringIds.CORE_on);
            } else {
                isColor = jobActivity.getString(StringIds.CORE_off);
            }

            String colorValue = jobActivity.getString(StringIds.policy_color_value, isColor);
            tvPolicyColor.setVisibility(View.VISIBLE);
            tvPolicyColor.setText(colorValue);
        }

        if (duplexSetting.isRestricted()) {
            // Goes through getDuplexText, so the item's duplex value must not be null.
            String duplexText = this.getDuplexText(item.getDuplex(), item.getDuplexType());
            String duplexValue = jobActivity.getString(StringIds.policy_duplex_value, duplexText);

            tvPolicyDuplex.setVisibility(View.VISIBLE);
            tvPolicyDuplex.setText(duplexValue);
        }

        builder.setTitle(StringIds.server_policy_dialog_title);
        // A null listener makes OK only dismiss; with cancel disabled, OK is the only way to close
        // the dialog.
        builder.setPositiveButton(StringIds.CORE_ok, null);
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Starts a QuotaInfoTask for the given user id against the activity's provider, which is
     * passed in a Bundle under "PROVIDER", with the activity as callback. When offline it shows
     * the no-network dialog instead, unless the activity is finishing.
     */
    private void loadJobs(String name) {
        if (ConnectivityChecker.isConnected(jobActivity)) {
            Bundle options = new Bundle();
            options.putParcelable("PROVIDER", jobActivity.printerSource);

            // Clear any old tasks.
            if (jobActivity.loadTask != null) {
                jobActivity.loadTask.cancel(true);
                jobActivity.loadTask.clearCallback();
                jobActivity.loadTask = null;
            }

            // Create a new task
            jobActivity.loadTask = new QuotaInfoTask(jobActivity);
            jobActivity.loadTask.setCallback(jobActivity);
            jobActivity.loadTask.setUserId(name);
            jobActivity.loadTask.execute(options);
        } else {
            if (jobActivity != null && !jobActivity.isFinishing()) {
                Dialogs.showNoNetworkDialog(jobActivity).show();
            }
        }
    }

    private void showHeaderFragment() {
        // Uses add rather than replace, so each call attaches another fragment; initialize is the
        // only caller here and should run once.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(ViewIds.flContainerHeader, jobActivity.navigator);
        ft.commit();
    }

    private void showBodyFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(ViewIds.flContainerBody, jobActivity.jobAdapter);
        ft.commit();
    }

    /**
     * Refreshes the header after a selection change. The count reads "selected | total", so 2 of 5
     * checked gives "2 | 5", state 3 and a shown action button. With none checked the state is 2,
     * the button hides and the text becomes jobOwner, which is null if the intent lacked it.
     */
    private void updateJobCount() {
        if (jobActivity != null && jobActivity.jobAdapter != null && jobActivity.navigator != null) {
            Integer selectedJobs = jobActivity.jobAdapter.getCheckedJobs().size();
            Integer totalJobs = jobActivity.jobAdapter.getJobCount();

            jobActivity.navigator.setCountText(selectedJobs + " | " + totalJobs);

            if (selectedJobs > 0) {
                jobActivity.navigator.updateState(3);
                jobActivity.jobAdapter.fab.show();
            } else if (selectedJobs.intValue() == 0) {
                jobActivity.navigator.updateState(2);
                jobActivity.jobAdapter.fab.hide();
                jobActivity.navigator.setCountText(jobOwner);
            }

            // Nothing in this class makes the selection icon visible again once an empty list
            // hides it.
            if (totalJobs.intValue() == 0) {
                jobActivity.navigator.itemSelectionIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Same as updateJobCount, except that with at least one job checked state 3 is immediately
     * replaced by 4 when every job is checked and by 5 otherwise; for example 5 of 5 gives 4 and 2
     * of 5 gives 5.
     */
    private void updateJobStatus() {
        if (jobActivity != null && jobActivity.jobAdapter != null && jobActivity.navigator != null) {
            Integer selectedJobs = jobActivity.jobAdapter.getCheckedJobs().size();
            Integer totalJobs = jobActivity.jobAdapter.getJobCount();

            jobActivity.navigator.setCountText(selectedJobs + " | " + totalJobs);

            if (selectedJobs > 0) {
                jobActivity.navigator.updateState(3);
                jobActivity.jobAdapter.fab.show();
                // intValue is compared because == on two Integer objects compares references,
                // which fails for counts outside the small cached range.
                if (selectedJobs.intValue() == totalJobs.intValue()) {
                    jobActivity.navigator.updateState(4);
                } else {
                    jobActivity.navigator.updateState(5);
                }
            } else if (selectedJobs.intValue() == 0) {
                jobActivity.navigator.updateState(2);
                jobActivity.jobAdapter.fab.hide();
                jobActivity.navigator.setCountText(jobOwner);
            }

            if (totalJobs.intValue() == 0) {
                jobActivity.navigator.itemSelectionIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Must run before any event or fetch. It creates both fragments and registers the activity as
     * their listener, so the activity must implement CoreEventListener. It then attaches the
     * fragments, resolves the provider from the launching intent and starts the first load.
     */
    public void initialize() {
        jobActivity.navigator = new SelectionFragment();
        jobActivity.navigator.setListener((CoreEventListener) jobActivity);

        jobActivity.jobAdapter = new JobListFragment();
        jobActivity.jobAdapter.setListener((CoreEventListener) jobActivity);

        showHeaderFragment();
        showBodyFragment();

        Intent intent = jobActivity.getIntent();
        // Kept in a field because the header text and the 505 refresh reuse it later.
        jobOwner = intent.getStringExtra("EXTRA_JOB_OWNER");
        // A missing extra yields -1, and the lookup result is stored as printerSource without a
        // check.
        Long providerId = intent.getLongExtra("SERVER_ID", -1L);
        jobActivity.printerSource = ProviderManager.getInstance().getProviderById(jobActivity, providerId.longValue());
        loadJobs(jobOwner);
    }

    /**
     * Requires initialize to have run, because jobAdapter is used without a null check. Clears the
     * list, passes false to updateProgressVisibility, then starts a QueueRefreshTask on the
     * provider with the activity as callback. The provider must be an LspsaasService or the cast
     * throws.
     */
    public void fetchJobDetails() {
        if (ConnectivityChecker.isConnected(jobActivity)) {
            jobActivity.jobAdapter.clearAdapter();
            jobActivity.jobAdapter.updateProgressVisibility(false);

            Intent intent = jobActivity.getIntent();
            // Read again from the intent; this local hides the field of the same name, and its
            // value goes to setPrinterId as it stands.
            String jobOwner = intent.getStringExtra("EXTRA_JOB_OWNER");
            jobActivity.accountSource = new QueueRefreshTask(jobActivity);
            jobActivity.accountSource.setCallback(jobActivity);
            jobActivity.accountSource.setPrinterId(jobOwner);
            jobActivity.accountSource.execute((LspsaasService) jobActivity.printerSource);
        } else {
            if (jobActivity != null && !jobActivity.isFinishing()) {
                Dialogs.showNoNetworkDialog(jobActivity).show();
            }
        }
    }

    /**
     * Routes fragment events by tag and then by code, ignoring any other tag or code. The tag must
     * not be null since equals is called on it.
     */
    @Override
    public void onEvent(String tag, LoginResult result) {
        int code = result.getCode();

        if (tag.equals(SelectionFragment.TAG)) {
            switch (code) {
                case 500:
                    jobActivity.onBackPressed();
                    break;
                case 501:
                    // Copies the header's select-all state onto the list, checking or unchecking
                    // every job.
                    if (jobActivity.navigator.isAllSelected()) {
                        setAllSelected(true);
                    } else {
                        setAllSelected(false);
                    }
                    break;
                case 503: {
                    // Cleared first so jobs checked in an earlier round do not stay queued.
                    SelectionQueue.getInstance().clearItems();

                    for (int i = 0; i < jobActivity.jobAdapter.getCheckedJobs().size(); i++) {
                        SelectionQueue.getInstance().addItem(jobActivity.jobAdapter.getCheckedJobs().get(i));
                    }

                    // A null job means the confirmation's yes listener is built for no single job,
                    // the bulk case.
                    confirmDelete(null, "");
                    break;
                }
            }
        } else if (tag.equals(JobListFragment.FRAGMENT_TAG)) {
            switch (code) {
                case 1000:
                    updateJobStatus();
                    break;
                case 1001:
                    updateJobCount();
                    break;
                case 1002:
                    // The payload must be a LateBindItem or this cast throws.
                    showPolicyDialog((LateBindItem) result.getPayload());
                    break;
                case 505:
                    // Refreshes the queue, then reloads quota only when an owner is known; without
                    // one the quota load is skipped.
                    fetchJobDetails();
                    if (jobOwner != null) {
                        loadJobs(jobOwner);
                    }
                    break;
                case 506:
                    jobActivity.onBackPressed();
                    break;
                case -100: {
                    // Any exception while checking stored credentials leaves isAuth false, so
                    // nothing is fetched.
                    Boolean isAuth = false;
                    try {
                        isAuth = TokenVault.hasCredentials(jobActivity, jobActivity.printerSource.getServiceUri(jobActivity));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (isAuth) {
                        fetchJobDetails();
                    }
                    break;
                }
            }
        }
    }

    private void setAllSelected(boolean state) {
        jobActivity.jobAdapter.setAllChecked(state);
    }

    /**
     * Starts a DeleteDocumentsTask on the provider only when the activity holds no active request;
     * otherwise the call does nothing. With a null job the title is empty and the message is the
     * generic text for deleting selected documents. With a job the title carries its filename and
     * the message the provider name, or the provider description when the name is null or empty.
     */
    void deleteJob(LateBindItem job) {
        String message = "";

        if (jobActivity.activeRequest == null) {
            String title = "";
            message = jobActivity.getResources().getString(StringIds.DevicePropertiesQueueActivity_progess_message_delete_selected_documents);
            if (job != null) {
                String description;
                if (!TextUtils.isEmpty(jobActivity.printerSource.getName())) {
                    description = jobActivity.printerSource.getName();
                } else {
                    description = jobActivity.printerSource.getDescription();
                }

                title = String.format(jobActivity.getResources().getString(StringIds.DevicePropertiesQueueActivity_progress_title_delete), job.getFilename());

                message = String.format(jobActivity.getResources().getString(StringIds.DevicePropertiesQueueActivity_progress_message_delete), description);
            }

            // The provider must be an LspsaasService; the task receives the job, which is null in
            // the bulk case.
            jobActivity.activeRequest = new DeleteDocumentsTask(jobActivity, title, message, job);
            jobActivity.activeRequest.setCallback(jobActivity);
            jobActivity.activeRequest.execute((LspsaasService) jobActivity.printerSource);
        }
    }

    /**
     * Asks the user to confirm deletion. One checked job, or none, gives the singular message and
     * more than one the plural, so 3 checked uses CORE_delete_confirmation_jobs. The yes listener
     * carries the given job.
     */
    private void confirmDelete(LateBindItem job, String password) {
        Integer selectedCount = jobActivity.jobAdapter.getCheckedJobs().size();
        JobRemoveClickListener posListener = new JobRemoveClickListener(this, job);
        NoOpClickListener listener = new NoOpClickListener(this);

        String message = jobActivity.getResources().getString(StringIds.CORE_delete_confirmation_job);
        if (selectedCount > 1) {
            message = jobActivity.getResources().getString(StringIds.CORE_delete_confirmation_jobs);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(jobActivity, AppStyles.AppThemeDialog);
        builder.setMessage(message);
        builder.setPositiveButton(StringIds.CORE_yes, posListener);
        builder.setNegativeButton(StringIds.CORE_no, listener);
        // Cancel is disabled, so the user has to pick yes or no.
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Maps a duplex value, and when it is "true" also the duplex type, to a label; matching is
     * case sensitive and anything unmatched falls back to one-sided. duplex must not be null,
     * while duplexType is read only for "true" and must then be non-null. For example ("true",
     * "LongEdge") gives long edge, ("short", anything) gives short edge and ("yes", anything)
     * gives one-sided.
     */
    public String getDuplexText(String duplex, String duplexType) {
        String duplexText;

        if (duplex.equals("off") || duplex.equals("false")) {
            duplexText = jobActivity.getString(StringIds.OPTIONS_duplex_one_sided);
        }
        else if (duplex.equals("short")) {
            duplexText = jobActivity.getString(StringIds.OPTIONS_duplex_short_edge);
        }
        else if (duplex.equals("long")) {
            duplexText = jobActivity.getString(StringIds.OPTIONS_duplex_long_edge);
        }
        else if (duplex.equals("Printer")) {
            duplexText = jobActivity.getString(StringIds.OPTIONS_duplex_use_printer_settings);
        }
        else if (duplex.equals("true")) {
            if (duplexType.equals("ShortEdge")) {
                duplexText = jobActivity.getString(StringIds.OPTIONS_duplex_short_edge);
            } else if (duplexType.equals("LongEdge")) {
                duplexText = jobActivity.getString(StringIds.OPTIONS_duplex_long_edge);
            } else if (duplexType.equals("Printer")) {
                duplexText = jobActivity.getString(StringIds.OPTIONS_duplex_use_printer_settings);
            } else {
                duplexText = jobActivity.getString(StringIds.OPTIONS_duplex_one_sided);
            }
        } else { 
            duplexText = jobActivity.getString(StringIds.OPTIONS_duplex_one_sided);
        }

        return duplexText;
    }
}
