package com.dralatec.traceback.ads;

import java.util.HashMap;

/**
 * Keeps, of the stored entries, those whose app is installed, and hands them to the callback.
 */
final class EventCache$2 implements EventSender.MapCallback {
    final EventCache owner;
    final EventCache.LoadCallback callback;

    EventCache$2(EventCache owner, EventCache.LoadCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResult(HashMap<String, String> entries) {
        owner.timestampStore.filterInstalledPackages(EventCache.toPackageNames(entries),
                new EventCache$2$4(this, entries, new HashMap<String, Object>()));
    }
}
