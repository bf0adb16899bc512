/*
 * Keeps the records of one table in a shared KeyValueStore by putting the store's prefix in front
 * of each key. It offers asynchronous load, count, save and remove. Each operation wraps its work
 * in a task and posts it to the handler from KeyValueStore.getHandler(). Load and count results
 * come back through callbacks on the main thread. The static package-level helpers recordPrefix,
 * envelopeKey and tableTag let the task classes build keys and log tags from a given instance.
 */
package com.dralatec.traceback.ads;

import com.dralatec.traceback.SafeRunnable;

import java.util.List;

import org.json.JSONObject;

/**
 * Stores JSON records in a KeyValueStore under a key prefix. All store access is posted to the
 * store's handler.
 */
public final class RecordStore {
    /**
     * Net char shift in decode is offset minus 176, so tableTag's calls move chars by 83 and by
     * 41.
     */
    private static int charShift = 176;
    KeyValueStore store;
    /**
     * These defaults are replaced by the only constructor.
     */
    String tableName = "";
    private boolean dirty = false;
    String prefix = "";
    int maxRecords = 0;

    public RecordStore(String tableName, String prefix, KeyValueStore store) {
        this.prefix = prefix;
        // SaveRecordTask skips a write only when the count exceeds this, so a save at exactly
        // 10000 entries still goes through and leaves 10001.
        this.maxRecords = 10000;
        this.tableName = tableName;
        this.store = store;
    }

    /**
     * Only wraps the JSON; it touches no store and runs on the caller's thread.
     */
    public static JsonEnvelope recordFromJson(JSONObject json) {
        return new JsonEnvelope(json);
    }

    public final void loadRecords(int limit, RecordsCallback recordsCallback) {
        // limit is passed through unchanged as the page size of queryNonEncryptedPage.
        KeyValueStore.getHandler().post(new LoadRecordsTask(this, limit, recordsCallback));
    }

    public final void count(CountCallback countCallback) {
        KeyValueStore.getHandler().post(new CountTask(this, countCallback));
    }

    /**
     * Saves the record unless the store already holds more than maxRecords entries,
     * then runs the runnable on the main thread.
     */
    public final void saveRecord(JsonEnvelope jsonEnvelope, Runnable runnable) {
        KeyValueStore.getHandler().post(new SaveRecordTask(this, jsonEnvelope, runnable));
    }

    // Removes the record's key from the store
    public final void removeRecord(JsonEnvelope jsonEnvelope) {
        // The key is computed when the task runs on the handler, not at call time; no callback
        // signals completion.
        KeyValueStore.getHandler().post(new SafeRunnable() {
            @Override
            public final void safeRun() {
                store.removeKey(RecordStore.envelopeKey(RecordStore.this, jsonEnvelope));
            }
        });
    }

    static String recordPrefix(RecordStore recordStore, String suffix) {
        // Plain concatenation with no separator: prefix "a" and suffix "b" give "ab".
        return new StringBuilder().append(recordStore.prefix).append(suffix).toString();
    }

    static String tableTag(RecordStore recordStore) {
        // The tag is a decoded 21-char part, then the table name, then a decoded 1-char part.
        return new StringBuilder()
                .append(decode(259, false, 21, 15, "").intern())
                .append(recordStore.tableName)
                .append(decode(217, true, 1, 1, "").intern())
                .toString();
    }

    static String envelopeKey(RecordStore recordStore, JsonEnvelope jsonEnvelope) {
        String id = jsonEnvelope.getMessageId();
        // StringBuilder appends a null id as the text "null", so a null id still gives a non-empty
        // key.
        return new StringBuilder().append(recordStore.prefix).append(id).toString();
    }

    // Decodes an obfuscated string constant: shift each char, rotate, optionally reverse.
    static String decode(int offset, boolean reverse, int length, int rotation, String encoded) {
        char[] source = encoded != null ? encoded.toCharArray() : null;
        char[] shifted = new char[length];
        for (int index = 0; index < length; index++) {
            shifted[index] = (char) (source[index] + offset);
            shifted[index] -= charShift;
        }
        // For tableTag's first call, with length 21 and rotation 15, the first 15 chars move to
        // the end and the last 6 move to the front.
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(shifted, 0, copy, 0, length);
            int rest = length - rotation;
            System.arraycopy(copy, 0, shifted, rest, rotation);
            System.arraycopy(copy, rotation, shifted, 0, rest);
        }
        char[] result;
        // Reversal comes after rotation; with length 1 and rotation 1, rest is 0 and the single
        // char stays as it is.
        if (reverse) {
            result = new char[length];
            for (int index = 0; index < length; index++) {
                result[index] = shifted[length - index - 1];
            }
        } else {
            result = shifted;
        }
        return new String(result);
    }

    /**
     * Receives the entry count on the main thread.
     */
    public interface CountCallback {
        void onCount(int i);
    }

    /**
     * Receives the loaded envelopes on the main thread; the list may be empty.
     */
    public interface RecordsCallback {
        void onLoaded(List<JsonEnvelope> list);
    }
}
