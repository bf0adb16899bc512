package com.dralatec.traceback.ads;

import android.content.Context;

import com.dralatec.traceback.LogUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventCache {

    public interface LoadCallback {
        void onLoaded(Map<String, JSONObject> entries);
    }

    private static char[] stringTable;
    private static long stringKey;

    static {
        initStringTable();
    }

    KeyValueStore kvStore;
    static final long EXPIRY_MILLIS = TimeUnit.DAYS.toMillis(30L);
    InstalledApps timestampStore;

    public EventCache(Context context) {
        this.timestampStore = new InstalledApps(context);
        this.kvStore = new KeyValueStore(context, decode('\u9538', 0, 30).intern(), decode('\u751d', 30, 29).intern());
    }

    public final InstalledApps getTimestampStore() {
        return this.timestampStore;
    }

    public final void storeEntry(String packageName, long firstInstallTime, JSONObject payload) {
        JSONObject wrapped = JsonUtils.deepCopy(payload, true);

        Long expiry = firstInstallTime + EXPIRY_MILLIS;
        try {
            wrapped.put(decode('\0', 59, 9).intern(), expiry);
            wrapped.put(decode('\u4851', 68, 3).intern(), firstInstallTime);
            wrapped.put(decode('\u514f', 71, 4).intern(), false);
        } catch (JSONException e) {
            LogUtils.LogError(decode('\0', 75, 24).intern(), decode('\0', 99, 38).intern() + e.getLocalizedMessage());
        }

        this.kvStore.putNonEncryptedKey(decode('\0', 188, 19).intern() + packageName, wrapped.toString());
    }

    public final void loadPending(LoadCallback callback) {
        String suffix = decode('\u9cd0', 137, 1).intern();
        this.kvStore.queryNonEncryptedAsync(decode('\0', 188, 19).intern() + suffix, new PendingEntriesCallback(this, callback));
    }

    static List<String> collectValidKeys(Map<String, String> cache) {
        List<String> keys = new ArrayList<String>();
        for (String key : cache.keySet()) {
            try {
                JSONObject entry = new JSONObject(cache.get(key));
                long expiryTimestamp = entry.optLong(decode('\0', 59, 9).intern());
                if (System.currentTimeMillis() > expiryTimestamp) {
                    keys.add(key);
                }
            } catch (JSONException e) {
                LogUtils.LogError(decode('\0', 75, 24).intern(), decode('\ufe9a', 138, 50).intern() + e.getLocalizedMessage());
            }
        }
        return keys;
    }

    public final void updateEntry(String packageName, final long firstInstallTime) {
        final String storeKey = decode('\0', 188, 19).intern() + packageName;
        this.kvStore.getKeyAsync(storeKey, new KeyValueStore.StringCallback() {
            private final char[] keyChars = {};

            @Override
            public final void onResult(String value) {
                if (value == null) return;
                try {
                    JSONObject obj = new JSONObject(value);
                    obj.put(decodeKey(new int[]{}, null, true).intern(), firstInstallTime);
                    obj.remove(decodeKey(new int[]{}, "", false).intern());
                    kvStore.putNonEncryptedAsync(storeKey, obj.toString());
                }
                catch (JSONException ex) { /* Best effort */ }
            }

            // Decodes an obfuscated key: unmasks, rotates, optionally reverses and shifts the chars
            private String decodeKey(int[] params, String mask, boolean reverse) {
                byte[] maskBytes = mask != null ? mask.getBytes(Charset.forName("ISO-8859-1")) : null;
                int offset = params[0];
                int length = params[1];
                int subtract = params[2];
                int rotation = params[3];
                char[] chars = new char[length];
                System.arraycopy(keyChars, offset, chars, 0, length);
                if (maskBytes != null) {
                    char[] unmasked = new char[length];
                    char previous = '\0';
                    for (int i = 0; i < length; i++) {
                        if (maskBytes[i] != 1) {
                            unmasked[i] = (char) ((chars[i] << 1) - previous);
                        } else {
                            unmasked[i] = (char) ((chars[i] << 1) + 1 - previous);
                        }
                        previous = unmasked[i];
                    }
                    chars = unmasked;
                }
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    System.arraycopy(copy, 0, chars, length - rotation, rotation);
                    System.arraycopy(copy, rotation, chars, 0, length - rotation);
                }
                if (reverse) {
                    char[] reversed = new char[length];
                    for (int i = 0; i < length; i++) {
                        reversed[i] = chars[length - i - 1];
                    }
                    chars = reversed;
                }
                if (subtract > 0) {
                    for (int i = 0; i < length; i++) {
                        chars[i] -= subtract;
                    }
                }
                return new String(chars);
            }
        });
    }

    public static String toStoreKey(String packageName) {
        return decode('\0', 188, 19).intern() + packageName;
    }

    // Strips the store key prefix from every key of the map
    static List<String> toPackageNames(Map map) {
        List<String> packageNames = new ArrayList<>();
        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            packageNames.add(((String) iterator.next()).substring(decode('\0', 188, 19).intern().length()));
        }
        return packageNames;
    }

    // Decodes an obfuscated string from the shared table
    static String decode(char key, int offset, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (stringTable[offset + i] ^ i * stringKey ^ key);
        }
        return new String(chars);
    }

    static void initStringTable() {
        stringTable = new char[]{};
        stringKey = 2812961400530862672L;
    }

    static final class InstalledEntriesCallback implements InstalledApps.PackageNamesCallback {
        private PendingEntriesCallback outer;
        private HashMap<String, String> cache;
        private Map result;


        InstalledEntriesCallback(PendingEntriesCallback pending,
                                 HashMap entries, Map installedEntries)
        {
            outer = pending;
            cache = entries;
            result = installedEntries;
        }

        @Override
        public final void onResult(List<String> installedPackages) {
            for (String pkg : installedPackages)
            {
                String entryString = cache.get(EventCache.toStoreKey(pkg));
                long firstInstalled = outer.owner.timestampStore.getFirstInstallTime(pkg);
                try {
                    JSONObject entry = new JSONObject(entryString);
                    if (firstInstalled <= 0L) {
                        long replacesInstallTime = entry.getLong(decodeString(new int[]{}, 9).intern()) - EventCache.EXPIRY_MILLIS;
                        entry.put(decodeString(new int[]{}, 15).intern(), System.currentTimeMillis() - replacesInstallTime);
                    } else {
                        long replacesInstallTime = entry.getLong(decodeString(new int[]{}, 9).intern()) - EventCache.EXPIRY_MILLIS;
                        entry.put(decodeString(new int[]{}, 14).intern(), firstInstalled - replacesInstallTime);
                    }
                    entry.put(decodeString(new int[]{}, 3).intern(), outer.owner.getTimestampStore().getFirstInstallTime(pkg));
                    result.put(pkg, entry);
                }
                catch (JSONException parseEx) {
                    LogUtils.LogError(decodeString(new int[]{}, 24).intern(), decodeString(new int[]{}, 49).intern() + parseEx.getLocalizedMessage());
                }
                outer.owner.kvStore.removeKeyAsync(EventCache.toStoreKey(pkg));
            }

            for (String pkg : EventCache.collectValidKeys(cache)) {
                outer.owner.kvStore.removeKeyAsync(pkg);
            }

            outer.callback.onLoaded(result);
        }

        // Decodes an obfuscated string by running each pair of ints through the block cipher
        private static String decodeString(int[] key, int length) {
            char[] plain = new char[4];
            char[] source = new char[key.length << 1];
            int pos = 0;
            int[] decipher = keyTable.clone();
            while (pos < key.length) {
                plain[0] = (char)(key[pos] >> 16);
                plain[1] = (char)key[pos];
                plain[2] = (char)(key[pos+1] >> 16);
                plain[3] = (char)key[pos+1];

                BlockCipher.process(plain, decipher, false);

                source[(pos << 1)] = plain[0];
                source[(pos << 1)+1] = plain[1];
                source[(pos << 1)+2] = plain[2];
                source[(pos << 1)+3] = plain[3];
                pos += 2;
            }

            return new String(source, 0, length);
        }

        private static int[] keyTable = {};
    }

    /**
     * Keeps, of the stored entries, those whose app is installed, and hands them to the callback.
     */
    static final class PendingEntriesCallback implements KeyValueStore.MapCallback {
        final EventCache owner;
        final EventCache.LoadCallback callback;

        PendingEntriesCallback(EventCache owner, EventCache.LoadCallback callback) {
            this.owner = owner;
            this.callback = callback;
        }

        @Override
        public void onResult(HashMap<String, String> entries) {
            owner.timestampStore.filterInstalledPackages(EventCache.toPackageNames(entries),
                    new InstalledEntriesCallback(this, entries, new HashMap<String, Object>()));
        }
    }
}
