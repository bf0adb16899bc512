/*
 * Exposes the app's WebChromeClient that an SDK wrapper holds, so code can reach the inner client
 * directly.
 */
package com.dralatec.traceback;

import android.webkit.WebChromeClient;

/**
 * A WebChromeClient of the SDK's that wraps the app's own.
 */
public interface WebChromeClientWrapper {
    WebChromeClient getWrappedWebChromeClient();
}
