/*
 * Inert PrintQueue held as one shared instance, where every action does nothing and every query
 * returns an empty string, false or null.
 */
package print.queue;

import app.print.capabilities.Provider;

import java.util.ArrayList;

public class NoOpPrintQueue implements PrintQueue {
    private static NoOpPrintQueue instance = null;

    private NoOpPrintQueue(){

    }

    public static NoOpPrintQueue getInstance() {
        if (instance == null)  instance = new NoOpPrintQueue();
        return instance;
    }

    @Override
    public String getLastManualIp() { return ""; }

    /**
     * Returns null rather than an empty list, so callers must check before iterating.
     */
    @Override
    public ArrayList<LateBindItem> getItems() {  return null; }

    @Override
    public void clearItems(){}

    @Override
    public boolean isPremise(Provider provider) { return false; }

    /**
     * Never calls the callback, so a caller waiting for onComplete is never notified.
     */
    @Override
    public void startPrint(PrintRequest request, Callback callback){}

    @Override
    public void addItem(LateBindItem item){}

    @Override
    public void setManualIp(String value) {}

    @Override
    public boolean isLspEnabled() {
        return false;
    }

    @Override
    public boolean isServerReleaseSupported(Provider provider) {
        return false;
    }

    @Override
    public String getDefaultName() {
        return "";
    }
}
