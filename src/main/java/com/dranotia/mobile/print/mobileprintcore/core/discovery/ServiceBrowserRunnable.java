/*
 * Runs the discovery thread: it creates the discoverer on the Wi-Fi address, registers the owner
 * for IPP services, waits until it is interrupted or the search time ends, and then cleans up.
 */
package com.dranotia.mobile.print.mobileprintcore.core.discovery;

import java.io.IOException;

import dnsdiscovery.ServiceDiscoverer;

class ServiceBrowserRunnable implements Runnable{
    final PrinterDiscovery owner;
    ServiceBrowserRunnable(PrinterDiscovery owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            owner.jmdns = ServiceDiscoverer.create(owner.getLocalAddress());
            owner.jmdns.addServiceTypeListener(PrinterDiscovery.SERVICE_TYPE, owner);
            // Sleeps 100 ms per step and caps waitedMillis at MAX_SEARCH_TIME, so starting from
            // zero the loop ends after 100 steps. An interrupt during sleep throws
            // InterruptedException and leaves the loop.
            while ((!owner.thread.isInterrupted()) && (owner.MAX_SEARCH_TIME > owner.waitedMillis)) {
                Thread.sleep(owner.WAIT_INTERVAL_MILLIS);
                owner.waitedMillis = Math.min(owner.waitedMillis + owner.WAIT_INTERVAL_MILLIS, owner.MAX_SEARCH_TIME);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Runs after a timeout, an I/O error or an interrupt alike.
            owner.stopBrowsing();
            owner.releaseMulticastLock();
            if(owner.listener != null)
                owner.listener.onDiscoveryStopped();
        }
    }
}
