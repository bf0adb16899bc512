package com.dralatec.traceback.ads;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adjusts event timestamps by the offsets between the configured server and device times.
**/
final class ClockSkewAdjuster
{
    private EventCache store;
    private int sourceId;
    private Boolean hasSynced;
    private long localTime;
    private long serverTime;
    private long serverDelta;
    private long localDelta;

    ClockSkewAdjuster(Context context, int id)
    {
        this.hasSynced = null;
        this.store = new EventCache(context);
        this.sourceId = id;
    }

    final void initTimes(Config config)
    {
        long lastUpdate = config.getLastUpdate();
        if (lastUpdate == 0)
        {
            this.hasSynced = Boolean.FALSE;
            lastUpdate = config.getLastTime();
            ErrorLogger.logError(decode(0, '\u0000', 28).intern(), decode(28, '\u8dc1', 33).intern(), null, false);
        }
        else
        {
            this.hasSynced = Boolean.TRUE;
        }
        this.serverTime = config.getStartTime();
        this.localTime = config.getLastTime();
        this.serverDelta = lastUpdate - this.serverTime;
        this.localDelta = lastUpdate - this.localTime;
    }

    final boolean adjustTimestamps(JSONObject object)
    {
        if (!object.has(decode(91, '\u0000', 3).intern()) && (!object.has(decode(97, '\u378d', 3).intern())) && (this.hasSynced != null))
        {
            try
            {
                boolean forServer;
                if (object.optInt(decode(86, '\u0000', 3).intern(), 1) == this.sourceId)
                {
                    forServer = true;
                }
                else if (Math.abs((this.localTime - this.serverTime) - (object.optLong(decode(94, '\ua7d0', 3).intern()) - object.optLong(decode(89, '\u0000', 2).intern()))) > 10L)
                {
                    forServer = false;
                }
                else
                {
                    forServer = true;
                }
                long adjustTime;
                if (forServer)
                {
                    adjustTime = object.optLong(decode(89, '\u0000', 2).intern()) + this.serverDelta;
                    object.put(decode(91, '\u0000', 3).intern(), this.serverDelta);
                }
                else
                {
                    adjustTime = object.optLong(decode(94, '\ua7d0', 3).intern()) + this.localDelta;
                    object.put(decode(97, '\u378d', 3).intern(), this.localDelta);
                }
                object.put(AdKeys.TIMESTAMP_KEY, adjustTime);
                if (!this.hasSynced)
                {
                    object.put(decode(100, '\u0000', 3).intern(), false);
                }
                if (object.has(decode(103, '\u0000', 3).intern()))
                {
                    long timestamp;
                    if (forServer)
                    {
                        timestamp = object.optLong(decode(106, '\u0000', 3).intern()) + this.serverDelta;
                    }
                    else
                    {
                        timestamp = object.optLong(decode(103, '\u0000', 3).intern()) + this.localDelta;
                    }
                    try
                    {
                        object.put(decode(103, '\u0000', 3).intern(), timestamp);
                    }
                    catch (JSONException jsonException)
                    {
                    }
                }
                JSONObject iapsInfo = object.optJSONObject(decode(109, '\u0000', 9).intern());
                if (iapsInfo != null)
                {
                    Long allowance = null;
                    if (forServer)
                    {
                        long end = iapsInfo.optLong(decode(118, '\u0000', 1).intern());
                        if (end > 0)
                        {
                            allowance = end + this.serverDelta;
                        }

                    }
                    else
                    {
                        long start = iapsInfo.optLong(decode(119, '\u0000', 1).intern());
                        if (start > 0)
                        {
                            allowance = start + this.localDelta;
                        }

                    }
                    if (allowance != null)
                    {
                        try
                        {
                            iapsInfo.put(decode(119, '\u0000', 1).intern(), allowance);
                        }
                        catch (JSONException jsonException)
                        {
                        }
                    }
                }
                if (object.has(AdKeys.PENDING_KEY))
                {
                    this.store.updateEntry(object.optString(AdKeys.SOURCE_KEY), adjustTime);
                    object.remove(AdKeys.PENDING_KEY);
                }
                return true;
            }
            catch (JSONException jsonException)
            {
                return true;
            }
            catch (Exception exception)
            {
                ErrorLogger.logError(decode(0, '\u0000', 28).intern(), decode(61, '\u0000', 25).intern(), exception, false);
                return false;
            }
        }
        return false;
    }

    private static long messageEncryptionSeed = 1014417037546080973L;
    private static char[] paramSalt = {};

    // Decodes a string stored in paramSalt at the given offset.
    private static String decode(int cacheIndex, char cacheChar, int encryptedChanges)
    {
        char[] updatedEncryptionKeys = new char[encryptedChanges];
        for (int index = 0; index < encryptedChanges; index++)
        {
            updatedEncryptionKeys[index] = (char) (int) (paramSalt[cacheIndex + index] ^ index * messageEncryptionSeed ^ cacheChar);
        }

        return new String(updatedEncryptionKeys);
    }
}
