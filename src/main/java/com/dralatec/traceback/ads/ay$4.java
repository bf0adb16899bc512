package com.dralatec.traceback.ads;

import com.dralatec.traceback.FieldGetter;

import java.lang.reflect.Field;

/**
 * Lists the fields, inherited ones too, of the objects that the tracker's listener search walks.
 */
final class ay$4 implements FieldGetter {
    private final AttributionManager manager;

    ay$4(AttributionManager manager) {
        this.manager = manager;
    }

    @Override
    public Field[] get(Object object) {
        return FieldFinder2.getAllFields(object.getClass(), true, -1);
    }
}
