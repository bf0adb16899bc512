package com.dralatec.traceback.ads;

import com.dralatec.traceback.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper methods for passing a {@code List<String>} to an {@link EventReporter}, wrapped
 * inside a {@link org.json.JSONObject}.
 *
 * <p>The {@code guardCounter}/{@code stepCounter} arithmetic keeps {@code guardCounter} odd
 * and {@code stepCounter} even, so the branches that deliberately fail are not taken.</p>
 */
public final class JsListCallbacks {
    private static int guardCounter = 1;
    private static int stepCounter;
    private static char keyMask = 6;
    private static char[] keyTable = {};

    /**
     * Wraps {@code list} in a JSON object and delivers it through {@code eventReporter}.
     *
     * <h3>Behaviour</h3>
     * <ul>
     *   <li>Elements whose {@code length() > 50} are skipped and an error is logged.</li>
     *   <li>When no element is left, nothing is delivered.</li>
     *   <li>If an unexpected exception occurs, it is logged via {@link ErrorLogger}.</li>
     * </ul>
     *
     * @param list          the list of strings to deliver; elements longer than 50
     *                      characters are skipped
     * @param eventReporter receives the final {@link org.json.JSONObject}
     */
    public static void dispatchList(List<String> list, EventReporter eventReporter) {
        try {
            List<String> filtered = new ArrayList<String>();

            for (String item : list) {
                if (item.length() > 50) {
                    LogUtils.ExtLogError(decode("", 23, (byte) 46).intern(), decode("", 17, (byte) 121).intern() + item + decode("", 38, (byte) 54).intern());
                    int skipStep = guardCounter + 13;
                    stepCounter = skipStep % 128;
                    if (skipStep % 2 != 0) {
                    }
                } else {
                    filtered.add(item);
                }
            }

            String tag = decode("", 8, (byte) 124).intern();
            if (filtered.size() > 0) {
                int sendStep = guardCounter + 41;
                stepCounter = sendStep % 128;
                if (sendStep % 2 != 0) {
                }

                eventReporter.sendEvent(tag, toJsonObject(filtered));

                int sentStep = stepCounter + 49;
                guardCounter = sentStep % 128;
                if (sentStep % 2 != 0) {
                }

            }
        } catch (Exception exception) {
            ErrorLogger.logError(decode("", 23, (byte) 46).intern(), decode("", 18, (byte) 19).intern() + list, exception, true);
            return;
        }
        int exitStep = guardCounter + 117;
        stepCounter = exitStep % 128;
        if (exitStep % 2 == 0) {
            return;
        }
        Object[] absent = null;

        int length = absent.length;
    }

    /**
     * Wraps {@code list} in a JSON object and delivers it through {@code eventReporter},
     * but only if {@code list} is non-{@code null} and non-empty.
     *
     * <h3>Behaviour</h3>
     * <ul>
     *   <li>No filtering is performed on element length — every element is included
     *       as-is.</li>
     *   <li>If {@code list} is {@code null} or has size {@code 0}, the event is silently
     *       ignored.</li>
     *   <li>If an unexpected exception occurs, it is logged via {@link ErrorLogger}.</li>
     * </ul>
     *
     * @param list          the list of strings to deliver; must not be {@code null} or
     *                      empty for the event to be fired
     * @param eventReporter receives the final {@link org.json.JSONObject}
     */
    public static void dispatchNonEmptyList(List<String> list, EventReporter eventReporter) {
        try {


            String tag = decode("", 11, (byte) 79).intern();
            if ((list != null ? 46 : 11) != 11) {
                if ((list.size() > 0 ? 0 : 1) == 0) {
                    int sendStep = stepCounter + 99;
                    guardCounter = sendStep % 128;
                    if (sendStep % 2 != 0) {
                    }

                    eventReporter.sendEvent(tag, toJsonObject(list));

                }
            }
        } catch (Exception exception) {
            ErrorLogger.logError(decode("", 23, (byte) 46).intern(), decode("", 20, (byte) 43).intern() + list, exception, true);
            return;
        }
        int exitStep = guardCounter + 87;
        stepCounter = exitStep % 128;
        if (exitStep % 2 == 0) {
            return;
        }
        Object[] absent = null;

        int length = absent.length;
    }

