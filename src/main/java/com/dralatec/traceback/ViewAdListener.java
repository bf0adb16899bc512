package com.dralatec.traceback;

/**
 * An {@link IViewAdListener} that does nothing; override what you need.
 */
public class ViewAdListener extends ActivityAdListener implements IViewAdListener {
}
