/*
 * Supplies the fields to search on an object by asking the integration's connector for them,
 * passing true as the extra flag.
 */
package com.dralatec.traceback.integrations.facebook;

import com.dralatec.traceback.FieldGetter;

import java.lang.reflect.Field;

final class OwnerFieldGetter implements FieldGetter {

    private NativeAdIntegration owner;

    OwnerFieldGetter(NativeAdIntegration integration) {
        owner = integration;
    }

    @Override
    public final Field[] get(Object object) {
        return owner.getAgent().getFields(object, true);
    }
}
