package com.dralatec.traceback.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class KeyValueStoreTest {

    @Test
    public void storesReadsCountsAndRemovesEntriesUnderItsPrefixAndQueriesByPattern() {
        KeyValueStore store = new KeyValueStore(RuntimeEnvironment.getApplication(), "test.db", "store.");
        KeyValueStore other = new KeyValueStore(RuntimeEnvironment.getApplication(), "test.db", "other.");
        store.putNonEncryptedKey("record.1", "one");
        store.putNonEncryptedKey("record.2", "two");
        store.putNonEncryptedKey("record.1", "first");
        store.putNonEncryptedKey("setting", "x");
        other.putNonEncryptedKey("record.3", "three");

        assertEquals("first", store.getNonEncryptedValue("record.1"));
        assertNull(other.getNonEncryptedValue("record.1"));
        assertEquals(2, store.countNonEncrypted("record.%"));
        Map<String, String> expected = new HashMap<String, String>();
        expected.put("record.1", "first");
        expected.put("record.2", "two");
        assertEquals(expected, store.queryNonEncrypted("record.%"));
        assertEquals(1, store.queryNonEncryptedPage("record.%", 1).size());

        store.removeKey("record.1");
        assertNull(store.getNonEncryptedValue("record.1"));
        assertEquals(1, store.countNonEncrypted("record.%"));
        assertEquals("three", other.getNonEncryptedValue("record.3"));
    }

    @Test
    public void recordsOfOneMessageIdAreOneRecordInAHashedSet() throws Exception {
        Set<JsonRecord> records = new HashSet<JsonRecord>();
        records.add(new JsonRecord(new JsonEnvelope(new JSONObject("{\"n\":1}"), true, "id-1")));
        records.add(new JsonRecord(new JsonEnvelope(new JSONObject("{\"n\":1}"), true, "id-1")));
        records.add(new JsonRecord(new JsonEnvelope(new JSONObject("{\"n\":1}"), true, "id-2")));

        assertEquals(2, records.size());
    }
}
