/*
 * Lets a WebViewHolder report a page's script messages, loads and starts to one receiver.
 */
package com.dralatec.traceback.ads;

import android.webkit.WebView;

/**
 * Told by a {@link WebViewHolder} what the page in its WebView does.
 */
interface JsEventListener {
    // A message that the page's script sent through the SDK's bridge.
    void onJsMessage(WebView webView, String url, String data);

    /**
     * isMainFrame tells a load of the top page apart from a load inside a frame.
     */
    void onPageLoad(WebView webView, String url, boolean isMainFrame);

    void onPageStarted(WebView webView);

    // A message that the page sent through its WebChromeClient.
    void onChromeEvent(WebView webView, String data);
}
