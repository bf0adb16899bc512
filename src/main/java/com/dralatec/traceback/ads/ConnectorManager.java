/*
 * Keeps the shared connector bookkeeping for the ads package and drives connector loading.
 * initialize posts InitRunnable to the main thread once. InitRunnable takes keys from the
 * TraceManager and calls loadConnectors, which queues a ConnectorLoadRunnable per key on a worker
 * and then a ConnectorFinishRunnable. Loaders and their follow-up runnables fill connectorStates,
 * connectorConfigs, connectorErrors, classNames and connectors through the synchronized getters.
 * Work on the connector objects themselves (config, start, shutdown) is posted to the agent's
 * connector handler, and the event expander adds getStatesJson to one kind of ad event.
 */
package com.dralatec.traceback.ads;

import android.content.Context;

import com.dralatec.traceback.AdListener;
import com.dralatec.traceback.ConnectorEventExpander;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.IConnector;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.DralatecTraceback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConnectorManager {
    /**
     * Character table and key for the static decode below, which other classes in the package also
     * call.
     */
    private static char[] encodedChars = {};
    private static long decodeKey = -7015341921753607717L;

    /**
     * Read and set only inside the synchronized initialize, so InitRunnable is posted at most once
     * per manager.
     */
    private boolean initialized = false;
    /**
     * Connectors that passed verification and had a start posted; ConnectorVerifyRunnable adds to
     * it, InitCallback removes from it, and the shutdown task clears the list and drops the
     * reference.
     */
    private List<IConnector> connectors = new ArrayList<IConnector>();
    /**
     * Versions JSON per connector, keyed by the connector's own getConnectorName rather than the
     * loader key; the objects are shared, so later flag changes by ConnectorVerifyRunnable or
     * ConnectorStartRunnable show up in getStatesJson.
     */
    private Map<String, JSONObject> connectorConfigs = new HashMap<String, JSONObject>();
    /**
     * Root-cause text of load failures, keyed by the loader key given to ConnectorLoadRunnable.
     */
    private Map<String, String> connectorErrors = new HashMap<String, String>();

    /**
     * Built in the constructor and passed to each connector constructor by ConnectorLoadRunnable.
     */
    IAgent agent;

    /**
     * Insertion-ordered, so refreshStates visits states in the order the loaders recorded them;
     * keyed by loader key.
     */
    private Map<String, ConnectorState> connectorStates = new LinkedHashMap<String, ConnectorState>();

    TraceManager traceManager;

    /**
     * When true, failed version checks in ConnectorVerifyRunnable also show an alert dialog.
     */
    boolean enabled = true;

    /**
     * Keys from the TraceManager; a connector whose name is in this list is marked READY but not
     * started. InitRunnable and InitCallback replace the whole list.
     */
    List<String> connectorNames = new ArrayList<String>();
    /**
     * Maps a connector's getConnectorName to the loader key it was loaded under, so InitCallback
     * can rebuild class names for a reload.
     */
    Map<String, String> classNames = new HashMap<String, String>();

    public ConnectorManager(Context context, TraceManager traceManager, ValueFetcher valueFetcher,
                     EventReporter eventReporter, boolean enabled) {
        this.traceManager = traceManager;
        agent = new AgentImpl(context, valueFetcher, eventReporter, traceManager);
        // Answers one event name with the states JSON and returns null for every other event.
        agent.getAdEventSender().addExpander(new ConnectorEventExpander(){
            private static short[] shortTable;
            private static byte[] byteTable = {};
            private static int charBase = -1960396432;
            private static int lengthBase = 106;
            private static int indexBase = 1145100497;

            @Override
            public JSONObject getDataToExpand(String eventName, JSONObject data) {
                if (eventName.equals(decode(-107, 1960396548, (short) 35, (byte) 0, -1145100497).intern())) {
                    return getStatesJson();
                } else {
                    return null;
                }
            }

            // Decodes an entry of the string table.
            private static String decode(int lengthSeed, int charSeed, short shift, byte mask, int index) {
                StringBuilder builder = new StringBuilder();
                int length = lengthSeed + lengthBase;
                boolean lengthFromTable = length == -1;
                if (lengthFromTable) {
                    if (byteTable != null) {
                        length = (byte) (byteTable[indexBase + index] + lengthBase);
                    } else {
                        length = (short) (shortTable[indexBase + index] + lengthBase);
                    }
                }
                if (length > 0) {
                    // The first char comes from charSeed, so length - 1 table entries are read,
                    // starting here and moving down one slot per char.
                    int position = index + length - 2 + indexBase + (lengthFromTable ? 1 : 0);
                    char c = (char) (charSeed + charBase);
                    builder.append(c);
                    for (int n = 1; n < length; n++) {
                        if (byteTable != null) {
                            c += (byte) (byteTable[position] + shift) ^ mask;
                        } else {
                            c += (short) (shortTable[position] + shift) ^ mask;
                        }
                        position--;
                        builder.append(c);
                    }
                }
                return builder.toString();
            }
        });
        this.enabled = enabled;
    }

    /**
     * Runs on the connector handler and iterates a copy, so connectors added or removed meanwhile
     * don't disturb the loop.
     */
    public void applyConfig(final SessionToken session) {
        agent.getConnectorHandler().post(new SafeRunnable() {

            @Override
            public void safeRun() {
                List<IConnector> cs = new ArrayList<IConnector>(getConnectors());
                for (IConnector c : cs) {
                    c.setConfig(session);
                }
            }
        });
    }

    /**
     * synchronized makes the check and the flag update one step; a repeat call still posts
     * onComplete to the main thread instead of running it inline.
     */
    public synchronized void initialize(Context context, Runnable onComplete) {
        if (!initialized) {
            LogUtils.ExtLogInfo(decode('\0', 91, 16).intern(), decode('\u6a40', 107, 48).intern());
            ThreadUtils.runOnMainThread(new InitRunnable(this, context, onComplete));
            initialized = true;
        } else {
            ThreadUtils.runOnMainThread(new SafeRunnable() {
                @Override
                public void safeRun() {
                    onComplete.run();
                }
            });
        }
    }

    public void addAdListener(AdListener listener) {
        agent.getAdEventSender().setListener(listener);
    }

    public AdEventTracker getAdEventSender() {
        return agent.getAdEventSender();
    }

    public synchronized void shutdown() {
        agent.getConnectorHandler().post(new SafeRunnable() {

            @Override
            public void safeRun() {
                // Iterates a copy, then clears the shared list before dropping the field.
                List<IConnector> cs = new ArrayList<IConnector>(getConnectors());
                for (IConnector c : cs) {
                    c.shutdown();
                }
                getConnectors().clear();
                connectors = null;
            }
        });
        agent.shutdown();
    }

    /**
     * Copies the key set first so puts from loaders on other threads don't disturb the loop;
     * configs go in by reference. Example: configs for A and B give one root key holding {A:
     * {...}, B: {...}}. On JSONException the partly filled root is returned.
     */
    public JSONObject getStatesJson() {
        JSONObject root = new JSONObject();
        JSONObject states = new JSONObject();
        try {
            Set<String> connectorNames =new HashSet<String>(getConnectorConfigs().keySet());
            for (String name : connectorNames) {
                JSONObject c = getConnectorConfigs().get(name);
                states.put(name, c);
            }
            root.put(decode('\0', 0, 4).intern(), states);
        } catch (JSONException e) {
            LogUtils.LogError(decode('\0', 4, 23).intern(), decode('\0', 27, 31).intern(), e);
        }
        return root;
    }

    /**
     * Same shape as getStatesJson, but the error strings sit under a different root key.
     */
    public JSONObject getErrorsJson() {
        JSONObject root = new JSONObject();
        JSONObject errors = new JSONObject();
        try {
            Set<String> connectorNames =new HashSet<String>(getConnectorErrors().keySet());
            for (String name : connectorNames) {
                String c = getConnectorErrors().get(name);
                errors.put(name, c);
            }
            root.put(decode('\u8e6b', 58, 4).intern(), errors);
        } catch (JSONException e) {
            LogUtils.LogError(decode('\0', 4, 23).intern(), decode('\ufc9c', 62, 29).intern(), e);
        }
        return root;
    }

    /**
     * Builds the versions object that ConnectorVerifyRunnable stores; org.json's put drops a key
     * whose value is null, so a connector returning null simply lacks that field.
     */
    static JSONObject getVersionJson(IConnector connector) {
        JSONObject c = new JSONObject();
        try {
            c.put(JsonKeys.CONNECTOR_VERSION, connector.getConnectorVersion());
            c.put(JsonKeys.SDK_VERSION, connector.getSdkVersion());
        } catch (JSONException e) {
            LogUtils.LogError(decode('\0', 4, 23).intern(), decode('\0', 179, 37).intern(), e);
        }
        return c;
    }

    public void refreshStates() {
        for (ConnectorState s : getConnectorStates().values()) {
            s.refresh();
        }
    }

    /**
     * Returns the live list, not a copy; the lock covers only reading the field, which is why
     * iterating callers copy it first.
     */
    final synchronized List<IConnector> getConnectors() {
        return connectors;
    }

    final synchronized Map<String, JSONObject> getConnectorConfigs() {
        return connectorConfigs;
    }

    final synchronized Map<String, String> getConnectorErrors() {
        return connectorErrors;
    }

    final synchronized Map<String, ConnectorState> getConnectorStates() {
        return connectorStates;
    }

    // Posts a loader for each connector key, then the completion step.
    void loadConnectors(Context context, List<String> names, List<String> connectorKeys, Runnable onComplete) {
        // Iterates a copy of the keys. The class name joins the package of DralatecTraceback, a
        // fixed segment, the key in lower case, another segment and the key itself; key Foo gives
        // package + segment + foo + segment + Foo.
        for (String key : new ArrayList<String>(connectorKeys)) {
            String className = DralatecTraceback.class.getPackage().getName() + decode('\0', 155, 14).intern()
                    + key.toLowerCase() + decode('\0', 169, 10).intern() + key;
            ThreadUtils.postToWorker(new ConnectorLoadRunnable(this, className, context, key, names));
        }
        // Queued after every loader, so a worker that runs tasks in order reaches it only after
        // them.
        ThreadUtils.postToWorker(new ConnectorFinishRunnable(this, onComplete));
    }

    // Decodes an entry of the string table.
    static String decode(char key, int offset, int length) {
        char[] chars = new char[length];
        for (int n = 0; n < length; n++) {
            chars[n] = (char) (int) (encodedChars[offset + n] ^ n * decodeKey ^ key);
        }
        return new String(chars);
    }
}
