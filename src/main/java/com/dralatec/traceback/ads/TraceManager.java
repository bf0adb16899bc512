/*
 * Holds the tracing SDK's remote configuration and coordinates listeners that wait for it. The
 * constructor restores a cached JSON config from a key-value store and passes it through
 * applyConfig, which sends the same JSON to the base class and to three helpers that share one
 * Reporter. flush clears the paused flag, collects device info and sends a request; its
 * TraceResponseListener applies the reply and then calls drainListeners. That drain runs on the
 * main thread, sets paused and notifies waiting listeners, so a listener registered after a drain
 * is answered at once instead of being queued.
 */
package com.dralatec.traceback.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class TraceManager extends TraceBase {
    /**
     * 86,400,000 ms, which fits in an int (max about 2.1 billion); through expiryMillis it becomes
     * the fallback for getMaxRetries.
     */
    private static final int DAY_MILLIS = (int) TimeUnit.HOURS.toMillis(24);
    /**
     * 5,000 ms; through timeoutMillis it becomes the fallback for getRetryDelay, which the
     * response listener uses as the delay before a drain after a failed request.
     */
    private static final int DEFAULT_DELAY = (int) TimeUnit.SECONDS.toMillis(5);
    /**
     * 43,200,000 ms; through refreshMillis it becomes the fallback for getBatchSize, which the
     * response listener uses as the delay before a second drain after a successful request.
     */
    private static final int DEFAULT_EXPIRY = (int) TimeUnit.HOURS.toMillis(12);
    private static final double DEFAULT_TIMEOUT = 5.0;

    private static final boolean DEFAULT_ENABLED = true;
    private static final boolean DEFAULT_DEBUG = false;

    /**
     * Read only by decrypt, which indexes it by offset plus position, so every offset plus length
     * passed to decrypt must stay within the table.
     */
    private static char[] charTable = {};
    private static long xorKey = 6774101839514283135L;

    private final boolean enabled;
    private final double defaultTimeout;
    private final int timeoutMillis;
    private final int expiryMillis;
    private final int refreshMillis;

    /**
     * Package-private because TraceResponseListener writes the fetched config into database and
     * checks handler.
     */
    KeyValueStore database;
    Handler handler;
    private final boolean verbose;

    private DataLoader dataLoader;
    private boolean debugMode;
    private DeviceInfoCollector deviceInfoCollector;
    private ResourceProvider resourceProvider;

    private ConfigHolder configHolder;
    private RequestBuilder requestBuilder;
    private SessionTracker sessionTracker;

    /**
     * Set to false by flush and to true by the drain task, so register uses it to choose between
     * handling a listener now and queuing it.
     */
    private boolean paused;
    /**
     * Each pending listener is notified by the next drain only and then cleared, while ready
     * listeners stay and are notified on every drain.
     */
    private List<EventListener> pendingListeners;
    private List<EventListener> readyListeners;

    public TraceManager(Context context, DataLoader dataLoader, ResourceProvider resourceProvider, SdkSettings sdkSettings, boolean debugMode) {
        this.enabled = DEFAULT_ENABLED;
        this.verbose = DEFAULT_DEBUG;
        this.timeoutMillis = DEFAULT_DELAY;
        this.expiryMillis = DAY_MILLIS;
        this.refreshMillis = DEFAULT_EXPIRY;
        this.defaultTimeout = DEFAULT_TIMEOUT;

        // The store must exist before init, because loadCache reads the cached config from it.
        database = new KeyValueStore(context, decrypt(0, '\0', 28).intern(), decrypt(28, '\0', 20).intern());
        this.dataLoader = dataLoader;
        paused = false;

        this.debugMode = debugMode;
        this.resourceProvider = resourceProvider;
        this.deviceInfoCollector = new DeviceInfoCollector(context, sdkSettings);

        // Both listener lists are only touched inside tasks posted to this main-looper handler, so
        // they are used on the main thread only.
        handler = new Handler(Looper.getMainLooper());
        init(loadCache(), new Reporter());
        pendingListeners = new ArrayList<>();
        readyListeners = new ArrayList<>();
    }

    /**
     * The three helpers must be built before applyConfig, which calls into each of them.
     */
    private synchronized void init(JSONObject json, Reporter reporter) {
        configHolder = new ConfigHolder(reporter);
        requestBuilder = new RequestBuilder(reporter);
        sessionTracker = new SessionTracker(reporter);
        applyConfig(json);
        setReporter(reporter);
    }

    public final boolean isDebug() {
        return debugMode;
    }

    /**
     * Runs under the same lock as applyConfig, so all six values come from one config and never
     * from a half-applied update.
     */
    public final synchronized DisplaySettings getSettings() {
        return new DisplaySettings()
                .setNames(configHolder.getConfig().getNames())
                .setCount(configHolder.getConfig().getCount())
                .setLevel(configHolder.getConfig().getLevel())
                .setTags(configHolder.getConfig().getTags())
                .setEnabled(configHolder.isEnabled())
                .setVisible(configHolder.isVisible());
    }

    public final synchronized Config getRequest(boolean coppa) {
        return requestBuilder.build(coppa);
    }

    public final synchronized SessionToken getStats() {
        return sessionTracker.getSessionToken();
    }

    @Override
    public final synchronized void applyConfig(JSONObject json) {
        // The whole update holds the instance lock, so getSettings, getRequest and getStats never
        // see only some of the parts updated.
        super.applyConfig(json);
        configHolder.applyConfig(json);
        requestBuilder.applyConfig(json);
        sessionTracker.applyConfig(json);
    }


    public final synchronized void setPaused(boolean paused) {
        this.paused = paused;
    }

    public final synchronized boolean isPaused() {
        return paused;
    }

    public final void sendEvent(ValueFetcher valueFetcher, final EventListener listener) {
        // The listener gets this manager when the dispatcher runs the task, not when sendEvent is
        // called.
        getDispatcher().dispatch(valueFetcher, new SafeRunnable() {
            @Override
            public void safeRun() {
                listener.handle(TraceManager.this);
            }
        });
    }

    /**
     * Returns an empty JSONObject when nothing is cached or the cached text does not parse, so
     * init always receives non-null JSON.
     */
    private JSONObject loadCache() {
        String cache = database.getNonEncryptedValue(decrypt(48, '\0', 13).intern());
        if (cache != null) {
            try {
                return new JSONObject(cache);
            } catch (JSONException e) {
                /* no-op */
            }
        }
        return new JSONObject();
    }

    public final void flush() {
        // Clearing paused first means listeners registered while the request is in flight are
        // queued for the coming drain rather than answered with the old config.
        setPaused(false);
        JSONObject body = new JSONObject();
        try {
            body = deviceInfoCollector.collectInfo(new JSONObject(), dataLoader.getConnectivityReceiver().isConnected(), true, false);
        } catch (JSONException e) {
            LogUtils.LogError(decrypt(61, '\uf997', 19).intern(), decrypt(80, '\u90da', 25).intern(), e);
        }
        dataLoader.request(resourceProvider.getResource(decrypt(105, '\0', 6).intern()), body, new TraceResponseListener(this));
    }

    final synchronized void drainListeners() {
        // With no handler nothing is posted and no listener is notified.
        if (handler != null) {
            handler.post(new SafeRunnable() {
                @Override public void safeRun() {
                    // paused is set before the loops, so a listener that calls register from its
                    // handle method gets the newly registered listener answered at once by the
                    // next posted task.
                    setPaused(true);
                    for (EventListener listener : pendingListeners) {
                        listener.handle(TraceManager.this);
                    }
                    pendingListeners.clear();
                    for (EventListener listener : readyListeners) {
                        listener.handle(TraceManager.this);
                    }
                }
            });
        }
    }

    /**
     * With immediate true the listener is kept for every later drain and also handled now if
     * paused; with immediate false it is handled now if paused, otherwise queued for the next
     * drain only.
     */
    public final synchronized void register(final EventListener listener, final boolean immediate) {
        if (handler != null) {
            handler.post(new SafeRunnable() {
                @Override public void safeRun() {
                    if (immediate) {
                        readyListeners.add(listener);
                    }
                    if (isPaused()) {
                        listener.handle(TraceManager.this);
                    } else if (!immediate) {
                        pendingListeners.add(listener);
                    }
                }
            });
        }
    }

    public final boolean isEnabled() {
        // Each getter reads the base class's settings JSON; a missing or wrongly typed key yields
        // the fallback given.
        return getSettingsJson().optBoolean(decrypt(111, '\0', 3).intern(), false);
    }

    public final double getTimeout() {
        return getSettingsJson().optDouble(decrypt(114, '\0', 3).intern(), DEFAULT_TIMEOUT);
    }

    public final boolean isLogEnabled() {
        return getSettingsJson().optBoolean(decrypt(117, '\0', 3).intern(), true);
    }

    public final int getMaxRetries() {
        return getSettingsJson().optInt(decrypt(120, '\0', 3).intern(), expiryMillis);
    }

    public final int getRetryDelay() {
        return getSettingsJson().optInt(decrypt(123, '\0', 3).intern(), timeoutMillis);
    }

    public final int getBatchSize() {
        return getSettingsJson().optInt(decrypt(126, '\udcb8', 3).intern(), refreshMillis);
    }

    public static List<String> getKeys() {
        // A new empty mutable list on every call.
        return new ArrayList<>();
    }

    // Adds half of the request duration to the stored value, if present.
    static void adjustTimestamp(JSONObject json, long duration) {
        // A missing key leaves json unchanged. Example: stored 1,000 and duration 300 give 1,150;
        // integer division drops the odd millisecond, so 301 also adds 150.
        if (json.has(decrypt(129, '\uf91a', 3).intern())) {
            try {
                json.put(decrypt(129, '\uf91a', 3).intern(),
                        json.optLong(decrypt(129, '\uf91a', 3).intern()) + duration / 2L);
            } catch (JSONException e) {
                /* no-op */
            }
        }
    }

    /**
     * Each output char is the table char XOR index times xorKey XOR key, and the cast keeps only
     * the low 16 bits; at index 0 only key applies, and callers intern the new string.
     */
    static String decrypt(int offset, char key, int length) {
        final char[] result = new char[length];
        for (int index = 0; index < length; index++) {
            result[index] = (char) (charTable[offset + index]
                    ^ index * xorKey
                    ^ key);
        }
        return new String(result);
    }
}
