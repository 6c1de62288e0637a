package dnsdiscovery;

import java.util.EventListener;

/**
 * Listen for service info updates.
 */
public interface ServiceListener extends EventListener {
    /**
     * Invoked when a service information has been added.
     *
     * @param event
     *            The service event providing the information about the added service.
     */
    void serviceAdded(ServiceEvent event);

    /**
     * Invoked when a service information has been removed.
     *
     * @param event
     *            The service event providing the information about the removed service.
     */
    void serviceRemoved(ServiceEvent event);
}
