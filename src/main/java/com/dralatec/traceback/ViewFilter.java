/*
 * Single-method predicate the view handlers consult after a class-name match; a null filter lets
 * every match through.
 */
package com.dralatec.traceback;

import android.view.View;

/**
 * Decides which of the views found for a handler are watched.
 */
public interface ViewFilter {
    boolean accept(View view);
}
