package com.dralatec.traceback.integrations.facebook;

import com.dralatec.traceback.FieldGetter;

import java.lang.reflect.Field;

/**
 * Lists the fields, inherited ones too, of the objects that the native ad search walks.
 */
final class NativeAdListenerHook$3 implements FieldGetter {
    private final NativeAdListenerHook hook;

    NativeAdListenerHook$3(NativeAdListenerHook hook) {
        this.hook = hook;
    }

    @Override
    public Field[] get(Object object) {
        return hook.getAgent().getFields(object, true);
    }
}
