package com.dralatec.traceback.ads;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

public final class DataLoader {
    static int tick = 1;
    static int tickNext;
    private static int decodeOffset;
    private Context appContext;
    private boolean stopped = false;
    static String TAG;
    ConnectivityReceiver connectivityReceiver;

    static {
        initDecodeOffset();
        TAG = decode(277, true, 21, 15,
                "")
                .intern();
        tickNext = (tick + 89) % 128;
    }

    static String tagForTask() {
        tickNext = (tick + 93) % 128;
        String tag = TAG;
        if (tickNext % 2 != 0) {
            ((DataLoader) null).superHashCode();
        }
        tick = (tickNext + 9) % 128;
        if (tick % 2 == 0) {
            ((DataLoader) null).superHashCode();
        }
        return tag;
    }

    static void executeFor(DataLoader loader, Callback callback, ResultProvider resultProvider) {
        tick = (tickNext + 19) % 128;
        loader.execute(callback, resultProvider);
        tick = (tickNext + 105) % 128;
    }

    static ConnectivityReceiver connectivityReceiverOf(DataLoader loader) {
        tick = (tickNext + 31) % 128;
        ConnectivityReceiver receiver = loader.connectivityReceiver;
        if (tick % 2 == 0) {
            // Deliberate ArithmeticException on this counter parity
            int crash = 75 / 0;
        }
        return receiver;
    }

    public DataLoader(Context context) {
        appContext = context.getApplicationContext();
        connectivityReceiver = new ConnectivityReceiver(context.getApplicationContext());
    }

    public final ConnectivityReceiver getConnectivityReceiver() {
        tick = (tickNext + 77) % 128;
        ConnectivityReceiver result = connectivityReceiver;
        if (tick % 2 == 0) {
            ((DataLoader) null).superHashCode();
        }
        tick = (tickNext + 93) % 128;
        if (tick % 2 == 0) {
            ((DataLoader) null).superHashCode();
        }
        return result;
    }

    public final void stop() {
        tick = (tickNext + 17) % 128;
        connectivityReceiver.unregister();
        stopped = true;
        tickNext = (tick + 33) % 128;
    }

    @TargetApi(3)
    public final void request(String url, JSONObject body, Callback callback) {
        tick = (tickNext + 87) % 128;
        boolean empty;
        if (tick % 2 == 0) {
            empty = TextUtils.isEmpty(url);
            ((DataLoader) null).superHashCode();
        } else {
            empty = TextUtils.isEmpty(url);
        }
        if (!empty) {
            execute(callback, new ResultProvider() {
                @Override
                public final Response get() {
                    return ResponseCodec.buildResponse(body, url);
                }
            });
            return;
        }
        LogUtils.LogError(TAG,
                decode(281, false, 77, 36,
                "")
                .intern());
        tick = (tickNext + 43) % 128;
    }

    final void execute(Callback callback, ResultProvider resultProvider) {
        tick = (tickNext + 113) % 128;
        if (!stopped) {
            TraceUtils.executeTask(new LoadTask(this), callback, resultProvider);
            return;
        }
        LogUtils.LogError(TAG,
                decode(283, false, 63, 40,
                "")
                .intern());
        tickNext = (tick + 81) % 128;
    }

