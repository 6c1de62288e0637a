/*
 * Turns the stored state of print jobs into system notifications each time the observed content
 * changes. onChange reloads the tasks from TaskRepository and, by status code, posts an ongoing
 * progress notification, posts a one-time success notification and stamps the completion date,
 * counts failures, rewrites status 8 as 5, or cancels the job's notification. Per-job
 * notifications use the tag JOB_NOTIFICATION with the task id. A single summary of failed jobs
 * uses JOB_NOTIFICATION_ERROR with id 0 and is refreshed only when the failure count differs from
 * the previous pass. setNotificationsEnabled suppresses posting and cancelling but not the
 * repository writes.
 */
package com.dranotia.mobile.print.mobileprintcore.core.print;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.widget.RemoteViews;

import app.print.ids.DrawableIds;
import app.print.ids.LayoutIds;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.print.task.Task;
import app.print.task.TaskRepository;
import app.cloud.datacenter.AppVersionInfo;

import com.dranotia.mobile.print.mobileprintcore.activity.dashboard.DashboardActivity;
import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;
import com.dranotia.mobile.print.mobileprintcore.core.config.ConfigManager;

import java.io.OutputStream;
import java.util.Date;
import java.util.List;

public class JobNotificationObserver extends ContentObserver {

    private final Context context;
    /**
     * Failure count from the last completed pass. Example: 2 then 2 leaves the summary alone, 2
     * then 3 reposts it, and 2 then 0 cancels it.
     */
    private int lastErrorCount;

    /**
     * When false, the notify and cancel calls are skipped, but status changes and completion dates
     * are still written to the repository.
     */
    private boolean notificationsEnabled = true;
    private NotificationManager notificationManager;
    private Handler handler;

    public JobNotificationObserver(Handler inHandler, Context context) {
        super(inHandler);
        this.context = context;
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        lastErrorCount = 0;
        this.handler = new Handler();
    }

