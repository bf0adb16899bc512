package com.dralatec.traceback.ads;

import com.dralatec.traceback.LogUtils;

import java.util.Iterator;

final class ResponseHandler implements Callback {
    final GeneratedEventSender outer;
    private static char keyA = '\uddc2';
    private static char keyB = '\u3e0a';
    private static char keyC = '\u982b';
    private static char keyD = '\ue079';
    private static int stateA = 1;
    private static int stateB = 0;

    ResponseHandler(GeneratedEventSender sender) {
        outer = sender;
    }

    @Override
    public final void onSuccess(Response managedHttpResponse) {
        EventReporter outer = this.outer.owner;
        int statusCode = managedHttpResponse.getResponse()
                .getStatusCode();
        String body = managedHttpResponse.getResponse().getBody();
        boolean statusOk = ((statusCode >= 200) && (statusCode <= 299));
        if (statusOk) {
            LogUtils.LogDebug(decodeString("").intern(),
                    decodeString("").intern(), this.outer.array);
            advanceCounters();
        } else {
            if (statusCode == 403) {
                synchronized (outer) {
                    Iterator iterator = outer.pendingEntries.iterator();
                    while (iterator.hasNext()) {
                        ThreadUtils.runOnMainThread(new TouchRunnable(this,
                                (KeyValueStore.TouchListener) iterator.next()));
                    }
                }
            } else {
                LogUtils.LogDebug(decodeString("").intern(),
                        decodeString("").intern() + statusCode
                                + decodeString("").intern() + body);
            }
            statusOk = false;
        }

        advanceCounters();
        if (statusOk) {
            Iterator events = this.outer.events.iterator();
            while (events.hasNext()) {
                outer.recordStore.removeRecord(((JsonRecord) events.next()).getHolder());
            }
            ThreadUtils.runOnMainThread(new SuccessRunnable(this,
                    managedHttpResponse));
        } else {
            ThreadUtils.runOnMainThread(new FailureLogRunnable(this,
                    managedHttpResponse, statusCode, body));
        }
    }

    // Decodes an obfuscated string two chars at a time; the first decoded char is the length.
    private static String decodeString(String strToDecode) {
        advanceCounters();
        char[] arr = strToDecode != null ? strToDecode.toCharArray() : null;
        char[] result = new char[arr.length];

        char[] pieceOfString = new char[2];
        for (int c = 0; c < arr.length; c += 2) {
            advanceCounters();
            pieceOfString[0] = arr[c];
            pieceOfString[1] = arr[c + 1];
            CharPairCipher.transform(pieceOfString, keyB, keyD, keyC, keyA);
            result[c] = pieceOfString[0];
            result[c + 1] = pieceOfString[1];
        }
        char length = result[0];
        String decodedString = new String(result, 1, (int) length);
        return decodedString;
    }

    private static void advanceCounters() {
        int stateTmp = stateA + 35;
        stateB = (stateTmp % 128);
        int stateC = stateA + 43;
        stateC -= stateC % 2;
    }

    @Override
    public final void onFailure(Response response, String error) {
        ThreadUtils.runOnMainThread(new FailureRunnable(this, response, error));
        advanceCounters();
    }

}
