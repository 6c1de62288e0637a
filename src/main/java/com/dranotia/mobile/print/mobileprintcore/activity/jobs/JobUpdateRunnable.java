package com.dranotia.mobile.print.mobileprintcore.activity.jobs;

/**
 * Posted 500 ms after DelayedJobUpdateRunnable runs. The description is always set, but the
 * provider status is updated only when both dialogs exist.
 */
class JobUpdateRunnable implements Runnable {

    final DelayedJobUpdateRunnable task;

    JobUpdateRunnable(DelayedJobUpdateRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.outer.activity.manualIpEditText.setDescription(task.job.getDescription());

        if (task.outer.activity.connectionErrorDialog != null &&
                task.outer.activity.quickReleaseDialog != null) {

            task.outer.activity.manualIpEditText.updateProviderStatus(task.outer.activity.connectionErrorDialog,
                    task.outer.activity.quickReleaseDialog,
                    task.job.getId()
            );
        }
    }
};
