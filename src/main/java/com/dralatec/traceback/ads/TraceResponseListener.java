/*
 * Handles the reply to the config request sent by TraceManager.flush. On a 2xx status it caches a
 * copy of the JSON in the manager's store, adds two time values to the live JSON, shifts one
 * timestamp by half the request duration and applies it to the manager, then drains listeners now
 * and again after getBatchSize milliseconds. Other statuses go to onFailure, which logs them and,
 * except for 403, schedules a drain after getRetryDelay.
 */
package com.dralatec.traceback.ads;

import com.dralatec.traceback.LogUtils;

import org.json.JSONObject;

final class TraceResponseListener implements Callback {
    private static char[] keyChars = {};
    final TraceManager manager;

    TraceResponseListener(TraceManager traceManager) {
        this.manager = traceManager;
    }

    @Override
    public final void onSuccess(Response response) {
        try {
            int statusCode = response.getStatus().getCode();
            String message = response.getStatus().getMessage();
            // Only 200 to 299 counts as success; any other code goes to onFailure, and the return
            // skips the drains below so only onFailure's scheduling applies.
            if (statusCode >= 200 && statusCode <= 299) {
                JSONObject responseData = response.getJson();
                LogUtils.LogDebug(decodeString(new int[]{}, "", true).intern(),
                        decodeString(new int[]{}, "", true).intern(), responseData);
                // Time values are put into responseData, not this copy, so the cached string holds
                // the server data minus the removed key.
                JSONObject cacheCopy = JsonUtils.copy(responseData);

                cacheCopy.remove(decodeString(new int[]{}, "", false).intern());
                this.manager.database.putKeyAsync(decodeString(new int[]{}, "", false).intern(), cacheCopy.toString());
                responseData.put(decodeString(new int[]{}, null, true).intern(), TraceUtils.getCurrentTimeMillis());
                responseData.put(decodeString(new int[]{}, "", false).intern(), TraceUtils.getElapsedRealtime());
                TraceManager.adjustTimestamp(responseData, response.getDuration());
                this.manager.applyConfig(responseData);
            } else {
                onFailure(response, message);
                return;
            }
        } catch (Exception e) {
            // Any exception, including one from applyConfig, is logged and control falls through
            // to the drains, so listeners are still notified after a bad response.
            ErrorLogger.logError(decodeString(new int[]{}, "", true).intern(),
                    decodeString(new int[]{}, "", false).intern(), e, false);
        }
        this.manager.drainListeners();
        drainListeners(this.manager.getBatchSize());
    }

    @Override
    public final void onFailure(Response response, String message) {
        int statusCode;
        if (response == null) {
            // A null response maps to -1, which is not 403, so it still schedules a drain.
            statusCode = -1;
        } else {
            statusCode = response.getStatus().getCode();
        }
        LogUtils.LogError(decodeString(new int[]{}, "", true).intern(),
                decodeString(new int[]{}, "", false).intern() + statusCode);
        // A 403 response is not retried
        if (statusCode != 403) {
            // The delay comes from settings and is 5,000 ms by default.
            drainListeners(this.manager.getRetryDelay());
        }
    }

    private void drainListeners(int delay) {
        // Holds the manager's own lock, the one its synchronized methods use, while checking
        // handler; the delayed task runs on a worker and drainListeners then posts to the main
        // thread.
        synchronized (this.manager) {
            if (this.manager.handler != null) {
                ThreadUtils.postToWorkerDelayed(new Runnable() {
                    public final void run() {
                        TraceResponseListener.this.manager.drainListeners();
                    }
                }, delay);
            }
        }
    }

    // Decodes a string from the key table: params are offset, length, shift and rotation.
    private static String decodeString(int[] params, String str, boolean secondFlag) {
        try {
            byte[] bytes = str != null ? str.getBytes("") : null;
            int length = params[1];
            char[] originalChars = new char[length];
            System.arraycopy(keyChars, params[0], originalChars, 0, length);

            char[] transformedChars;
            if (bytes != null) {
                transformedChars = new char[length];
                char tempChar = 0;
                for (int i = 0; i < length; i++) {
                    // Each output char is twice the source char minus the previous output char,
                    // plus one where the byte is 1, and starts from 0; e.g. sources 10 and 12 with
                    // bytes 1 and 0 give 21, then 24 - 21 = 3.
                    if (bytes[i] == 1) {
                        transformedChars[i] = (char) ((originalChars[i] << 1) + 1 - tempChar);
                    } else {
                        transformedChars[i] = (char) ((originalChars[i] << 1) - tempChar);
                    }
                    tempChar = transformedChars[i];
                }
            } else {
                transformedChars = originalChars;
            }
            // Rotates left by params[3]: with length 5 and 2, copy[0..1] lands at 3..4 and
            // copy[2..4] at 0..2, so "abcde" becomes "cdeab".
            if (params[3] > 0) {
                char[] copy = new char[length];
                System.arraycopy(transformedChars, 0, copy, 0, length);
                int rest = length - params[3];
                System.arraycopy(copy, 0, transformedChars, rest, params[3]);
                System.arraycopy(copy, params[3], transformedChars, 0, rest);
            }
            char[] charArray;
            // Reverses the order of the chars.
            if (secondFlag) {
                charArray = new char[length];
                for (int i2 = 0; i2 < length; i2++) {
                    charArray[i2] = transformedChars[length - i2 - 1];
                }
            } else {
                charArray = transformedChars;
            }
            if (params[2] > 0) {
                // Lowers every char by params[2].
                for (int i3 = 0; i3 < length; i3++) {
                    charArray[i3] -= params[2];
                }
            }
            return new String(charArray);
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged without wrapping; the RuntimeException
            // return type only lets the caller write throw.
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
