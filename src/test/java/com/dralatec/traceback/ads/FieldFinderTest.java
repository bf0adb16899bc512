package com.dralatec.traceback.ads;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FieldFinderTest {
    static class Creative {
        String imageUrl = "https://cdn.example/image.png";
        List<String> trackers = Arrays.asList("https://t.example/1", "https://t.example/2");
        List<String> empty = new ArrayList<String>();
        List<Object> mixed = Arrays.<Object>asList("https://t.example/3", 7);
        Integer width = 320;
    }

    static class Ad {
        String title = "title";
        Creative creative = new Creative();
        Ad self = this;
    }

    @Test
    public void collectsTheStringsOfTheObjectGraphDownToTheDepth() {
        FieldFinder finder = new FieldFinder();
        List<String> scope = Collections.emptyList();

        assertEquals(new HashSet<String>(Arrays.asList("title", "https://cdn.example/image.png",
                        "https://t.example/1", "https://t.example/2", "https://t.example/3")),
                new HashSet<String>(finder.findStrings(new Ad(), scope, 2)));
        assertEquals(Arrays.asList("title"), finder.findStrings(new Ad(), scope, 1));
    }
}
