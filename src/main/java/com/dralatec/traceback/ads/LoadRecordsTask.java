/*
 * Loads up to limit records of a RecordStore on the store's handler and returns them as
 * JsonEnvelope objects on the main thread. safeRun reads one page of non-encrypted values under
 * the store prefix plus a decoded suffix. It parses each value as a JSONObject and builds an
 * envelope from a nested object, the flag true and a string field. Values that fail to parse are
 * logged and skipped, so the list can be shorter than the page. onThrowableCaught reports an empty
 * list through the same callback.
 */
package com.dralatec.traceback.ads;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

final class LoadRecordsTask extends SafeRunnable {
    /**
     * Used twice: passed to ArrayUtil.decode and mixed into every char after the first four.
     */
    private static long decodeKey = -4301787107480707971L;
    final RecordStore.RecordsCallback callback;
    private RecordStore recordStore;
    private int limit;

    LoadRecordsTask(RecordStore recordStore, int limit, RecordStore.RecordsCallback recordsCallback) {
        this.recordStore = recordStore;
        this.limit = limit;
        this.callback = recordsCallback;
    }

    @Override
    public final void safeRun() {
        List<JsonEnvelope> arrayList = new ArrayList<>();
        // Only the values of the returned map are used; the keys are discarded.
        for (String str : this.recordStore.store.queryNonEncryptedPage(RecordStore.recordPrefix(this.recordStore, decode("").intern()), this.limit).values()) {
            try {
                JSONObject jSONObject = new JSONObject(str);
                arrayList.add(new JsonEnvelope(jSONObject.getJSONObject(decode("").intern()), true, jSONObject.getString(decode("").intern())));
            } catch (Exception e) {
                LogUtils.LogError(RecordStore.tableTag(this.recordStore), decode("").intern() + str);
            }
        }
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public final void run() {
                callback.onLoaded(arrayList);
            }
        });
    }

    @Override
    public final void onThrowableCaught(Throwable th) {
        super.onThrowableCaught(th);
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public final void run() {
                // A fresh empty list is passed, so the callback gets a list on this path too.
                callback.onLoaded(new ArrayList<>());
            }
        });
    }

    // Decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] source = encoded != null ? encoded.toCharArray() : null;
        char[] charArray = ArrayUtil.decode(decodeKey, source);
        // The first four chars act as a key: at i = 4 the multiplier is 0, so only char 0 is mixed
        // in, and at i = 5 it is char 1 and the key's low 16 bits. Since i % 4 is below 4, no
        // decoded char feeds a later one.
        for (int i = 4; i < charArray.length; i++) {
            charArray[i] = (char) (charArray[i] ^ charArray[i % 4] ^ (i - 4) * decodeKey);
        }
        return new String(charArray, 4, charArray.length - 4);
    }
}
