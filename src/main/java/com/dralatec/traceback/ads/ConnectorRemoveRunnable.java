/*
 * Shuts down one connector, then removes its entry, keyed by the connector's name, from the
 * manager's config map.
 */
package com.dralatec.traceback.ads;

import com.dralatec.traceback.IConnector;
import com.dralatec.traceback.SafeRunnable;

/**
 * Shuts down a running connector that the remote config now lists among those it turns off, and forgets
 * its state.
 */
final class ConnectorRemoveRunnable extends SafeRunnable {
    private final ConnectorManager manager;
    private final IConnector connector;

    ConnectorRemoveRunnable(ConnectorManager manager, IConnector connector) {
        this.manager = manager;
        this.connector = connector;
    }

    @Override
    public void safeRun() {
        // Shutdown runs first; if it throws, the removal below is skipped and the entry stays in
        // the map.
        connector.shutdown();
        // The key is the name the connector reports now, so it must match the key its entry was
        // stored under.
        manager.getConnectorConfigs().remove(connector.getConnectorName());
    }
}
