/*
 * Single-method predicate applied to each ObjectField while an object graph is searched for one
 * field.
 */
package com.dralatec.traceback;

/**
 * Decides whether a field found in an object graph is the one searched for.
 */
public interface ObjectFieldChecker {
    boolean check(ObjectField objectField);
}
