/*
 * Supplies, for each object, the fields that IAgent.getObjectField descends into during its graph
 * search.
 */
package com.dralatec.traceback;

import java.lang.reflect.Field;

/**
 * Lists the fields of an object that a search walks through.
 */
public interface FieldGetter {
    Field[] get(Object object);
}
