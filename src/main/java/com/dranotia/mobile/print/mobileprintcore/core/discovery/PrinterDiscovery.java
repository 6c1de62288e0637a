/*
 * Finds IPP printers on the Wi-Fi network over multicast DNS. start() takes a reference-counted
 * multicast lock and runs a ServiceBrowserRunnable thread, which creates the discoverer on the
 * Wi-Fi address and registers this object for "_ipp._tcp.local.". Each added service is resolved,
 * and onServiceResolved passes it to the DiscoveryListener only if it gets through the product and
 * feature filters. stop() interrupts that thread, and the thread's cleanup closes the discoverer,
 * releases the lock and reports that discovery stopped. The runnable reads and writes the
 * package-visible fields jmdns, thread, waitedMillis and listener directly.
 */
package com.dranotia.mobile.print.mobileprintcore.core.discovery;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;

import app.cloud.datacenter.AppVersionInfo;
import app.cloud.datacenter.ProductChecks;
import dnsdiscovery.ServiceDiscoverer;
import dnsdiscovery.ServiceEvent;
import dnsdiscovery.ServiceInfo;
import dnsdiscovery.ServiceTypeListener;
import printer.state.PrinterFeatures;

import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

@SuppressWarnings("ALL")
public class PrinterDiscovery implements ServiceTypeListener {

    private static final String TAG = "PrinterDiscovery";
    static final String SERVICE_TYPE = "_ipp._tcp.local.";

    private final Context context;
    ServiceDiscoverer jmdns = null;

    DiscoveryListener listener;

    Thread thread;

    private boolean running;
    long waitedMillis = 0;
    private WifiManager.MulticastLock multicastLock = null;
    private boolean stopped = false;

    final long MAX_SEARCH_TIME = 10 * 1000;
    final long WAIT_INTERVAL_MILLIS = 100;

    /**
     * The defaults 4 and 3 match none of the values tested in onServiceResolved, so by default no
     * feature filter drops a service.
     */
    private int filter = 4;
    private int sourceFilter = 3;

    public PrinterDiscovery(Context context) {
        this.context = context;
    }

    /**
     * Names the lock after the app and keeps the plain name if that lookup throws. Because the
     * lock is reference counted, each acquire needs its own release.
     */
    private void acquireMulticastLock() {

        String lockName = "Multicast Lock";
        try {
            lockName = AppVersionInfo.getAppName(context) + " Multicast Lock";
        } catch (Exception e) {

        }
        WifiManager wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        multicastLock = wifiManager.createMulticastLock(lockName);
        multicastLock.setReferenceCounted(true);
        multicastLock.acquire();
    }

    /**
     * Releases the lock only if it is held, then forgets it. After the first call, later calls
     * from stop() or from the browsing thread's cleanup do nothing.
     */
    final void releaseMulticastLock() {
        if (multicastLock != null) {
            if (multicastLock.isHeld()) {
                try {
                    multicastLock.release();
                } catch (RuntimeException e) {
                    Log.d(TAG, "Ignoring this exception, probably lock was already released");
                }
            }
            multicastLock = null;
        }
    }

    public void start() {
        acquireMulticastLock();
        stopped = false;
        thread = new Thread(new ServiceBrowserRunnable(this));
        thread.start();
    }

    /**
     * With a thread, the interrupt ends its wait loop and its finally block does the cleanup; with
     * no thread, only the lock is released. Resetting waitedMillis gives the next start() the full
     * search time.
     */
    public void stop() {
        if (thread != null) {
            thread.interrupt();
        } else {
            releaseMulticastLock();
        }

        waitedMillis = 0;
    }

    @Override
    public void onServiceRemoved(final ServiceEvent event) {

    }

    @Override
    public void onServiceResolved(ServiceEvent event) {

        ServiceInfo serviceInfo = event.getInfo();

        String productName = event.getInfo().getPropertyString("product");

        PrinterFeatures features = new PrinterFeatures(serviceInfo);

        boolean isCreker = ProductChecks.isExcludedProduct(productName);

        // The try below is the body of this if. While running is false, a service is kept only if
        // the app has the named feature or the service's product name contains the app's product
        // name. A NameNotFoundException is printed and the service is kept.
        if (!isRunning())

            try {
                if (!AppVersionInfo.hasFeature(context, "F27P94J") && (productName == null || !productName.contains(AppVersionInfo.getProductName(context))))
                    return;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        if (isCreker && AppConfig.config.excludeProduct) {
            return;
        }

        // sourceFilter 1 keeps services that are print-management or color, and 2 keeps
        // print-management or non-color. filter 5 keeps print-management, 6 keeps services with
        // neither scan nor print-management, and 8 keeps scan. Each check can only drop a service.
        if (sourceFilter == 1) {
            if (!features.isPrintManagement() && !features.isColor())
                return;
        }

        if (sourceFilter == 2) {
            if (!features.isPrintManagement() && features.isColor())
                return;
        }

        if (filter == 5) {
            if (!features.isPrintManagement())
                return;
        }

        if (filter == 6) {
            if (features.isScan() || features.isPrintManagement())
                return;
        }

        if (filter == 8) {
            if (!features.isScan())
                return;
        }

        if (listener != null) {
            listener.onDeviceFound(event.getInfo());
        }
    }

    @Override
    public void onServiceAdded(ServiceEvent event) {
        // Asks the discoverer to resolve the new service, and the result comes back through
        // onServiceResolved.
        jmdns.requestServiceInfo(event.getType(), event.getName());
    }

    final InetAddress getLocalAddress() throws UnknownHostException {

        WifiManager wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        int intaddr = wifiInfo.getIpAddress();
        byte[] byteaddr = new byte[]{
                (byte) (intaddr & 0xff),
                (byte) (intaddr >> 8 & 0xff),
                (byte) (intaddr >> 16 & 0xff),
                (byte) (intaddr >> 24 & 0xff)};
        // this is the device's local address
        return InetAddress.getByAddress(byteaddr);
    }

    public void stopBrowsing() {

        // Closing runs on an AsyncTask background thread, not on the caller's thread.
        new StopBrowsingTask().execute();

    }

    public void setListener(DiscoveryListener listener) {
        this.listener = listener;
    }

    private boolean isRunning() {
        return this.running;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public void setSourceFilter(int sourceFilter) {
        this.sourceFilter = sourceFilter;
    }


    public static interface DiscoveryListener {
        public void onDeviceFound(ServiceInfo device);

        public void onDiscoveryStopped();
    }

    private class StopBrowsingTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... pairs) {
            try {
                if (jmdns != null) {
                    jmdns.removeServiceTypeListener(SERVICE_TYPE, PrinterDiscovery.this);
                    jmdns.close();
                    jmdns = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
