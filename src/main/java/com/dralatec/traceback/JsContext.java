/*
 * Declares how SDK code calls a named script function with arguments, getting results through a
 * callback.
 */
package com.dralatec.traceback;

/**
 * Calls the functions of a script.
 */
public interface JsContext {
    void callFunction(JsCallback callback, String functionName, Object... args);
}
