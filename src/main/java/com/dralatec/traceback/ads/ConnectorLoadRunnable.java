package com.dralatec.traceback.ads;

import android.content.Context;

import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.IConnector;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.lang.reflect.Constructor;
import java.util.List;

final class ConnectorLoadRunnable extends SafeRunnable {

    private static char gridSize = '\u0005';
    private static char[] alphabet = {};

    final ConnectorManager manager;
    final String className;
    final Context context;
    final String connectorName;
    final List connectorNames;

    ConnectorLoadRunnable(ConnectorManager manager, String className, Context context, String name, List names) {
        super();
        this.manager = manager;
        this.className = className;
        this.context = context;
        this.connectorName = name;
        this.connectorNames = names;
    }

    @Override
    public void safeRun() {
        LogUtils.LogDebug(decode("", 23, (byte) 105).intern(), decode("", 23, (byte) 52).intern() + className);
        try {
            Class<?> cls = Class.forName(className);
            Constructor ctor = cls.getConstructor(Context.class, IAgent.class);
            Object o = ctor.newInstance(new Object[]{context, manager.agent});
            IConnector connector = (IConnector) o;
            ConnectorState state = new ConnectorState(connector);
            manager.getConnectorStates().put(connectorName, state);
            ThreadUtils.runOnMainThread(new ConnectorVerifyRunnable(this, connector, state));
        } catch (ClassNotFoundException e) {
            if (ConnectorRegistry.isKnown(connectorName)) {
                ConnectorState s = new ConnectorState(connectorName,
                    ConnectorState.Outcome.NOT_FOUND);
                manager.getConnectorStates().put(connectorName, s);
            }
            LogUtils.LogDebug(decode("", 23, (byte) 105).intern(),
                    decode("", 10, (byte) 85).intern() + className + decode("", 10, (byte) 11).intern());
        } catch (Throwable e) {
            ConnectorState s = new ConnectorState(connectorName,
                ConnectorState.Outcome.LOAD_FAILED);
            manager.getConnectorStates().put(connectorName, s);
            manager.getConnectorErrors().put(connectorName, ErrorLogger.getRootCause(e).toString());
            ErrorLogger.logWithCaller(decode("", 23, (byte) 105).intern(),
                    decode("", 25, (byte) 8).intern() + className, e, true, true);
        }
    }

    // Decodes a string by character pairs on a square grid.
    private static String decode(String encoded, int length, byte shift) {
        char[] source = encoded != null ? encoded.toCharArray() : null;
        char[] table = alphabet;
        char size = gridSize;
        char[] result = new char[length];
        if (length % 2 != 0) {
            length--;
            result[length] = (char) (source[length] - shift);
        }
        if (length > 1) {
            for (int n = 0; n < length; n += 2) {
                char first = source[n];
                char second = source[n + 1];
                if (first == second) {
                    result[n] = (char) (first - shift);
                    result[n + 1] = (char) (second - shift);
                } else {
                    int firstRow = GridCipher.row(first, size);
                    int firstColumn = GridCipher.column(first, size);
                    int secondRow = GridCipher.row(second, size);
                    int secondColumn = GridCipher.column(second, size);
                    if (firstColumn == secondColumn) {
                        int nextFirstRow = GridCipher.next(firstRow, size);
                        int nextSecondRow = GridCipher.next(secondRow, size);
                        int firstCell = GridCipher.cell(nextFirstRow, firstColumn, size);
                        int secondCell = GridCipher.cell(nextSecondRow, secondColumn, size);
                        result[n] = table[firstCell];
                        result[n + 1] = table[secondCell];
                    } else if (firstRow == secondRow) {
                        int nextFirstColumn = GridCipher.next(firstColumn, size);
                        int nextSecondColumn = GridCipher.next(secondColumn, size);
                        int firstCell = GridCipher.cell(firstRow, nextFirstColumn, size);
                        int secondCell = GridCipher.cell(secondRow, nextSecondColumn, size);
                        result[n] = table[firstCell];
                        result[n + 1] = table[secondCell];
                    } else {
                        int firstCell = GridCipher.cell(firstRow, secondColumn, size);
                        int secondCell = GridCipher.cell(secondRow, firstColumn, size);
                        result[n] = table[firstCell];
                        result[n + 1] = table[secondCell];
                    }
                }
            }
        }
        return new String(result);
    }
}
