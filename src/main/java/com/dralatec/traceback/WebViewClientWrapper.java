/*
 * Exposes the app's WebViewClient that an SDK wrapper holds, so code can reach the inner client.
 */
package com.dralatec.traceback;

import android.webkit.WebViewClient;

/**
 * A WebViewClient of the SDK's that wraps the app's own.
 */
public interface WebViewClientWrapper {
    WebViewClient getWrappedWebViewClient();
}
