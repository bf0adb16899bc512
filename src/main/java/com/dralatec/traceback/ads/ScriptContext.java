/*
 * A JsContext bound to one script name: each callFunction wraps the call in a SafeCallRunnable and
 * queues it on the owning ScriptExecutor. That runnable checks resolved; while it is false, a
 * ResultCallback fills in namespace and suffix and sets resolved before the call goes out as
 * namespace plus a decoded separator plus the function name. These three fields are
 * package-visible and shared by that chain. The private decode helper supplies the literal text
 * that toString uses.
 */
package com.dralatec.traceback.ads;

import java.io.UnsupportedEncodingException;

import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.JsContext;

/**
 * {@link JsContext} for one script. Function calls are handed to the
 * {@link ScriptExecutor} as {@link SafeCallRunnable}s.
 */
public final class ScriptContext implements JsContext {
    /**
     * Package-visible counters that the methods overwrite with sums taken modulo 128, so they stay
     * within 0..127.
     */
    static int guardCounter = 1;
    static int stepCounter;
    private static int shiftBase = 150;
    private static char[] cipherTable = {};
    private static boolean useForward = true;
    private static boolean useReverse = true;

    /**
     * Set once by the constructor; callFunction checks it for null before queuing anything.
     */
    private ScriptExecutor executor;
    /** The script this context belongs to. */
    String scriptName;
    /** Prefix placed before function names; filled in by {@link ResultCallback}. */
    String namespace;
    /** Second value received together with the namespace. */
    String suffix;
    /** Whether namespace and suffix have been received. */
    boolean resolved;

    /**
     * @param owner      the owning executor
     * @param scriptPath the script this context belongs to
     */
    public ScriptContext(ScriptExecutor owner, String scriptPath) {
        executor       = owner;
        scriptName = scriptPath;
    }

    /**
     * Returns a summary string of this context's namespace and suffix.
     *
     * @return a diagnostic string
     */
    @Override
    public final String toString() {
        // Decoded pieces wrap namespace and suffix; before resolution both fields are null and
        // concatenation renders them as the text "null".
        String summary = (decode(127, null, null, "").intern() + namespace + decode(127, null, null, "").intern() + suffix + decode(127, null, null, "").intern());
        int exitStep = guardCounter + 85;
        stepCounter = exitStep % 128;
        if (exitStep % 2 != 0 ? true : false) {
            int failure = 38 / 0;
        }
        return (summary);
    }

    // Whether this context is the one of the script.
    public final boolean isFor(String script) {
        // A context with a null script name matches only a null argument; otherwise String.equals
        // compares by content, case-sensitively.
        return scriptName == null ? script == null : scriptName.equals(script);
    }

    @Override
    public final void callFunction(JsCallback jsCallback, String functionName, Object... args) {
        int callStep = guardCounter + 103;
        stepCounter = callStep % 128;
        if ((callStep % 2 != 0)) {
        }

        // With a null executor the call is dropped and jsCallback receives neither a result nor an
        // error.
        if (executor != null) {
            // Every runnable refers to this same context, so once any ResultCallback resolves it,
            // later runs invoke directly; runs that start before resolution each queue their own
            // ContextLoadRunnable.
            executor.execute(new SafeCallRunnable(this, executor, jsCallback, functionName, args));
            int queuedStep = stepCounter + 1;
            guardCounter = queuedStep % 128;
            if ((queuedStep % 2 == 0)) {
            }

        }
    }

    // =========================================================================
    // String decryption helper
    // =========================================================================

    private static String decode(int keyBase, String ciphered, int[] numericKey, String rawKey) {
        byte[] key = null;
        int entryStep = guardCounter + 51;
        stepCounter = entryStep % 128;
        if (rawKey != null) {
            int keyStep = guardCounter + 87;
            stepCounter = keyStep % 128;
            try {
                // ISO-8859-1 maps each char to exactly one byte, so key.length equals
                // rawKey.length().
                key = rawKey.getBytes("ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            if (keyStep % 2 != 0) {
                Object[] absent = null;

                int length = absent.length;
            }
        }
        char[] src = ((char[]) ((ciphered != null) ? ciphered.toCharArray() : ciphered));
        char[] table = cipherTable;
        int base = shiftBase;
        // Both flags start true and are private with no other assignment here, so this first
        // branch is the one taken; its output length is the key's byte count.
        if ((useReverse)) {
            char[] intermediate = new char[key.length];
            for (int i = (0 >= key.length ? 1 : 0); (i < key.length ? 1 : 0) == 1; i++) {
                // Reads the key back to front: with a 3-byte key, i=0 uses key[2]. Java bytes are
                // signed, so bytes above 127 count as negative before keyBase is added.
                intermediate[i] = ((char) (table[key[(key.length - 1 - i)] + keyBase] - base));
                int loopStep = guardCounter + 89;
                stepCounter = loopStep % 128;
                if (loopStep % 2 != 0) {
                }
            }
            return (new String(intermediate));
        } else if ((useForward)) {
            char[] intermediate = new char[src.length];
            for (int i = (0 >= src.length ? 1 : 0); i < src.length; i++) {
                int loopStep = stepCounter + 51;
                guardCounter = loopStep % 128;
                if (loopStep % 2 != 0) {
                }

                // Same reversal over the source chars, but keyBase is subtracted from the index
                // instead of added.
                intermediate[i] = ((char) (table[src[(src.length - 1 - i)] - keyBase] - base));
            }
            return (new String(intermediate));
        } else {
            char[] reverseIntermediate = new char[numericKey.length];
            for (int i = (0 >= numericKey.length ? 1 : 0); (i < numericKey.length ? 1 : 0) == 1; i++) {
                int loopStep = guardCounter + 83;
                stepCounter = loopStep % 128;
                if ((loopStep % 2 != 0)) {
                }

                // Walks numericKey back to front; the output has one char per key entry.
                reverseIntermediate[i] = ((char) (table[numericKey[(reverseIntermediate.length - 1 - i)] - keyBase] - base));
            }
            int exitStep = guardCounter + 15;
            stepCounter = exitStep % 128;
            if (exitStep % 2 != 0 ? true : false) {
            }

            return (new String(reverseIntermediate));
        }

    }
}
