package com.dralatec.traceback;

/**
 * An {@link IActivityAdListener} for ads shown in windows of their own; the holder is the window's view.
 */
public interface IWindowViewAdListener extends IActivityAdListener {
}
