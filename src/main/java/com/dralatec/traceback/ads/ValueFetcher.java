package com.dralatec.traceback.ads;

import android.content.Context;
import android.text.TextUtils;

import com.dralatec.traceback.OnValueReceivedListener;
import com.dralatec.traceback.SafeRunnable;

import java.util.ArrayList;
import java.util.List;

public final class ValueFetcher {
   private List<Runnable> pendingTasks = new ArrayList();
   private static long xorKey = -4366091816822630164L;
   static int cursor = 1;
   private static char[] charTable = new char[]{};
   boolean ready = false;
   TraceManager traceManager;
   boolean loaded = false;
   private boolean closed = false;
   DataLoader dataLoader;
   private String identifier;
   KeyValueStore store;
   static int cursorNext;
   static String decodedLabel;

   public ValueFetcher(Context context, TraceManager traceManager, DataLoader dataLoader, String identifier) {
      this.traceManager = traceManager;
      this.store = new KeyValueStore(context, decodeString('\ud947', 0, 24).intern(), decodeString('\u0000', 24, 17).intern());
      this.dataLoader = dataLoader;
      this.identifier = identifier;
   }

   private synchronized String getIdentifier() {
      int next = (cursor + 63) % 128;
      cursorNext = next;
      int parity = next % 2;
      String result = this.identifier;
      next = (cursorNext + 13) % 128;
      cursor = next;
      if (next % 2 == 0) {
         int trap = 3 / 0;
         return result;
      }
      return result;
   }

   public final void drain() {
      List<Runnable> tasks;
      synchronized (this) {
         this.closed = true;
         tasks = new ArrayList<>(this.pendingTasks);
         this.pendingTasks.clear();
      }
      for (Runnable task : tasks) {
         task.run();
      }
   }

   public final String requestValue(String scope, String name, OnValueReceivedListener listener) {
      int next = (cursorNext + 91) % 128;
      cursor = next;
      String kind;
      int suffixOffset;
      int suffixLength;
      if (next % 2 != 0) {
         kind = decodeString('\u2b23', 41, 2).intern();
         suffixOffset = 43;
         suffixLength = 6;
      } else {
         kind = decodeString('\u2b23', 79, 5).intern();
         suffixOffset = 119;
         suffixLength = 3;
      }
      String result = this.buildRequest(scope, kind, name, decodeString('\u0000', suffixOffset, suffixLength).intern(), listener);
      next = cursor + 53;
      cursorNext = next % 128;
      if (next % 2 == 0) {
         return result;
      }
      int trap = ((Object[]) null).length;
      return result;
   }

   public final String requestRemoteValue(String scope, String name, OnValueReceivedListener listener) {
      int next = (cursorNext + 61) % 128;
      cursor = next;
      String kind;
      int suffixOffset;
      int suffixLength;
      if (next % 2 == 0) {
         kind = decodeString('\u2dd2', 56, 5).intern();
         suffixOffset = 92;
         suffixLength = 3;
      } else {
         kind = decodeString('\u2dd2', 49, 2).intern();
         suffixOffset = 43;
         suffixLength = 6;
      }
      String result = this.buildRequest(scope, kind, name, decodeString('\u0000', suffixOffset, suffixLength).intern(), listener);
      next = cursorNext + 107;
      cursor = next % 128;
      if (next % 2 == 0) {
         ((ValueFetcher) null).superHashCode();
         return result;
      }
      return result;
   }

   public final String requestValueOrCached(String scope, String name, OnValueReceivedListener listener) {
      int next = (cursor + 67) % 128;
      cursorNext = next;
      int parity = next % 2;
      String kind = decodeString('\u0000', 51, 4).intern();
      String suffix = decodeString('\u70b6', 55, 8).intern();
      String result = this.buildRequest(scope, kind, name, suffix, listener);
      next = cursor + 45;
      cursorNext = next % 128;
      if (next % 2 == 0) {
         return result;
      }
      int trap = ((Object[]) null).length;
      return result;
   }

   public final TraceManager getTraceManager() {
      int next = (cursor + 79) % 128;
      cursorNext = next;
      int parity = next % 2;
      TraceManager result = this.traceManager;
      next = (cursorNext + 55) % 128;
      cursor = next;
      parity = next % 2;
      return result;
   }

   private String buildRequest(String scope, String kind, String name, String suffix, OnValueReceivedListener listener) {
      int next = (cursor + 21) % 128;
      cursorNext = next;
      int parity = next % 2;
      if (!TextUtils.isEmpty(scope)) {
         next = (cursorNext + 83) % 128;
         cursor = next;
         boolean nameEmpty;
         if (next % 2 == 0) {
            nameEmpty = TextUtils.isEmpty(name);
            int trap = 61 / 0;
         } else {
            nameEmpty = TextUtils.isEmpty(name);
         }
         if (!nameEmpty) {
            return this.lookupOrFetch((new StringBuilder()).append(decodeString('\u0000', 63, 9).intern()).append(scope).append(decodeString('\u0000', 72, 1).intern()).append(kind).append(decodeString('\u0000', 73, 5).intern()).append(name).append(decodeString('\u0000', 78, 1).intern()).append(suffix).toString(), listener);
         }
      }
      next = (cursor + 75) % 128;
      cursorNext = next;
      if (next % 2 != 0) {
         int trap = ((Object[]) null).length;
         return null;
      }
      return null;
   }

   // Until drain() has run, fetches are queued instead of being registered right away.
   private String lookupOrFetch(String path, OnValueReceivedListener listener) {
      String requestKey = (new StringBuilder()).append(this.getIdentifier()).append(decodeString('\u0000', 72, 1).intern()).append(path).toString();
      String storageKey = path.replace(decodeString('\u0000', 72, 1).intern(), decodeString('\u0000', 78, 1).intern());
      boolean runNow = true;
      synchronized (this) {
         if (!this.closed) {
            this.pendingTasks.add(new SafeRunnable() {
               @Override
               public final void safeRun() {
                  ValueFetcher.this.traceManager.register(new FetchCallback(ValueFetcher.this, storageKey, requestKey, listener), false);
                  int next = (cursorNext + 13) % 128;
                  cursor = next;
                  int parity = next % 2;
               }
            });
            runNow = false;
         }
      }
      if (runNow) {
         this.traceManager.register(new FetchCallback(this, storageKey, requestKey, listener), false);
      }
      return this.store.getNonEncryptedValue(storageKey);
   }

   // Rebuilds a string from the packed character table.
   private static String decodeString(char key, int offset, int length) {
      char[] chars = new char[length];

      for (int index = 0; index < length; ++index) {
         int next = (cursor + 31) % 128;
         cursorNext = next;
         int parity = next % 2;
         chars[index] = (char) ((int) (charTable[offset + index] ^ index * xorKey ^ key));
      }

      String result = new String(chars);
      int next = (cursor + 31) % 128;
      cursorNext = next;
      if (next % 2 != 0) {
         int trap = ((Object[]) null).length;
      }

      return result;
   }

   static void initStatics() {
      charTable = new char[]{};
      xorKey = -4366091816822630164L;
   }

   private int superHashCode() {
      return super.hashCode();
   }

   static {
      initStatics();
      decodedLabel = decodeString('\u0000', 79, 70).intern();
      cursorNext = (cursor + 119) % 128;
   }
}
