/*
 * Hands Runnables to threads: a Handler on the main looper created when the class loads, and a
 * Handler on one background HandlerThread created on first use. Callers either run or queue work
 * on the main thread, with or without a delay, or queue it on the worker, with or without a delay.
 * The worker thread's name is built at run time by decryptString, which needs xorKey to be set by
 * initKey in the static initializer first.
 */
package com.dralatec.traceback.ads;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.dralatec.traceback.SafeRunnable;

public final class ThreadUtils {
    /**
     * Set only by initKey and read only by decryptString.
     */
    private static long xorKey;
    private static int stateIndex;
    private static int stateCounter = 1;
    private static Handler mainHandler;
    private static Handler workerHandler;

    /*
     * Statically Initialized Vars
     */
    static {
        // initKey runs first, before anything can reach decryptString, which needs the key.
        initKey();
        // Looper.getMainLooper works from any thread, so the class can load off the main thread
        // and still post to it.
        mainHandler = new Handler(Looper.getMainLooper());
        stateCounter = (stateIndex + 91) % 128;
        if (stateCounter % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }


    /*
     * Getters
     */
    public static Handler getMainHandler() {
        stateCounter = (stateIndex + 125) % 128;
        Handler headerObj = mainHandler;
        if (stateCounter % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        stateIndex = (stateCounter + 125) % 128;
        int j = stateIndex % 2;
        return headerObj;
    }

    /**
     * Work runs synchronously when the caller is already on the main looper's thread, so it has
     * finished before this method returns; from any other thread it is only queued and may not
     * have started yet.
     */
    public static void runOnMainThread(Runnable runnable) {
        stateCounter = (stateIndex + 63) % 128;
        int i = stateCounter % 2;
        boolean inMainThread = Looper.myLooper() == Looper.getMainLooper();
        if (inMainThread) {
            stateCounter = (stateIndex + 55) % 128;
            runnable.run();
            if (stateCounter % 2 == 0) {
                int length = ((Object[]) null).length;
            }
        } else {
            ThreadUtils.mainHandler.post(runnable);
        }
    }

    /**
     * Unlike runOnMainThread this always queues, even from the main thread, so the runnable runs
     * only after the current message has been handled.
     */
    public static void post(Runnable runnable) {
        stateCounter = (stateIndex + 73) % 128;
        int i = stateCounter % 2;
        mainHandler.post(runnable);
        stateIndex = (stateCounter + 81) % 128;
        if (stateIndex % 2 != 0) {
            int j = 10 / 0;
        }
    }

    /**
     * Handler measures the delay ms from now on the uptime clock.
     */
    public static void postDelayed(SafeRunnable runnable, long ms) {
        stateCounter = (stateIndex + 45) % 128;
        int i = stateCounter % 2;
        mainHandler.postDelayed(runnable, ms);
        stateIndex = (stateCounter + 113) % 128;
        int j = stateIndex % 2;
    }

    /**
     * All worker tasks share one thread, so they run one at a time, never in parallel.
     */
    public static void postToWorker(Runnable runnable) {
        stateCounter = (stateIndex + 97) % 128;
        int i = stateCounter % 2;
        getWorkerHandler().post(runnable);
        stateCounter = (stateIndex + 87) % 128;
        int j = stateCounter % 2;
    }

    public static void postToWorkerDelayed(Runnable runnable, long ms) {
        stateCounter = (stateIndex + 73) % 128;
        int i = stateCounter % 2;
        getWorkerHandler().postDelayed(runnable, ms);
        stateCounter = (stateIndex + 121) % 128;
        int j = stateCounter % 2;
    }

    /*
     * Private Methods
     */
    private static synchronized Handler getWorkerHandler() {
        Handler handler;
        stateCounter = (stateIndex + 19) % 128;
        if (stateCounter % 2 == 0) {
            handler = workerHandler;
            int zero = 1 / 0;
        } else {
            handler = ThreadUtils.workerHandler;
        }
        // The check and the creation run under the class lock, so two first callers cannot each
        // start a HandlerThread; getLooper waits until the started thread has its looper, and the
        // thread is never quit afterwards.
        if ((handler == null ? (char) 7 : 'R') == 7) {
            HandlerThread handlerThread = new HandlerThread(decryptString("").intern());
            handlerThread.start();
            ThreadUtils.workerHandler = new Handler(handlerThread.getLooper());
            stateCounter = (stateIndex + 37) % 128;
            int i = stateCounter % 2;
        }
        return workerHandler;
    }


    /*
     * Decryption
     */
    static void initKey() {
        xorKey = -1827639391397129271L;
    }

    /**
     * Runs StringCipher.decrypt with xorKey, remixes the characters from index 4 onward, and
     * returns only the text after the first four characters.
     */
    private static String decryptString(String encrypted) {
        char[] charData = encrypted != null ? encrypted.toCharArray() : (char[])null;
        char[] caesarDecryptedCharData = StringCipher.decrypt(
            xorKey,
            charData
        );
        stateIndex = (stateCounter + 19) % 128;
        int j = stateIndex % 2;
        int i = 4;
        while ((i < caesarDecryptedCharData.length ? '4' : (char) 23) == '4') {
            stateIndex = (stateCounter + 69) % 128;
            if ((stateIndex % 2 != 0 ? (char) 127 : 'Z') != 'Z') {
                caesarDecryptedCharData[i] = (char) ((caesarDecryptedCharData[i] |
                    caesarDecryptedCharData[i - 2]) ^
                    (((i << 3) ^ xorKey)));
               i += 115;
            } else {
                caesarDecryptedCharData[i] = (char) ((caesarDecryptedCharData[i] ^
                        caesarDecryptedCharData[i % 4]) ^
                        ((i - 4) * xorKey));
                i++;
            }
        }
        String returnValue = new String(caesarDecryptedCharData, 4,
            (caesarDecryptedCharData.length - 4));
        return returnValue;
    }
}
