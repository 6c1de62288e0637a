/*
 * Context-bound helper behind CloudPrintQueue. It maps a URI to its provider to decide premise
 * handling, turns each selected item into a PrintReleaseTask and stores tasks through
 * TaskRepository. It also starts PrintService and persists the last manual IP in SecurePrefs.
 */
package print.queue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import app.print.task.PrintReleaseTask;
import app.print.task.TaskRepository;
import app.secure.prefs.SecurePrefs;

import com.dranotia.mobile.print.mobileprintcore.core.print.PrintService;
import com.dranotia.mobile.print.mobileprintcore.model.provider.tasks.TasksContract;

public class PrintJobHelper {
    private Context context;

    public PrintJobHelper(Context context) {
        this.context = context;
    }

    public boolean isPremiseUri(Uri uri) {
        Provider provider = ProviderManager.getInstance().getProviderByUri(context, uri);
        // A URI with no matching provider counts as not premise.
        return provider != null && Provider.ProviderType.TYPE_LSP_PREMISE == provider.getType();
    }

    public void removeTask(PrintReleaseTask task) {
        Uri uri = TaskRepository.getInstance().insertTask(context, task);
        String path = uri.toString();
        // The inserted row's id is taken as the last path segment, so a path ending in /42 gives
        // "42". A non-numeric segment makes Long.valueOf throw NumberFormatException.
        String id = path.substring(path.lastIndexOf("/") + 1);
        TasksContract.getLspReleaseFinishedUri(context, Long.valueOf(id));
    }

    public void startPrintService() {
        Intent intent = new Intent(context, PrintService.class);
        context.startService(intent);
    }

    public PrintReleaseTask buildTask(Uri uri, String destinationName, LateBindItem item) {
        Provider provider = ProviderManager.getInstance().getProviderByUri(context, uri);
        PrintReleaseTask task = new PrintReleaseTask();
        // The color flag is stored as 1 for true and 0 for false.
        task.setColor(item.getColor() ? 1 : 0);
        task.setDocumentId(item.getId());
        // Throws NullPointerException when no provider matches the URI. The provider id goes
        // through an int cast and is used for both the service and source ids.
        task.setServiceId((int) provider.getId());
        task.setSourceId((int) provider.getId());
        task.setTitle(item.getFilename());
        task.setProgress(-1);
        task.setMimetype(item.getMimeType());
        task.setStatus(1);
        task.setDeletable(false);
        task.setOwner(item.getOwner());
        task.setDestinationName(destinationName);
        task.setSource(item.getSource());
        return task;
    }

    public void setManualIp(String address) {
        SecurePrefs.refresh();
        SecurePrefs.putString("LAST_USE_MANUAL_IP", address);
    }

    public String getManualIp() {
        SecurePrefs.refresh();
        // Both the setter and this getter refresh SecurePrefs first and use the same key, and a
        // key that was never set reads back as the empty string.
        return SecurePrefs.getString("LAST_USE_MANUAL_IP", "");
    }
}
