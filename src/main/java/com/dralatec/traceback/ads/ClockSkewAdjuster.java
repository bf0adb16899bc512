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
            ErrorLogger.logError(c(0, '\u0000', 28).intern(), c(28, '\u8dc1', 33).intern(), null, false);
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
        if (!object.has(c(91, '\u0000', 3).intern()) && (!object.has(c(97, '\u378d', 3).intern())) && (this.hasSynced != null))
        {
            try
            {
                boolean forServer;
                if (object.optInt(c(86, '\u0000', 3).intern(), 1) == this.sourceId)
                {
                    forServer = true;
                }
                else if (Math.abs((this.localTime - this.serverTime) - (object.optLong(c(94, '\ua7d0', 3).intern()) - object.optLong(c(89, '\u0000', 2).intern()))) > 10L)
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
                    adjustTime = object.optLong(c(89, '\u0000', 2).intern()) + this.serverDelta;
                    object.put(c(91, '\u0000', 3).intern(), this.serverDelta);
                }
                else
                {
                    adjustTime = object.optLong(c(94, '\ua7d0', 3).intern()) + this.localDelta;
                    object.put(c(97, '\u378d', 3).intern(), this.localDelta);
                }
                object.put(AdKeys.TIMESTAMP_KEY, adjustTime);
                if (!this.hasSynced)
                {
                    object.put(c(100, '\u0000', 3).intern(), false);
                }
                if (object.has(c(103, '\u0000', 3).intern()))
                {
                    long timestamp;
                    if (forServer)
                    {
                        timestamp = object.optLong(c(106, '\u0000', 3).intern()) + this.serverDelta;
                    }
                    else
                    {
                        timestamp = object.optLong(c(103, '\u0000', 3).intern()) + this.localDelta;
                    }
                    try
                    {
                        object.put(c(103, '\u0000', 3).intern(), timestamp);
                    }
                    catch (JSONException jsonException)
                    {
                    }
                }
                JSONObject iapsInfo = object.optJSONObject(c(109, '\u0000', 9).intern());
                if (iapsInfo != null)
                {
                    Long allowance = null;
                    if (forServer)
                    {
                        long end = iapsInfo.optLong(c(118, '\u0000', 1).intern());
                        if (end > 0)
                        {
                            allowance = end + this.serverDelta;
                        }

                    }
                    else
                    {
                        long start = iapsInfo.optLong(c(119, '\u0000', 1).intern());
                        if (start > 0)
                        {
                            allowance = start + this.localDelta;
                        }

                    }
                    if (allowance != null)
                    {
                        try
                        {
                            iapsInfo.put(c(119, '\u0000', 1).intern(), allowance);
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
                ErrorLogger.logError(c(0, '\u0000', 28).intern(), c(61, '\u0000', 25).intern(), exception, false);
                return false;
            }
        }
        return false;
    }

    private static long messageEncryptionSeed = 1014417037546080973L;
    private static char[] paramSalt = {};

    // Decodes a string stored in paramSalt at the given offset.
    private static String c(int cacheIndex, char cacheChar, int encryptedChanges)
    {
        char[] updatedEncryptionKeys = new char[encryptedChanges];
        for (int index = 0; index < encryptedChanges; index++)
        {
            updatedEncryptionKeys[index] = (char) (int) (paramSalt[cacheIndex + index] ^ index * messageEncryptionSeed ^ cacheChar);
        }

        return new String(updatedEncryptionKeys);
    }
}