    // Shifts each char, rotates the result by the given amount and optionally reverses it
    private static String decode(int shift, boolean reverse, int length, int rotation, String encoded) {
        char[] source = encoded != null ? encoded.toCharArray() : null;
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            tickNext = (tick + 25) % 128;
            chars[index] = (char) (source[index] + shift);
            chars[index] -= decodeOffset;
        }
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(chars, 0, copy, 0, length);
            int tail = length - rotation;
            System.arraycopy(copy, 0, chars, tail, rotation);
            System.arraycopy(copy, rotation, chars, 0, tail);
        }
        char[] result;
        if (reverse) {
            tick = (tickNext + 117) % 128;
            result = new char[length];
            for (int index = 0; index < length; index++) {
                result[index] = chars[length - index - 1];
            }
        } else {
            result = chars;
        }
        return new String(result);
    }

    static void initDecodeOffset() {
        decodeOffset = 185;
    }

    // Deliberately invoked on a null reference to throw a NullPointerException
    private int superHashCode() {
        return super.hashCode();
    }

    static final class LoadTask extends AsyncTask<Object, Object, Object> {
        private static char gridKey = '\u0005';
        private static int tickNext;
        private static int tick = 1;
        private static char[] alphabet = {};
        final DataLoader loader;

        LoadTask(DataLoader loader) {
            this.loader = loader;
        }

        @Override
        protected final Object doInBackground(Object... params) {
            tick = (tickNext + 125) % 128;
            final Callback callback = (Callback) params[0];
            final ResultProvider resultProvider = (ResultProvider) params[1];
            if (!DataLoader.connectivityReceiverOf(this.loader).isConnected()) {
                DataLoader.connectivityReceiverOf(this.loader).addListener(new ConnectivityListener() {
                    public void onConnectivityChanged() {
                        LoadTask.this.doInBackground(callback, resultProvider);
                    }
                });
            } else {
                try {
                    final Response response = resultProvider.get();
                    if (response != null) {
                        String dataPayload = ResponseCodec.toText(response);
                        LogUtils.LogDebug(DataLoader.tagForTask(),
                                decode("",
                                46, (byte) 117).intern() + dataPayload);
                        ThreadUtils.runOnMainThread(new SafeRunnable() {
                            @Override
                            public void safeRun() throws Exception {
                                callback.onResult(response, null);
                            }
                        });
                        return null;
                    }
                    ThreadUtils.runOnMainThread(new RespondTask(this, response, callback));
                } catch (Exception e) {
                    ThreadUtils.runOnMainThread(new SafeRunnable() {
                        @Override
                        public void safeRun() throws Exception {
                            callback.onResult(null,
                                    decode("",
                                    30, (byte) 34).intern() + e.getLocalizedMessage());
                        }
                    });
                    return null;
                }
                tick = (tickNext + 65) % 128;
            }
            return null;
        }

        // Playfair-style pair decoding over the alphabet grid
        private static String decode(String encoded, int length, byte shift) {
            char[] source = null;
            if (encoded != null) {
                tickNext = (tick + 17) % 128;
                source = encoded.toCharArray();
                if (tickNext % 2 != 0) {
                    ((LoadTask) null).superHashCode();
                }
            }
            char[] grid = alphabet;
            char key = gridKey;
            char[] result = new char[length];
            if (length % 2 != 0) {
                tickNext = (tick + 13) % 128;
                if (tickNext % 2 == 0) {
                    length--;
                    result[length] = (char) (source[length] - shift);
                } else {
                    length += 55;
                    result[length] = (char) (source[length] >>> shift);
                }
            }
            if (length > 1) {
                int index = 0;
                while (index < length) {
                    char first = source[index];
                    int next = index + 1;
                    char second = source[next];
                    if (first != second) {
                        int firstRow = CharGrid.rowOf(first, key);
                        int firstColumn = CharGrid.columnOf(first, key);
                        int secondRow = CharGrid.rowOf(second, key);
                        int secondColumn = CharGrid.columnOf(second, key);
                        if (firstColumn == secondColumn) {
                            tickNext = (tick + 63) % 128;
                            int firstShifted = CharGrid.shiftIndex(firstRow, key);
                            int secondShifted = CharGrid.shiftIndex(secondRow, key);
                            int firstIndex = CharGrid.indexAt(firstShifted, firstColumn, key);
                            int secondIndex = CharGrid.indexAt(secondShifted, secondColumn, key);
                            result[index] = grid[firstIndex];
                            result[next] = grid[secondIndex];
                        } else if (firstRow == secondRow) {
                            int firstShifted = CharGrid.shiftIndex(firstColumn, key);
                            int secondShifted = CharGrid.shiftIndex(secondColumn, key);
                            int firstIndex = CharGrid.indexAt(firstRow, firstShifted, key);
                            int secondIndex = CharGrid.indexAt(secondRow, secondShifted, key);
                            result[index] = grid[firstIndex];
                            result[next] = grid[secondIndex];
                        } else {
                            int firstIndex = CharGrid.indexAt(firstRow, secondColumn, key);
                            int secondIndex = CharGrid.indexAt(secondRow, firstColumn, key);
                            result[index] = grid[firstIndex];
                            result[next] = grid[secondIndex];
                        }
                    } else {
                        tick = (tickNext + 73) % 128;
                        if (tick % 2 != 0) {
                            result[index] = (char) (first - shift);
                            result[next] = (char) (second - shift);
                        } else {
                            result[index] = (char) (first + shift);
                            result[index >> 0] = (char) (second + shift);
                        }
                    }
                    index += 2;
                    tickNext = (tick + 109) % 128;
                }
            }
            return new String(result);
        }

        // Deliberately invoked on a null reference to throw a NullPointerException
        private int superHashCode() {
            return super.hashCode();
        }
    }

    static final class RespondTask extends SafeRunnable {
        private static int tick = 1;
        private static long serial = 3702538569056364613L;
        private static int tickNext;
        private LoadTask outer;
        private Response response;
        private Callback callback;

        RespondTask(LoadTask loadTask, Response response, Callback callback) {
            this.outer = loadTask;
            this.response = response;
            this.callback = callback;
        }

        @Override
        public final void safeRun() throws Exception {
            tickNext = (tick + 111) % 128;
            int code;
            if (response == null) {
                code = -1;
            } else {
                tickNext = (tick + 37) % 128;
                code = response.getStatus().getCode();
                if (tickNext % 2 != 0) {
                    // Deliberate ArithmeticException on this counter parity
                    int crash = 66 / 0;
                }
            }
            callback.onResult(response,
                    decode("")
                    .intern() + code);
        }

        // XOR decoding keyed by the serial and the first four chars
        private static String decode(String encoded) {
            char[] source = null;
            if (encoded != null) {
                tick = (tickNext + 27) % 128;
                source = encoded.toCharArray();
                tick = (tickNext + 33) % 128;
            }
            char[] chars = StringCipher.transform(serial, source);
            for (int index = 4; index < chars.length; index++) {
                tick = (tickNext + 69) % 128;
                chars[index] = (char) (int) (chars[index] ^ chars[index % 4] ^ (index - 4) * serial);
            }
            return new String(chars, 4, chars.length - 4);
        }
    }

    interface ResultProvider {
        Response get();
    }
}
