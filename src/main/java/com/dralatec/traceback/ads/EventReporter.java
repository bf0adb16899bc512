package com.dralatec.traceback.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventReporter {
    private InstalledApps installedApps;
    ResourceProvider resourceProvider;
    RecordStore recordStore;
    private EventGenerator eventGenerator;
    DataLoader dataLoader;
    private boolean running;
    private Config config;
    Handler handler;
    ClockSkewAdjuster clockSkewAdjuster;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private ConnectivityListener connectivityListener;
    private boolean needsRefresh;
    List<EventListener> pendingEvents;
    List<KeyValueStore.TouchListener> pendingEntries;
    private boolean paused;
    private Context context;
    private static char[] keyChars = {};
    private static long keySeed = -8550680876522352823L;
    static int stateA = 1;
    static int stateB = 0;

    // Decodes an obfuscated string constant stored in keyChars.
    private static String decodeString(char key, int length, int offset) {
        advanceCounters();
        char[] chars = new char[length];
        int index = 0;
        advanceCounters();
        while (index < length) {
            advanceCounters();
            chars[index] = (char) (key ^ keyChars[offset + index] ^ (keySeed * index));
            index++;
        }
        return new String(chars);
    }

    private static void advanceCounters() {
        int i = stateB + 45;
        stateA = i % 128;
        int i2 = i % 2;
    }

    public EventReporter(Context context, SdkSettings settings, ResourceProvider resourceProvider, boolean forceRefresh) {
        this.pendingEvents = new ArrayList();
        this.pendingEntries = new ArrayList();
        advanceCounters();
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            private static short[] shortKeys;
            private static int stateA = 1;
            private static int stateB;
            private static byte[] byteKeys = {};
            private static int seedInt = 437522626;
            private static int shiftBase = 10;
            private static int offsetBase = -2066072408;

            @Override
            public final void uncaughtException(Thread thread, Throwable ex) {
                advanceCounters();
                ErrorLogger.logThrowable(decodeString(2066072408, (byte) 0, -437522543, -11, (short) 0).intern(),
                        decodeString(2066072424, (byte) 0, -437522541, -11, (short) 0).intern(),
                        decodeString(2066072442, (byte) 0, -437522542, -11, (short) 0).intern(), ex);

                onBackground();
                defaultHandler.uncaughtException(thread, ex);
                advanceCounters();
            }

            // Decodes an obfuscated string constant; a length of -1 is read from the key table.
            private static String decodeString(int offset, byte keyByte, int seedKey, int lengthKey, short keyShort) {
                StringBuilder builder = new StringBuilder();
                int length = lengthKey + shiftBase;
                boolean lengthFromTable = length == -1;
                if (lengthFromTable) {
                    advanceCounters();
                    if (byteKeys != null) {
                        length = (byte) (byteKeys[offsetBase + offset] + shiftBase);
                    } else {
                        length = (short) (shortKeys[offsetBase + offset] + shiftBase);
                    }
                }
                if (length > 0) {
                    int index = offset + length - 2 + offsetBase + (lengthFromTable ? 1 : 0);
                    char current = (char) (seedKey + seedInt);
                    builder.append(current);
                    for (int i = 1; i < length; i++) {
                        if (byteKeys != null) {
                            advanceCounters();
                            current += (byte) (byteKeys[index] + keyShort) ^ keyByte;
                        } else {
                            current += (short) (shortKeys[index] + keyShort) ^ keyByte;
                        }
                        index--;
                        builder.append(current);
                    }
                }
                return builder.toString();
            }

            private static void advanceCounters() {
                int i = stateB + 113;
                stateA = i % 128;
                int i2 = i % 2;
            }
        });
        this.resourceProvider = resourceProvider;
        this.context = context;
        this.installedApps = new InstalledApps(context);
        KeyValueStore store = new KeyValueStore(context, decodeString('\u0000', 25, 0).intern(), decodeString('\u9ae6', 24, 25).intern());
        this.recordStore = new RecordStore(decodeString('\u7949', 8, 49).intern(), decodeString('\u0000', 6, 57).intern(), store);
        advanceCounters();
        String nonEncryptedValue = store.getNonEncryptedValue(decodeString('\u0000', 10, 305).intern());
        int parseInt = TextUtils.isEmpty(nonEncryptedValue) ? 1 : Integer.parseInt(nonEncryptedValue) + 1;
        store.putNonEncryptedKey(decodeString('\u0000', 10, 305).intern(), String.valueOf(parseInt));
        String nonEncryptedValue2 = store.getNonEncryptedValue(decodeString('\u0000', 16, 315).intern());
        if (TextUtils.isEmpty(nonEncryptedValue2)) {
            nonEncryptedValue2 = UUID.randomUUID().toString();
            store.putNonEncryptedKey(decodeString('\u0000', 16, 315).intern(), nonEncryptedValue2);
        }
        this.eventGenerator = new EventGenerator(context, settings, parseInt, nonEncryptedValue2);
        this.dataLoader = new DataLoader(context);
        advanceCounters();
        this.running = false;
        advanceCounters();
        this.config = new Config();
        HandlerThread thread = new HandlerThread(decodeString('\u0000', 14, 63).intern());
        thread.start();
        Looper looper = thread.getLooper();
        Handler handler = new Handler(looper);
        this.handler = handler;
        this.clockSkewAdjuster = new ClockSkewAdjuster(context, parseInt);
        if(!forceRefresh) {
            this.needsRefresh = true;
        }
        scheduleRefresh(true);
        this.connectivityListener = new ConnectivityListener() {
            @Override
            public final void onConnectivityChanged() {
                int i3 = stateA + 35;
                stateB = i3 % 128;
                int i4 = i3 % 2;
                EventReporter reporter = EventReporter.this;
                reporter.scheduleRefresh(false);
                advanceCounters();
            }

            private static void advanceCounters() {
                int i3 = stateA + 57;
                stateB = i3 % 128;
                int i4 = i3 % 2;
            }
        };
        this.dataLoader.getConnectivityReceiver().addListener(this.connectivityListener);
        ActivityTracker.getInstance().addListener(new ActivityCallbacksAdapter() {

            @Override
            public final void onAppSentToBackground(Activity activity) {
                onBackground();
            }

            @Override
            public final void onAppReturnedToForeground(Activity activity) {
                if (needsRefresh) {
                    AppCountCallback callback = new AppCountCallback(EventReporter.this, new ShutdownCallback(EventReporter.this));
                    installedApps.loadInstalledApps(callback);
                }
                needsRefresh = false;
            }

        });

        advanceCounters();
    }

    public final synchronized void applyConfig(final Config config, boolean runOnUi) {
        advanceCounters();
        this.config = config;
        if(runOnUi) {
            ThreadUtils.runOnMainThread(new SafeRunnable() {
                @Override
                public final void safeRun() {
                    clockSkewAdjuster.initTimes(config);
                }
            });

        }

    }

    public final synchronized void stop() {
        this.running = false;
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        this.dataLoader.stop();
        if (this.connectivityListener != null) {
            int i = stateA + 11;
            stateB = i % 128;
            if (!(i % 2 == 0)) {
                this.dataLoader.getConnectivityReceiver().removeListener(this.connectivityListener);

                int length = ((Object[]) null).length;

            } else {
                this.dataLoader.getConnectivityReceiver().removeListener(this.connectivityListener);
            }

        }

    }

    public final synchronized void resume() {
        this.running = true;
        advanceCounters();
        scheduleRefresh(true);
    }

    public final synchronized void addListener(EventListener listener) {
        advanceCounters();
        this.pendingEvents.add(listener);
        advanceCounters();

    }

    public final synchronized void addEntry(KeyValueStore.TouchListener entry) {
        advanceCounters();
        this.pendingEntries.add(entry);
        advanceCounters();

    }

    public final void flushEvents() {
        AppCountCallback callback = new AppCountCallback(this, new StartupCallback(this));
        this.installedApps.loadInstalledApps(callback);
    }

    public final void sendShutdown() {
        AppCountCallback callback = new AppCountCallback(this, new ShutdownCallback(this));
        this.installedApps.loadInstalledApps(callback);
    }

    public final void onBackground() {
        try {
            this.needsRefresh = true;
            AppCountCallback callback = new AppCountCallback(this, new StartupCallback(this));
            this.installedApps.loadInstalledApps(callback);
            synchronized (this) {
                if (this.handler != null) {
                    this.handler.removeCallbacksAndMessages(null);
                }
                scheduleRefresh(true);
            }
        } catch (Exception exception) {
            ErrorLogger.logError(decodeString('\u0000', 16, 77).intern(), decodeString('\u0000', 26, 93).intern(), exception, false);
        }
    }

    public static JSONObject buildEventJson(String advertisingId, String customId, String encodedArray, String referrer, JSONObject customData) {
        advanceCounters();
        JSONObject obj = new JSONObject();
        try {
            obj.put(decodeString('\u0000', 5, 119).intern(), advertisingId);
            obj.put(decodeString('\uA9BB', 5, 124).intern(), customId);
            obj.put(decodeString('\u2BA0', 6, 129).intern(), encodedArray);

            if (!TextUtils.isEmpty(referrer)) {
                advanceCounters();
                obj.put(decodeString('\u7972', 5, 135).intern(), referrer);
            }
            if (customData != null) {
                JsonUtils.merge(obj, customData);
                advanceCounters();
            }

        } catch (JSONException e) {
            LogUtils.LogError(decodeString('\u0000', 16, 77).intern(), decodeString('\u4BC0', 26, 140).intern(), e);
        }
        return obj;
    }

    public final void sendEvent(String pathName, JSONObject json) {
        advanceCounters();
        sendEventWithData(pathName, json, null);
        advanceCounters();
    }

    public final void sendEventWithData(String pathName, JSONObject customData, JSONObject params) {
        LogUtils.LogDebug(decodeString('\u0000', 16, 77).intern(), decodeString('\uD423', 22, 166).intern() + pathName + decodeString('\u0000', 17, 188).intern(), customData);
        try {
            if (!getConfig().getPathList().contains(pathName)) {
                LogUtils.LogDebug(decodeString('\u0000', 16, 77).intern(), decodeString('\u0000', 32, 255).intern() + pathName);
                this.eventGenerator.sendEvent(pathName, customData, params, this.dataLoader.getConnectivityReceiver().isConnected(), new BackgroundEventSender(this));
            } else {
                LogUtils.LogDebug(decodeString('\u0000', 16, 77).intern(), decodeString('\u0000', 29, 205).intern() + pathName + decodeString('\uA81A', 21, 234).intern());
                return;
            }
        } catch (Exception exception) {
            ErrorLogger.logError(decodeString('\u0000', 16, 77).intern(), decodeString('\u0000', 18, 287).intern(), exception, false);
        }
        advanceCounters();

    }

    private synchronized boolean isSending() {
        boolean b = true;
        boolean z = false;
        advanceCounters();
        if (!(this.paused == z)) {
            z = b;
        }
        advanceCounters();

        return z;
    }

    final synchronized void setSending(boolean value) {
        advanceCounters();
        this.paused = value;
        advanceCounters();

    }

    final synchronized Config getConfig() {
        advanceCounters();
        Config config = this.config;
        advanceCounters();

        return config;
    }

    private synchronized boolean isRunning() {
        advanceCounters();
        boolean z = this.running;
        advanceCounters();
        return z;
    }

    final synchronized void scheduleRefresh(boolean retryImmediately) {
        this.recordStore.count(new RetryScheduler(this, retryImmediately));
        advanceCounters();
    }

    final synchronized void trySendEvents() {
        advanceCounters();

        if (isRunning()) {
            advanceCounters();
            if (!TextUtils.isEmpty(this.eventGenerator.getSessionInfo().getSessionId())) {
                if (!isSending()) {
                    advanceCounters();
                    setSending(true);
                    LogUtils.LogDebug(decodeString('\u0000', 16, 77).intern(), decodeString('\u0000', 25, 331).intern());

                    // Sends the loaded records that the config allows and drops the rest.
                    final class TrySendCallback implements Callback, RecordStore.RecordsCallback {
                        private EventReporter owner;

                        TrySendCallback(EventReporter reporter) {
                            owner = reporter;
                        }

                        @Override
                        public final void onLoaded(List<JsonEnvelope> records) {
                            try {
                                if (records != null && !records.isEmpty()) {
                                    Queue queue = new PriorityQueue<>();
                                    for (JsonEnvelope storedRecord : records) {
                                        queue.add(new JsonRecord(storedRecord));
                                    }
                                    List allowedRecords = new ArrayList<>();
                                    for (JsonRecord record = (JsonRecord) queue.poll(); record != null; record = (JsonRecord) queue.poll()) {
                                        if (owner.isEventAllowed(record)) {
                                            if (TextUtils.isEmpty(record.getSessionId())) {
                                                record.setSessionId(owner.eventGenerator.getSessionInfo().getSessionId());
                                            }
                                            allowedRecords.add(record);
                                        } else {
                                            owner.recordStore.removeRecord(record.getHolder());
                                        }
                                    }
                                    if (!allowedRecords.isEmpty()) {
                                        owner.sendRecords(allowedRecords, this);
                                        return;
                                    }
                                }
                                owner.setSending(false);
                            } catch (Exception e) {
                                owner.setSending(false);
                            }
                        }

                        @Override
                        public final void onSuccess(Response response) {
                            owner.setSending(false);
                            owner.scheduleRefresh(false);
                        }

                        @Override
                        public final void onFailure(Response response, String error) {
                            owner.setSending(false);
                        }
                    }
                    this.recordStore.loadRecords(this.getConfig().getPageSize(), new TrySendCallback(this));
                    advanceCounters();

                }
            }
        }
    }

    private boolean isEventAllowed(JsonRecord record) {
        return getConfig().getAllowedEvents().contains(record.getEventName());
    }

    private void sendRecords(List records, Callback callback) {
        JSONArray array = new JSONArray();
        Iterator iterator = records.iterator();
        while (iterator.hasNext()) {
            JsonRecord record = (JsonRecord) iterator.next();
            JSONObject json = record.getJson();
            if (!json.has(decodeString('\u0000', 3, 356).intern())) {
                try {
                    json.put(decodeString('\u0000', 3, 356).intern(), json.optLong(EventKeys.TIMESTAMP));
                } catch (JSONException e) {
                    // the record is sent without the copied value
                }
            }
            if (this.clockSkewAdjuster.adjustTimestamps(json)) {
                this.recordStore.saveRecord(record.getHolder(), null);
            }
            array.put(json);
        }
        this.eventGenerator.generateBatch(array, this.dataLoader.getConnectivityReceiver().isConnected(), new GeneratedEventSender(this, array, records, callback));
    }

    interface JsonCallback {
        void onResult(JSONObject result);
    }

}
