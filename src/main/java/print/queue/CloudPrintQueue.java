/*
 * Cloud-backed PrintQueue kept as one shared instance. startPrint hands the request to the
 * background executor as a PrintRunnable. That runnable reads the jobHelper and mainExecutor
 * fields directly and posts a CompletionTask back to the main thread. Selected items live in the
 * shared SelectionQueue rather than in this object, and the manual IP is persisted through
 * PrintJobHelper. The default name and the LSP flag come from AppConfig defaults.
 */
package print.queue;

import android.content.Context;

import app.print.capabilities.LspsaasService;
import app.print.capabilities.Provider;
import app.print.task.PrintReleaseTask;

import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;
import com.dranotia.mobile.print.mobileprintcore.core.jobs.release.SelectionQueue;
import com.dranotia.mobile.print.mobileprintcore.core.threading.BackgroundExecutor;
import com.dranotia.mobile.print.mobileprintcore.core.threading.MainThreadExecutor;

import java.util.ArrayList;

public class CloudPrintQueue implements PrintQueue {
    private static CloudPrintQueue instance = null;
    /**
     * Package-private so PrintRunnable can post its completion step through it.
     */
    MainThreadExecutor mainExecutor;
    private BackgroundExecutor workerExecutor;
    /**
     * Package-private so PrintRunnable can check the destination and build tasks with it.
     */
    PrintJobHelper jobHelper;

    private CloudPrintQueue(Context context, MainThreadExecutor callbackHandler
            , BackgroundExecutor backgroundExecutor){
        mainExecutor =  callbackHandler;
        workerExecutor =  backgroundExecutor;
        jobHelper = new PrintJobHelper(context);
    }

    public void ensureServiceRunning() {
        jobHelper.startPrintService();
    }

    @Override
    public String getDefaultName() {
        return AppConfig.Defaults.defaultName;
    }

    public static CloudPrintQueue getInstance(Context context, MainThreadExecutor callbackHandler
            , BackgroundExecutor backgroundExecutor) {
        // Only the first call builds the instance; later calls return it and ignore their context
        // and executors.
        if (instance == null) {
            instance = new CloudPrintQueue(context, callbackHandler, backgroundExecutor);
        }
        return instance;
    }

    @Override
    public boolean isPremise(Provider provider) {
        return provider.getType() == Provider.ProviderType.TYPE_LSP_PREMISE;
    }

    @Override
    public void startPrint(PrintRequest request, Callback callback){
        Runnable myRunnable = new PrintRunnable(this, request, callback);
        // Returns at once; the callback fires later on the main thread, after the runnable
        // finishes.
        workerExecutor.execute(myRunnable);
    }

    @Override
    public void setManualIp(String value) {
        jobHelper.setManualIp(value);
    }

    /**
     * PrintRunnable calls this for each built task, and the helper inserts the task into the task
     * repository.
     */
    public void removeTask(PrintReleaseTask task) {
        jobHelper.removeTask(task);
    }

    @Override
    public String getLastManualIp() {
        return jobHelper.getManualIp();
    }

    @Override
    public void clearItems() { SelectionQueue.getInstance().clearItems(); }

    @Override
    public void addItem(LateBindItem item) { SelectionQueue.getInstance().addItem(item); }

    /**
     * ArrayList.clone is shallow, so adding or removing entries in the result leaves
     * SelectionQueue's list unchanged, while the LateBindItem objects themselves are shared.
     */
    @Override
    public ArrayList<LateBindItem> getItems() { return (ArrayList<LateBindItem>)SelectionQueue.getInstance().getItems().clone(); }

    @Override
    public boolean isLspEnabled() {
        return AppConfig.Defaults.lspEnabled;
    }

    @Override
    public boolean isServerReleaseSupported(Provider provider) {
        // Throws ClassCastException for any provider that is not an LspsaasService.
        LspsaasService lspsaasService = (LspsaasService) provider;
        return lspsaasService.getCapabilities().getSupportsServerRelease();
    }
}
