/*
 * Accepts a reflected field only when its current value is a native ad, so a field search can pick
 * out the ad held somewhere inside another object.
 */
package com.dralatec.traceback.integrations.facebook;

import com.facebook.ads.NativeAdBase;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

final class NativeAdFieldChecker implements ObjectFieldChecker {

    private NativeAdIntegration owner;

    NativeAdFieldChecker(NativeAdIntegration integration) {
        owner = integration;
    }

    @Override
    public final boolean check(ObjectField objectField) {

        // A null value also fails the instanceof test, so only non-null ad instances match.
        if (objectField.getField().getType() != null && objectField.getValue() != null && objectField.getValue() instanceof NativeAdBase) {
            return true;
        } else {
            return false;
        }
    }
}
