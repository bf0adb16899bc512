package com.dralatec.traceback.ads;

import android.content.Context;

/**
 * The {@link EventSender} store under the name that {@link ValueFetcher} creates it by.
 */
final class KeyValueStore extends EventSender {
    KeyValueStore(Context context, String dbName, String queryPrefix) {
        super(context, dbName, queryPrefix);
    }
}
