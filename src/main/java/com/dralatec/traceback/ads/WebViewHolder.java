package com.dralatec.traceback.ads;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatec.traceback.WebChromeClientWrapper;
import com.dralatec.traceback.WebViewClientWrapper;

import java.lang.ref.WeakReference;

public final class WebViewHolder {
    private static long keyMask = -2445182756602971737L;
    private static int stateSeed = 1;
    private static int stateIndex;
    private WeakReference<WebView> webViewRef;
    private WeakReference<WebChromeClientWrapper> chromeClientRef;
    private WeakReference<WebViewClientWrapper> viewClientRef;
    private boolean viewClientSet;
    private boolean chromeClientSet;

    public WebViewHolder(WebView web) {
        this.webViewRef = new WeakReference<WebView>(web);
    }

    public final WebView getWebView() {
        int counter = stateSeed + 63;
        stateIndex = counter % 128;
        WebView view = this.webViewRef.get();
        if (counter % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return view;
    }

    public final void setWebViewClient(WebViewClient client) {
        int counter = stateIndex + 45;
        stateSeed = counter % 128;
        WebView webView = this.webViewRef.get();
        if (webView != null) {
            try {
                WebViewClient wv = WebViewHooks.getReflectedWebViewClient(webView);
                ChainedWebViewClient chainedClient = new ChainedWebViewClient(wv, client);
                this.viewClientRef = new WeakReference<WebViewClientWrapper>(chainedClient);
                webView.setWebViewClient(chainedClient);
                this.viewClientSet = true;
            }
            catch (Exception wv) {
                ErrorLogger.logError(unscrambleString("").intern(), unscrambleString("").intern(), wv, false);
                this.viewClientSet = false;
                return;
            }
            counter = stateIndex + 49;
            stateSeed = counter % 128;
        } else {
            this.viewClientSet = false;
        }
    }

    public final void setWebChromeClient(WebChromeClient client) {
        int counter = stateIndex + 23;
        stateSeed = counter % 128;
        WebView webView = this.webViewRef.get();
        if (webView != null) {
            try {
                WebChromeClient wcc = WebViewHooks.getReflectedWebChromeClient(webView);
                LoggingChromeClient chainedClient = new LoggingChromeClient(wcc, client);
                this.chromeClientRef = new WeakReference<WebChromeClientWrapper>(chainedClient);
                webView.setWebChromeClient(chainedClient);
                this.chromeClientSet = true;
                return;
            }
            catch (Exception e) {
                ErrorLogger.logError(unscrambleString("").intern(), unscrambleString("").intern(), e, false);
            }
        }
        this.chromeClientSet = false;
        counter = stateSeed + 121;
        stateIndex = counter % 128;
        if (counter % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    public final WebViewClientWrapper getWebViewClient() {
        int counter = stateSeed + 65;
        stateIndex = counter % 128;
        if (counter % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        if (this.viewClientRef == null) {
            return null;
        }
        counter = stateSeed + 95;
        stateIndex = counter % 128;
        WebViewClientWrapper wrapper = this.viewClientRef.get();
        if (counter % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return wrapper;
    }

    public final boolean isViewClientSet() {
        int counter = stateSeed + 103;
        stateIndex = counter % 128;
        boolean result = this.viewClientSet;
        counter = stateIndex + 99;
        stateSeed = counter % 128;
        if (counter % 2 == 0) {
            int unused = 29 / 0;
        }
        return result;
    }

    // Decrypts an obfuscated string; the first four chars are the key prefix.
    private static String unscrambleString(String payload) {
        int counter = stateSeed + 21;
        stateIndex = counter % 128;
        if (counter % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        char[] chars = payload != null ? payload.toCharArray() : null;
        char[] decrypted = StringCipher.decrypt(keyMask, chars);
        int i = 4;
        while (i < decrypted.length) {
            decrypted[i] = (char)(decrypted[i] ^ decrypted[i % 4] ^ (i - 4) * keyMask);
            ++i;
            counter = stateIndex + 91;
            stateSeed = counter % 128;
        }
        return new String(decrypted, 4, decrypted.length - 4);
    }

}
