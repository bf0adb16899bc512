package com.dralatec.traceback.ads;

import android.webkit.WebView;

import com.dralatec.traceback.LogUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

final class JsMessageListener implements JsEventListener {

    private static char[] charTable = {};
    private static long keyMask = -5167266232342713358L;

    private WebViewAdTracker owner;

    JsMessageListener(WebViewAdTracker tracker) {
        this.owner = tracker;
    }

    // Messages have the form "<type>?<payload>".
    @Override
    public final void onJsMessage(WebView webView, String url, String data) {
        String messageType = data.substring(0, data.indexOf(63));
        String messageData = data.substring(data.indexOf(63) + 1);
        if (messageType.equals(decodeString(6, '\u0000', 0).intern())) {
            this.owner.refreshWebView(webView);
            return;
        }
        if (messageType.equals(decodeString(6, '\u0000', 6).intern())) {
            this.owner.putWindowState(WebViewAdTracker.parseMessage(messageData), webView, this.owner.resolveAd(webView));
            return;
        } else if (messageType.equals(decodeString(6, '\u0000', 12).intern())) {
            JSONObject js = WebViewAdTracker.parseMessage(messageData);
            this.owner.onAdClickedFromJs(js, webView, WebViewAdTracker.getClient(this.owner), this.owner.resolveAd(webView));
            return;
        } else if (messageType.equals(decodeString(6, '\u0000', 18).intern())) {
            JSONObject customEventData = WebViewAdTracker.parseMessage(messageData);
            customEventData.remove(AdKeys.POSITION);
            this.owner.onCustomEvent(customEventData, webView, this.owner.resolveAd(webView));
            return;
        } else if (messageType.equals(decodeString(6, '\u0000', 24).intern())) {
            JSONObject error = WebViewAdTracker.parseMessage(messageData);
            ErrorLogger.logMessage(error.optString(decodeString(6, '\u284d', 30).intern()), error.optString(decodeString(6, '\u0000', 36).intern()), error.optString(decodeString(6, '\u0000', 42).intern()), error.optString(decodeString(6, '\u8109', 48).intern()));
        }
    }

    @Override
    public final void onPageLoad(WebView webView, String url, boolean isMainFrame) {
        if (!this.owner.ready) {
            return;
        }
        if (this.owner.allowedPrefixes == null || this.owner.allowedPrefixes.isEmpty()) {
            sendClickEvent(webView, url, isMainFrame);
            return;
        }
        Iterator iterator = this.owner.allowedPrefixes.iterator();
        while (iterator.hasNext()) {
            if (url.startsWith((String) iterator.next())) {
                sendClickEvent(webView, url, isMainFrame);
                return;
            }
        }
    }

    @Override
    public final void onPageStarted(WebView webView) {
        this.owner.refreshWebView(webView);
    }

    private void sendClickEvent(WebView webView, String url, boolean isMainFrame) {
        JSONObject details = new JSONObject();
        try {
            details.put(AdKeys.CLICK_URL, url);
            details.put(AdKeys.AD_TYPE, decodeString(3, '\u0000', 54).intern());
            details.put(AdKeys.ORIGINAL_URL, webView.getOriginalUrl());
            if (isMainFrame) {
                details.put(AdKeys.IS_MAIN_FRAME, true);
            }
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(23, '\ubfdb', 57).intern(), decodeString(27, '\u73c7', 80).intern() + e.getLocalizedMessage());
        }
        this.owner.onAdClicked(details, webView, WebViewAdTracker.getClient(this.owner), this.owner.resolveAd(webView));
    }

    @Override
    public final void onChromeEvent(WebView webView, String data) {
        try {
            JSONObject base = new JSONObject();
            base.put(AdKeys.BASE, data);
            base.put(AdKeys.TYPE, AdKeys.JS_BRIDGE);
            JSONObject details = new JSONObject();
            details.put(AdKeys.INNER_DATA, base);
            this.owner.onWebChromeClientEvent(details, webView, this, this.owner.resolveAd(webView));
        } catch (Exception e) {
            ErrorLogger.logError(decodeString(23, '\ubfdb', 57).intern(), decodeString(29, '\u41ab', 107).intern(), e, false);
        }
    }

    // Decodes an obfuscated string constant from charTable.
    private static String decodeString(int length, char key, int offset) {
        char[] decodedString = new char[length];
        for (int index = 0; index < length; index++) {
            decodedString[index] = (char) (charTable[offset + index] ^ index * keyMask ^ key);
        }
        return new String(decodedString);
    }
}