    /**
     * Any exception, from one task or from the repository, ends the whole pass in the catch below.
     * Later tasks are then skipped and lastErrorCount keeps its old value until the next change.
     */
    private void updateNotifications(boolean selfChange) {
        try
        {
            OutputStream outputStream;


            PendingIntent pendingIntent;

            ConfigManager.getInstance(context);

            // tapping a notification opens the dashboard
            Intent intent = new Intent(context, DashboardActivity.class);
            // When jobs are supported, the intent asks the dashboard for the job-status fragment;
            // otherwise the dashboard opens as it is.
            if(AppConfig.jobsSupported) {
                intent.putExtra("EXTRA_FRAGMENT", "FRAGMENT_JOB_STATUS");
                intent.setAction("EXTRA_FRAGMENT");
            }

            // One immutable PendingIntent with request code 0 is shared by every notification
            // built in this pass.
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

            // The task list is re-read on every change; selfChange is not consulted.
            List<Task> tasks = TaskRepository.getInstance().loadTasks(context, null, null);

            int errorCount = 0;
            for (Task task : tasks) {
                // every handled status clears the job's notification, except ongoing and unknown ones
                boolean destroy = true;

                switch (task.getStatus()) {
                    case 0:
                    case 1:
                    case 2:
                    case 7:
                    case 9:
                        break;
                    case 4:
                    case 6:
                        int iconId = DrawableIds.ic_print_black_48dp;
                        int layoutSending;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                            layoutSending = LayoutIds.notification_layout_sending_android_4x;
                        } else {
                            layoutSending = LayoutIds.notification_layout_sending;
                        }
                        RemoteViews contentView = new RemoteViews(context.getPackageName(), layoutSending);
                        contentView.setImageViewResource(ViewIds.icon, iconId);
                        contentView.setTextViewText(ViewIds.title, task.getTitle());
                        // Indeterminate is true, so the bar animates and the task's progress value
                        // is not drawn as a fill level.
                        contentView.setProgressBar(ViewIds.progressBar, 100, task.getProgress(), true);

                        Notification noti = new Notification.Builder(context)
                                .setContentTitle(task.getTitle()).setSmallIcon(iconId).setWhen(System.currentTimeMillis()).build();

                        noti.contentView = contentView;
                        noti.contentIntent = pendingIntent;
                        // Ongoing and no-clear keep the user from dismissing it while the job
                        // sends; it stays until a later pass replaces or cancels it.
                        noti.flags |= Notification.FLAG_ONGOING_EVENT;
                        noti.flags |= Notification.FLAG_NO_CLEAR;

                        if (notificationsEnabled) {
                            notificationManager.notify("JOB_NOTIFICATION", task.getId().intValue(), noti);
                        }
                        destroy = false;
                        break;
                    case 5:
                    case 10:
                        // Jobs that are already stamped skip both the success notification and the
                        // write below.
                        if (task.getCompletionDate() > 0) {
                            break;
                        }

                        // Status 10 shares the write and the stamping below but gets no success
                        // notification.
                        if (task.getStatus() == 5) {
                            final int ICON = DrawableIds.ic_print_black_48dp;

                            final String contentTitle = AppVersionInfo.getAppName(context);
                            String title = task.getTitle();
                            // insert the title into the success text
                            String succcessString = String.format(context.getResources()
                                    .getString(StringIds.JobsContentObserver_notification_success), title);

                            final String contentText = succcessString;


                            @SuppressWarnings("deprecation")
                            Notification notification = new Notification.Builder(context)
                                    .setTicker(contentText)
                                    .setContentTitle(contentTitle)
                                    .setContentText(contentText)
                                    .setSmallIcon(ICON)
                                    .setContentIntent(pendingIntent).
                                            setWhen(System.currentTimeMillis()).build();

                            // Auto-cancel removes the notification when it is tapped.
                            notification.flags |= Notification.FLAG_AUTO_CANCEL;
                            notification.contentIntent = pendingIntent;

                            if (notificationsEnabled) {
                                notificationManager.notify(
                                        "JOB_NOTIFICATION",
                                        task.getId().intValue(),
                                        notification);
                            }
                        }

                        // If opening or writing the task's Uri throws, the catch ends the pass
                        // before the completion date is saved, so the job is handled again on the
                        // next change.
                        outputStream = context.getContentResolver().openOutputStream(task.getUri(context));
                        outputStream.write(new byte[0]);
                        outputStream.close();

                        // update the task that the notification has been shown so we don't do it again...
                        task.setCompletionDate(new Date().getTime());

                        TaskRepository.getInstance().updateTask(context, task);

                        break;
                    case 3:
                        // Failed jobs are only counted here; the block after the loop reports the
                        // total.
                        errorCount++;
                        break;
                    // Only the stored status changes here; the status 5 handling happens on a
                    // later pass that reads it.
                    case 8:
                        // move the job to status 5 and store it
                        task.setStatus(5);
                        TaskRepository.getInstance().updateTask(context, task);
                        break;
                    default:
                        // Unrecognised statuses leave any existing notification in place.
                        destroy = false;
                        break;
                }

                if (destroy && notificationsEnabled) {
                    notificationManager.cancel("JOB_NOTIFICATION", task.getId().intValue());
                }
            }

            if (lastErrorCount != errorCount) {
                if (errorCount > 0) {
                    final int ICON = DrawableIds.ic_print_black_48dp;
                    final String contentTitle = AppVersionInfo.getAppName(context);
                    final String contentText = String.format(context.getResources()
                                    .getString(StringIds.JobsContentObserver_notification_errors),
                            errorCount);
                    @SuppressWarnings("deprecation") Notification notification = new Notification.Builder(context)
                            .setTicker(contentText).setWhen(System.currentTimeMillis()).setContentTitle(contentTitle)
                            .setContentText(contentText).setSmallIcon(ICON).setContentIntent(pendingIntent).build();
                    // Only-alert-once stops reposts of the same summary from sounding or vibrating
                    // again.
                    notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                    notification.contentIntent = pendingIntent;

                    if (notificationsEnabled) {
                        notificationManager.notify("JOB_NOTIFICATION_ERROR", 0, notification);
                    }
                } else {
                    if (notificationsEnabled) {
                        notificationManager.cancel("JOB_NOTIFICATION_ERROR", 0);
                    }
                }
            }
            lastErrorCount = errorCount;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setNotificationsEnabled(boolean enable) {
        notificationsEnabled = enable;
    }

    @Override
    public boolean deliverSelfNotifications() {
        // Changes caused by this observer itself are not delivered to onChange.
        return false;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        updateNotifications(selfChange);
    }
}
