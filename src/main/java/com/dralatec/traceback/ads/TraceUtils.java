/*
 * Static helpers for an ad-tracking component: they pull parameters, hosts and regex matches out
 * of URLs, compare dotted-style version strings, filter and copy tracking fields in JSON objects,
 * sign text with a Mac, decrypt Base64 AES payloads and show a simple dialog. Most literal strings
 * (separators, charsets, regexes, algorithm names, log messages) come from decodeString, which
 * reads slices of the shared decodeTable. The table is filled once by the static initializer, so
 * every method depends on that initializer having run first. getHost, extractFromPatterns and
 * extractMatchGroup first pass URLs through decodeUrlRecursive or normalizeUrl. The findMatch
 * methods all reduce to collectMatches. Most methods also advance the shared opIndex and opCounter
 * fields modulo 128, and the parity of those values picks between branches.
 */
package com.dralatec.traceback.ads;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.UrlQuerySanitizer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dralatec.keeva.Base64;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.KeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static state and static methods, and is never instantiated here. All decoded strings
 * share one table, and every method reads or writes the two step counters.
 */
public class TraceUtils {
    /**
     * Multiplied by the char position and XORed into each table char in decodeString. It is set
     * together with the table in initDecodeTable.
     */
    private static long decodeKey;
    private static int opIndex = 1;
    /**
     * Backing chars for every decoded string, as offset and length slices. It stays null until
     * initDecodeTable runs.
     */
    private static char[] decodeTable;
    /**
     * Built from a zero-length char array and used in signData as the start of a key string
     * concatenation.
     */
    private static final String emptyString;
    /**
     * opIndex and opCounter are each rewritten as (other + constant) % 128, so they stay in
     * 0..127. Their parity decides which branch several methods take, so the result of a call can
     * depend on earlier calls.
     */
    private static int opCounter;

