/*
 * Logs a config part that could not be read as an error, together with its exception.
 */
package com.dralatec.traceback.ads;

import com.dralatec.traceback.LogUtils;

/**
 * Reports the parts of the remote config that could not be read.
 */
final class Reporter {
    void report(String part, Exception error) {
        LogUtils.LogError(Reporter.class.getSimpleName(), "bad remote config: " + part, error);
    }
}
