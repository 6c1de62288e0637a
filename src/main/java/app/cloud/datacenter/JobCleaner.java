package app.cloud.datacenter;

import android.content.Context;

import app.print.task.Task;
import app.print.task.TaskRepository;

/**
 * The JobCleaner class deletes finished print tasks from the TaskRepository.
 *
 *
 */
public class JobCleaner {

    /**
     * Deletes all tasks whose status is 5.
     *
     * @param c The application context
     */
    public static void clearFinishedJobs(Context c) {
        TaskRepository repo = TaskRepository.getInstance();
        // Status 5 is passed as a selection argument. Tasks are deleted one at a time from the
        // loaded list.
        for (Task task : repo.loadTasks(c, "status = ?", new String[] {String.valueOf(5)})) {
            repo.deleteTask(c, task);
        }
    }
}
