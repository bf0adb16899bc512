/*
 * Initializes one verified connector on the agent's connector handler, where
 * ConnectorVerifyRunnable posts it, and marks its state STARTED. If the work throws,
 * onThrowableCaught sets a flag to false in that connector's config JSON, sets the outcome to
 * FAILED and writes two error logs. All connector, state and manager data is reached through the
 * verifier reference.
 */
package com.dralatec.traceback.ads;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONException;
import org.json.JSONObject;

final class ConnectorStartRunnable extends SafeRunnable {

    private static short[] shortTable;
    private static byte[] byteTable = {};
    private static int charBase = 1302921002;
    private static int lengthBase = 121;
    private static int indexBase = 1568945799;

    /**
     * Gives access to the connector, its state and, through the loader, the manager.
     */
    private ConnectorVerifyRunnable verifier;

    ConnectorStartRunnable(ConnectorVerifyRunnable verifier) {
        super();
        this.verifier = verifier;
    }

    @Override
    public void safeRun() {
        // The stage is set only after initialize returns, so a throwing initialize leaves the
        // stage unchanged and goes to the failure path.
        verifier.connector.initialize();
        verifier.state.setStage(ConnectorState.Stage.STARTED);
        LogUtils.LogDebug(decode(-122, -1302920919, (short) 0, (byte) 0, -1568945799).intern(),
                verifier.connector.getConnectorDisplayName()
                + decode(-122, -1302920970, (short) 0, (byte) 0, -1568945776).intern());
    }

    @Override
    public void onThrowableCaught(Throwable e) {
        try {
            // Looked up by getConnectorName, the key ConnectorVerifyRunnable used when storing
            // this object.
            JSONObject config = verifier.loader.manager.getConnectorConfigs()
                    .get(verifier.connector.getConnectorName());
            config.put(decode(-122, -1302920897, (short) 0, (byte) 0, -1568945741).intern(), false);
        } catch (JSONException t) {
            LogUtils.LogError(decode(-122, -1302920919, (short) 0, (byte) 0, -1568945799).intern(),
                    decode(-122, -1302920933, (short) 0, (byte) 0, -1568945737).intern(), t);
        }
        // Set even when the JSON update failed, so the outcome does not depend on the config
        // entry.
        verifier.state.setOutcome(ConnectorState.Outcome.FAILED);
        ErrorLogger.logWithCaller(decode(-122, -1302920919, (short) 0, (byte) 0, -1568945799).intern(),
                decode(-122, -1302920933, (short) 0, (byte) 0, -1568945693).intern()
                + verifier.connector.getConnectorDisplayName()
                + decode(-122, -1302920970, (short) 0, (byte) 0, -1568945674).intern(), e,
                true, true);
        LogUtils.ExtLogError(decode(-122, -1302920919, (short) 0, (byte) 0, -1568945799).intern(),
                decode(-122, -1302920937, (short) 0, (byte) 0, -1568945664).intern()
                + verifier.connector.getConnectorDisplayName()
                + decode(-122, -1302920970, (short) 0, (byte) 0, -1568945620).intern());
    }

    // Decodes an entry of the string table.
    private static String decode(int lengthSeed, int charSeed, short shift, byte mask, int index) {
        StringBuilder builder = new StringBuilder();
        // Each caller passes lengthSeed -122, so with lengthBase 121 the length is -1 and is read
        // from the table at indexBase + index; index -1568945799 plus indexBase 1568945799 gives
        // slot 0.
        int length = lengthSeed + lengthBase;
        boolean lengthFromTable = length == -1;
        if (lengthFromTable) {
            if (byteTable == null) {
                length = (short) (shortTable[indexBase + index] + lengthBase);
            } else {
                length = (byte) (byteTable[indexBase + index] + lengthBase);
            }
        }
        if (length > 0) {
            // In that case, a length read from slot 0 gives position = length - 1; each further
            // char adds the shifted and masked table value, and position moves down one.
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
}
