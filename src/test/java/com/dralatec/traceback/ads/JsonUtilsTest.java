package com.dralatec.traceback.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    @Test
    public void copiesDeeplyMergesAndConvertsToStrings() throws JSONException {
        JSONObject original = new JSONObject()
                .put(AdKeys.KEY, "own")
                .put("nested", new JSONObject().put("a", 1))
                .put("list", new JSONArray().put("x"));

        JSONObject copy = JsonUtils.copy(original);
        copy.getJSONObject("nested").put("a", 2);
        copy.getJSONArray("list").put("y");
        assertEquals(1, original.getJSONObject("nested").getInt("a"));
        assertEquals(1, original.getJSONArray("list").length());
        assertEquals("own", copy.getString(AdKeys.KEY));
        assertFalse(JsonUtils.deepCopy(original, true).has(AdKeys.KEY));
        assertEquals(0, JsonUtils.copy(null).length());

        JSONObject merged = JsonUtils.merge(new JSONObject().put(AdKeys.KEY, "kept").put("a", 1),
                new JSONObject().put("a", 2).put("b", 3));
        assertEquals("kept", merged.getString(AdKeys.KEY));
        assertEquals(2, merged.getInt("a"));
        assertEquals(3, merged.getInt("b"));

        Map<String, String> expected = new HashMap<String, String>();
        expected.put("name", "ad");
        expected.put("count", "3");
        assertEquals(expected, JsonUtils.toStringMap(new JSONObject().put("name", "ad").put("count", 3)));
    }
}
