/*
 * Exposes a name and a Class through two getters.
 */
package com.dralatec.traceback.ads;

/**
 * An ad SDK that the SDK knows: the name of one of its classes, and that class.
 */
public interface NameSource {
    String getName();

    Class getTargetClass();
}
