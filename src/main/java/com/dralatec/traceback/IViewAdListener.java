package com.dralatec.traceback;

/**
 * An {@link IActivityAdListener} for ads shown in views of an activity.
 */
public interface IViewAdListener extends IActivityAdListener {
}
