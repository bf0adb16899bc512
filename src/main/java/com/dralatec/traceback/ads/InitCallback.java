/*
 * Reacts to a TraceManager update and is registered by InitRunnable. It rebuilds the keys of
 * connectors loaded under the old key list and replaces the manager's list with the current keys.
 * It then removes any running connector that is now listed and queues a fresh
 * ConnectorLoadRunnable for each remembered key. It ends with a ConnectorFinishRunnable that wraps
 * InitDoneRunnable.
 */
package com.dralatec.traceback.ads;

import com.dralatec.traceback.IConnector;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecTraceback;

import java.util.ArrayList;
import java.util.List;

final class InitCallback implements EventListener {

    private static char[] encodedChars = {};
    private static long decodeKey = 9025698123611543111L;

    /**
     * Source of the manager and of the context used for reloads.
     */
    InitRunnable initRunnable;

    InitCallback(InitRunnable initRunnable) {
        super();
        this.initRunnable = initRunnable;
    }

    @Override
    public void handle(TraceManager configuration) {
        final ConnectorManager manager = initRunnable.manager;
        // The config lists the connectors that it turns off (ConnectorVerifyRunnable starts none of them):
        // those it listed before are loaded again under the new list, those it lists now are shut down.

        List<String> newClasses = new ArrayList<String>();
        // Must run before the key list is replaced, because it maps the old names through
        // classNames; names never verified have no entry and are skipped.
        for (String n : manager.connectorNames) {
            String cls = manager.classNames.get(n);
            if (cls != null) {
                newClasses.add(cls);
            }
        }
        manager.connectorNames = TraceManager.getKeys();
        LogUtils.LogDebug(decode('\uc2b7', 0, 23).intern(), decode('\ua86d', 23, 32).intern());
        List<String> names = manager.connectorNames;
        // A copy, since the loop below removes entries from the live list.
        List<IConnector> oldConnectors = new ArrayList<IConnector>(manager.getConnectors());
        List<IConnector> listedConnectors = new ArrayList<IConnector>();
        for (IConnector c : oldConnectors) {
            if (names.contains(c.getConnectorName())) {
                listedConnectors.add(c);
            }
        }
        for (final IConnector c : listedConnectors) {
            LogUtils.LogDebug(ConnectorManager.decode('\0', 4, 23).intern(),
                    ConnectorManager.decode('\0', 228, 10).intern() + c.getConnectorDisplayName()
                    + ConnectorManager.decode('\u6143', 238, 10).intern());
            // The removal work runs on the connector handler, while the list entry is dropped at
            // once on this thread.
            manager.agent.getConnectorHandler().post(new ConnectorRemoveRunnable(manager, c));
            manager.getConnectors().remove(c);
        }
        LogUtils.LogDebug(decode('\uc2b7', 0, 23).intern(), decode('\uf8d4', 55, 43).intern());
        for (final String c : newClasses) {
            final String target = DralatecTraceback.class.getPackage().getName()
                    + ConnectorManager.decode('\0', 155, 14).intern() + c.toLowerCase()
                    + ConnectorManager.decode('\0', 169, 10).intern() + c;
            // Reloads get the new key list, so ConnectorVerifyRunnable judges each reloaded
            // connector against it.
            ThreadUtils.postToWorker(new ConnectorLoadRunnable(manager, target, initRunnable.context, c, manager.connectorNames));
        }
        // Queued after the reloads, as loadConnectors does.
        ThreadUtils.postToWorker(new ConnectorFinishRunnable(manager, new InitDoneRunnable(this)));
    }

    // Decodes an entry of the string table.
    private static String decode(char key, int offset, int length) {
        char[] chars = new char[length];
        for (int n = 0; n < length; n++) {
            chars[n] = (char) (int) (encodedChars[offset + n] ^ n * decodeKey ^ key);
        }
        return new String(chars);
    }
}
