/*
 * Gives Keeva-backed storage blocking methods plus async versions that queue the same work on one
 * shared background thread, with read results posted back through a main-looper Handler so
 * callbacks always run on the main thread. Because every async call goes through that
 * single-threaded handler, queued writes and reads run in the order they were posted. putKeyAsync
 * also stores a timestamp under the key plus a decoded suffix, which isExpired and
 * checkExpiredAsync compare with the current time.
 */
package com.dralatec.traceback.ads;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.dralatec.keeva.Keeva;
import com.dralatec.keeva.KeevaConfig;
import com.dralatec.traceback.LogUtils;

import java.util.HashMap;

/**
 * Wraps a Keeva store and offers asynchronous variants of its operations
 * that run on a dedicated worker thread.
 */
public class KeyValueStore {
    /**
     * Shared by all instances and created lazily; the synchronized getter ensures only one
     * HandlerThread is ever started.
     */
    private static Handler workerHandler;

    public static synchronized Handler getHandler() {
        if (workerHandler == null) {
            String string = decodeString(new int[]{}, 15).intern();
            HandlerThread callbackThread = new HandlerThread(string);
            callbackThread.start();
            workerHandler = new Handler(callbackThread.getLooper());
        }
        return workerHandler;
    }

    private Keeva keeva;
    
    public KeyValueStore(Context context, String dbName, String queryPrefix) {
        // The OR means a new store can turn Keeva debug logging on but never off.
        KeevaConfig.logDebug |= LogUtils.logDebug;
        keeva = new Keeva(context, dbName, queryPrefix);
    }


    public final void putNonEncryptedKey(final String shortKey, final String val) {
        keeva.putForNonEncryptedKey(shortKey, val);
        
    }

    /**
     * Writes no timestamp, so isExpired keeps reporting such a key as expired unless a timestamped
     * write also happened.
     */
    public final void putNonEncryptedAsync(final String key, final String val) {
        getHandler().post(new Runnable() {
            
            public void run() {
                putNonEncryptedKey(key, val); 
            }
        });
    }

    /**
     * The value is written before its timestamp, so a reader between the two writes sees the new
     * value with the previous timestamp or none.
     */
    public final void putNonEncryptedKeyWithTimestamp(final String key, final String val) {
        keeva.putForNonEncryptedKey(key, val);
        final String timestampComment = decodeString(new int[]{}, 11).intern();
        String timestampKey = key + timestampComment;
        String timeStampVal = Long.toString(TraceUtils.getCurrentTimeMillis());
        keeva.putForNonEncryptedKey(timestampKey,timeStampVal);
    }

    public final void putKeyAsync(final String key, final String val) {
        getHandler().post(new Runnable() {
            
            public void run() {
                putNonEncryptedKeyWithTimestamp(key, val); 
            }
        });
    }

    public final String getNonEncryptedValue(final String key) {
        return keeva.getForNonEncryptedKey(key);
    }

    public final void getKeyAsync(final String key, final StringCallback cb) {
        // Created on the calling thread before posting, so the reply always goes to the main
        // looper whatever thread the worker uses.
        final Handler uiThreadHandler = new Handler(Looper.getMainLooper());

        getHandler().post(new Runnable() {
            
            public void run() {
                final String val = getNonEncryptedValue(key);
                uiThreadHandler.post(new Runnable() {
                    public void run() {
                        cb.onResult(val);
                    }
                });
            }
        });
    }

    public final void removeKeyAsync(final String key) {
        getHandler().post(new Runnable() {
            
            public void run() {
                removeKey(key);    
            }
        });
    }

    /**
     * Removes only the value; a timestamp stored for the key stays, so isExpired still answers
     * from it.
     */
    public final void removeKey(final String key) {
        keeva.removeForNonEncryptedKey(key);
    }

    public final int countNonEncrypted(String prefix) {
        return keeva.countForNonEncryptedQuery(prefix);
    }

    public final HashMap<String, String> queryNonEncrypted(final String query) {
        return keeva.getForNonEncryptedQuery(query);
    }

    public final void queryNonEncryptedAsync(final String query, final MapCallback cb) {
        final Handler uiThreadHandler = new Handler(Looper.getMainLooper());

        getHandler().post(new Runnable() {

            public void run() {
                final HashMap<String, String> result = queryNonEncrypted(query);
                uiThreadHandler.post(new Runnable() {
                    public void run() {
                        cb.onResult(result);
                    }
                });
            }
        });
    }

    public final HashMap<String, String> queryNonEncryptedPage(final String query, final int skip) {
        return keeva.getForNonEncryptedQuery(query, skip);

    }

    /**
     * The check runs on the worker and the callback on the main thread; the callback is never
     * called during this method.
     */
    public final void checkExpiredAsync(final String key, final long validityMillis, final BooleanCallback cb) {
        final Handler uiThreadHandler = new Handler(Looper.getMainLooper());

        getHandler().post(new Runnable() {

            public void run() {
                final boolean expired = isExpired(key, validityMillis);
                uiThreadHandler.post(new Runnable() {
                    public void run() {
                        cb.onResult(expired);
                    }
                });
            }
        });
    }

    // True when no timestamp is stored for the key or it is at least maxAgeMillis old.
    public final boolean isExpired(String key, long maxAgeMillis) {
        final String timestampComment = decodeString(new int[]{}, 11).intern();
        String savedKey = key + timestampComment;
        String written = keeva.getForNonEncryptedKey(savedKey);
        // Example: stamped at 1000, now 5000 and maxAge 4000 gives 4000 >= 4000, so expired; with
        // maxAge 4001 it is still valid.
        return written == null || TraceUtils.getCurrentTimeMillis() - Long.parseLong(written) >= maxAgeMillis;
    }



    public interface StringCallback {
        void onResult(String result);
    }

    public interface BooleanCallback {
        void onResult(boolean result);
    }

    public interface MapCallback {
        void onResult(HashMap<String, String> result);
    }

    public interface VoidCallback {
        void onDone();
    }

    // Told when the backend refuses the SDK's events.
    public interface TouchListener {
        void onRefused();
    }

    /**
     * Cloned by decodeString before each decode, so BlockCipher.process works on a copy and this
     * table stays unchanged.
     */
    static private int[] keyTable = {
    };


    /**
     * Reads the input in pairs of ints, splits each int into its high and low 16 bits as two
     * chars, runs the four chars through BlockCipher.process and writes them to result starting at
     * twice the pair index. Example: four ints make an eight-char result, with the pair at i = 2
     * filling positions 4 to 7. Only the first outSize chars are returned.
     */
    private static String decodeString(int input[] , int outSize) {

        char[] buffer;
        char[] result;
        buffer = new char[4];
        result = new char[input.length << 1];
        int[] m_exptable = keyTable.clone();
        for(int i=0;i<input.length;i+=2)
        {
            buffer[0]=(char)(input[i] >> 16);
            buffer[1]=(char)(input[i]);
            buffer[2]=(char)(input[i +1] >> 16);
            buffer[3]=(char)(input[i +1]);
            BlockCipher.process(buffer,m_exptable,false);
            result[i <<1]= buffer[0];
            result[(i <<1)+1]= buffer[1];
            result[(i <<1)+2]= buffer[2];
            result[(i <<1)+3]= buffer[3];

        }
        return new String(result, 0,outSize);
    }

}