    // -------------------------------------------------------------------------
    // Private helpers
    // -------------------------------------------------------------------------

    /**
     * Converts {@code list} to a single-key {@link org.json.JSONObject} holding a
     * {@link org.json.JSONArray}. A {@code null} or empty input produces an empty object.
     *
     * @param list the source list
     * @return a wrapping {@link org.json.JSONObject}
     */
    private static JSONObject toJsonObject(List<String> list) {
        JSONObject result = new JSONObject();

        if ((list != null ? 0 : 1) != 0 || (list.size() != 0 ? 0 : 1) != 0) {
            return result;
        }

        JSONArray array = new JSONArray();
        for (String item : list) {
            int itemStep = stepCounter + 61;
            guardCounter = itemStep % 128;
            if (itemStep % 2 != 0) {
            }

            array.put(item);

            int putStep = stepCounter + 37;
            guardCounter = putStep % 128;
            if (putStep % 2 != 0) {
            }

        }

        try {
            result.put(decode("", 4, (byte) 39).intern(), array);
        } catch (JSONException e) {
            LogUtils.ExtLogError(decode("", 23, (byte) 46).intern(), decode("", 19, (byte) 92).intern() + e.getLocalizedMessage());
        }

        return result;
    }

    private static String decode(String cipher, int shift, byte skew) {
        int entryStep = stepCounter + 35;
        guardCounter = entryStep % 128;
        char[] chars;
        if (entryStep % 2 == 0) {
            int failure = 31 / 0;
            chars = (cipher != null ? cipher.toCharArray() : null);
        } else {
            chars = ((cipher != null ? 16 : 49) == 16 ? cipher.toCharArray() : null);
        }
        char[] key = keyTable;
        char mask = keyMask;
        char[] result = new char[shift];
        if ((shift % 2 != 0)) {
            shift--;
            result[shift] = ((char) (chars[shift] - skew));
        }
        if (shift > 1) {
            int startStep = stepCounter + 121;
            guardCounter = startStep % 128;
            int i;
            if (startStep % 2 == 0) {
                i = 1;
            } else {
                i = 0;
            }
            for (; i < shift; i += 2) {
                int pairStep = guardCounter + 27;
                stepCounter = pairStep % 128;
                if (pairStep % 2 != 0) {
                }

                char a = chars[i];
                char b = chars[i + 1];
                if (a == b) {
                    result[i] = ((char) (a - skew));
                    result[i + 1] = ((char) (b - skew));
                } else {
                    int rA = CharCipher.rowOf(a, mask);
                    int cA = CharCipher.colOf(a, mask);
                    int rB = CharCipher.rowOf(b, mask);
                    int cB = CharCipher.colOf(b, mask);
                    if ((cA == cB)) {
                        int nextRowA = CharCipher.inverse(rA, mask);
                        int nextRowB = CharCipher.inverse(rB, mask);
                        result[i] = key[CharCipher.combine(nextRowA, cA, mask)];
                        result[(i + 1)] = key[CharCipher.combine(nextRowB, cB, mask)];
                        int columnStep = guardCounter + 79;
                        stepCounter = columnStep % 128;
                        if (columnStep % 2 != 0) {
                        }

                    } else if (((rA == rB) ? 0 : 1) != 1) {
                        int nextColA = CharCipher.inverse(cA, mask);
                        int nextColB = CharCipher.inverse(cB, mask);
                        result[i] = key[CharCipher.combine(rA, nextColA, mask)];
                        result[(i + 1)] = key[CharCipher.combine(rB, nextColB, mask)];
                    } else {
                        result[i] = key[CharCipher.combine(rA, cB, mask)];
                        result[(i + 1)] = key[CharCipher.combine(rB, cA, mask)];
                    }

                }
            }
        }
        return (new String(result));
    }
}
