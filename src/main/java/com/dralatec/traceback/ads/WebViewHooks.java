/*
 * Reads the clients an app set on a WebView, so that other code can wrap them.
 */
package com.dralatec.traceback.ads;

import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Reads the clients that the app gave a WebView, so that the SDK's clients can wrap them.
 */
final class WebViewHooks {
    private WebViewHooks() {
    }

    // The WebView's client; null where the system does not tell it.
    static WebViewClient getReflectedWebViewClient(WebView webView) {
        // WebView.getWebViewClient exists only from API 26 (O). On older systems this returns
        // null, so callers must handle null.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? webView.getWebViewClient() : null;
    }

    // The WebView's chrome client; null where the system does not tell it.
    static WebChromeClient getReflectedWebChromeClient(WebView webView) {
        // Same rule as the web view client: API 26 or higher, otherwise null.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? webView.getWebChromeClient() : null;
    }
}
