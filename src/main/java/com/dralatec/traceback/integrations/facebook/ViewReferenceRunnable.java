/*
 * Runs after a view is stored in the patched map. It follows the stored weak reference, searches
 * the referent's fields for a native ad, and wraps that ad's listener.
 */
package com.dralatec.traceback.integrations.facebook;

import com.facebook.ads.NativeAdBase;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.SafeRunnable;

import java.lang.ref.WeakReference;

final class ViewReferenceRunnable extends SafeRunnable {

    private ViewReferenceMap owner;
    private WeakReference ref;

    ViewReferenceRunnable(ViewReferenceMap map, WeakReference reference) {
        owner = map;
        ref = reference;
    }

    @Override
    public final void safeRun() {
        // A cleared reference, or a referent with no reachable ad, ends the run without any
        // action.
        if (ref != null) {
            Object referent = ref.get();

            if (referent != null) {
                NativeAdIntegration integration = owner.patch.integration;
                NativeAdFieldChecker checker = new NativeAdFieldChecker(integration);
                OwnerFieldGetter getter = new OwnerFieldGetter(integration);
                ObjectField field = integration.getAgent().getObjectField(referent, checker, getter, integration.fieldSearchOptions(), 3);
                if (field == null) {
                    return;
                }
                NativeAdBase ad = (NativeAdBase) field.getValue();

                if (ad == null) {
                    return;
                }
                // A false result means no new wrapper was installed, so no follow-up attempt is
                // posted.
                if (!integration.wrapListener(ad)) {
                    return;
                }
                // Wrap again later in case the listener is set after registration.
                integration.postOnMainThread(new AdWrapRunnable(integration, ad));
            }
        }
    }
}
