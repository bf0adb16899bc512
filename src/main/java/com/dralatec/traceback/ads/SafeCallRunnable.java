package com.dralatec.traceback.ads;

import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.SafeRunnable;

/**
 * A {@link SafeRunnable} that carries all the parameters of one pending function call
 * of a {@link ScriptContext}.
 *
 * <p>Instances are created by {@link ScriptContext#callFunction} and submitted to the
 * {@link ScriptExecutor}:</p>
 * <ol>
 *   <li>If the {@link ScriptContext} has not been resolved yet, a
 *       {@link ContextLoadRunnable} is queued with a {@link ResultCallback}, which
 *       resolves the context and then makes the call.</li>
 *   <li>Once the context is resolved, the function is called directly.</li>
 * </ol>
 *
 * @see SafeRunnable
 * @see com.dralatec.traceback.ads.ScriptExecutor
 */
final class SafeCallRunnable extends SafeRunnable {
    private static int guardCounter = 1;
    private static char keyA = '\ucdaf';
    private static int tick = 0;
    private static char keyB = '\u1adb';
    private static char keyC = '\u51b8';
    private static char keyD = '\u714e';

    ScriptExecutor executor;
    ScriptContext context;
    JsCallback callback;
    String functionName;
    Object[] args;

    /**
     * @param ctx      the script context holding namespace, suffix, and resolved state
     * @param exec     the executor the call is made on
     * @param cb       the JS callback to receive the function result
     * @param fn       the unqualified function name (the context's namespace is prepended)
     * @param callArgs the arguments forwarded to the function
     */
    SafeCallRunnable(ScriptContext ctx, ScriptExecutor exec, JsCallback cb, String fn, Object[] callArgs) {
        context = ctx;
        executor = exec;
        callback = cb;
        functionName = fn;
        args = callArgs;
    }

    /**
     * Makes the call, resolving the context first if needed.
     *
     * <p>If the context has not been resolved, queues a {@link ContextLoadRunnable} whose
     * {@link ResultCallback} resolves the context and then makes the call. Once resolved,
     * invokes the function with the current {@code args}.</p>
     */
    @Override
    public final void safeRun() {
        int runStep = tick + 49;
        guardCounter = runStep % 128;
        if ((runStep % 2 != 0)) {
        }

        if (!context.resolved) {
            executor.execute(new ContextLoadRunnable(executor, context.scriptName, new ResultCallback(this)));
            int queuedStep = tick + 23;
            guardCounter = queuedStep % 128;
            if (queuedStep % 2 != 0 ? true : false) {
            }
            return;
        }
        executor.invoke(callback, context.namespace + decode("").intern() + functionName, args);
    }

    // -------------------------------------------------------------------------
    // String decryption helper
    // -------------------------------------------------------------------------

    /**
     * Decodes an obfuscated string literal.
     *
     * <p>The input is transformed pairwise by
     * {@link CharPairCipher#transform(char[], char, char, char, char)}; the first decoded
     * char holds the length of the result that follows it.</p>
     *
     * @param ciphered the obfuscated string literal
     * @return the decoded string
     */
    private static String decode(String ciphered) {
        char[] chars = null;
        int entryStep = guardCounter + 79;
        tick = entryStep % 128;
        if (ciphered != null) {
            int charsStep = tick + 35;
            guardCounter = charsStep % 128;
            chars = ciphered.toCharArray();
        }
        char[] half = new char[chars.length];
        char[] pair = new char[2];
        int pairStep = guardCounter + 73;
        tick = pairStep % 128;
        if (pairStep % 2 != 0) {
        }

        for (int i = (0 >= chars.length ? 1 : 0); i < chars.length; i += 2) {
            pair[0] = chars[i];
            pair[1] = chars[i + 1];
            CharPairCipher.transform(pair, keyC, keyD, keyB, keyA);
            half[i] = pair[0];
            half[i + 1] = pair[1];
        }
        char len = half[0];
        String result = new String(half, 1, len);
        int exitStep = tick + 113;
        guardCounter = exitStep % 128;
        if (exitStep % 2 != 0) {
            return (result);
        }
        Object[] absent = null;

        int length = absent.length;

        return (result);
    }
}
