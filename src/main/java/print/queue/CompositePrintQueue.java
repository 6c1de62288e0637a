/*
 * PrintQueue that holds two queues and forwards every interface call unchanged to the second one,
 * returning its results as they are. Like the other queues, it is a lazily created single
 * instance.
 */
package print.queue;

import app.print.capabilities.Provider;

import java.util.ArrayList;

public class CompositePrintQueue implements PrintQueue {
    private static CompositePrintQueue instance = null;
    private final PrintQueue primary;
    private final PrintQueue secondary;

    private CompositePrintQueue(PrintQueue primary, PrintQueue secondary){
        this.primary =  primary;
        this.secondary =  secondary;
    }

    /**
     * The first call fixes both queues, and the arguments of later calls are ignored, so a
     * different pair cannot be swapped in afterwards.
     */
    public static CompositePrintQueue getInstance(PrintQueue primary, PrintQueue secondary) {
        if (instance == null) {
            instance = new CompositePrintQueue(primary, secondary);
        }
        return instance;
    }

    @Override
    public String getDefaultName() {
        return this.secondary.getDefaultName();
    }

    @Override
    public boolean isPremise(Provider provider) { return this.secondary.isPremise(provider); }

    @Override
    public void startPrint(PrintRequest request, Callback callback){
        this.secondary.startPrint(request, callback);
    }

    @Override
    public void setManualIp(String value) {
        this.secondary.setManualIp(value);
    }

    @Override
    public String getLastManualIp() {
        return this.secondary.getLastManualIp();
    }

    @Override
    public void clearItems() { this.secondary.clearItems(); }

    @Override
    public void addItem(LateBindItem item) { this.secondary.addItem(item); }

    /**
     * Whatever the second queue returns passes straight through, including the null from
     * NoOpPrintQueue.
     */
    @Override
    public ArrayList<LateBindItem> getItems() {  return this.secondary.getItems(); }

    @Override
    public boolean isLspEnabled() {
        return this.secondary.isLspEnabled();
    }

    @Override
    public boolean isServerReleaseSupported(Provider provider) {
        return this.secondary.isServerReleaseSupported(provider);
    }
}
