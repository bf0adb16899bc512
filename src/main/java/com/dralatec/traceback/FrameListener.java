/*
 * Receives each frame's time in nanoseconds while it is registered through setupFrameListener.
 */
package com.dralatec.traceback;

/**
 * Called on every frame the app draws while it is set up through the agent.
 */
public interface FrameListener {
    void onFrame(long frameTimeNanos);
}
