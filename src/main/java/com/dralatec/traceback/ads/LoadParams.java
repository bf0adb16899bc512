/*
 * Keeps a script and injects it into a WebView on request.
 */
package com.dralatec.traceback.ads;

import android.webkit.WebView;

/**
 * The script that a tracked WebView gets.
 */
final class LoadParams {
    private final String script;

    LoadParams(String script, String webViewId) {
        this.script = script;
    }

    // Injects the script into the page that the WebView shows.
    void load(WebView webView) {
        // A null script makes load do nothing; the evaluation result is discarded because no
        // callback is given.
        if (script != null) {
            webView.evaluateJavascript(script, null);
        }
    }
}
