package app.cloud.datacenter;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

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

    /**
     * Deletes the data file of one task, before its row is deleted.
     *
     * @param c The application context
     * @param taskId The task id as text
     */
    public static void cleanUp(Context c, String taskId) {
        Task task = TaskRepository.getInstance().getTask(c, Integer.parseInt(taskId));
        if (task != null && !TextUtils.isEmpty(task.getData())) {
            File file = new File(task.getData());
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
