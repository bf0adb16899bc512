/*
 * Checks a freshly built connector on the main thread and decides whether it may start. It records
 * the connector's name mapping and versions JSON in the manager, then picks one case. A fixed SDK
 * version value, or a name in the loader's list, gives stage READY without a start. A matching SDK
 * range plus a sufficient agent version posts ConnectorStartRunnable and adds the connector to the
 * manager's list. Otherwise the outcome is INCOMPATIBLE or VERSION_MISMATCH, with a log and, when
 * the manager is enabled, an alert dialog.
 */
package com.dralatec.traceback.ads;

import android.text.TextUtils;

import com.dralatec.traceback.IConnector;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

final class ConnectorVerifyRunnable extends SafeRunnable {

    private static char[] encodedChars = {};
    private static long decodeKey = 4497987691714760625L;

    final ConnectorLoadRunnable loader;
    final IConnector connector;
    final ConnectorState state;

    ConnectorVerifyRunnable(ConnectorLoadRunnable loader, IConnector connector, ConnectorState state) {
        super();
        this.loader = loader;
        this.connector = connector;
        this.state = state;
    }

    @Override
    public void safeRun() throws Exception {
        final String tag = decode('\0', 10, 23).intern();
        // Lets InitCallback map this connector back to the key it was loaded under.
        loader.manager.classNames.put(connector.getConnectorName(), loader.connectorName);
        JSONObject versions = ConnectorManager.getVersionJson(connector);
        // Temporary flag, removed in the start branch and again at the end; it stays in the JSON
        // only if something throws in between.
        versions.put(decode('\0', 0, 2).intern(), true);
        // Stored by reference, so the puts below also change what getStatesJson reports.
        loader.manager.getConnectorConfigs().put(connector.getConnectorName(), versions);
        String sdkVersion = connector.getSdkVersion();
        // The constant is the receiver, so a null SDK version simply fails this test.
        if (decode('\0', 2, 8).intern().equals(sdkVersion)) {
            LogUtils.LogDebug(tag, connector.getConnectorDisplayName() + decode('\0', 33, 22).intern());
            state.setStage(ConnectorState.Stage.READY);
        } else if (loader.connectorNames.contains(connector.getConnectorName())) {
            LogUtils.LogDebug(tag, connector.getConnectorDisplayName() + decode('\0', 55, 39).intern());
            state.setStage(ConnectorState.Stage.READY);
            versions.put(decode('\0', 94, 3).intern(), true);
        } else if (ConnectorManager.decode('\u386d', 216, 7).intern().equals(sdkVersion) || (!TextUtils.isEmpty(sdkVersion) &&
                TraceUtils.compareVersions(sdkVersion, connector.getMinSdkVersion()) >= 0 &&
                TraceUtils.compareVersions(sdkVersion, connector.getMaxSdkVersion()) <= 0)) {
            // Compares a fixed agent version from the table with the connector's minimum agent
            // version.
            if (TraceUtils.compareVersions(ConnectorManager.decode('\0', 223, 5).intern(),
                    connector.getMinAgentVersion()) >= 0) {
                // The start itself runs on the connector handler, while the list entry is added
                // here at once.
                loader.manager.agent.getConnectorHandler().post(new ConnectorStartRunnable(this));
                loader.manager.getConnectors().add(connector);
                versions.remove(decode('\0', 0, 2).intern());
            } else {
                versions.put(decode('\u3fbb', 97, 3).intern(), false);
                state.setOutcome(ConnectorState.Outcome.INCOMPATIBLE);
                if (loader.manager.enabled) {
                    String msg = decode('\u3d1f', 100, 12).intern() + loader.connectorName
                            + decode('\0', 112, 74).intern();
                    TraceUtils.showAlertDialog(loader.context, msg);
                }
                String log = loader.connectorName + decode('\u3cb3', 186, 19).intern()
                        + connector.getConnectorVersion() + decode('\uad00', 205, 34).intern()
                        + connector.getMinAgentVersion() + decode('\0', 239, 29).intern()
                        + decode('\ua469', 268, 5).intern() + decode('\0', 273, 1).intern();
                ErrorLogger.logWithCaller(tag, log, null, true, true);
                LogUtils.ExtLogError(tag, decode('\u7954', 274, 16).intern() + loader.connectorName
                        + decode('\0', 290, 31).intern());
            }
        } else {
            // Reached when the SDK version is empty, null or outside the range and matches neither
            // fixed value.
            versions.put(decode('\u0ee8', 321, 3).intern(), false);
            state.setOutcome(ConnectorState.Outcome.VERSION_MISMATCH);
            if (loader.manager.enabled) {
                String msg = decode('\ua951', 324, 5).intern() + loader.connectorName
                        + decode('\ucf09', 329, 36).intern() + loader.connectorName
                        + decode('\0', 365, 40).intern();
                TraceUtils.showAlertDialog(loader.context, msg);
            }
            String log = loader.connectorName + decode('\0', 405, 13).intern() + connector.getSdkVersion()
                    + decode('\0', 418, 28).intern() + connector.getConnectorDisplayName()
                    + decode('\u3cb3', 186, 19).intern() + connector.getConnectorVersion();
            ErrorLogger.logWithCaller(tag, log, null, true, true);
            LogUtils.ExtLogError(tag, decode('\u7954', 274, 16).intern() + loader.connectorName
                    + decode('\0', 290, 31).intern());
        }
        // Removing a key the start branch already dropped does nothing.
        versions.remove(decode('\0', 0, 2).intern());
    }

    /**
     * Only logs with the class name; the state set so far is left as it is.
     */
    @Override
    public void onThrowableCaught(Throwable thrown) {
        ErrorLogger.logWithCaller(decode('\0', 10, 23).intern(), decode('\0', 446, 29).intern() +
                loader.className, thrown, true, true);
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