    static {
        // Must run before anything else in the initializer, since any decodeString call would read
        // a null table.
        TraceUtils.initDecodeTable();
        emptyString = new String(new char[]{});
        int t = opCounter + 17;
        opIndex = t % 128;
        if (t % 2 == 0) {
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * On API levels from HONEYCOMB up, the task is sent to AsyncTask.THREAD_POOL_EXECUTOR so it
     * runs in parallel with other tasks, because plain execute() is serial on those releases. In
     * the odd-parity branch, older levels fall through to execute(). The same varargs array is
     * passed as the task's parameters either way.
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public static void executeTask(final AsyncTask<Object, Object, Object> task, final Object... activity) {
        int t = opCounter + 89;
        opIndex = t % 128;
        if (t % 2 == 0 ? (Build.VERSION.SDK_INT >= 116 ? 37 : 41) == 41 : (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? 68 : 49) != 68) {
            task.execute(activity);
            return;
        }
        int t1 = opCounter + 123;
        opIndex = t1 % 128;
        if ((t1 % 2 == 0 ? 10 : 36) != 36) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity);
            try {
                int t3 = 76 / 0;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity);
        }
        int t2 = opIndex + 55;
        opCounter = t2 % 128;
        if (!(t2 % 2 == 0)) {
            try {
                ((TraceUtils) null).hashCode();
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Returns the value of one query parameter, or null when the parameter is absent or parsing
     * throws. Before parsing, every occurrence of one decoded five-char sequence is replaced by a
     * one-char one, so UrlQuerySanitizer sees that sequence as the single char.
     */
    public static String getUrlParameter(String url, String parameter) {
        try {
            String string1 = url.replace(decodeString('\0', 0, 5).intern(), decodeString('\0', 5, 1).intern());
            UrlQuerySanitizer sqs = new UrlQuerySanitizer(string1);
            // hasParameter is checked first so that a missing parameter yields null here, not
            // whatever getValue gives for an unknown name.
            if (sqs.hasParameter(parameter)) {
                int t = opIndex + 21;
                opCounter = t % 128;
                if (t % 2 == 0) return sqs.getValue(parameter);

                String value = sqs.getValue(parameter);
                ((TraceUtils) null).hashCode();
                return value;
            }
        } catch (Exception e) {
            // any failure ends up as a missing parameter
        }
        // Reached both when the parameter is missing and when the try block threw.
        int t = opIndex + 117;
        opCounter = t % 128;
        return null;
    }

    /**
     * Returns each piece that follows an occurrence of separator, cut at a decoded terminator and
     * with separator put back in front. For example, pieces ["head", "x1", "y2"] give [separator +
     * "x1", separator + "y2"], and the text before the first separator is dropped.
     */
    public static List<String> splitToList(String value, String separator) {
        List<String> matchList = new ArrayList<String>();
        try {
            // separator is used as a regex here but prepended literally below, so a separator
            // containing regex metacharacters splits differently from how it is rebuilt.
            String[] regex = value.split(separator);
            int t = opCounter + 43;
            opIndex = t % 128;
            if (t % 2 == 0) {
            }
            // Starts at 1 to drop the text before the first separator. An input with no separator
            // gives a one-element array and so an empty list.
            for (int i = 1; i < regex.length; ++i) {
                // Keeps only the text before the first terminator match. A piece that starts with
                // the terminator yields an empty string.
                String regexValue = regex[i].split(decodeString('\u27b5', 6, 5).intern())[0];
                matchList.add(separator + regexValue);
                int t1 = opCounter + 49;
                opIndex = t1 % 128;
                if (t1 % 2 == 0) {
                }
            }
            int t2 = opIndex + 33;
            opCounter = t2 % 128;
            return matchList;
        } catch (Exception e) {
            // On failure, for example a null value or an invalid regex, the error is logged with
            // the separator in the message, and the items gathered so far are still returned.
            String msg = decodeString('\uddb5', 11, 21).intern();
            String stt = decodeString('\0', 32, 14).intern() + separator + decodeString('\0', 46, 15).intern();
            ErrorLogger.logError(msg, stt, e, false);
        }
        return matchList;
    }

    // Recurses into the first query parameter value that starts with one of the known prefixes.
    private static String decodeUrlRecursive(String url) {
        // Stops recursing when the URL lacks the query-start marker, which is the base case that
        // returns the URL unchanged.
        int t = opCounter + 53;
        opIndex = t % 128;
        if (t % 2 == 0 ? !url.contains(decodeString('\0', 55, 1).intern()) : !url.contains(decodeString('\0', 61, 1).intern())) {
            int t1 = opIndex + 85;
            opCounter = t1 % 128;
            return url;
        }

        try {
            // The query is everything after the first marker. Only the first marker counts, so
            // later ones stay inside parameter values.
            String queryString = url.substring(url.indexOf(decodeString('\0', 61, 1).intern()) + 1);
            String[] params = queryString.split(decodeString('\0', 5, 1).intern());
            int pairLength = params.length;
            for (int param = 0; param < pairLength; ++param) {
                int t2 = opIndex + 123;
                opCounter = t2 % 128;

                String pairStr = params[param];
                // Splits a pair at the key/value char. A pair without that char has length 1 and
                // is skipped, because it carries no value to inspect.
                String[] pair = pairStr.split(decodeString('\u01a1', 62, 1).intern());
                if (pair.length <= 1) continue;
                // Values are URL-decoded with the charset name used throughout this class before
                // the prefix test, so an encoded nested URL is recognised.
                String value = URLDecoder.decode(pair[1], decodeString('\u5da2', 63, 5).intern());
                if (value.startsWith(decodeString('\0', 68, 7).intern())
                        || value.startsWith(decodeString('\ud9c7', 75, 8).intern())) {
                    // Only the first matching value is followed. Each level unwraps one nesting,
                    // and a URL wrapped N times costs N + 1 calls.
                    return decodeUrlRecursive(value);
                }
            }
        } catch (Exception e) {
            // A decoding failure is logged with the URL, and the URL at this level is returned
            // unwrapped.
            String msg = decodeString('\uddb5', 11, 21).intern();
            String stt = decodeString('\0', 83, 29).intern() + url;
            ErrorLogger.logError(msg, stt, e, false);
        }

        return url;
    }

    /**
     * Returns -1, 0 or 1 after stripping a decoded pattern and splitting on a decoded separator
     * regex. Parts are compared as strings until the first difference, which is then compared
     * numerically. For example, [1, 10] vs [1, 9] gives 10 vs 9, so 1, not the string order.
     */
    public static int compareVersions(String s1, String s2) {
        // Both inputs go through the same strip and split, so they are compared on equal terms. A
        // non-numeric part at the first difference makes Integer.valueOf throw
        // NumberFormatException to the caller.
        String[] vals1 = s1.replaceAll(decodeString('\ud21f', 112, 7).intern(), "").split(decodeString('\u6ace', 119, 2).intern());
        String[] vals2 = s2.replaceAll(decodeString('\ud21f', 112, 7).intern(), "").split(decodeString('\u6ace', 119, 2).intern());
        int t = opCounter + 103;
        opIndex = t % 128;
        int i = 0;
        // Advances i over the common prefix of equal parts. It stops at the first unequal pair or
        // when either array runs out.
        while (i < vals1.length && i < vals2.length) {
            int t1 = opIndex + 33;
            opCounter = t1 % 128;
            if (!vals1[i].equals(vals2[i])) {
                break;
            }
            ++i;
        }

        // Both arrays still have a part at i, so the loop stopped on a real difference.
        if (i < vals1.length && i < vals2.length) {
            int signum = Integer.signum(Integer.valueOf(vals1[i]).compareTo(Integer.valueOf(vals2[i])));
            int t2 = opIndex + 5;
            opCounter = t2 % 128;
            return signum;
        }
        // One input is a prefix of the other, so the longer wins. For example, [1, 2, 3] vs [1, 2]
        // gives signum(3 - 2) = 1, and identical inputs give 0.
        int signum = Integer.signum(vals1.length - vals2.length);
        int t3 = opIndex + 57;
        opCounter = t3 % 128;
        return signum;
    }

    /**
     * Wall-clock time through Calendar in the default time zone. The millisecond value itself is
     * UTC-based and can jump if the user changes the clock.
     */
    public static long getCurrentTimeMillis() {
        int t = opIndex + 115;
        opCounter = t % 128;
        Calendar cal = Calendar.getInstance();
        long timeInMillis = cal.getTimeInMillis();
        int t2 = opCounter + 65;
        opIndex = t2 % 128;
        if (t2 % 2 == 0) {
            try {
                int t3 = 55 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        return timeInMillis;
    }

    /**
     * Monotonic milliseconds since boot, including deep sleep, so it is suited to measuring
     * intervals across clock changes.
     */
    public static long getElapsedRealtime() {
        int t = opIndex + 1;
        opCounter = t % 128;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if (t % 2 != 0) {
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable e) {
                throw e;
            }
        }
        return elapsedRealtime;
    }

    /**
     * Mutates the given object in place, deleting the seven tracking keys and the two extra keys.
     * Keys that are absent are ignored by JSONObject.remove.
     */
    public static void removeTrackingKeys(JSONObject jsonObject) {
        // getTrackingKeys builds a fresh list on each call, so adding the extra keys here does not
        // change what hasAnyTrackingValue sees.
        List<String> keys = getTrackingKeys();
        keys.add(AdKeys.FIRST_EXTRA_KEY);
        keys.add(AdKeys.SECOND_EXTRA_KEY);
        Iterator<String> iterator = keys.iterator();
        int t = opIndex + 7;
        opCounter = t % 128;

        while (iterator.hasNext()) {
            int t1 = opCounter + 21;
            opIndex = t1 % 128;
            String key = iterator.next();
            jsonObject.remove(key);
            if (t1 % 2 == 0) {
                try {
                    int length = ((Object[]) null).length;
                } catch (Throwable e) {
                    throw e;
                }
            }
        }

        int t3 = opIndex + 87;
        opCounter = t3 % 128;
    }

    /**
     * Builds a new object with only the seven tracking keys and the two extra keys, taken from the
     * input. The input is not changed.
     */
    public static JSONObject copyTrackingKeys(JSONObject jsonObject) {
        List<String> keys = getTrackingKeys();
        keys.add(AdKeys.FIRST_EXTRA_KEY);
        keys.add(AdKeys.SECOND_EXTRA_KEY);
        JSONObject copy = new JSONObject();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            int t = opCounter + 99;
            opIndex = t % 128;
            String key = iterator.next();
            try {
                // opt returns null for a missing key, and put with a null value stores nothing, so
                // absent keys stay absent in the copy. A put that throws just skips that key.
                copy.put(key, jsonObject.opt(key));
            } catch (JSONException e) {
                continue;
            }
            if (t % 2 == 0) {
                try {
                    int length = ((Object[]) null).length;
                } catch (Throwable e) {
                    throw e;
                }
            }
        }

        int t1 = opIndex + 105;
        opCounter = t1 % 128;
        if (t1 % 2 != 0) {
            try {
                ((TraceUtils) null).hashCode();
            } catch (Throwable e) {
                throw e;
            }
        }
        return copy;
    }

    /**
     * Checks only the seven tracking keys, not the two extras. optString gives an empty string for
     * missing keys, so missing and empty values both count as no value.
     */
    public static boolean hasAnyTrackingValue(JSONObject jsonObject) {
        Iterator<String> iterator = getTrackingKeys().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Returns on the first key with text, so the check costs at most seven lookups.
            if (!TextUtils.isEmpty(jsonObject.optString(key))) {
                int t3 = opIndex + 73;
                opCounter = t3 % 128;
                return true;
            }
        }

        int t4 = opIndex + 25;
        opCounter = t4 % 128;
        return false;
    }

    /**
     * Returns a new mutable list in a fixed order of seven keys. Callers may append to it without
     * affecting other callers.
     */
    private static List<String> getTrackingKeys() {
        List<String> trackingKeys = new ArrayList<String>();
        trackingKeys.add(AdKeys.FIRST_TRACKING_KEY);
        trackingKeys.add(AdKeys.SECOND_TRACKING_KEY);
        trackingKeys.add(AdKeys.THIRD_TRACKING_KEY);
        trackingKeys.add(AdKeys.FOURTH_TRACKING_KEY);
        trackingKeys.add(AdKeys.FIFTH_TRACKING_KEY);
        trackingKeys.add(AdKeys.SIXTH_TRACKING_KEY);
        trackingKeys.add(AdKeys.SEVENTH_TRACKING_KEY);
        int t = opCounter + 89;
        opIndex = t % 128;
        if (t % 2 == 0) {
            try {
                ((TraceUtils) null).hashCode();
            } catch (Throwable e) {
                throw e;
            }
        }
        return trackingKeys;
    }

    /**
     * Opens a preferences file by a decoded name. The name and mode depend on the parity of
     * opCounter + 97. Android returns the same SharedPreferences object for repeated calls with
     * the same name.
     */
    public static SharedPreferences getPreferences(Context activity) {
        int t = opCounter + 97;
        opIndex = t % 128;
        SharedPreferences preferences;
        if (t % 2 == 0) {
            preferences = activity.getSharedPreferences(decodeString('\0', 78, 29).intern(), Context.MODE_WORLD_READABLE);
        } else {
            preferences = activity.getSharedPreferences(decodeString('\0', 121, 16).intern(), Context.MODE_PRIVATE);
        }
        int t1 = opCounter + 125;
        opIndex = t1 % 128;
        if ((t1 % 2 == 0 ? 88 : 84) != 84) {
            try {
                int t2 = 90 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        return preferences;
    }

    // Signs the input with a Mac keyed from the masked key material and returns it Base64-encoded.
    public static String signData(String jsonString) {
        int t = opCounter + 91;
        opIndex = t % 128;
        int[] mask = {};
        char[] moveMask = {};

        decodeString('\ub0d9', 137, 6).intern();
        for (int i = 0; (i < 21 ? 73 : 17) == 73; i++) {
            if ((moveMask[i] % 2 == 0 ? 4 : 24) == 4) {
                decodeString('\ubcdf', 143, 7).intern();
                break;
            }
        }

        String rightKey = new String(moveMask);
        for (int i = 0; i < 21; i++) {
            int t11 = opIndex + 89;
            opCounter = t11 % 128;
            if (t11 % 2 != 0 ? moveMask[i] << 5 == 0 : moveMask[i] % 3 == 0) {
                int t12 = opCounter + 61;
                opIndex = t12 % 128;
                (t12 % 2 == 0 ? decodeString('\0', 18302, 31) : decodeString('\0', 150, 7)).intern();
                break;
            }
        }

        String rightKeyEnd = ResourceProvider.getResourceString();
        String keyAcc0 = emptyString;
        String keyAcc1 = new String(new char[]{});
        String keyAcc = keyAcc1 + rightKey;
        String end = keyAcc0 + rightKeyEnd;
        String temp0 = keyAcc.substring(mask[mask[3]], mask[mask[3]] + mask[2]);
        String temp1 = keyAcc.substring(mask[mask[14]], mask[mask[14]] + mask[mask[16]]);
        String temp2 = keyAcc.substring(mask[5] + mask[mask[17]], mask[5] + mask[mask[17]] + 4);
        String temp3 = keyAcc.substring(mask[mask[13]], mask[mask[13]] + mask[2]);
        String temp4 = keyAcc.substring(mask[mask[4]], mask[mask[4]] + mask[10]);
        String finalKey = temp0 + temp1 + temp2 + temp3 + temp4 + decodeString('\ueec3', 157, 1).intern()
                + end.substring(mask[7] - (mask[5] + mask[mask[17]]), mask[7] - (mask[5] + mask[mask[17]]) + mask[2] - mask[1])
                + end.substring(mask[mask[7] - 2], mask[mask[7] - 2] + mask[6] - mask[5])
                + end.substring(mask[mask[7] - 2] << 1, (mask[mask[7] - 2] << 1) + mask[16] - mask[13])
                + end.substring(mask[12] - (mask[7] - 2), mask[12] - (mask[7] - 2) + 1)
                + end.substring(mask[12] - (mask[7] - mask[6] / 2) - 2, mask[12] - (mask[7] - mask[6] / 2) - 2 + mask[2]);

        try {
            Mac mac = Mac.getInstance(new String(new char[]{}));
            // The key string becomes bytes in the same charset name used for URL decoding, and the
            // Mac reuses its own algorithm name for the key spec.
            Key key = new SecretKeySpec(finalKey.getBytes(decodeString('\u5da2', 63, 5).intern()), mac.getAlgorithm());
            mac.init(key);
            // Two one-char regexes are stripped from the input before it is encoded and signed, so
            // texts that differ only in those chars get the same signature.
            byte[] sign = mac.doFinal(jsonString.replaceAll(decodeString('\0', 158, 1).intern(), "").replaceAll(decodeString('\0', 159, 1).intern(), "").getBytes(decodeString('\u5da2', 63, 5).intern()));
            // The raw Mac bytes are returned as Base64 text. Any exception on the way is logged
            // and leads to null.
            return Base64.encode(sign);
        } catch (Exception ex) {
            String errorTag = decodeString('\uddb5', 11, 21).intern();
            String errorMsg = decodeString('\u7476', 160, 7).intern() + ex.getLocalizedMessage();
            LogUtils.LogError(errorTag, errorMsg);
        }

        return null;
    }


    /**
     * Decodes Base64 text, drops its first 16 bytes and decrypts the rest with a key derived from
     * secretKey. ivHex and saltHex give the IV and salt as hex strings. Failures inside the inner
     * block are logged and yield whatever text was decrypted so far, possibly empty.
     */
    public static String decryptAes(String cypherText, String secretKey, String ivHex, String saltHex) {
        try {
            byte[] sbyte = android.util.Base64.decode(cypherText.getBytes(), android.util.Base64.DEFAULT);
            // the first 16 bytes are skipped
            byte[] newby = Arrays.copyOfRange(sbyte, 16, sbyte.length);
            InputStream cin = null;
            StringBuilder out = new StringBuilder();
            try {
                try {
                    // hexToBytes expects an even-length string of hex digits. The IV must hold at
                    // least one cipher block of bytes, because only the first getBlockSize() bytes
                    // are used.
                    byte[] initializationVector = hexToBytes(ivHex);
                    byte[] salt = hexToBytes(saltHex);
                    String algorithm = decodeString('\0', 167, 20).intern();
                    Cipher cypher = Cipher.getInstance(algorithm);
                    // Key derivation uses a single iteration and requests a 256-bit key, with salt
                    // taken from saltHex.
                    KeySpec keySpec = new PBEKeySpec(secretKey.toCharArray(), salt, 1, 256);
                    algorithm = decodeString('\u687a', 187, 34).intern();
                    String provider = decodeString('\0', 221, 2).intern();
                    // The factory is looked up by decoded algorithm and provider names. If they
                    // are unavailable an exception is thrown, logged below, and an empty string is
                    // returned.
                    SecretKeyFactory factory = SecretKeyFactory.getInstance(algorithm, provider);
                    SecretKey secret = factory.generateSecret(keySpec);

                    // Uses bytes 0 to getBlockSize() of the IV, so an IV longer than one block is
                    // trimmed to it.
                    AlgorithmParameterSpec paramSpec = new IvParameterSpec(initializationVector, 0, cypher.getBlockSize());
                    cypher.init(Cipher.DECRYPT_MODE, secret, paramSpec);

                    // Decryption happens lazily as the stream is read, so padding or key errors
                    // can surface during the read loop, not at init.
                    cin = new CipherInputStream(new ByteArrayInputStream(newby), cypher);

                    decodeString('\u5da2', 63, 5).intern();
                    // Reads in 8192-byte chunks until read returns -1 at end of stream. Each chunk
                    // is converted with the class charset and appended.
                    byte[] buf = new byte[8192];
                    int read = cin.read(buf);
                    int t = opIndex + 93;
                    opCounter = t % 128;
                    // The first read happens before the loop, so an empty payload skips the loop
                    // and returns an empty string.
                    while (read >= 0) {
                        out.append(new String(buf, 0, read, decodeString('\u5da2', 63, 5).intern()));
                        read = cin.read(buf);
                    }
                } catch (Exception e) {
                    // Catches every Exception from setup and reading, so callers get a string back
                    // instead of the exception.
                    ErrorLogger.logError(decodeString('\uddb5', 11, 21).intern(), decodeString('\0', 223, 23).intern(), e, false);
                }
            } catch (Throwable e) {
                // Only non-Exception throwables get here. The stream is closed before the
                // throwable is rethrown, and a close failure rethrows the original throwable.
                if (cin != null) {
                    try {
                        cin.close();
                    } catch (IOException closeError) {
                        throw e;
                    }
                    int t = opCounter + 21;
                    opIndex = t % 128;
                }
                throw e;
            }
            // Normal path: close the cipher stream once reading is done. A close failure does not
            // change the result.
            if (cin != null) {
                try {
                    cin.close();
                } catch (IOException e) {
                    // the decrypted text is returned anyway
                }
            }
            return out.toString();
        } catch (Throwable throwable) {
            // Rethrows the original throwable unchanged, for example the IllegalArgumentException
            // from copyOfRange when the decoded bytes are shorter than 16.
            throw rethrow(throwable);
        }
    }

    /**
     * Converts pairs of hex digits to bytes, high nibble first. For example, "1f" gives (1 << 4) +
     * 15 = 31.
     */
    private static byte[] hexToBytes(String hex) {
        int len = hex.length();
        // An odd length rounds down here, but the loop still reads charAt(i + 1) for the last char
        // and throws StringIndexOutOfBoundsException.
        byte[] data = new byte[len / 2];
        for (int i = 0; (i < len ? 1 : 0) != 0; i += 2) {
            int t = opCounter + 71;
            opIndex = t % 128;
            // Character.digit accepts either case, so "1F" and "1f" give the same byte.
            data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
        }

        int t2 = opCounter + 113;
        opIndex = t2 % 128;

        return data;
    }

    /**
     * Returns group 1 of the first of six decoded regexes that matches the whole normalized URL,
     * tried in array order. Returns null for a null URL or when no regex matches.
     */
    public static String extractFromPatterns(String url) {
        if (url != null) {
            String refinedUrl = normalizeUrl(url);
            // The order of this array is the priority order: a URL matched by two patterns yields
            // the group of the earlier one.
            String[] regexes = new String[]{decodeString('\ub2d4', 246, 67).intern(), decodeString('\ud02c', 313, 34).intern(), decodeString('\0', 347, 32).intern(), decodeString('\0', 379, 36).intern(), decodeString('\u2a7a', 415, 43).intern(), decodeString('\uac7c', 458, 49).intern()};
            int i = 0;
            while (i < regexes.length) {
                String regex = regexes[i];
                Matcher m = Pattern.compile(regex).matcher(refinedUrl);
                // matches() requires the regex to cover the entire normalized URL, not just a
                // substring.
                if (m.matches()) {
                    return m.group(1);
                }
                ++i;
                int t1 = opIndex + 113;
                opCounter = t1 % 128;
            }
            return null;
        }
        int t = opIndex + 15;
        opCounter = t % 128;
        return null;
    }

    /**
     * Same as extractFromPatterns but with one decoded regex. It returns its group 1 when the
     * whole normalized URL matches, and null otherwise or for null input.
     */
    public static String extractMatchGroup(String url) {
        if (url != null) {
            String refinedUrl = normalizeUrl(url);
            Pattern pattern = Pattern.compile(decodeString('\0', 507, 38).intern());
            Matcher m = pattern.matcher(refinedUrl);
            if (m.matches()) {
                return m.group(1);
            }
            int t = opCounter + 83;
            opIndex = t % 128;
            return null;
        }
        int t1 = opIndex + 35;
        opCounter = t1 % 128;
        return null;
    }

    /**
     * Returns the host of the innermost URL after unwrapping nested ones, or null when no host can
     * be parsed. When the whole URL is not a valid URI, it retries on a prefix.
     */
    public static String getHost(String url) {
        // Nested URLs are unwrapped first, so the host comes from the innermost target, not from
        // the wrapping link.
        String newUrl = decodeUrlRecursive(url);
        try {
            URI uri = new URI(newUrl);
            return uri.getHost();
        } catch (URISyntaxException e) {
            String value;
            try {
                // First retry: cut at the first parameter-separator char, the same one
                // decodeUrlRecursive splits the query on, and parse only the text before it.
                if (newUrl.contains(decodeString('\0', 5, 1).intern())) {
                    String partialUrl = newUrl.substring(0, newUrl.indexOf(decodeString('\0', 5, 1).intern()));
                    URI partialUri = new URI(partialUrl);
                    return partialUri.getHost();
                }
                // Second retry: with no separator, cut at the query-start marker. Without either
                // char there is nothing shorter to try, so null is returned.
                if (!newUrl.contains(decodeString('\0', 61, 1).intern())) {
                    return null;
                }
                String partialUrl = newUrl.substring(0, newUrl.indexOf(decodeString('\0', 61, 1).intern()));
                URI partialUri = new URI(partialUrl);
                value = partialUri.getHost();
            } catch (URISyntaxException e1) {
                // The prefix is still not a valid URI: it is logged with the full URL, and null is
                // returned.
                LogUtils.LogError(decodeString('\uddb5', 11, 21).intern(), decodeString('\0', 545, 29).intern() + newUrl, e1);
                return null;
            }

            int t = opCounter + 25;
            opIndex = t % 128;
            if (t % 2 == 0) {
                try {
                    ((TraceUtils) null).hashCode();
                } catch (Throwable e1) {
                    throw e1;
                }
            }
            return value;
        }
    }

    /**
     * Repeatedly URL-decodes until the text stops changing. For example, "%2541" becomes "%41",
     * then "A", then stays "A", which is returned. Malformed escapes fall back to literal
     * replacements.
     */
    private static String normalizeUrl(String url) {
        String current = url;
        try {
            String normalized;
            do {
                // Uses the same charset name as the rest of the class. A bad escape throws
                // IllegalArgumentException, which is handled by the fallback below.
                normalized = URLDecoder.decode(current, decodeString('\u5da2', 63, 5).intern());

                // The fixed point ends the loop. Each decode that changes the text makes it
                // shorter, so the loop ends for any finite input.
                if (normalized.equals(current)) {
                    return normalized;
                }

                current = normalized;
            } while (true);
        } catch (Exception e) {
            // Falls back to plain replacements, each repeated until the text stops changing.
            String target = decodeString('\0', 574, 3).intern();
            String replacement = decodeString('\ud2ab', 577, 1).intern();
            String replaced;
            while (!(replaced = current.replace(target, replacement)).equals(current)) {
                current = replaced;
            }
            int t = opCounter + 39;
            opIndex = t % 128;

            // This replacement produces the query-start marker used by decodeUrlRecursive and
            // getHost.
            target = decodeString('\uaedb', 578, 3).intern();
            replacement = decodeString('\0', 61, 1).intern();
            while (!(replaced = current.replace(target, replacement)).equals(current)) {
                current = replaced;
            }

            // This replacement produces the key/value char used when splitting query pairs.
            target = decodeString('\0', 581, 3).intern();
            replacement = decodeString('\u01a1', 62, 1).intern();
            while (!(replaced = current.replace(target, replacement)).equals(current)) {
                current = replaced;
            }
            int t1 = opIndex + 23;
            opCounter = t1 % 128;
            if (t1 % 2 != 0) {
                try {
                    ((TraceUtils) null).hashCode();
                } catch (Throwable e1) {
                    throw e1;
                }
            }

            // The four replacements run in a fixed order. A later one can act on text produced by
            // an earlier one, but not the other way round.
            target = decodeString('\0', 584, 3).intern();
            replacement = decodeString('\ub9a8', 587, 1).intern();
            while (!(replaced = current.replace(target, replacement)).equals(current)) {
                current = replaced;
            }
            // In the fallback path the result may still contain percent escapes that none of the
            // four replacements cover.
            return current;
        }
    }

    /**
     * Shows a dialog with a decoded title, the given message and one neutral button that dismisses
     * it. The dialog is built and shown inside a SafeRunnable handed to
     * ThreadUtils.runOnMainThread.
     */
    public static void showAlertDialog(final Context context, final String message) {
        // The anonymous SafeRunnable carries its own counters and decoder, separate from the
        // class-level ones.
        ThreadUtils.runOnMainThread(new SafeRunnable() {
            private static int charOffset = 73;
            private static int dialogIndex = 1;
            private static int dialogCounter;

            @Override
            public final void safeRun() {
                // context is captured by the runnable and must still be able to host a dialog when
                // safeRun runs.
                AlertDialog dialog = new AlertDialog.Builder(context).create();
                dialog.setTitle(decodeDialogString(161, false, 14, 4, "").intern());
                dialog.setMessage(message);
                // -3 is DialogInterface.BUTTON_NEUTRAL. The listener only dismisses, so the dialog
                // reports no choice back to the caller.
                dialog.setButton(-3, decodeDialogString(150, true, 2, 2, "").intern(), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialogInterface, final int n) {
                        dialogInterface.dismiss();
                    }
                });
                dialog.show();
                int t = dialogIndex + 85;
                dialogCounter = t % 128;
            }

            // Shifts each char by base and charOffset, rotates by rotation and optionally reverses the result.
            private static String decodeDialogString(int base, boolean reverse, int length, int rotation, String encoded) {
                int t = dialogCounter + 79;
                dialogIndex = t % 128;
                if (t % 2 == 0) {
                    try {
                        int t1 = 28 / 0;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                // A null encoded string leaves source null, and the first loop step then throws
                // NullPointerException.
                char[] source = encoded != null ? encoded.toCharArray() : null;

                // The result length comes from the length argument, not from encoded, so encoded
                // must have at least length chars.
                final char[] chars = new char[length];
                int index = 0;
                while (index < length) {
                    int t2 = dialogIndex + 111;
                    dialogCounter = t2 % 128;
                    if (t2 % 2 != 0) {
                        chars[index] = (char) (base - source[index]);
                        chars[index] >>>= charOffset;
                        index += 68;
                    } else {
                        // Each char is source + base - charOffset, truncated to 16 bits by the
                        // char cast.
                        chars[index] = (char) (source[index] + base);
                        chars[index] -= charOffset;
                        ++index;
                    }
                }

                // Rotates left by rotation. For length 4 and rotation 1, "abcd" has split 3:
                // copy[0] goes to chars[3] and copy[1..3] to chars[0..2], giving "bcda".
                if (rotation > 0) {
                    int t3 = dialogCounter + 35;
                    dialogIndex = t3 % 128;
                    final char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    // rotation must not exceed length, or split goes negative and arraycopy
                    // throws.
                    int split = length - rotation;
                    System.arraycopy(copy, 0, chars, split, rotation);
                    System.arraycopy(copy, rotation, chars, 0, split);
                }

                char[] result;
                // Reversal is applied after rotation, so with reverse set "bcda" becomes "adcb".
                if (reverse) {
                    result = new char[length];
                    for (int j = 0; j < length; j++) {
                        result[j] = chars[length - j - 1];
                    }
                } else {
                    result = chars;
                }
                return new String(result);
            }
        });
        int t2 = opCounter + 9;
        opIndex = t2 % 128;
    }

    /**
     * Returns the regex matches in value. The parity of opCounter + 95 decides whether
     * collectMatches stops after the first item or collects all of them.
     */
    public static List<String> findMatches(String value, String regex) {
        int t = opCounter + 95;
        opIndex = t % 128;
        List<String> findMatches;
        // An odd sum collects all matches, and an even sum keeps only the first.
        if (t % 2 != 0) {
            findMatches = collectMatches(value, regex, false);
        } else {
            findMatches = collectMatches(value, regex, true);
        }
        int t1 = opCounter + 55;
        opIndex = t1 % 128;
        if (t1 % 2 == 0) {
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable e) {
                throw e;
            }
        }
        return findMatches;
    }

    /**
     * Concatenates every match of every regex in siteRegex, in array order, so results from
     * earlier regexes come first and duplicates are kept.
     */
    public static List<String> findMatchesForAll(String value, JSONArray siteRegex) {
        List<String> finalList = new ArrayList<String>();
        int t = opIndex + 81;
        opCounter = t % 128;
        // A null siteRegex throws NullPointerException here, unlike findFirstMatch, which checks
        // for null.
        for (int i = 0; i < siteRegex.length(); ++i) {
            int t1 = opCounter + 77;
            opIndex = t1 % 128;
            String regex = siteRegex.optString(i);
            // Each entry is compiled as its own Pattern on each call, so an invalid entry throws
            // PatternSyntaxException out of this method.
            finalList.addAll(collectMatches(value, regex, false));
            int t2 = opIndex + 39;
            opCounter = t2 % 128;
        }
        return finalList;
    }

    /**
     * Returns the first item found by the earliest regex in siteRegex that yields a non-null item.
     * Returns null when siteRegex is null or nothing matches.
     */
    public static String findFirstMatch(String value, JSONArray siteRegex) {
        if (siteRegex != null) {
            // Regexes are tried in array order, and the search stops at the first regex whose
            // first item is non-null.
            for (int i = 0; i < siteRegex.length(); ++i) {
                int t = opIndex + 121;
                opCounter = t % 128;
                List<String> matchList;
                String firstMatch;
                if (!(t % 2 != 0)) {
                    matchList = collectMatches(value, siteRegex.optString(i), true);
                    if (!(matchList.size() > 0)) {
                        firstMatch = null;
                    } else {
                        firstMatch = matchList.get(0);
                    }
                } else {
                    matchList = collectMatches(value, siteRegex.optString(i), false);
                    if (!(matchList.size() > 0)) {
                        firstMatch = null;
                    } else {
                        firstMatch = matchList.get(0);
                    }
                }

                // An optional group that did not take part in the match gives a null item, so the
                // search moves on to the next regex.
                if (!(firstMatch == null)) {
                    int t3 = opIndex + 121;
                    opCounter = t3 % 128;
                    if (t3 % 2 != 0) {
                        try {
                            ((TraceUtils) null).hashCode();
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                    return firstMatch;
                }
            }
        }
        int t1 = opIndex + 15;
        opCounter = t1 % 128;
        return null;
    }

    /**
     * Scans value with find(). For each match it adds every capture group from 1 to groupCount,
     * which may be null for groups that did not match, or the whole match when the regex has no
     * groups. For example, "(a)(b)" on "abab" gives [a, b, a, b], and with justFirstMatch only
     * [a].
     */
    private static List<String> collectMatches(String value, String regex, boolean justFirstMatch) {
        List<String> matchList = new ArrayList<String>();
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(value);
        // find() continues after the previous match, so matches never overlap.
        while (matcher.find()) {
            // groupCount is fixed by the pattern, so every match takes the same branch.
            if (!(0 == matcher.groupCount())) {
                for (int j = 1; j <= matcher.groupCount(); ++j) {
                    int t3 = opCounter + 31;
                    opIndex = t3 % 128;
                    // With justFirstMatch, the return happens after group 1 of the first match,
                    // even when the regex has more groups.
                    matchList.add(matcher.group(j));
                    if (justFirstMatch) {
                        return matchList;
                    }

                    int t2 = opIndex + 23;
                    opCounter = t2 % 128;
                }
                continue;
            }
            int t = opCounter + 31;
            opIndex = t % 128;
            // group() with no capture groups is the whole matched text.
            matchList.add(matcher.group());
            if (t % 2 == 0) {
                try {
                    ((TraceUtils) null).hashCode();
                } catch (Throwable e) {
                    throw e;
                }
            }
            if (justFirstMatch) {
                int t4 = opCounter + 35;
                opIndex = t4 % 128;
                if (t4 % 2 == 0) {
                    try {
                        int t5 = 70 / 0;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                return matchList;
            }
        }

        return matchList;
    }

    /**
     * Returns the value of the first parameter name in jsonArray, in array order, that
     * getUrlParameter finds in url. Returns null when none is present.
     */
    public static String findFirstValue(String url, JSONArray jsonArray) {
        for (int k = 0; k < jsonArray.length(); ++k) {
            int t = opIndex + 23;
            opCounter = t % 128;
            // optString gives an empty string for a missing or null entry, which is then looked up
            // like any other name.
            String str = getUrlParameter(url, jsonArray.optString(k));
            if (t % 2 != 0) {
                try {
                    ((TraceUtils) null).hashCode();
                } catch (Throwable e) {
                    throw e;
                }
            }
            // A null from getUrlParameter means absent or unparseable, and the next name is tried.
            // An empty value is returned as found.
            if (str == null) {
                continue;
            }
            int t1 = opIndex + 13;
            opCounter = t1 % 128;
            return str;
        }

        return null;
    }

    // Decodes length chars of the shared table starting at offset.
    private static String decodeString(char seed, int offset, int length) {
        // Reads table chars offset to offset + length - 1, so the slice must lie inside the
        // 588-char table.
        char[] chars = new char[length];
        int i = 0;
        while (i < length) {
            int t = opCounter + 93;
            opIndex = t % 128;
            if ((t % 2 == 0 ? 25 : 31) != 31) {
                chars[i] = (char) (decodeTable[offset + i] % (decodeKey | i) / seed);
                i = i + 76;
            } else {
                // Each output char is table char XOR (decodeKey * i) XOR seed, kept to 16 bits. At
                // i = 0 the product is 0, so the first char is the table char XOR seed.
                chars[i] = (char) (decodeTable[offset + i] ^ decodeKey * i ^ seed);
                ++i;
            }
        }

        String value = new String(chars);
        int t2 = opIndex + 53;
        opCounter = t2 % 128;
        if (t2 % 2 != 0) {
            try {
                ((TraceUtils) null).hashCode();
            } catch (Throwable e) {
                throw e;
            }
        }
        return value;
    }

    /**
     * Fills decodeTable with 588 chars read as big-endian 16-bit pairs from the wrapped byte
     * buffer, then sets decodeKey. The length 588 matches the last slice used, offset 587 with
     * length 1 in normalizeUrl.
     */
    static void initDecodeTable() {
        try {
            // The char count is fixed, so the byte source must supply at least 1176 bytes, or the
            // bulk get throws BufferUnderflowException.
            char[] result = new char[588];
            byte[] bytes = "".getBytes("");
            ByteBuffer buf = ByteBuffer.wrap(bytes);
            buf.asCharBuffer().get(result, 0, result.length);
            decodeTable = result;
            // Assigned after the table, so both are set by the time the static initializer
            // finishes.
            decodeKey = -4100250727573166486L;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Lets checked throwables pass through methods that do not declare them. Callers write throw
     * rethrow(t) so the compiler sees the path as ending.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        // The cast to T is erased at runtime, so t itself is thrown unchanged and unwrapped, and
        // the method never returns normally.
        throw (T) t;
    }

}
