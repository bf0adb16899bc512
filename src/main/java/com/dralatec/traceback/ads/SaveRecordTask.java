/*
 * Writes one JsonEnvelope into the RecordStore's KeyValueStore as a non-encrypted JSON string, on
 * the handler that RecordStore.saveRecord posts it to. It first counts the entries under the store
 * prefix plus a decoded suffix. It writes only while that count is at most maxRecords, and
 * otherwise skips the write without logging. The key comes from RecordStore.envelopeKey and the
 * value from toJson. The optional runnable runs on the main thread after a write or a skip, but
 * not after the early returns.
 */
package com.dralatec.traceback.ads;

import android.text.TextUtils;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONException;

final class SaveRecordTask extends SafeRunnable {
    private static long decodeKey = 7652273589492635881L;
    private JsonEnvelope envelope;
    private RecordStore recordStore;
    private Runnable runnable;

    SaveRecordTask(RecordStore recordStore, JsonEnvelope jsonEnvelope, Runnable runnable) {
        this.recordStore = recordStore;
        this.envelope = jsonEnvelope;
        this.runnable = runnable;
    }

    @Override
    public final void safeRun() {
        // The cap is checked before each write, so the check and the put both run in this one
        // task.
        if (this.recordStore.store.countNonEncrypted(RecordStore.recordPrefix(this.recordStore, decode("").intern())) <= this.recordStore.maxRecords) {
            String envelopeKey = RecordStore.envelopeKey(this.recordStore, this.envelope);
            String jSONObject;
            // The key is the prefix plus the id, so it is empty only when both are empty.
            if (TextUtils.isEmpty(envelopeKey)) {
                LogUtils.LogError(RecordStore.tableTag(this.recordStore), decode("").intern());
                return;
            }
            try {
                // Serializing before logging and storing means nothing is written when toJson
                // throws.
                jSONObject = this.envelope.toJson().toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            LogUtils.LogDebug(RecordStore.tableTag(this.recordStore), decode("").intern(), jSONObject);
            // Envelopes with the same message id map to the same key.
            this.recordStore.store.putNonEncryptedKey(envelopeKey, jSONObject);
        }
        // A null runnable is allowed and simply not posted.
        if (this.runnable != null) {
            ThreadUtils.runOnMainThread(this.runnable);
        }
    }

    // Decodes an obfuscated string constant; the first char is the key.
    private static String decode(String encoded) {
        char[] charArray = encoded != null ? encoded.toCharArray() : null;
        // The first char is the key, so the result is one char shorter than the input.
        char c = charArray[0];
        char[] cArr = new char[(charArray.length - 1)];
        for (int i = 1; i < charArray.length; i++) {
            // Each char i is XORed with i times the key char and with decodeKey, then cut to 16
            // bits; at i = 1 the key char is used once.
            cArr[i - 1] = (char) ((int) (charArray[i] ^ i * c ^ decodeKey));
        }
        return new String(cArr);
    }
}
