/*
 * Its getters give the criteria of a reflective field search: the type, whether the match must be
 * exact, modifier masks to include and exclude, types to ignore, superclass depth and a skip
 * count.
 */
package com.dralatec.traceback;

import java.util.Collection;

/**
 * Describes the fields that a reflective search is after.
 */
public interface FieldDefinition {
    Class getTypeToFind();

    boolean shouldSearchForExactType();

    int getModifiersToInclude();

    int getModifiersToExclude();

    Collection<Class> getTypesToIgnore();

    boolean shouldSearchInSuperclass();

    int getSuperLevelLimit();

    int getSkipFields();
}
