/*
 * Base Runnable whose run catches every Throwable from safeRun, Errors included, and passes it to
 * an overridable hook.
 */
package com.dralatec.traceback;

/**
 * A Runnable that never throws into the app: whatever {@link #safeRun()} throws is handed to
 * {@link #onThrowableCaught(Throwable)}, which logs it.
 */
public abstract class SafeRunnable implements Runnable {

    /**
     * Final so subclasses cannot bypass the catch; they put their work in safeRun instead.
     */
    @Override
    public final void run() {
        try {
            safeRun();
        } catch (Throwable throwable) {
            onThrowableCaught(throwable);
        }
    }

    public abstract void safeRun() throws Exception;

    public void onThrowableCaught(Throwable throwable) {
        // Tagged with the concrete class name, which for an anonymous subclass is its outer class
        // name plus $ and a number.
        LogUtils.LogError(getClass().getName(), "task failed", throwable);
    }
}
