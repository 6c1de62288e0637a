/*
 * Backs a list of print jobs with a Cursor. newView inflates each row and attaches a layout
 * listener, and bindView reads the row's Task through TaskRepository, looks up its Provider, and
 * sets the title, device name, icons, message and buttons from the task status. During binding, a
 * row is removed if its provider is gone, or if its LSP provider has no stored credentials in
 * TokenVault. Row clicks open confirmation or menu dialogs whose buttons call stopJob or retryJob.
 * Task rows in TaskRepository are the shared state: each change is written there before
 * PrintService is started or the list is refreshed.
 */
package com.dranotia.mobile.print.mobileprintcore.core.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.net.HttpURLConnection;
import java.util.List;

import app.print.ids.AppColors;
import app.print.ids.AppStyles;
import app.print.ids.DrawableIds;
import app.print.ids.LayoutIds;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.print.capabilities.LspsaasService;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import app.print.task.PrintReleaseTask;
import app.print.task.Task;
import app.print.task.TaskRepository;
import app.cloud.datacenter.ConnectivityChecker;
import app.cloud.datacenter.Dialogs;
import app.cloud.datacenter.TokenVault;
import app.secure.prefs.SecurePrefs;

import com.dranotia.mobile.print.mobileprintcore.core.AppContext;
import app.cloud.datacenter.JobCleaner;
import com.dranotia.mobile.print.mobileprintcore.core.print.PrintService;

/**
 * Keeps an optional AuthListener, which retryJob uses when a job's provider cannot be reached.
 */
public class JobListAdapter extends CursorAdapter {

    /**
     * May be null; retryJob checks it first, so with no listener a retry on an unreachable
     * provider does nothing.
     */
    AuthListener authListener;

    /**
     * Of these callbacks, only authenticate is called in this class, from retryJob, with the
     * provider cast to LspsaasService and its authentication server.
     */
    public interface AuthListener {
        void cancel2();

        void authenticate(Provider lspsaasService, String authenticationServer);
    }


    /**
     * adapterauto is passed through as CursorAdapter's autoRequery flag.
     */
    public JobListAdapter(Context context, Cursor c, final boolean adapterauto, final AuthListener authListener) {
        super(context, c, adapterauto);
        this.authListener = authListener;
    }

