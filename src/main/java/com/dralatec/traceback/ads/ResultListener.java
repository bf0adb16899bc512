package com.dralatec.traceback.ads;

/**
 * The {@link AttributionCallback} of the attribution SDKs that a {@link ModuleInitializer} starts.
 */
public interface ResultListener extends AttributionCallback {
}
