package com.dralatec.traceback.ads;

import com.dralatec.traceback.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link JsCallback} implementation used by {@link SafeCallRunnable} to receive the
 * context metadata (namespace and suffix).
 *
 * <p>On success it parses the JSON payload, populates {@code context.namespace} and
 * {@code context.suffix}, marks the context as {@code resolved}, and then forwards the
 * original function call. On error it propagates the failure to the original caller.</p>
 *
 * <p>This class is instantiated internally by {@link SafeCallRunnable#safeRun()} and is
 * not intended to be used directly.</p>
 */
final class ResultCallback implements JsCallback {
    private static int tick = 0;
    private static long seed = 6730892347652357257L;
    private static int guard = 1;
    private SafeCallRunnable outerRunnable;

    /**
     * @param outer the enclosing {@link SafeCallRunnable} whose fields are updated and
     *              whose executor is used to forward the deferred call
     */
    ResultCallback(SafeCallRunnable outer) {
        outerRunnable = outer;
    }

    /**
     * Called with the context metadata JSON string.
     *
     * <p>Parses the JSON to extract the namespace and suffix, marks the context as
     * resolved, then forwards the original call with the now-populated context.
     * If parsing fails, the error is forwarded to the original caller instead.</p>
     *
     * @param jsonResult JSON string holding namespace and suffix
     */
    @Override
    public final void onResult(String jsonResult) {
        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            outerRunnable.context.namespace = jsonObject.optString(decode("").intern());
            outerRunnable.context.suffix = jsonObject.optString(decode("").intern());
            outerRunnable.context.resolved = true;
        } catch (JSONException e) {
            outerRunnable.callback.onError(decode("").intern() + jsonResult);
            return;
        }

        outerRunnable.executor.invoke(
                outerRunnable.callback,
                outerRunnable.context.namespace + decode("").intern() + outerRunnable.functionName,
                outerRunnable.args);
        int exitStep = guard + 51;
        tick = exitStep % 128;
        if (exitStep % 2 != 0 ? true : false) {
            Object[] absent = null;

            int length = absent.length;
        }
    }

    /**
     * Called when fetching the context metadata fails.
     *
     * <p>Prefixes the error string and forwards it to the original caller.</p>
     *
     * @param error the error description
     */
    @Override
    public final void onError(String error) {
        outerRunnable.callback.onError(decode("").intern() + error);
        int exitStep = tick + 59;
        guard = exitStep % 128;
        if (exitStep % 2 != 0 ? true : false) {

        } else {
            Object[] absent = null;

            int length = absent.length;

            return;
        }

    }

    // -------------------------------------------------------------------------
    // Private helpers
    // -------------------------------------------------------------------------

    // The first four chars of the expanded array are key material and not part of the result.
    private static String decode(String ciphered) {
        char[] chars = (char[]) ((ciphered != null ? 3 : 48) != 48 ? ciphered.toCharArray() : ciphered);
        char[] expanded = StringCipher.expand(seed, chars);
        int entryStep = guard + 19;
        tick = entryStep % 128;
        if (entryStep % 2 != 0) {
        }

        for (int i = 4; i < expanded.length; i++) {
            int loopStep = tick + 17;
            guard = loopStep % 128;
            if ((loopStep % 2 != 0)) {
            }

            expanded[i] = (char) (int) (expanded[i] ^ expanded[i % 4] ^ (i - 4) * seed);
        }
        return (new String(expanded, 4, expanded.length - 4));
    }
}
