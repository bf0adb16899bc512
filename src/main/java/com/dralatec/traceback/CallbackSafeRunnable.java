package com.dralatec.traceback;

/**
 * A {@link SafeRunnable} that carries the handling of an ad SDK's callback to the connector thread.
 */
public abstract class CallbackSafeRunnable extends SafeRunnable {
}