    /**
     * Runs for new and recycled rows alike; the click listeners are replaced on each bind so they
     * hold the Task read from the current cursor row. Any exception, such as a failed cast or a
     * missing view, is logged and leaves the row partly bound.
     */
    @Override
    public void bindView(final View view, final Context context, Cursor cursor) {

        final TextView title = (TextView) view.findViewById(ViewIds.textViewJobTitle);
        final ProgressBar pb = (ProgressBar) view.findViewById(ViewIds.progressBarJobStatus);
        final ImageView icon = (ImageView) view.findViewById(ViewIds.imageViewDocumentIcon);
        final ImageView serviceIcon = (ImageView) view.findViewById(ViewIds.imageViewPrintServiceIcon);
        final TextView message = (TextView) view.findViewById(ViewIds.textViewJobMessage);
        final TextView deviceName = (TextView) view.findViewById(ViewIds.textViewDeviceName);
        final ImageButton btnRestart = (ImageButton) view.findViewById(ViewIds.img_btn_restart);
        final ImageButton btnDelete = (ImageButton) view.findViewById(ViewIds.img_btn_remove);

        try {

            // readTask builds the Task from the cursor's current row; service is null when
            // ProviderManager does not know the task's service id.
            final Task mtask = TaskRepository.getInstance().readTask(context, cursor);
            Provider service = ProviderManager.getInstance().getProviderById(context, mtask.getServiceId());
            title.setText(mtask.getTitle());

            btnDelete.setOnClickListener(new DeleteClickListener(context, mtask));

            btnRestart.setOnClickListener(new RetryClickListener(context, mtask));

            view.setOnLongClickListener(new ItemLongClickListener(context, mtask));
            view.setOnClickListener(new ItemClickListener(context, mtask));

            if (service != null) {
                Boolean serviceexists;

                Provider.ProviderType type = service.getType();
                // Only the two LSP types need stored credentials; any other provider that was
                // found counts as existing.
                boolean lspType = (Provider.ProviderType.TYPE_LSP_PREMISE == type) || (Provider.ProviderType.TYPE_LSPSAAS == type);
                if (lspType) {
                    // Any failure reading the vault is treated as no credentials, which removes
                    // the job below.
                    try {
                        serviceexists = TokenVault.hasCredentials(context, service.getServiceUri(context));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        serviceexists = false;
                    }
                } else {
                    serviceexists = true;
                }
                if (serviceexists) {
                    String name = service.getName();
                    String desc = service.getDescription();
                    // Falls back to the description when the name is null or empty.
                    if(!TextUtils.isEmpty(name))
                    {
                        deviceName.setText(name);
                    }
                    else
                    {
                        deviceName.setText(desc);
                    }

                    // The && chain short-circuits, so the cast to PrintReleaseTask runs only for
                    // LSP_PRINT_RELEASE tasks on an LSPSAAS provider. A WifiDirectOn value of 1
                    // appends the extension text to whichever name was set above.
                    if(mtask.getType().equals("LSP_PRINT_RELEASE") &&
                            (service.getType().equals(Provider.ProviderType.TYPE_LSPSAAS)) &&
                            ((PrintReleaseTask)mtask).getWifiDirectOn() == 1)
                    {
                        deviceName.setText(deviceName.getText()+""+context.getResources().getText(StringIds.NFC_Wifi_provider_name_extension));
                    }

                    // IPP direct gets the device icon, either LSP type gets the cloud icon, and
                    // anything else gets the help icon.
                    if (service.getType().equals(Provider.ProviderType.TYPE_IPP_DIRECT)) {
                        serviceIcon.setImageResource(DrawableIds.icon_device);
                    } else if (service.getType().equals(Provider.ProviderType.TYPE_LSPSAAS) || service.getType().equals(Provider.ProviderType.TYPE_LSP_PREMISE)) {
                        serviceIcon.setImageResource(DrawableIds.ic_cloud_black_48dp);
                    } else {
                        serviceIcon.setImageResource(DrawableIds.ic_help_black_48dp);
                    }

                } else {
                    // Removes a job whose LSP provider has no credentials. The steps match
                    // stopJob, except that PrintService is not started and only this job's
                    // notification is cancelled. Status 10 is written before the row is deleted,
                    // and notifyDataSetChanged then refreshes the list.
                    cancelNotification(context, mtask.getId());
                    mtask.setStatus(10);
                    mtask.setProgress(100);
                    TaskRepository.getInstance().updateTask(context, mtask);
                    JobCleaner.cleanUp(context, Integer.toString(mtask.getId()));
                    TaskRepository.getInstance().deleteTask(context, mtask);
                    notifyDataSetChanged();
                    }
            } else {
                // Same removal when the provider id is not found at all.
                cancelNotification(context, mtask.getId());
                mtask.setStatus(10);
                mtask.setProgress(100);
                TaskRepository.getInstance().updateTask(context, mtask);
                JobCleaner.cleanUp(context, Integer.toString(mtask.getId()));
                TaskRepository.getInstance().deleteTask(context, mtask);
                notifyDataSetChanged();

            }

            // The bar is always indeterminate; the status only shows or hides it.
            pb.setIndeterminate(true);

            // The status sets the icon, the message and which of restart or delete is visible. The
            // default label sits between cases but only catches values not listed, so 5, 7, 8 or
            // 10 show the send error. Cases 1, 4, 6 and default show delete; cases 2, 3 and 9 show
            // restart instead.
            switch (mtask.getStatus()) {
                case 1:
                    icon.setImageResource(DrawableIds.icon_documentout_blank);
                    icon.setColorFilter(context.getResources().getColor(AppColors.icon_tint));
                    message.setVisibility(View.VISIBLE);
                    message.setText(context.getResources().getString(StringIds.DeviceJobsActivity_listitem_message_waiting));
                    message.setTypeface(null, Typeface.NORMAL);
                    pb.setVisibility(View.GONE);
                    btnRestart.setVisibility(View.GONE);
                    btnDelete.setVisibility(View.VISIBLE);
                    break;
                // Statuses 4 and 6 show the progress bar. They re-read SecurePrefs and, if
                // FLAG_STOP_JOBS is set, run requeueJobs and clear the flag, so the next running
                // row bound does not requeue again.
                case 4:
                case 6:
                    icon.setImageResource(DrawableIds.icon_documentout_blank);
                    icon.setColorFilter(context.getResources().getColor(AppColors.icon_tint));
                    message.setVisibility(View.GONE);
                    pb.setVisibility(View.VISIBLE);
                    btnRestart.setVisibility(View.GONE);
                    btnDelete.setVisibility(View.VISIBLE);
                    SecurePrefs.refresh();
                    if (SecurePrefs.getBoolean("FLAG_STOP_JOBS", false)) {
                        requeueJobs(context);
                        SecurePrefs.refresh();
                        SecurePrefs.putBoolean("FLAG_STOP_JOBS", false);
                    }
                    break;
                // No icon is set here, so a recycled row keeps the icon from its previous binding.
                // Connectivity chooses between the generic send error and the no-network string.
                default:
                    message.setVisibility(View.VISIBLE);
                    if (ConnectivityChecker.isConnected(context)) {
                        message.setText(context.getResources().getString(StringIds.CORE_error_sending_job));
                    } else {
                        message.setText(StringIds.CORE_error_no_network);
                    }
                    message.setTypeface(null, Typeface.BOLD);
                    pb.setVisibility(View.GONE);
                    btnRestart.setVisibility(View.GONE);
                    btnDelete.setVisibility(View.VISIBLE);
                    break;
                // The task's own error message is shown only while connected; ItemClickListener
                // searches that same text for 401.
                case 3:
                    icon.setImageResource(DrawableIds.icon_documentout_warning);
                    icon.setColorFilter(context.getResources().getColor(AppColors.transparent));
                    message.setVisibility(View.VISIBLE);
                    if (ConnectivityChecker.isConnected(context)) {
                        message.setText(mtask.getErrorMessage());
                    } else {
                        message.setText(StringIds.CORE_error_no_network);
                    }
                    message.setTypeface(null, Typeface.BOLD);
                    pb.setVisibility(View.GONE);
                    btnRestart.setVisibility(View.VISIBLE);
                    btnDelete.setVisibility(View.GONE);
                    break;
                // Stopped rows offer restart instead of delete.
                case 2:
                    icon.setImageResource(DrawableIds.icon_documentout_blank);
                    icon.setColorFilter(context.getResources().getColor(AppColors.icon_tint));
                    message.setVisibility(View.VISIBLE);
                    message.setText(context.getResources().getString(StringIds.DeviceJobsActivity_listitem_message_stopped));
                    message.setTypeface(null, Typeface.BOLD);
                    pb.setVisibility(View.GONE);
                    btnRestart.setVisibility(View.VISIBLE);
                    btnDelete.setVisibility(View.GONE);
                    break;
                // Same layout as status 2, but with the certificate restart message in normal
                // type.
                case 9:
                    icon.setImageResource(DrawableIds.icon_documentout_blank);
                    icon.setColorFilter(context.getResources().getColor(AppColors.icon_tint));
                    message.setVisibility(View.VISIBLE);
                    message.setText(context.getResources().getString(StringIds.DeviceJobsActivity_error_untrusted_certificate_restarting_job));
                    message.setTypeface(null, Typeface.NORMAL);
                    pb.setVisibility(View.GONE);
                    btnRestart.setVisibility(View.VISIBLE);
                    btnDelete.setVisibility(View.GONE);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The listener classes below each capture the Context and Task of the bind that created them
     * and forward the click to one adapter method.
     */
    private class DeleteClickListener implements View.OnClickListener {

        final Context context;
        final Task mtask;

        public DeleteClickListener(Context context, Task mtask) {
            this.context = context;
            this.mtask = mtask;
        }

        @Override
        public void onClick(View v) {
            confirmDelete(context, mtask);
        }
    }

    private class RetryClickListener implements View.OnClickListener {

        final Context context;
        final Task mtask;

        public RetryClickListener(Context context, Task mtask) {
            this.context = context;
            this.mtask = mtask;
        }

        @Override
        public void onClick(View v) {
            retryJob(context, mtask);
        }
    }

    private class ItemLongClickListener implements View.OnLongClickListener {

        final Context context;
        final Task mtask;

        public ItemLongClickListener(Context context, Task mtask) {
            this.context = context;
            this.mtask = mtask;
        }

        /**
         * Returning true consumes the long press, so the plain click listener does not fire as
         * well.
         */
        @Override
        public boolean onLongClick(View v) {
            confirmDelete(context, mtask);
            return true;
        }
    }

    private class ItemClickListener implements View.OnClickListener {

        final Context context;
        final Task mtask;

        public ItemClickListener(Context context, Task mtask) {
            this.context = context;
            this.mtask = mtask;
        }

        @Override
        public void onClick(View v) {
            // Status 3 with an error message containing 401 opens the auth dialog, and any other
            // click opens the job menu. A status 3 task needs a non-null error message here.
            if(mtask.getStatus() == 3 && mtask.getErrorMessage().contains("401")) {
                showAuthDialog(context, mtask);
            } else {
                showJobMenu(context, mtask);
            }
        }
    }

    /**
     * Positive button of the delete confirmation; which is ignored, and the job is stopped and
     * deleted.
     */
    private class ClearConfirmListener implements Dialog.OnClickListener {

        final Context context;
        final Task mtask;

        public ClearConfirmListener(Context context, Task mtask) {
            this.context = context;
            this.mtask = mtask;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            stopJob(context, mtask);
        }
    }

    /**
     * Delete button of the job menu; it stops the job the same way as ClearConfirmListener.
     */
    private class ConfirmClickListener implements Dialog.OnClickListener {

        final Context context;
        final Task mtask;

        public ConfirmClickListener(Context context, Task mtask) {
            this.context = context;
            this.mtask = mtask;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            stopJob(context, mtask);
        }
    }

    /**
     * Restart button of the job menu; it runs retryJob.
     */
    private class ActionClickListener implements Dialog.OnClickListener {

        final Context context;
        final Task mtask;

        public ActionClickListener(Context context, Task mtask) {
            this.context = context;
            this.mtask = mtask;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            retryJob(context, mtask);
        }
    }

    /**
     * Used for the No button, so pressing it only closes the dialog.
     */
    private class NoOpClickListener implements Dialog.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * Registered on linearLayout1 of each row in newView. It gives barrier1 zero width once
     * button_layout has a nonzero width, otherwise 50 scaled by density.
     */
    static class ButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final JobListAdapter adaptor;
        final View v;

        ButtonLayoutListener(final JobListAdapter a, final View v) {
            adaptor = a;
            this.v = v;
        }

        @Override
        public void onGlobalLayout() {
            // Example: at density 2.0 with button_layout still 0 wide, width is 100; once
            // button_layout is laid out wider than 0, width becomes 0.
            int width = v.findViewById(ViewIds.button_layout).getWidth() > 0 ? 0 : (int) pixelToDp(v.getContext(), 50);
            // Set only when it changes: new params lay the tree out again, which calls this again.
            if (v.findViewById(ViewIds.barrier1).getLayoutParams().width != width) {
                v.findViewById(ViewIds.barrier1).setLayoutParams(new ConstraintLayout.LayoutParams(width, 0));
            }
        }

        /**
         * Multiplies the value by the display density, so 50 at density 3.0 returns 150.0.
         */
        private static float pixelToDp(Context c, float pixels) {
            final Resources res = c.getResources();
            return pixels * res.getDisplayMetrics().density;
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The row is inflated without a parent; the layout listener is added once per inflated row
        // and stays registered for that row's later layouts.
        View v = View.inflate(context, LayoutIds.device_jobs_activity_list_item, null);
        v.findViewById(ViewIds.linearLayout1).getViewTreeObserver().addOnGlobalLayoutListener(new ButtonLayoutListener(this, v));
        return v;
    }

    /**
     * Checks the cases in order. IPP tasks restart at once. Otherwise, an unreachable provider
     * goes to the AuthListener, error code 1 shows the 401 dialog, and error code 3 stores status
     * 9 and resubmits on a new thread. Anything else restarts normally. Example: a non-IPP task
     * with error code 3 on a reachable provider is saved with status 9, so bindView shows the
     * certificate message while ResubmitJobRunnable runs.
     */
    final void retryJob(final Context context, final Task mtask) {
        Task t = TaskRepository.getInstance().getTask(context, mtask.getId());
        if (mtask.getType().equals("IPP")) {
            startJob(context, mtask);
        } else if (!ProviderManager.getInstance().isServiceReachable(context, mtask.getServiceId())) {
            if(authListener!=null) {
                // Casts the provider to LspsaasService; this branch does nothing when no listener
                // is set.
                LspsaasService serv = (LspsaasService)ProviderManager.getInstance().getProviderById(context, mtask.getServiceId());
                authListener.authenticate(serv, serv.getAuthenticationServer());
            }

        } else if (1 == mtask.getErrorCode()) {
            showAuthDialog(context, mtask);
        } else if (3 == mtask.getErrorCode()) {
            mtask.setStatus(9);
            TaskRepository.getInstance().updateTask(context, mtask);
            // The runnable gets the Task that getTask returned at the start of the method, read
            // before status 9 was stored.
            new Thread(new ResubmitJobRunnable(this, context, t)).start();
        } else
            startJob(context, mtask);
    }

    /**
     * Resets the task to status 1 with an empty error, error code 0 and progress -1, saves it,
     * then starts PrintService with no extras; bindView then shows it as waiting.
     */
    final void startJob(final Context context, final Task mtask) {
        mtask.setStatus(1);
        mtask.setErrorMessage("");
        mtask.setErrorCode(0);
        mtask.setProgress(-1);
        TaskRepository.getInstance().updateTask(context, mtask);
        context.startService(new Intent(context, PrintService.class));
    }

    /**
     * Casts the context to Activity, so it must be one, and skips the dialog while that Activity
     * is finishing. The message formats CORE_delete_confirmation with the task title.
     */
    private void confirmDelete(Context context, Task mtask) {
        ClearConfirmListener listener = new ClearConfirmListener(context, mtask);
        NoOpClickListener noOpListener = new NoOpClickListener();
        String message = String.format(context.getResources().getString(StringIds.CORE_delete_confirmation), mtask.getTitle());
        if (!((Activity) context).isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, AppStyles.AppThemeDialog);
            builder.setMessage(message);
            builder.setPositiveButton(StringIds.CORE_yes, listener);
            builder.setNegativeButton(StringIds.CORE_no, noOpListener);
            builder.create().show();
        }
    }

    /**
     * The status picks the message, and statuses 2, 3 and 9 also get a Restart button. For 4, 6 or
     * any other status the message stays empty and only Delete is offered, which stops the job
     * through ConfirmClickListener.
     */
    private void showJobMenu(Context context, Task mtask) {
        ConfirmClickListener listener = new ConfirmClickListener(context, mtask);
        ActionClickListener actionListener = new ActionClickListener(context, mtask);
        String documentName = mtask.getTitle();
        String message = "";
        boolean secondButton = false;
        Boolean doc_icon = false;

        switch (mtask.getStatus()) {
            case 1:
                message = context.getResources().getString(StringIds.DeviceJobsActivity_listitem_message_waiting);
                break;
            case 2:
                message = context.getResources().getString(StringIds.DeviceJobsActivity_listitem_message_stopped);
                secondButton = true;
                break;
            case 3:
                message = mtask.getErrorMessage();
                secondButton = true;
                break;
            case 9:
                message = context.getResources().getString(StringIds.DeviceJobsActivity_error_untrusted_certificate_restarting_job);
                secondButton = true;
                break;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, AppStyles.AppThemeDialog);

        builder.setTitle(documentName);
        builder.setMessage(message);
        builder.setPositiveButton(StringIds.CORE_delete, listener);

        if (secondButton) {
            builder.setNegativeButton(StringIds.CORE_restart, actionListener);
        }
        builder.create().show();
    }

    /**
     * Casts the provider to LspsaasService and shows the shared HTTP 401 dialog, with a
     * DashboardNavigator built from this adapter, the context and the service as its callback.
     */
    private void showAuthDialog(Context context, final Task mtask) {
        LspsaasService service = (LspsaasService) ProviderManager.getInstance().getProviderById(context, mtask.getServiceId());
        Dialog d = Dialogs.showHttpErrorWithCallbackDialog(context, HttpURLConnection.HTTP_UNAUTHORIZED, new DashboardNavigator(this, context, service));
        d.show();
    }

    /**
     * Starts PrintService with INTERRUPT true only for status 4 or 6. It then stores status 10,
     * cleans up job files by id, deletes the row and cancels every notification, not only this
     * job's. An exception is logged, and the remaining steps are skipped.
     */
    void stopJob(final Context context, final Task mtask) {

        try {
            Intent intent = new Intent(context.getApplicationContext(), PrintService.class);
            if (mtask.getStatus() == 4 || mtask.getStatus() == 6) {
                intent.putExtra("INTERRUPT", true);
            }
            context.startService(intent);
            mtask.setStatus(10);
            TaskRepository.getInstance().updateTask(context, mtask);
            JobCleaner.cleanUp(context, Integer.toString(mtask.getId()));
            TaskRepository.getInstance().deleteTask(context, mtask);
            NotificationManager notificationManager = (NotificationManager) AppContext.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Marks every waiting or running job as stopped and restarts the print service.
    private void requeueJobs(Context context) {
        // Statuses 1, 6 and 4 fill the three placeholders of the clause in that order.
        String[] activeStatus = {Integer.toString(1), Integer.toString(6), Integer.toString(4)};
        String selectClause = "status = ? OR status = ? OR status = ? ";
        List<Task> tasks = TaskRepository.getInstance().getTasks(context, selectClause, activeStatus);
        for (Task i : tasks) {
            // Each matching task is saved separately as status 2 with its error cleared and
            // progress -1, all before the service starts once.
            i.setStatus(2);
            i.setErrorMessage("");
            i.setErrorCode(0);
            i.setProgress(-1);
            TaskRepository.getInstance().updateTask(context, i);
        }
        context.startService(new Intent(context, PrintService.class));
    }

    /**
     * Cancels only the notification tagged JOB_NOTIFICATION whose id is this task's id, leaving
     * other jobs' notifications in place.
     */
    private void cancelNotification(Context context, int taskId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel("JOB_NOTIFICATION", taskId);
    }
}
