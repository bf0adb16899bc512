/*
 * Stands in for the ad network's static view map and starts with the old map's entries. Each put
 * schedules a main-thread wrap for the weak reference it stores.
 */
package com.dralatec.traceback.integrations.facebook;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

final class ViewReferenceMap extends WeakHashMap {

    final WeakMapPatchRunnable patch;

    ViewReferenceMap(WeakMapPatchRunnable patch, Map map) {
        super();
        this.patch = patch;
        // patch must be assigned before putAll, because WeakHashMap.putAll calls the overridden
        // put, which reads it. As a result, entries copied from the old map also get a wrap
        // scheduled.
        putAll(map);
    }

    @Override
    public final Object put(Object object, Object value) {
        View view = (View) object;
        WeakReference weakRef = (WeakReference) value;
        this.patch.integration.runOnMainThread(new ViewReferenceRunnable(this, weakRef));
        return super.put(view, weakRef);
    }
}
