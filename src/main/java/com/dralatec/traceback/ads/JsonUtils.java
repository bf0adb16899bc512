/*
 * Helper routines for org.json values in the ad code: copying objects by serializing and
 * re-parsing them, merging one object's entries into another, turning arrays and objects into Java
 * lists and maps, shortening long string values through a nested tree, and finding a key or regex
 * match from an array of candidates. Several methods treat a null input as empty and fall back to
 * an empty object, a default, false or null instead of throwing. The truncation methods call each
 * other through truncateValue, which decides for each value whether to recurse into it, shorten it
 * or skip it. Log texts, keys and the truncation suffix are built at run time by decryptString
 * from the shared xorKey.
 */
package com.dralatec.traceback.ads;

import com.dralatec.traceback.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    /**
     * Mixed into every character by decryptString, which is the only place this value is read.
     */
    private static long xorKey = 5097624656281810869L;
    private static int stateIndex;
    private static int tempState = 1;

    /**
     * Same as deepCopy with removeKey false, so AdKeys.KEY stays in the result.
     */
    public static JSONObject copy(JSONObject orig) {
        stateIndex = (tempState + 123) % 128;
        JSONObject result = deepCopy(orig, false);
        tempState = (stateIndex + 19) % 128;
        return result;
    }

    /**
     * Deep-copies the source JSONObject.
     *
     * @param orig The source JSONObject to copy.
     * @param removeKey True means we remove AdKeys.KEY from the copy.
     * @return The deep-copied JSONObject.
     */
    public static JSONObject deepCopy(JSONObject orig, boolean removeKey) {
        stateIndex = (tempState + 67) % 128;
        if ((stateIndex % 2 != 0 ? (char) 20 : (char) 1) != 20 ? orig == null : ((Object[]) null).length == 0) {
            return new JSONObject();
        }
        try {
            // Writing the object out as text and parsing it back builds a fresh object graph, so
            // nested objects of the copy are separate from those of orig; a JSONException here
            // returns an empty object rather than a partial copy.
            JSONObject copy = new JSONObject(
                    new String(orig.toString()));
            if (removeKey) {
                // Only the copy loses the key; orig keeps it.
                copy.remove(AdKeys.KEY);
                tempState = (stateIndex + 19) % 128;
                int i = tempState % 2;
            }
            return copy;
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Writes second's entries into first and returns first itself, so the caller's first object is
     * changed in place; when both have a key, the value from second replaces the one in first.
     */
    public static JSONObject merge(JSONObject first, JSONObject second) {
        tempState = (stateIndex + 19) % 128;
        JSONObject result;
        if (tempState % 2 != 0) {
            result = putAll(first, second, false);
        } else {
            result = putAll(first, second, true);
        }
        tempState = (stateIndex + 65) % 128;
        if (tempState % 2 == 0) {
            try {
                ((JsonUtils) null).hashCodeSuper();
            } catch (Throwable th) {
                throw th;
            }
        }
        return result;
    }

    /**
     * Puts all of the values of the source JSONObject into the destination JSONobject.
     *
     * @param destination The destination JSONObject to copy into.
     * @param source The source JSONObject to copy from.
     * @param removeKey True means we remove AdKeys.KEY from the destination afterwards.
     * @return The destination JSONObject after the copy.
     */
    public static JSONObject putAll(JSONObject destination, JSONObject source, boolean removeKey) {
        // A null source leaves destination unchanged and returns it as it is.
        if (source != null) {
            tempState = (stateIndex + 61) % 128;
            int i = tempState % 2;
            Iterator<String> keys = source.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A failing put is logged and the loop goes on, so one bad entry does not stop the
                // remaining keys from being copied.
                try {
                    destination.put(key, source.get(key));
                } catch (JSONException e) {
                    LogUtils.LogError(decryptString("").intern(), decryptString("").intern(), e);
                }
            }
            // The removal runs after the copy, so AdKeys.KEY is dropped even when it came from
            // source rather than from destination.
            if (removeKey) {
                destination.remove(AdKeys.KEY);
                tempState = (stateIndex + 27) % 128;
                int i2 = tempState % 2;
            }
        }

        return destination;
    }

    /**
     * Each element is cast to T without a check, so the element type is only what the caller
     * assumes; a null array gives an empty list.
     */
    public static <T> List<T> toList(JSONArray array) {
        List<T> toRet = new ArrayList<T>();

        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                tempState = (stateIndex + 105) % 128;
                Object o;
                if (tempState % 2 == 0) {
                    o = array.opt(i);
                    try {
                        ((JsonUtils) null).hashCodeSuper();
                    } catch (Throwable th) {
                        throw th;
                    }
                } else {
                    o = array.opt(i);
                }
                if (o != null) {
                    toRet.add((T)o);
                }
            }
        }
        stateIndex = (tempState + 65) % 128;
        if (stateIndex % 2 != 0) {
            int i2 = 93 / 0;
        }
        return toRet;
    }

    /**
     * optJSONArray returns null both when key is absent and when its value is not an array, and
     * either case returns defaultValue; obj itself must not be null.
     */
    public static List<String> getStringList(JSONObject obj, String key, List<String> defaultValue) {
        JSONArray jsonArray;
        stateIndex = (tempState + 7) % 128;
        if (stateIndex % 2 != 0) {
            jsonArray = obj.optJSONArray(key);
            try {
                Object obj2 = ((Object[]) null).length;
            } catch (Throwable th) {
                throw th;
            }
            if (jsonArray == null) {
                return defaultValue;
            }
        } else {
            jsonArray = obj.optJSONArray(key);
            if (jsonArray == null) {
                return defaultValue;
            }
        }
        boolean hasArray = true;
        if (jsonArray == null) {
            hasArray = false;
        }
        if (hasArray) {
            return toList(jsonArray);
        }
        stateIndex = (tempState + 93) % 128;
        if (stateIndex % 2 != 0) {
            int i = 22 / 0;
        }
        return null;
    }

    // Recursively truncates string values longer than maxLength; an empty string value removes its key.
    public static void truncateStrings(JSONObject json, int maxLength) {
        try {
            JSONArray names = json.names();
            if (names != null) {
                for (int i2 = 0; i2 < names.length(); i2++) {
                    String key = names.optString(i2);
                    String truncated = truncateValue(json.opt(key), maxLength);
                    // Null means the value was a nested container already changed in place, or was
                    // not a string at all, so nothing is written back for this key.
                    if (truncated == null) {
                        continue;
                    }
                    tempState = (stateIndex + 59) % 128;
                    if (tempState % 2 == 0) {
                        int i3 = 13 / 0;
                    }
                    // Putting a null value removes the key in org.json, which is how an empty
                    // string value disappears.
                    if (truncated.equals("")) {
                        truncated = null;
                        stateIndex = (tempState + 9) % 128;
                    }
                    json.put(key, truncated);
                }
            }
        } catch (JSONException e) {
            // An exception ends the pass over this object, so keys handled before it stay
            // truncated and the rest are left as they were.
            LogUtils.LogError(decryptString("").intern(), decryptString("").intern(), e);
            return;
        }
        stateIndex = (tempState + 89) % 128;
        int i = stateIndex % 2;
    }

    /**
     * Array counterpart of truncateStrings: shortened strings are written back at their index and
     * containers are handled by recursion, but an empty string is stored as it is instead of being
     * removed.
     */
    private static void truncateArray(JSONArray json, int maxLength) throws JSONException {
        int i2 = 0;
        while (true) {
            if (i2 >= json.length()) {
                stateIndex = (tempState + 107) % 128;
                if (stateIndex % 2 != 0) {
                    int i3 = 48 / 0;
                }
                return;
            }
            tempState = (stateIndex + 27) % 128;
            int i = tempState % 2;
            String truncated = truncateValue(json.opt(i2), maxLength);
            if (truncated != null) {
                tempState = (stateIndex + 29) % 128;
                if (tempState % 2 == 0) {
                    json.put(i2, truncated);
                    int i4 = 50 / 0;
                } else {
                    json.put(i2, truncated);
                }
            }
            i2++;
        }
    }

    private static String truncateValue(Object value, int maxLength) throws JSONException {
        tempState = (stateIndex + 119) % 128;
        if (tempState % 2 == 0) {
            try {
                ((JsonUtils) null).hashCodeSuper();
            } catch (Throwable th) {
                throw th;
            }
        }
        // Containers are changed in place and yield null, so the caller writes nothing back for
        // them.
        if (value instanceof JSONObject) {
            truncateStrings((JSONObject) value, maxLength);
            return null;
        }
        if (value instanceof JSONArray) {
            truncateArray((JSONArray) value, maxLength);
            return null;
        }
        if (!(value instanceof String)) {
            return null;
        }
        tempState = (stateIndex + 119) % 128;
        int i = tempState % 2;
        String strVal = (String) value;
        // Example: with maxLength 5, "abcdefgh" becomes "abcde" followed by the suffix, while a
        // string of five characters or fewer comes back unchanged.
        if (strVal.length() > maxLength) {
            return strVal.substring(0, maxLength) + decryptString("").intern();
        }
        return strVal;
    }

    /**
     * Any JSONException from getString discards the whole map and returns null rather than a
     * partial result; json must not be null.
     */
    public static Map<String, String> toStringMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        try {
            Iterator<String> iterator = json.keys();
            while (true) {
                if ((iterator.hasNext() ? '2' : '\f') == '\f') {
                    break;
                }
                String key = iterator.next();
                map.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            return null;
        }
        tempState = (stateIndex + 111) % 128;
        int i = tempState % 2;
        tempState = (stateIndex + 15) % 128;
        if (tempState % 2 == 0) {
            int i2 = 31 / 0;
        }
        return map;
    }

    public static JSONObject buildInfo(int c, int r, long h, long d) {
        JSONObject info = new JSONObject();
        try {
            // An h of -1 or less sets all four entries to -1; otherwise c, r, h and d are stored,
            // one per entry.
            if ((h > -1 ? 'N' : (char) 22) != 'N') {
                info.put(decryptString("").intern(), -1);
                info.put(decryptString("").intern(), -1);
                info.put(decryptString("").intern(), -1);
                info.put(decryptString("").intern(), -1);
                tempState = (stateIndex + 91) % 128;
                int i = tempState % 2;
            } else {
                stateIndex = (tempState + 49) % 128;
                int i2 = stateIndex % 2;
                info.put(decryptString("").intern(), c);
                info.put(decryptString("").intern(), r);
                info.put(decryptString("").intern(), h);
                info.put(decryptString("").intern(), d);
            }
        } catch (JSONException e) {
            // A failed put is logged and the partly filled object is still returned.
            LogUtils.LogError(decryptString("").intern(), decryptString("").intern(), e);
        }
        return info;
    }

    /**
     * Each pattern must match the whole of str, as String.matches requires; a null str, null
     * patterns or no matching pattern gives false.
     */
    public static boolean matchesAny(String str, JSONArray patterns) {
        if ((str != null ? ']' : (char) 27) == ']' && (patterns != null ? ']' : (char) 27) == ']') {
            for (int i = 0; i < patterns.length(); i++) {
                tempState = (stateIndex + 19) % 128;
                int i2 = tempState % 2;
                // The scan stops at the first pattern that matches.
                if ((str.matches(patterns.optString(i)) ? '.' : (char) 1) != 1) {
                    tempState = (stateIndex + 123) % 128;
                    return ((tempState % 2 == 0 ? '<' : 'Y') == 'Y') & true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first entry of keys, in array order, that dict contains, or null when either
     * input is null or no entry is present.
     */
    public static String findPresentKey(JSONObject dict, JSONArray keys) {
        stateIndex = (tempState + 3) % 128;
        if (dict != null) {
            tempState = (stateIndex + 63) % 128;
            if ((keys != null ? 'Q' : 'W') == 'Q') {
                tempState = (stateIndex + 79) % 128;
                int i2 = 0;
                if (tempState % 2 == 0) {
                    i2 = 1;
                }
                for (; i2 < keys.length(); i2++) {
                    String key = keys.optString(i2);
                    if (dict.has(key)) {
                        return key;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The first character is the key for that string; each later character at position i is XORed
     * with i times that key and with xorKey, so the output is one character shorter than the
     * input.
     */
    private static String decryptString(String encrypted) {
        char[] chars = null;
        if (encrypted != null) {
            tempState = (stateIndex + 33) % 128;
            chars = encrypted.toCharArray();
        }
        char[] toRet;
        char key = chars[0];
        toRet = new char[(chars.length - 1)];
        int i = 1;
        while (i < chars.length) {
            toRet[i - 1] = (char) ((chars[i] ^ (i * key)) ^ xorKey);
            i++;
            stateIndex = (tempState + 117) % 128;
            int i2 = stateIndex % 2;
        }
        return new String(toRet);
    }

    private int hashCodeSuper() {
        return super.hashCode();
    }
}
