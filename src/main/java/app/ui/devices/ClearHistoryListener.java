/*
 * Dialog button handler that clears job history through the repository singleton, using the
 * fragment host's context.
 */
package app.ui.devices;

import android.content.Context;
import android.content.DialogInterface;

import app.print.task.Task;
import app.print.task.TaskRepository;

/**
 * "OK" of the clear-history dialog: deletes every finished job (status 5), then refreshes the list.
 */
class ClearHistoryListener implements DialogInterface.OnClickListener {
    final JobHistoryFragment owner;

    ClearHistoryListener(JobHistoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Context context = owner.host.getHostContext();
        TaskRepository repository = TaskRepository.getInstance();
        // The status is passed as a bound string argument "5"; each matching task is deleted one
        // at a time, and an empty result deletes nothing.
        for (Task task : repository.getTasks(context, "status = ? ", new String[] {Integer.toString(5)})) {
            repository.deleteTask(context, task);
        }
        // Runs after all deletions, so the list is rebuilt only once.
        owner.refresh();
    }
}
