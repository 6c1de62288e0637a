package dnsdiscovery;

import java.util.EventListener;

/**
 * Listens for the services of one type: added, removed, and resolved after requestServiceInfo.
 */
public interface ServiceTypeListener extends EventListener {

    void onServiceAdded(ServiceEvent event);

    void onServiceRemoved(ServiceEvent event);

    void onServiceResolved(ServiceEvent event);
}
