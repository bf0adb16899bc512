package com.dralatec.traceback.ads;

import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

/**
 * Accepts the field that holds the tracker's attribution update listener.
 */
final class ay$9 implements ObjectFieldChecker {
    private final AttributionManager manager;

    ay$9(AttributionManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean check(ObjectField objectField) {
        try {
            return objectField.getField().getType().equals(manager.getUpdateListenerClass());
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
