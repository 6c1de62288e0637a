package com.dranotia.mobile.print.mobileprintcore.activity.jobs;

/**
 * Posted 500 ms after DelayedJobUpdateRunnable runs. The server's description is always shown as
 * the header, but the job list logs in only when both credentials exist.
 */
class JobUpdateRunnable implements Runnable {

    final DelayedJobUpdateRunnable task;

    JobUpdateRunnable(DelayedJobUpdateRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.outer.activity.xbSource.setHeaderText(task.job.getDescription());

        if (task.outer.activity.username != null &&
                task.outer.activity.password != null) {

            task.outer.activity.xbSource.login(task.outer.activity.username,
                    task.outer.activity.password,
                    task.job.getId()
            );
        }
    }
};
