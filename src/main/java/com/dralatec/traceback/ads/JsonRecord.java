package com.dralatec.traceback.ads;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the json payload held by an envelope. Records are ordered by two numeric fields of the payload.
**/
public final class JsonRecord implements Comparable
{
    private JsonEnvelope holder;

    public JsonRecord(JsonEnvelope envelope)
    {
        this.holder = envelope;
    }

    public final synchronized JSONObject getJson()
    {

        return this.holder.getPayload();
    }

    public final synchronized void truncateStrings(int maxLength)
    {
        if (this.holder.getPayload() != null)
        {
            JsonUtils.truncateStrings(this.holder.getPayload(), maxLength);
        }
    }

    public final JsonEnvelope getHolder()
    {
        return this.holder;
    }

    public final String getEventName()
    {
        return getJson().optString(decode(4, "", (byte) 120).intern());
    }

    public final String getSessionId()
    {
        return getJson().optString(decode(3, "", (byte) 9).intern(), null);
    }

    public final void setSessionId(String sessionId)
    {
        try
        {
            getJson().put(decode(3, "", (byte) 9).intern(), sessionId);
        }
        catch (JSONException exception)
        {
        }
    }

    @Override
    public final String toString()
    {

        return getJson().toString();
    }

    @Override
    public final boolean equals(Object object)
    {
        boolean chapterMode;
        if (this == object)
        {
            chapterMode = true;
        }
        else if ((object != null) && (getClass() == object.getClass()))
        {
            JsonRecord record = (JsonRecord) object;
            return this.holder.getMessageId().equals(record.holder.getMessageId());
        }
        else
        {
            chapterMode = false;
        }
        return chapterMode;
    }

    @Override
    public final int hashCode()
    {
        return this.holder.getMessageId().hashCode();
    }

    @Override
    public final int compareTo(Object object)
    {
        JsonRecord record = (JsonRecord) object;
        long thisEpoch = this.getJson().optLong(decode(2, "", (byte) 66).intern());
        long thatEpoch = record.getJson().optLong(decode(2, "", (byte) 66).intern());
        if (thisEpoch < thatEpoch)
        {
            return -1;
        }
        else
        {
            int epochCompare = (thisEpoch == thatEpoch) ? 11 : 5;
            if (epochCompare != 11)
            {
                return 1;
            }
            else
            {
                int thisSeq = this.getJson().optInt(decode(2, "", (byte) 77).intern());
                int thatSeq = record.getJson().optInt(decode(2, "", (byte) 77).intern());
                int seqCmp = (thisSeq < thatSeq) ? 71 : 44;
                if (seqCmp != 71)
                {
                    boolean chapterMode = (thisSeq == thatSeq) ? true : false;
                    return (chapterMode) ? 0 : 1;
                }
                else
                {
                    return -1;
                }
            }
        }
    }

    private static char cipherKey = '\u0004';
    private static char[] cipherTable = {};

    // Decodes a string by substituting character pairs over a character grid.
    private static String decode(int length, String source, byte shift)
    {
        char[] input = (source != null) ? source.toCharArray() : null;
        char[] table = cipherTable;
        char key = cipherKey;
        char[] output = new char[length];
        if (length % 2 != 0)
        {
            length--;
            output[length] = (char) (input[length] - shift);
        }
        if (length > 1)
        {
            for (int index = 0; index < length; index += 2)
            {
                char first = input[index];
                int next = index + 1;
                char second = input[next];
                if (first == second)
                {
                    output[index] = (char) (first - shift);
                    output[next] = (char) (second - shift);
                }
                else
                {
                    int firstRow = PairCipher.row(first, key);
                    int firstColumn = PairCipher.column(first, key);
                    int secondRow = PairCipher.row(second, key);
                    int secondColumn = PairCipher.column(second, key);
                    if (firstColumn == secondColumn)
                    {
                        int firstShifted = PairCipher.next(firstRow, key);
                        int secondShifted = PairCipher.next(secondRow, key);
                        int firstCell = PairCipher.cell(firstShifted, firstColumn, key);
                        int secondCell = PairCipher.cell(secondShifted, secondColumn, key);
                        output[index] = table[firstCell];
                        output[next] = table[secondCell];
                    }
                    else if (firstRow == secondRow)
                    {
                        int firstShifted = PairCipher.next(firstColumn, key);
                        int secondShifted = PairCipher.next(secondColumn, key);
                        int firstCell = PairCipher.cell(firstRow, firstShifted, key);
                        int secondCell = PairCipher.cell(secondRow, secondShifted, key);
                        output[index] = table[firstCell];
                        output[next] = table[secondCell];
                    }
                    else
                    {
                        int firstCell = PairCipher.cell(firstRow, secondColumn, key);
                        int secondCell = PairCipher.cell(secondRow, firstColumn, key);
                        output[index] = table[firstCell];
                        output[next] = table[secondCell];
                    }
                }
            }
        }
        return new String(output);
    }
}
