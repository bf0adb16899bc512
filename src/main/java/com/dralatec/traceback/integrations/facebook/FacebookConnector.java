/*
 * Registers this connector's Facebook ad hooks with the agent and reports its metadata to the
 * parent connector. initialize loads three WebView scripts, then adds ad listeners, one of them
 * only in production mode. The name, display name, version and version-bound getters each return a
 * string built by the private decode routine, whose static table, shift and mode flags are shared
 * by every call. getSdkVersion reads the ad SDK's version reflectively from one of two version
 * classes.
 */
package com.dralatec.traceback.integrations.facebook;

import android.content.Context;

import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;

import java.io.UnsupportedEncodingException;

public class FacebookConnector extends DralatecConnector {
    public FacebookConnector (Context context, IAgent agent) {
        super(context, agent);
    }

    @Override
    public void initialize() {
        // Each script argument comes from decode with offset 127, and intern returns the pooled
        // instance of the result.
        loadWebViewJs(decode(null, null, 127, "").intern(),
                decode(null, null, 127, "").intern(),
                decode(null, null, 127, "").intern());
        addAdListener(new FacebookAdsIntegration(this));
        addAdListener(new AdListenerHook(this));
        addAdListener(new NativeAdListenerHook(this));
        // The native ad integration is added only when the checker built from the agent's
        // production flag reports enabled.
        if (ProdModeChecker.forProd(getAgent().isProduction()).isEnabled()) {
            addAdListener(new NativeAdIntegration(this));
        }
    }

    @Override
    public String getConnectorName() {
        return decode(null, null, 127,
                "").intern();
    }

    @Override
    public String getConnectorDisplayName() {
        // 54 ^ 73 is 127, the same offset every other decode call passes.
        return decode(null, null,
                54 ^ 73, "").intern();
    }

    @Override
    public String getConnectorVersion() {
        return decode(null, null, 127, "").intern();
    }

    @Override
    public String getSdkVersion() {
        // The settings-package class is tried first; if anything fails there, the internal-package
        // class is tried, and a failure in that one makes the method return null. get(null) reads
        // a static field.
        try {
            try {
                return (String) getAgent().getFirstFieldOfType(com.facebook.ads.internal.settings.AdSdkVersion.class, String.class).get(null);
            } catch (Throwable e) {
                // Ignore
            }

            // Falls back to the AdSdkVersion class in com.facebook.ads.internal
            return (String) getAgent().getFirstFieldOfType(com.facebook.ads.internal.AdSdkVersion.class, String.class).get(null);
        } catch (Throwable t) {
            return null;
        }
    }

    @Override
    public String getMinAgentVersion() {
        return decode(null, null, 127, "").intern();
    }

    @Override
    public String getMinSdkVersion() {
        return decode(null, null, 127, "").intern();
    }

    @Override
    public String getMaxSdkVersion() {
        return decode(null, null, 127, "").intern();
    }

    private static char[] decodeTable = (char[])
            new String()
                    .toCharArray();
    /**
     * Evaluates to 200, which is subtracted from every table entry that decode looks up.
     */
    private static int decodeShift =
            64 * 2 + 72;

    /**
     * These flags pick decode's branch: the byte source is checked first, then the char source,
     * and the int codes are used only when both are false.
     */
    private static boolean useCharSource = true;
    private static boolean useByteSource = true;

    /**
     * With opState 0, (1 + 0) % 128 % 2 is 1, so the codes loop takes the reversed,
     * offset-subtracted lookup.
     */
    private static int opState = 0;

    // Decodes an obfuscated string constant through the lookup table.
    private static String decode(String charSource, int[] codes, int offset, String byteSource) {
        byte[] nameBuf;
        try {
            nameBuf = (byte[])
                    (byteSource != null ? byteSource.getBytes("") : null);
        } catch (UnsupportedEncodingException e) {
            // sneakyThrow never returns normally, so the throw here only marks the end of this
            // path for the compiler.
            throw sneakyThrow(e);
        }
        char[] pathBuf = (char[])
                (charSource != null ? charSource.toCharArray() : null);
        char[] table = FacebookConnector.decodeTable;
        int shift = FacebookConnector.decodeShift;
        if (FacebookConnector.useByteSource) {
            int iter = 0;
            int str = nameBuf.length;
            char[] result = new char[str];
            // The input is read back to front: for three bytes, result[0] comes from the byte at
            // index 2, shifted by offset into the table.
            while (iter < str) {
                result[iter] = (char) (
                        table[nameBuf[str - 1 - iter] + offset] - shift);
                iter++;
            }
            return new String(result);

        } else if (FacebookConnector.useCharSource) {
            int str = pathBuf.length;
            char[] result = new char[str];
            for (int i = 0; (i < str)
                    == true; i++) {
                result[i] = (char) (
                        table[pathBuf[str - 1 - i] - offset] - shift);
            }
            return new String(result);
        }

        int str = codes.length;
        char[] result = new char[str];
        for (int i = 0; i < str; i++) {
            if ((((1 + opState) % 128) % 2)
                    == 1) {
                result[i] = (char) (
                        table[codes[str - 1 - i] - offset] - shift);
            } else {
                result[i] = (char) (
                        table[codes[str >> 0
                                >>> i] + offset] - shift);
            }
        }
        return new String(result);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original exception propagates unchanged without a
        // throws clause.
        throw (T) thrown;
    }
}
