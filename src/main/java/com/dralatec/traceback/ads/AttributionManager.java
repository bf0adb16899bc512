package com.dralatec.traceback.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kochava.base.AttributionListener;
import com.kochava.base.AttributionUpdateListener;
import com.kochava.base.Tracker;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;
import com.dralatec.traceback.SafeRunnable;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AttributionManager implements AttributionStarter {
    private static int[] keyTable = {};
    static int flowCounter = 1;
    static int flowState;
    boolean enabled = true;
    FieldFinder hookInstaller = new FieldFinder();
    ClassFieldFinder fieldFinder = new ClassFieldFinder();
    int failureCount = 0;

    public static AttributionManager create() {
        int i = flowCounter + 87;
        flowState = i % 128;
        int i1 = i % 2;
        if (ProductionMode.isDirectMode()) {
            DirectAttribution direct = new DirectAttribution();
            int i2 = flowState + 87;
            flowCounter = i2 % 128;
            return direct;
        }
        return new ReflectiveAttribution();
    }

    static String getDeviceId() {
        int i = flowState + 73;
        flowCounter = i % 128;
        boolean z = i % 2 != 0;
        try {
            if (z) {
                return Tracker.getDeviceId();
            }
            String deviceId = Tracker.getDeviceId();
            int length = ((Object[]) null).length;
            return deviceId;
        } catch (Throwable th) {
            LogUtils.LogError(decode(new int[]{}, 23).intern(), decode(new int[]{}, 31).intern(), th);
            return null;
        }
    }

    protected abstract Class getListenerClass() throws ClassNotFoundException;

    protected abstract Class getUpdateListenerClass() throws ClassNotFoundException;

    static class ReflectiveAttribution extends AttributionManager {
        private static int reflectFlowState;
        private static int reflectFlowCounter = 1;
        private static char[] charTable = {};

        private ReflectiveAttribution() {
        }

        @Override
        protected Class getListenerClass() throws ClassNotFoundException {
            int i = reflectFlowCounter + 49;
            reflectFlowState = i % 128;
            Class cls = Class.forName((i % 2 == 0
                    ? decodeString(new int[]{}, "", false)
                    : decodeString(new int[]{}, "", true)).intern());
            int i1 = reflectFlowState + 89;
            reflectFlowCounter = i1 % 128;
            if (i1 % 2 == 0) {
                int i2 = 46 / 0;
            }
            return cls;
        }

        @Override
        protected Class getUpdateListenerClass() throws ClassNotFoundException {
            int i = reflectFlowCounter + 111;
            reflectFlowState = i % 128;
            int[] iArr;
            boolean z;
            if (i % 2 == 0) {
                iArr = new int[]{};
                z = false;
            } else {
                iArr = new int[]{};
                z = true;
            }
            Class cls = Class.forName(decodeString(iArr, "", z).intern());
            int i1 = reflectFlowCounter + 71;
            reflectFlowState = i1 % 128;
            return cls;
        }

        // Rebuilds an obfuscated class name from the shared character table.
        private static String decodeString(int[] iArr, String str, boolean z) {
            try {
                byte[] bytes = str != null ? str.getBytes("") : null;
                int i = 0;
                int start = iArr[0];
                int length = iArr[1];
                int shift = iArr[2];
                int rotation = iArr[3];
                char[] table = charTable;
                char[] cArr = new char[length];
                System.arraycopy(table, start, cArr, 0, length);
                char[] cArr2;
                if (bytes != null) {
                    cArr2 = new char[length];
                    char c = 0;
                    for (int i5 = 0; i5 < length; i5++) {
                        int i6 = reflectFlowCounter + 19;
                        reflectFlowState = i6 % 128;
                        if (bytes[i5] != 1) {
                            cArr2[i5] = (char) ((cArr[i5] << 1) - c);
                        } else {
                            cArr2[i5] = (char) ((cArr[i5] << 1) + 1 - c);
                        }
                        c = cArr2[i5];
                        int i8 = reflectFlowCounter + 109;
                        reflectFlowState = i8 % 128;
                    }
                } else {
                    cArr2 = cArr;
                }
                if (rotation > 0) {
                    int i5 = reflectFlowState + 17;
                    reflectFlowCounter = i5 % 128;
                    char[] cArr3;
                    int remaining;
                    if (i5 % 2 == 0) {
                        cArr3 = new char[length];
                        System.arraycopy(cArr2, 1, cArr3, 1, length);
                        System.arraycopy(cArr3, 0, cArr2, length >>> rotation, rotation);
                        remaining = length - rotation;
                    } else {
                        cArr3 = new char[length];
                        System.arraycopy(cArr2, 0, cArr3, 0, length);
                        remaining = length - rotation;
                        System.arraycopy(cArr3, 0, cArr2, remaining, rotation);
                    }
                    System.arraycopy(cArr3, rotation, cArr2, 0, remaining);
                }
                char[] cArr4;
                if (z) {
                    cArr4 = new char[length];
                    int i5 = reflectFlowCounter + 105;
                    reflectFlowState = i5 % 128;
                    for (int i7 = 0; i7 < length; i7++) {
                        cArr4[i7] = cArr2[length - i7 - 1];
                    }
                } else {
                    cArr4 = cArr2;
                }
                if (shift > 0) {
                    int i5 = reflectFlowCounter + 29;
                    reflectFlowState = i5 % 128;
                    if (i5 % 2 != 0) {
                        i = 1;
                    }
                    for (; i < length; i++) {
                        cArr4[i] -= iArr[2];
                    }
                }
                return new String(cArr4);
            } catch (Throwable th) {
                throw sneakyThrow(th);
            }
        }

        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static final class DirectAttribution extends ReflectiveAttribution {
        private DirectAttribution() {
            super();
        }

        @Override
        protected final Class getListenerClass() throws ClassNotFoundException {
            return AttributionListener.class;
        }

        @Override
        protected final Class getUpdateListenerClass() throws ClassNotFoundException {
            return AttributionUpdateListener.class;
        }
    }

    final void reportAttribution(AttributionCallback callback) {
        int i = flowState + 83;
        flowCounter = i % 128;
        int i1 = i % 2;
        String attribution = Tracker.getAttribution();
        if (attribution != null) {
            Map map = new HashMap<>();
            map.put(decode(new int[]{}, 4).intern(), attribution);
            ThreadUtils.runOnMainThread(new SafeRunnable() {
                private static int taskFlowCounter = 1;
                private static int taskFlowState;
                private static int[] taskKeyTable = {};

                @Override
                public final void safeRun() throws Exception {
                    int i = taskFlowState + 19;
                    taskFlowCounter = i % 128;
                    String eventName;
                    if (i % 2 != 0) {
                        eventName = decodeEventName(new int[]{-262548779, 914011810}, 2);
                    } else {
                        eventName = decodeEventName(new int[]{-262548779, 914011810}, 5);
                    }
                    callback.sendEvent(eventName.intern(), map, AttributionManager.getDeviceId());
                    int i1 = taskFlowState + 51;
                    taskFlowCounter = i1 % 128;
                    if (i1 % 2 == 0) {
                        ((SafeRunnable) null).hashCode();
                    }
                }

                private static String decodeEventName(int[] iArr, int length) {
                    char[] cArr = new char[4];
                    char[] cArr2 = new char[iArr.length << 1];
                    int[] key = taskKeyTable.clone();
                    int i1 = taskFlowCounter + 13;
                    taskFlowState = i1 % 128;
                    for (int i2 = 0; i2 < iArr.length; i2 += 2) {
                        int i3 = taskFlowCounter + 83;
                        taskFlowState = i3 % 128;
                        cArr[0] = (char) (iArr[i2] >> 16);
                        cArr[1] = (char) iArr[i2];
                        int i4 = i2 + 1;
                        cArr[2] = (char) (iArr[i4] >> 16);
                        cArr[3] = (char) iArr[i4];
                        BlockCipher.transform(cArr, key, false);
                        int i5 = i2 << 1;
                        cArr2[i5] = cArr[0];
                        cArr2[i5 + 1] = cArr[1];
                        cArr2[i5 + 2] = cArr[2];
                        cArr2[i5 + 3] = cArr[3];
                        int i6 = taskFlowCounter + 27;
                        taskFlowState = i6 % 128;
                    }
                    return new String(cArr2, 0, length);
                }
            });
            int i2 = flowCounter + 119;
            flowState = i2 % 128;
        }
    }

    final boolean hasAttributionListener() {
        int i = flowState + 25;
        flowCounter = i % 128;
        try {
            getListenerClass();
        } catch (ClassNotFoundException e) {
            return false;
        }
        int i2 = flowCounter + 47;
        flowState = i2 % 128;
        if (i2 % 2 != 0) {
            int i3 = 22 / 0;
        }
        return true;
    }

    final boolean hasUpdateListener() {
        int i = flowCounter + 45;
        flowState = i % 128;
        boolean z;
        try {
            if (i % 2 != 0) {
                getUpdateListenerClass();
                z = false;
            } else {
                getUpdateListenerClass();
                z = true;
            }
        } catch (ClassNotFoundException e) {
            return false;
        }
        int i2 = flowState + 53;
        flowCounter = i2 % 128;
        if (i2 % 2 == 0) {
            int i3 = 1 / 0;
        }
        return z;
    }

    @Override
    public final void initialize(Context context, AttributionCallback callback) {
        new Handler(Looper.getMainLooper()).post(new TrackingRunnable(this, callback));
        int i = flowState + 121;
        flowCounter = i % 128;
        if (i % 2 == 0) {
            Object[] objArr = null;
            int length = objArr.length;
        }
    }

    static void startTracking(AttributionManager manager, AttributionCallback callback) {
        try {
            new Handler().post(new ListenerHookRunnable(manager, callback));
            manager.reportAttribution(callback);
            synchronized (AttributionManager.class) {
                manager.failureCount++;
                // Retry a limited number of times while tracking is still enabled.
                if (manager.enabled && manager.failureCount < 5) {
                    new Handler(Looper.getMainLooper()).postDelayed(new TrackingRunnable(manager, callback), 5000L);
                }
            }
        } catch (Throwable th) {
            synchronized (AttributionManager.class) {
                manager.enabled = false;
            }
        }
    }

    // Wraps the listeners held by the Tracker instance so attribution results are reported too.
    static void hookListeners(AttributionManager manager, AttributionCallback callback) {
        try {
            Field instanceField = manager.fieldFinder.findFieldByType(Tracker.class, Tracker.class, 0, true, 8, 0, false, 0);
            instanceField.setAccessible(true);
            Object tracker = instanceField.get(null);
            List names = Arrays.asList(decode(new int[]{}, 17).intern());
            AllFieldsGetter matcher = new AllFieldsGetter();
            if (manager.hasUpdateListener()) {
                ObjectField updateField = manager.hookInstaller.findField(tracker, new UpdateListenerFieldChecker(manager), matcher, names, 4, false);
                if (updateField != null) {
                    int i = flowCounter + 1;
                    flowState = i % 128;
                    AttributionUpdateListener value = (AttributionUpdateListener) updateField.getValue();
                    if (!(value instanceof UpdateListenerWrapper)) {
                        updateField.setValue(manager.new UpdateListenerWrapper(value, callback));
                    }
                }
                return;
            }
            if (manager.hasAttributionListener()) {
                ObjectField listenerField = manager.hookInstaller.findField(tracker, new ListenerFieldChecker(manager), matcher, names, 4, false);
                if (listenerField != null) {
                    int i = flowCounter + 113;
                    flowState = i % 128;
                    AttributionListener value = (AttributionListener) listenerField.getValue();
                    if (!(value instanceof ListenerWrapper)) {
                        listenerField.setValue(manager.new ListenerWrapper(value, callback));
                    }
                }
            }
        } catch (Throwable th) {
            ErrorLogger.reportError(decode(new int[]{}, 23).intern(),
                    decode(new int[]{}, 25).intern(),
                    decode(new int[]{}, 7).intern(), th, null);
            return;
        }
        int i = flowCounter + 27;
        flowState = i % 128;
        if (i % 2 != 0) {
            Object[] objArr = null;
            int length = objArr.length;
        }
    }

    static String decode(int[] iArr, int length) {
        int i1 = flowState + 17;
        flowCounter = i1 % 128;
        int[] key;
        char[] cArr;
        char[] block;
        int i2;
        if (i1 % 2 != 0) {
            block = new char[4];
            cArr = new char[iArr.length << 1];
            key = keyTable.clone();
            i2 = 0;
        } else {
            block = new char[2];
            cArr = new char[iArr.length >>> 0];
            key = keyTable.clone();
            i2 = 1;
        }
        while (i2 < iArr.length) {
            block[0] = (char) (iArr[i2] >> 16);
            block[1] = (char) iArr[i2];
            int i3 = i2 + 1;
            block[2] = (char) (iArr[i3] >> 16);
            block[3] = (char) iArr[i3];
            BlockCipher.transform(block, key, false);
            int i4 = i2 << 1;
            cArr[i4] = block[0];
            cArr[i4 + 1] = block[1];
            cArr[i4 + 2] = block[2];
            cArr[i4 + 3] = block[3];
            i2 += 2;
            int i5 = flowCounter + 63;
            flowState = i5 % 128;
        }
        return new String(cArr, 0, length);
    }

    final class ListenerWrapper implements AttributionListener {
        private static int listenerFlowCounter = 1;
        private static int listenerFlowState;
        private static long listenerKey = 3293139988924195122L;
        private AttributionManager manager = AttributionManager.this;
        private AttributionListener delegate;
        private AttributionCallback callback;

        ListenerWrapper(AttributionListener attributionListener, AttributionCallback attributionCallback) {
            this.delegate = attributionListener;
            this.callback = attributionCallback;
        }

        @Override
        public final void onAttributionReceived(String attribution) {
            try {
                this.manager.reportAttribution(this.callback);
            } catch (Throwable th) {
                ErrorLogger.logError(decodeMessage("").intern(), decodeMessage("").intern(), th, false);
            }
            if (this.delegate != null) {
                int i1 = listenerFlowCounter + 105;
                listenerFlowState = i1 % 128;
                this.delegate.onAttributionReceived(attribution);
            }
            int i1 = listenerFlowState + 59;
            listenerFlowCounter = i1 % 128;
            if (i1 % 2 == 0) {
                Object[] objArr = null;
                int length = objArr.length;
            }
        }

        private static String decodeMessage(String str) {
            char[] cArr = null;
            int i = 1;
            if (str != null) {
                cArr = str.toCharArray();
                int i1 = listenerFlowCounter + 119;
                listenerFlowState = i1 % 128;
            }
            char c = cArr[0];
            char[] cArr2 = new char[cArr.length - 1];
            while (i < cArr.length) {
                int i1 = listenerFlowState + 115;
                listenerFlowCounter = i1 % 128;
                if (i1 % 2 == 0) {
                    cArr2[i >> 1] = (char) (int) ((cArr[i] | i >>> c) / listenerKey);
                    i += 47;
                    continue;
                }
                cArr2[i - 1] = (char) (int) (cArr[i] ^ i * c ^ listenerKey);
                i++;
            }
            String result = new String(cArr2);
            int i1 = listenerFlowCounter + 93;
            listenerFlowState = i1 % 128;
            if (i1 % 2 != 0) {
                int i2 = 84 / 0;
            }
            return result;
        }
    }

    final class UpdateListenerWrapper implements AttributionUpdateListener {
        private static int updateFlowCounter = 1;
        private static int updateFlowState;
        private static char gridKey = '\u0005';
        private static char[] gridTable = {};
        private AttributionManager manager = AttributionManager.this;
        private AttributionUpdateListener delegate;
        private AttributionCallback callback;

        UpdateListenerWrapper(AttributionUpdateListener attributionUpdateListener, AttributionCallback attributionCallback) {
            this.delegate = attributionUpdateListener;
            this.callback = attributionCallback;
        }

        @Override
        public final void onAttributionUpdated(String attribution) {
            try {
                this.manager.reportAttribution(this.callback);
            } catch (Throwable th) {
                ErrorLogger.logError(decodeText("", 23, (byte) 53).intern(), decodeText("", 29, (byte) 73).intern(), th, false);
            }
            if (this.delegate != null) {
                this.delegate.onAttributionUpdated(attribution);
                int i1 = updateFlowCounter + 119;
                updateFlowState = i1 % 128;
            }
            int i1 = updateFlowState + 35;
            updateFlowCounter = i1 % 128;
            if (i1 % 2 == 0) {
                ((UpdateListenerWrapper) null).hashCode();
            }
        }

        // Decodes text encrypted pairwise over a character grid.
        private static String decodeText(String str, int i, byte b) {
            int i1 = updateFlowCounter + 83;
            updateFlowState = i1 % 128;
            char[] charArray = str != null ? str.toCharArray() : null;
            char[] cArr = gridTable;
            char c = gridKey;
            char[] cArr2 = new char[i];
            if (i % 2 != 0) {
                int i3 = updateFlowState + 3;
                updateFlowCounter = i3 % 128;
                i--;
                cArr2[i] = (char) (charArray[i] - b);
            }
            int i2 = 0;
            if (i > 1) {
                int i4 = updateFlowCounter + 121;
                updateFlowState = i4 % 128;
                for (; i2 < i; i2 += 2) {
                    int i6 = updateFlowCounter + 3;
                    updateFlowState = i6 % 128;
                    char first = charArray[i2];
                    int next = i2 + 1;
                    char second = charArray[next];
                    if (first == second) {
                        cArr2[i2] = (char) (first - b);
                        cArr2[next] = (char) (second - b);
                    } else {
                        int row1 = GridCipher.rowOf(first, c);
                        int column1 = GridCipher.columnOf(first, c);
                        int row2 = GridCipher.rowOf(second, c);
                        int column2 = GridCipher.columnOf(second, c);
                        int step;
                        if (column1 == column2) {
                            int i14 = updateFlowState + 81;
                            updateFlowCounter = i14 % 128;
                            int shiftedRow1 = GridCipher.shift(row1, c);
                            int shiftedRow2 = GridCipher.shift(row2, c);
                            int index1 = GridCipher.indexOf(shiftedRow1, column1, c);
                            int index2 = GridCipher.indexOf(shiftedRow2, column2, c);
                            cArr2[i2] = cArr[index1];
                            cArr2[next] = cArr[index2];
                            step = updateFlowCounter + 73;
                        } else {
                            if (row1 == row2) {
                                int shiftedColumn1 = GridCipher.shift(column1, c);
                                int shiftedColumn2 = GridCipher.shift(column2, c);
                                int index1 = GridCipher.indexOf(row1, shiftedColumn1, c);
                                int index2 = GridCipher.indexOf(row2, shiftedColumn2, c);
                                cArr2[i2] = cArr[index1];
                                cArr2[next] = cArr[index2];
                                continue;
                            }
                            int index1 = GridCipher.indexOf(row1, column2, c);
                            int index2 = GridCipher.indexOf(row2, column1, c);
                            cArr2[i2] = cArr[index1];
                            cArr2[next] = cArr[index2];
                            step = updateFlowCounter + 17;
                        }
                        updateFlowState = step % 128;
                    }
                }
            }
            return new String(cArr2);
        }
    }

    /**
     * The start of an {@link AttributionManager}'s tracking, posted to the main thread, and each
     * later try of it, posted after a delay.
     */
    static final class TrackingRunnable extends SafeRunnable {
        private final AttributionManager manager;
        private final AttributionCallback callback;

        TrackingRunnable(AttributionManager manager, AttributionCallback callback) {
            this.manager = manager;
            this.callback = callback;
        }

        @Override
        public void safeRun() {
            AttributionManager.startTracking(manager, callback);
        }
    }

    /**
     * Wraps the attribution listeners of the tracker, so that its later results are reported too.
     */
    static final class ListenerHookRunnable extends SafeRunnable {
        private final AttributionManager manager;
        private final AttributionCallback callback;

        ListenerHookRunnable(AttributionManager manager, AttributionCallback callback) {
            this.manager = manager;
            this.callback = callback;
        }

        @Override
        public void safeRun() {
            AttributionManager.hookListeners(manager, callback);
        }
    }

    /**
     * Lists the fields, inherited ones too, of the objects that the tracker's listener search walks.
     */
    static final class AllFieldsGetter implements FieldGetter {
        @Override
        public Field[] get(Object object) {
            return ClassFieldFinder.getAllFields(object.getClass(), true, -1);
        }
    }

    /**
     * Accepts the field that holds the tracker's attribution update listener.
     */
    static final class UpdateListenerFieldChecker implements ObjectFieldChecker {
        private final AttributionManager manager;

        UpdateListenerFieldChecker(AttributionManager manager) {
            this.manager = manager;
        }

        @Override
        public boolean check(ObjectField objectField) {
            try {
                return objectField.getField().getType().equals(manager.getUpdateListenerClass());
            } catch (ClassNotFoundException e) {
                return false;
            }
        }
    }

    /**
     * Accepts the field that holds the tracker's attribution listener.
     */
    static final class ListenerFieldChecker implements ObjectFieldChecker {
        private final AttributionManager manager;

        ListenerFieldChecker(AttributionManager manager) {
            this.manager = manager;
        }

        @Override
        public boolean check(ObjectField objectField) {
            try {
                return objectField.getField().getType().equals(manager.getListenerClass());
            } catch (ClassNotFoundException e) {
                return false;
            }
        }
    }
}
