package com.dralatec.traceback.ads;

/**
 * An ad SDK that the SDK knows: the name of one of its classes, and that class. Each implementer
 * gives the pair under one of several names; every name of the pair then answers as that one.
 */
public interface NameSource {
    default String getName() {
        return getKey();
    }

    default String getKey() {
        return getEntryName();
    }

    default String getEntryName() {
        return getServiceName();
    }

    default String getServiceName() {
        return getClassName();
    }

    default String getClassName() {
        return getName();
    }

    default Class getTargetClass() {
        return getAdapterClass();
    }

    default Class getAdapterClass() {
        return getSdkClass();
    }

    default Class getSdkClass() {
        return getEntryClass();
    }

    default Class getEntryClass() {
        return getServiceClass();
    }

    default Class getServiceClass() {
        return getTargetClass();
    }
}
