/*
 * Contract shared by the cloud, composite and no-op queues: item selection, starting a print with
 * a completion callback, remembering the manual IP, and provider capability checks.
 */
package print.queue;

import app.print.capabilities.Provider;

import java.util.ArrayList;

public interface PrintQueue {
    String getLastManualIp();
    ArrayList<LateBindItem> getItems();
    void clearItems();
    void startPrint(PrintRequest request, Callback callback);
    void addItem(LateBindItem item);
    void setManualIp(String value);
    boolean isLspEnabled();
    boolean isServerReleaseSupported(Provider provider);
    String getDefaultName();
    boolean isPremise(Provider provider);
    interface Callback {
        /**
         * CloudPrintQueue invokes this on the main thread; NoOpPrintQueue never invokes it.
         */
        void onComplete();
    }
}
