/*
 * Serves as the IAgent that connectors call. Most methods pass straight through to the SDK's
 * reflection, JSON, URL and logging helpers. The class itself owns a background HandlerThread, its
 * Handler and an AdEventTracker built on that Handler. Frame listeners share one Choreographer
 * callback: setupFrameListener starts it on the main thread when the first listener arrives, and
 * it reposts itself each frame until the set is empty. shutdown clears the listeners and quits the
 * thread, after which work posted to the handler is no longer run.
 */
package com.dralatec.traceback.ads;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Choreographer;
import android.widget.VideoView;

import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.FieldDefinitionBuilder;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.FrameListener;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;
import com.dralatec.traceback.OnValueReceivedListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The SDK's {@link IAgent}: it owns the connectors' thread and the ad event tracker, and does the
 * reflection, URL and JSON work for the connectors through the SDK's helpers.
 */
final class AgentImpl implements IAgent {
    private final HandlerThread connectorThread;
    private final Handler connectorHandler;
    /**
     * Built with connectorHandler, the same Handler that getConnectorHandler hands to connectors.
     */
    private final AdEventTracker adEventSender;
    private final ValueFetcher valueFetcher;
    private final TraceManager traceManager;
    /**
     * Each finder is one instance that serves every call; ClassFieldFinder keeps reusable state
     * and guards it with a lock on TraceUtils.class.
     */
    private final FieldFinder fieldFinder = new FieldFinder();
    private final ClassFieldFinder classFieldFinder = new ClassFieldFinder();
    /**
     * Copy-on-write lets doFrame walk the set on the main thread while removeFrameListener, which
     * has no thread hop, changes it from any thread; iteration reads a snapshot and never throws
     * ConcurrentModificationException, and a second add of the same listener is ignored.
     */
    private final Set<FrameListener> frameListeners = new CopyOnWriteArraySet<FrameListener>();
    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            // Every listener gets the same frame timestamp in nanoseconds; a listener removed
            // during this pass still gets this frame because the loop walks a snapshot.
            for (FrameListener listener : frameListeners) {
                listener.onFrame(frameTimeNanos);
            }
            // Reposting only while listeners remain is what ends the chain: once the set is empty
            // after a frame, no callback stays queued, and setupFrameListener has to start a new
            // one.
            if (!frameListeners.isEmpty()) {
                Choreographer.getInstance().postFrameCallback(this);
            }
        }
    };

    AgentImpl(Context context, ValueFetcher valueFetcher, EventReporter eventReporter, TraceManager traceManager) {
        this.valueFetcher = valueFetcher;
        this.traceManager = traceManager;
        connectorThread = new HandlerThread(AgentImpl.class.getName());
        // The thread must be started before getLooper, which waits until the thread has prepared
        // its Looper; the class name is only the thread's name.
        connectorThread.start();
        connectorHandler = new Handler(connectorThread.getLooper());
        adEventSender = new AdEventTracker(context, connectorHandler, eventReporter, traceManager);
    }

    @Override
    public AdEventTracker getAdEventSender() {
        return adEventSender;
    }

    @Override
    public Handler getConnectorHandler() {
        return connectorHandler;
    }

    @Override
    public boolean isProduction() {
        return ProductionMode.isDirectMode();
    }

    @Override
    public JSONObject getRemoteConfig(String connectorName) {
        // optJSONObject gives null both when the key is absent and when its value is not an
        // object, and either way the connector gets a new empty JSONObject, so this never returns
        // null.
        JSONObject config = traceManager.getSettingsJson().optJSONObject(connectorName);
        return config != null ? config : new JSONObject();
    }

    @Override
    public String requestValue(String scope, String name, OnValueReceivedListener listener) {
        return valueFetcher.requestValue(scope, name, listener);
    }

    @Override
    public void setupFrameListener(final FrameListener listener) {
        // Choreographer.getInstance belongs to the calling thread's Looper, so the add and the
        // first post run on the main thread to bind the callback to the main Choreographer.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // add is false for a listener already present, and a size of 1 after a successful
                // add means the set was empty, so the callback is posted only when no chain is
                // running; posting on every add would run doFrame several times per frame.
                if (frameListeners.add(listener) && frameListeners.size() == 1) {
                    Choreographer.getInstance().postFrameCallback(frameCallback);
                }
            }
        });
    }

    @Override
    public void removeFrameListener(FrameListener listener) {
        // No hop to the main thread is needed: the running chain sees the empty set at its next
        // frame and stops reposting.
        frameListeners.remove(listener);
    }

    @Override
    public void sendErrorForIntegration(String tag, String message, String integration, Throwable throwable) {
        ErrorLogger.logThrowable(tag, message, integration, throwable);
    }

    @Override
    public JSONObject copyJSONObject(JSONObject json) {
        return JsonUtils.copy(json);
    }

    @Override
    public JSONObject copyJSONObject(JSONObject json, boolean withoutKey) {
        return JsonUtils.deepCopy(json, withoutKey);
    }

    @Override
    public void copyJSONEntries(JSONObject destination, JSONObject source) {
        JsonUtils.merge(destination, source);
    }

    @Override
    public String getFirstKey(JSONObject json, JSONArray keys) {
        return JsonUtils.findPresentKey(json, keys);
    }

    @Override
    public boolean matchesOne(String value, JSONArray patterns) {
        return JsonUtils.matchesAny(value, patterns);
    }

    @Override
    public String getFirstRegexMatch(String value, JSONArray patterns) {
        return TraceUtils.findFirstMatch(value, patterns);
    }

    @Override
    public String getQueryParameter(String url, String name) {
        return TraceUtils.getUrlParameter(url, name);
    }

    @Override
    public String getFirstQueryParam(String url, JSONArray names) {
        return TraceUtils.findFirstValue(url, names);
    }

    @Override
    public FieldDefinitionBuilder createFieldDefBuilder() {
        return ClassFieldFinder.newDefinitionBuilder();
    }

    @Override
    public Field[] getFields(Object object, boolean withSuperclasses) {
        // A limit of -1 lets getAllFields climb every superclass when withSuperclasses is true;
        // object must be non-null because its runtime class is used.
        return ClassFieldFinder.getAllFields(object.getClass(), withSuperclasses, -1);
    }

    @Override
    public List<Field> getFields(Class type, FieldDefinition definition) {
        return classFieldFinder.findAllFields(type, definition);
    }

    @Override
    public Field getFirstFieldOfType(Class holder, Class type) {
        return getFirstFieldOfType(holder, type, false);
    }

    @Override
    public Field getFirstFieldOfType(Class holder, Class type, boolean exactType) {
        // The arguments mean no required modifiers, superclasses searched with no depth limit, no
        // excluded modifiers, exactType as given and no matches skipped, so the first field of a
        // matching type comes back, or null.
        return classFieldFinder.findFieldByType(holder, type, 0, true, -1, 0, exactType, 0);
    }

    @Override
    public Field getFirstFieldOfType(Class holder, Class type, int modifiersToInclude, int modifiersToExclude) {
        // Same search as above with the caller's masks: a field must carry every bit of
        // modifiersToInclude and none of modifiersToExclude, and assignable types match.
        return classFieldFinder.findFieldByType(holder, type, modifiersToInclude, true, -1, modifiersToExclude, false, 0);
    }

    @Override
    public Field getFirstFieldOfType(Object holder, Class type) {
        // Searching the holder's runtime class also covers fields of subclasses; a null holder
        // throws NullPointerException.
        return getFirstFieldOfType(holder.getClass(), type, false);
    }

    @Override
    public ObjectField getObjectField(Object root, ObjectFieldChecker checker, FieldGetter getter, List<String> scope, int maxDepth) {
        return fieldFinder.findField(root, checker, getter, scope, maxDepth, false);
    }

    @Override
    public String getFirstString(Object object, String pattern) {
        return ClassFieldFinder.findString(object, pattern);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getObject(Class expectedClass, Object holder, FieldDefinition definition, T defaultValue) throws Exception {
        // With a null holder the search runs on expectedClass and only a static field can be read;
        // for example getObject(Foo.class, null, def, d) returns d when def names an instance
        // field, since Field.get(null) would throw for it.
        Field field = classFieldFinder.findFieldByDefinition(holder != null ? holder.getClass() : expectedClass, definition);
        if (field == null || (holder == null && !Modifier.isStatic(field.getModifiers()))) {
            return defaultValue;
        }
        Object value = field.get(holder);
        // isInstance is false for null, so a null or wrongly typed value also gives defaultValue;
        // exceptions from get reach the caller through the throws clause.
        return expectedClass.isInstance(value) ? (T) value : defaultValue;
    }

    @Override
    public MediaPlayer getMediaPlayer(VideoView videoView) {
        return ViewListeners.getVideoViewPlayer(videoView);
    }

    @Override
    public void shutdown() {
        // Clearing first makes the frame chain stop at its next frame; quitSafely then lets
        // messages already due run before the looper ends, and later posts to connectorHandler are
        // dropped.
        frameListeners.clear();
        connectorThread.quitSafely();
    }
}
