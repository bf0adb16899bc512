/*
 * Reads and replaces framework-internal state by reflection: a list of root views taken from a
 * singleton, a view's click and touch listeners, a list view's scroll-listener field, a video
 * view's media player, a web view's provider object, and a media player's info, completion and
 * prepared listeners. Every class, field and method name is built at run time by decryptString
 * from a char table and per-call parameters. Field handles come from findField, and several are
 * cached in static fields, the listener-related ones behind a lock on TraceUtils. Errors are
 * caught: getters return null or an empty list, and setters log through ErrorLogger and return.
 */
package com.dralatec.traceback.ads;

import android.media.MediaPlayer;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.VideoView;

import com.dralatec.traceback.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ViewListeners {
    // Obfuscation state counters, updated throughout the class
    private static int stateCounter = 1;
    /**
     * Both counters are always stored modulo 128, so they stay in 0..127.
     */
    private static int nextIndex;

    /**
     * Cached reflective handles, filled lazily on first use and shared by every later call; a
     * failed lookup leaves the cache null, so the next call tries again.
     */
    private static Field touchListenerField = null;
    private static Field scrollListenerField = null;
    /**
     * Singleton returned by the static method invoked in getRootViews; it is cached together with
     * viewClass, and either one being null causes both to be reloaded.
     */
    private static Object cachedInstance = null;
    /**
     * Cached for the first class passed to getViewsFromField, so later calls assume the same owner
     * class.
     */
    private static Field itemsField = null;
    private static Field listenerInfoField = null;
    private static Field clickListenerField = null;
    private static Class viewClass = null;

    // Encoded string table and key used by decryptString
    private static char[] encodedChars = {};
    /**
     * Mixed into each decoded char as i * xorKey; the cast to char keeps only the low 16 bits.
     */
    private static long xorKey = 8155849567543435404L;

    /**
     * Returns the views held by a singleton that is found by class name and a no-argument static
     * method, or an empty list on any error.
     */
    public static List<View> getRootViews() {
        List<View> views;
        try {
            // legacyApi is true only for SDK 14 to 16; for example SDK 16 takes the second lookup,
            // SDK 21 the first, and SDK 13 reaches the empty-list return below.
            boolean legacyApi = false;
            if (Build.VERSION.SDK_INT >= 14) {
                int counter = nextIndex + 57;
                stateCounter = counter % 128;
                legacyApi = Build.VERSION.SDK_INT < 17;
            }
            if (!legacyApi) {
                if (Build.VERSION.SDK_INT < 17) {
                    return new ArrayList<>();
                }
                // Class.forName plus invoke(null) requires the named method to be static and to
                // take no arguments.
                if (viewClass == null || cachedInstance == null) {
                    cachedInstance = (viewClass = Class.forName(decryptString('\0', 40, 32).intern()))
                            .getMethod(decryptString('\0', 72, 11).intern()).invoke(null);
                    int counter = nextIndex + 77;
                    stateCounter = counter % 128;
                }
                // The list comes straight from getViewsFromField and is not copied here.
                return getViewsFromField(viewClass, cachedInstance);
            }
            int counter = stateCounter + 117;
            nextIndex = counter % 128;
            if (counter % 2 != 0) {
                // Obfuscation branch: always throws and ends in the log below
                int unused = 40 / 0;
            }
            // The older SDK range uses a different class name and method name, decoded from other
            // table offsets.
            if (viewClass == null || cachedInstance == null) {
                cachedInstance = (viewClass = Class.forName(decryptString('\0', 0, 30).intern()))
                        .getMethod(decryptString('\uf4d4', 30, 10).intern()).invoke(null);
            }
            views = getViewsFromField(viewClass, cachedInstance);
        } catch (Throwable e) {
            // Any failure, including a missing class, method or field, is logged with its message
            // and yields an empty list instead of an exception.
            LogUtils.LogDebug(decryptString('\u9b99', 83, 19).intern(),
                    new StringBuilder().append(decryptString('\u4542', 102, 35).intern())
                            .append(e.getLocalizedMessage()).toString());
            return new ArrayList<>();
        }
        int counter = stateCounter + 75;
        nextIndex = counter % 128;
        if (counter % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return views;
    }

    /**
     * Reads the click listener from a private field; returns null when the holder or field cannot
     * be found or the read fails.
     */
    public static View.OnClickListener getClickListener(View view) {
        Object listenerOwner = view;
        try {
            Class ownerClass = View.class;
            // Above SDK 14 the listener field is looked up on an intermediate object read from the
            // view, and below that directly on View.
            if (Build.VERSION.SDK_INT > 14) {
                listenerOwner = getListenerInfo(view);
                if (listenerOwner == null) {
                    return null;
                }
                ownerClass = listenerOwner.getClass();
            }
            // The field is cached using the class seen on the first call, so a later call on a
            // different SDK path would reuse it.
            synchronized (TraceUtils.class) {
                if (clickListenerField == null) {
                    clickListenerField = findField(ownerClass, decryptString('\t', 137, 16).intern());
                }
            }
            // If findField returned null, this throws a NullPointerException, which the catch
            // turns into a null result.
            return (View.OnClickListener) clickListenerField.get(listenerOwner);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Same lookup as getClickListener but with its own cached field and a different decoded field
     * name.
     */
    public static View.OnTouchListener getTouchListener(View view) {
        Object listenerOwner = view;
        try {
            Class ownerClass = View.class;
            if (Build.VERSION.SDK_INT > 14) {
                listenerOwner = getListenerInfo(view);
                if (listenerOwner == null) {
                    return null;
                }
                ownerClass = listenerOwner.getClass();
            }
            synchronized (TraceUtils.class) {
                if (touchListenerField == null) {
                    touchListenerField = findField(ownerClass, decryptString('\0', 153, 16).intern());
                }
            }
            return (View.OnTouchListener) touchListenerField.get(listenerOwner);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns the field handle itself rather than a value, so the caller can read or write it on
     * any list view.
     */
    public static Field getScrollListenerField() {
        try {
            synchronized (TraceUtils.class) {
                if (scrollListenerField == null) {
                    scrollListenerField = findField(AbsListView.class, decryptString('\0', 169, 17).intern());
                }
            }
            return scrollListenerField;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * The field is looked up on every call rather than cached.
     */
    public static MediaPlayer getVideoViewPlayer(VideoView videoView) {
        Field vvField;
        try {
            vvField = findField(VideoView.class, decryptString('\0', 186, 12).intern());
        } catch (Exception ex) {
            ErrorLogger.logError(decryptString('\u9b99', 83, 19).intern(),
                    decryptString('\u9b94', 198, 23).intern(), ex, false);
            return null;
        }
        // findField already logged the failure, so this path returns null without logging again.
        if (vvField == null) {
            int counter = stateCounter + 51;
            nextIndex = counter % 128;
            return null;
        }
        int counter = nextIndex + 19;
        stateCounter = counter % 128;
        try {
            return (MediaPlayer) vvField.get(videoView);
        } catch (Exception ex) {
            ErrorLogger.logError(decryptString('\u9b99', 83, 19).intern(),
                    decryptString('\u9b94', 198, 23).intern(), ex, false);
            return null;
        }
    }

    /**
     * Installs a wrapper that holds both the existing info listener and the new one.
     */
    public static void setInfoListener(MediaPlayer mediaPlayer, MediaPlayer.OnInfoListener onInfoListener) {
        int counter = nextIndex + 5;
        stateCounter = counter % 128;
        try {
            Field mpField = findField(MediaPlayer.class, decryptString('\u280f', 221, 15).intern());

            final MediaPlayer.OnInfoListener currentListener = (MediaPlayer.OnInfoListener) mpField.get(mediaPlayer);

            // The instanceof check keeps the player from being wrapped twice; if a wrapper is
            // already present the new listener is ignored.
            if (!(currentListener instanceof InfoListenerWrapper)) {
                mpField.set(mediaPlayer, new InfoListenerWrapper(currentListener, onInfoListener));
            }
        } catch (Exception ex) {
            ErrorLogger.logError(decryptString('\u9b99', 83, 19).intern(),
                    decryptString('\ub701', 236, 35).intern(), ex, false);
            // On failure the player's listener stays unchanged.
            return;
        }
        counter = nextIndex + 107;
        stateCounter = counter % 128;
    }

    /**
     * Same pattern as setInfoListener, applied to the completion listener field.
     */
    public static void setCompletionListener(MediaPlayer mediaPlayer, MediaPlayer.OnCompletionListener onCompletionListener)
    {
        int counter = nextIndex + 51;
        stateCounter = counter % 128;
        try {
            final String completionStr = counter % 2 != 0
                    ? decryptString('\u6575', 271, 21).intern()
                    : decryptString('\u6575', 26658, 80).intern();

            // A null field makes the get below throw, which is caught and logged.
            Field mpField = findField(MediaPlayer.class, completionStr);
            MediaPlayer.OnCompletionListener currentListener =
                    (MediaPlayer.OnCompletionListener) mpField.get(mediaPlayer);
            // As with the info listener, only the first wrapper installed stays, and later
            // listeners are dropped.
            if (!(currentListener instanceof CompletionListenerWrapper)) {
                mpField.set(mediaPlayer,
                        new CompletionListenerWrapper(currentListener, onCompletionListener));
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.logError(decryptString('\u9b99', 83, 19).intern(),
                    decryptString('\u25f6', 292, 41).intern(), ex, false);
            return;
        }
        counter = nextIndex + 91;
        stateCounter = counter % 128;
        if (counter % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * Same pattern again for the prepared listener, wrapped in SafePreparedListener.
     */
    public static void setPreparedListener(MediaPlayer mediaPlayer, MediaPlayer.OnPreparedListener onPreparedListener)
    {
        int counter = stateCounter + 111;
        nextIndex = counter % 128;
        try {
            final String preparedStr = counter % 2 == 0
                    ? decryptString('\u21d0', 333, 19).intern()
                    : decryptString('\u21d0', 4220, 93).intern();

            Field mpField = findField(MediaPlayer.class, preparedStr);
            final MediaPlayer.OnPreparedListener currentListener =
                    (MediaPlayer.OnPreparedListener) mpField.get(mediaPlayer);

            if (!(currentListener instanceof SafePreparedListener))
                mpField.set(mediaPlayer, new SafePreparedListener(currentListener, onPreparedListener));
        } catch (final Exception e) {
            ErrorLogger.logError(decryptString('\u9b99', 83, 19).intern(),
                    decryptString('\uf3f9', 352, 39).intern(), e, false);
            return;
        }
        counter = stateCounter + 121;
        nextIndex = counter % 128;
    }

    /**
     * Returns the raw object held in a private WebView field, or null after logging when the
     * lookup or read fails.
     */
    public static Object getWebViewProvider(WebView webView) {
        int counter = stateCounter + 91;
        nextIndex = counter % 128;
        try {
            final Field providerField = counter % 2 == 0
                    ? findField(WebView.class, decryptString('\ueded', 391, 9).intern())
                    : findField(WebView.class, decryptString('\ueded', 1052, 108).intern());

            return providerField.get(webView);
        }
        catch (Exception ex) {
            ErrorLogger.logError(decryptString('\u9b99', 83, 19).intern(),
                    decryptString('\u040a', 400, 27).intern(), ex, false);
            return null;
        }
    }

    /**
     * Reads the cached field from the owner and normalizes its value into a List of views.
     */
    private static List<View> getViewsFromField(Class ownerClass, Object owner) throws Exception {
        int counter = stateCounter + 95;
        nextIndex = counter % 128;
        if (counter % 2 != 0) {
            // Obfuscation branch: always throws out of this method
            int unused = 77 / 0;
        }
        if (itemsField == null) {
            itemsField = ownerClass.getDeclaredField(decryptString('\u4e31', 427, 6).intern());
            itemsField.setAccessible(true);
        }

        // The value is read once to test its type and then read again below for the return.
        Object value = itemsField.get(owner);
        if (value instanceof List) {
            counter = stateCounter + 71;
            nextIndex = counter % 128;
            List<View> views = (List<View>) itemsField.get(owner);
            if (counter % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            return views;
        }
        // An array becomes a fixed-size list backed by that array, so adding or removing elements
        // throws.
        if (value instanceof View[]) {
            return Arrays.asList((View[]) itemsField.get(owner));
        }
        // Any other value, including null, gives an empty list.
        return new ArrayList<>();
    }

    /**
     * Returns the object read from a private View field, or null on any failure; callers treat
     * null as no listener.
     */
    private static Object getListenerInfo(View view) {
        try {
            synchronized (TraceUtils.class) {
                if (listenerInfoField == null) {
                    listenerInfoField = findField(View.class, decryptString('\u0ab0', 433, 13).intern());
                }
            }
            return listenerInfoField.get(view);
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * getDeclaredField searches only the given class, not its superclasses, so the name must be
     * declared exactly there.
     */
    private static Field findField(Class clazz, String name) {
        int counter = nextIndex + 23;
        stateCounter = counter % 128;
        Field field;

        try {
            field = clazz.getDeclaredField(name);
            field.setAccessible(true);
        } catch (Exception ex) {
            ErrorLogger.logError(decryptString('\u9b99', 83, 19).intern(),
                    decryptString('\u14c9', 446, 25).intern(), ex, false);
            return null;
        }
        counter = nextIndex + 43;
        stateCounter = counter % 128;
        return field;
    }

    /**
     * Builds a string of length chars starting at offset key in encodedChars.
     */
    private static String decryptString(char index, int key, int length) {
        int counter = nextIndex + 7;
        stateCounter = counter % 128;
        char[] array = new char[length];
        int i = 0;
        while (true) {
            if (i >= length) {
                String str = new String(array);
                counter = nextIndex + 99;
                stateCounter = counter % 128;
                if (counter % 2 == 0) {
                    ((ViewListeners) null).baseHashCode();
                }
                return str;
            }
            counter = nextIndex + 43;
            stateCounter = counter % 128;
            // Each char is the table entry XOR i * xorKey XOR index; at i = 0 the middle term is
            // zero, so the first char is just the entry XOR index.
            array[i] = (char) (encodedChars[key + i] ^ i * xorKey ^ index);
            ++i;
        }
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
