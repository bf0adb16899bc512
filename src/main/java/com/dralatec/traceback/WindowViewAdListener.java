package com.dralatec.traceback;

/**
 * An {@link IWindowViewAdListener} that does nothing; override what you need.
 */
public class WindowViewAdListener extends ActivityAdListener implements IWindowViewAdListener {
}
