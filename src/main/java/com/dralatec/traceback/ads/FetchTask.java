package com.dralatec.traceback.ads;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.dralatec.traceback.OnValueReceivedListener;

import java.nio.charset.Charset;

import org.json.JSONObject;

final class FetchTask extends AsyncTask<Object, Object, Object> {
   final FetchStage stage;
   private static int cursor = 1;
   private static long xorKey;
   private static char keyChar = 7963;
   private static int cursorNext;
   private static int keyOffset;

   FetchTask(FetchStage stage) {
      this.stage = stage;
   }

   // params: request key, storage key, listener
   @Override
   protected final Object doInBackground(Object... params) {
      int next = cursorNext + 17;
      cursor = next % 128;
      int parity = next % 2;
      String requestKey;
      String storageKey;
      OnValueReceivedListener listener;
      try {
         requestKey = (String) params[0];
         storageKey = (String) params[1];
         listener = (OnValueReceivedListener) params[2];
         if (!this.stage.callback.owner.dataLoader.getConnectivityReceiver().isConnected()) {
            this.stage.callback.owner.dataLoader.getConnectivityReceiver().addListener(new FetchRetry(this, requestKey, storageKey, listener));
            return null;
         }
      } catch (Exception e) {
         ErrorLogger.logError(decodeString("", "\u0000\u0000\u0000\u0000", '\u9028', -1541541851, "").intern(), decodeString("", "\u0000\u0000\u0000\u0000", '\u0000', 1732205207, "").intern(), e, false);
         return null;
      }

      Exception failure;
      try {
         Response response = WebUtils.request(requestKey);
         if (response != null) {
            next = cursor + 33;
            cursorNext = next % 128;
            boolean succeeded = next % 2 != 0 ? response.getStatus().getCode() == 20067 : response.getStatus().getCode() == 200;
            if (succeeded) {
               String body = WebUtils.readBody(response);
               JSONObject json = new JSONObject(body);
               String encrypted = json.optString(decodeString("", "\u0000\u0000\u0000\u0000", '\udd32', 2104961584, "").intern());
               if (!TextUtils.isEmpty(encrypted)) {
                  String partOne = json.optString(decodeString("", "\u0000\u0000\u0000\u0000", '\u360f', 0, "").intern());
                  String partTwo = json.optString(decodeString("", "\u0000\u0000\u0000\u0000", '\ub823', 0, "").intern());
                  body = TraceUtils.decryptAes(encrypted, ValueFetcher.decodedLabel, partOne, partTwo);
               } else {
                  next = cursor + 15;
                  cursorNext = next % 128;
                  parity = next % 2;
               }

               if (!Charset.forName(decodeString("", "\u0000\u0000\u0000\u0000", '\u0000', 0, "").intern()).newEncoder().canEncode(body)) {
                  ErrorLogger.logError(decodeString("", "\u0000\u0000\u0000\u0000", '\u9028', -1541541851, "").intern(), (new StringBuilder()).append(decodeString("", "\u0000\u0000\u0000\u0000", '\u0000', 0, "").intern()).append(requestKey).append(decodeString("", "\u0000\u0000\u0000\u0000", '\u0000', -1857983139, "").intern()).toString(), null, false);
                  return null;
               }

               if (!TextUtils.isEmpty(body)) {
                  this.stage.callback.owner.store.putNonEncryptedKeyWithTimestamp(storageKey, body);
                  ThreadUtils.post(new FetchDone(this, listener, storageKey, body));
               }

               next = cursor + 61;
               cursorNext = next % 128;
               parity = next % 2;
               return null;
            }
         }

         if (!this.stage.callback.owner.dataLoader.getConnectivityReceiver().isConnected()) {
            this.stage.callback.owner.dataLoader.getConnectivityReceiver().addListener(new FetchRetry(this, requestKey, storageKey, listener));
         }
         return null;
      } catch (Exception e) {
         failure = e;
      }

      try {
         if (!this.stage.callback.owner.dataLoader.getConnectivityReceiver().isConnected()) {
            this.stage.callback.owner.dataLoader.getConnectivityReceiver().addListener(new FetchRetry(this, requestKey, storageKey, listener));
            return null;
         }

         ErrorLogger.logError(decodeString("", "\u0000\u0000\u0000\u0000", '\u9028', -1541541851, "").intern(), (new StringBuilder()).append(decodeString("", "\u0000\u0000\u0000\u0000", '\u0000', -1590454510, "").intern()).append(requestKey).toString(), failure, false);
         return null;
      } catch (Exception e) {
         ErrorLogger.logError(decodeString("", "\u0000\u0000\u0000\u0000", '\u9028', -1541541851, "").intern(), decodeString("", "\u0000\u0000\u0000\u0000", '\u0000', 1732205207, "").intern(), e, false);
         return null;
      }
   }

   private static String decodeString(String seed, String state, char key, int shift, String data) {
      char[] dataChars = null;
      if (data != null) {
         int next = cursorNext + 95;
         cursor = next % 128;
         int parity = next % 2;
         dataChars = data.toCharArray();
      }

      char[] stateChars = null;
      if (state != null) {
         stateChars = state.toCharArray();
         int next = cursorNext + 75;
         cursor = next % 128;
         int parity = next % 2;
      }

      int index = 0;
      char[] seedCopy = (seed != null ? seed.toCharArray() : null).clone();
      char[] stateCopy = stateChars.clone();
      seedCopy[0] = (char) (key ^ seedCopy[0]);
      stateCopy[2] += (char) shift;
      int length = dataChars.length;
      char[] result = new char[length];

      while (index < length) {
         CharMixer.mix(seedCopy, stateCopy, index);
         result[index] = (char) ((int) (dataChars[index] ^ seedCopy[(index + 3) % 4] ^ xorKey ^ keyOffset ^ keyChar));
         index++;
         int next = cursor + 25;
         cursorNext = next % 128;
         int parity = next % 2;
      }

      return new String(result);
   }
}
