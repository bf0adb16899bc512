package com.dralatec.traceback.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClassFieldFinderTest {
    static class Base {
        public String shared;
        static Runnable single;
        Runnable inherited;
    }

    static class Holder extends Base {
        public String name = "slot_12";
        String url = "https://ads.example/click";
        Runnable first;
        final Runnable second = null;
        Object anything;
        static String template = "https://ads.example/{id}";
    }

    private static List<String> names(Field[] fields) {
        List<String> names = new ArrayList<String>();
        for (Field field : fields) {
            names.add(field.getName());
        }
        return names;
    }

    @Test
    public void findsFieldsByTypeModifiersAndDepth() {
        ClassFieldFinder finder = new ClassFieldFinder();
        List<String> all = names(ClassFieldFinder.getAllFields(Holder.class, true, -1));
        assertEquals(all.indexOf("shared"), all.lastIndexOf("shared"));
        assertEquals(all.indexOf("name"), all.lastIndexOf("name"));
        assertTrue(all.containsAll(Arrays.asList("shared", "single", "inherited", "first", "second")));
        assertEquals(-1, names(ClassFieldFinder.getAllFields(Holder.class, false, -1)).indexOf("inherited"));

        assertEquals("first", finder.findFieldByType(Holder.class, Runnable.class, 0, true, -1, 0, true, 0).getName());
        assertEquals("second", finder.findFieldByType(Holder.class, Runnable.class, 0, true, -1, 0, true, 1).getName());
        assertEquals("second", finder.findFieldByType(Holder.class, Runnable.class, Modifier.FINAL, true, -1, 0, true, 0).getName());
        assertEquals("single", finder.findFieldByType(Holder.class, Runnable.class, Modifier.STATIC, true, -1, 0, true, 0).getName());
        assertEquals("inherited", finder.findFieldByType(Holder.class, Runnable.class, 0, true, -1,
                Modifier.FINAL | Modifier.STATIC, true, 1).getName());
        assertNull(finder.findFieldByType(Holder.class, Runnable.class, Modifier.STATIC, false, -1, 0, true, 0));
        assertEquals("name", finder.findFieldByType(Holder.class, CharSequence.class, 0, true, -1, 0, false, 0).getName());
        assertNull(finder.findFieldByType(Holder.class, CharSequence.class, 0, true, -1, 0, true, 0));
        assertEquals("anything", finder.findFieldByTypeName(Holder.class, "java.lang.obj").getName());
        assertEquals(4, finder.findAllFields(Holder.class,
                ClassFieldFinder.newDefinitionBuilder().setTypeToFind(Runnable.class).build()).size());

        assertEquals("https://ads.example/click", ClassFieldFinder.findString(new Holder(), "https://.*click"));
        assertEquals("https://ads.example/{id}", ClassFieldFinder.findStaticString(Holder.class, ".*\\{id\\}"));
        assertNull(ClassFieldFinder.findString(new Holder(), "ftp://.*"));
    }

    @Test
    public void chainsTheCompletionAndPreparedListenersOfAVideoView() throws Exception {
        ClassFieldFinder finder = new ClassFieldFinder();
        VideoView videoView = new VideoView(RuntimeEnvironment.getApplication());
        final List<String> calls = new ArrayList<String>();
        Field completion = finder.findFieldByType(VideoView.class, MediaPlayer.OnCompletionListener.class, 0, true, 0, 0x10, false, 0);
        Field prepared = finder.findFieldByDefinition(VideoView.class,
                ClassFieldFinder.newDefinitionBuilder().setTypeToFind(MediaPlayer.OnPreparedListener.class).build());
        completion.set(videoView, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                calls.add("app completion");
            }
        });
        prepared.set(videoView, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                calls.add("app prepared");
            }
        });
        MediaPlayer.OnCompletionListener sdkCompletion = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                calls.add("sdk completion");
            }
        };

        finder.hookCompletionListener(VideoView.class, videoView, sdkCompletion);
        finder.hookCompletionListener(VideoView.class, videoView, sdkCompletion);
        finder.hookPreparedListener(videoView, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                calls.add("sdk prepared");
            }
        });

        VideoView subclassed = new VideoView(RuntimeEnvironment.getApplication()) { };
        finder.hookCompletionListener(subclassed.getClass(), subclassed, sdkCompletion);
        assertTrue(completion.get(subclassed) instanceof CompletionListenerWrapper);

        ((MediaPlayer.OnCompletionListener) completion.get(videoView)).onCompletion(null);
        ((MediaPlayer.OnPreparedListener) prepared.get(videoView)).onPrepared(null);
        assertEquals(Arrays.asList("sdk completion", "app completion", "app prepared", "sdk prepared"), calls);
    }
}
