/*
 * Holds a WebView weakly and makes it report page activity to registered listeners. create
 * installs a WebViewClient and a WebChromeClient, each passed together with the client already on
 * the view into a wrapper. It also turns on JavaScript and exposes a postMessage bridge to the
 * page. Page starts, URL loads, console messages and bridge messages each become a JsEvent that
 * dispatch hands to every listener in turn. Listeners can be added or removed at any time, before
 * or after create returns.
 */
package com.dralatec.traceback.ads;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatec.traceback.SafeRunnable;

import com.dralatec.traceback.WebChromeClientWrapper;
import com.dralatec.traceback.WebViewClientWrapper;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WebViewHolder {
    /**
     * Key for unscrambleString, passed to StringCipher.decrypt and mixed into each character of
     * the result.
     */
    private static long keyMask = -2445182756602971737L;
    private static int stateSeed = 1;
    private static int stateIndex;
    /**
     * The holder keeps none of these objects alive; each get() returns null once the object has
     * been collected.
     */
    private WeakReference<WebView> webViewRef;
    private WeakReference<WebChromeClientWrapper> chromeClientRef;
    private WeakReference<WebViewClientWrapper> viewClientRef;
    /**
     * Each flag is true only after a wrapper was installed without an exception, and false when
     * the view was already gone or installing threw.
     */
    private boolean viewClientSet;
    private boolean chromeClientSet;

    public WebViewHolder(WebView web) {
        this.webViewRef = new WeakReference<WebView>(web);
    }

    /**
     * Copy-on-write, so a listener may add or remove listeners while dispatch iterates; the loop
     * sees the list as it was when iteration began.
     */
    private final List<JsEventListener> listeners = new CopyOnWriteArrayList<JsEventListener>();
    private boolean reportErrors;

    /**
     * A holder whose WebView's clients, and the script bridge it adds under the given name, tell its
     * listeners what the page does. The failures of listeners are reported when reportErrors is set.
     */
    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    public static WebViewHolder create(final WebView webView, String bridgeName, boolean reportErrors) {
        final WebViewHolder holder = new WebViewHolder(webView);
        holder.reportErrors = reportErrors;
        holder.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(final WebView view, String url, Bitmap favicon) {
                holder.dispatch(new JsEvent() {
                    @Override
                    public void send(JsEventListener listener) {
                        listener.onPageStarted(view);
                    }
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This overload carries no frame information, so every load it sees is reported as
                // a main-frame load.
                holder.dispatchPageLoad(view, url, true);
                // Returning false lets the WebView load the URL itself; listeners only observe the
                // navigation.
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                holder.dispatchPageLoad(view, request.getUrl().toString(), request.isForMainFrame());
                return false;
            }
        });
        holder.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
                holder.dispatch(new JsEvent() {
                    @Override
                    public void send(JsEventListener listener) {
                        listener.onChromeEvent(webView, consoleMessage.message());
                    }
                });
                // False leaves the WebView's default console handling in place.
                return false;
            }
        });
        // Needed so page script runs and can call the bridge object registered below.
        webView.getSettings().setJavaScriptEnabled(true);
        // Page script reaches this object under bridgeName; only methods marked
        // @JavascriptInterface are callable from the page.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void postMessage(final String data) {
                // Bridge calls arrive on a WebView background thread, while WebView methods such
                // as getUrl must run on the main thread.
                ThreadUtils.runOnMainThread(new SafeRunnable() {
                    @Override
                    public void safeRun() {
                        // Read when the main-thread task runs, so it is the URL the view shows
                        // then, not necessarily the page that posted the message.
                        final String url = webView.getUrl();
                        holder.dispatch(new JsEvent() {
                            @Override
                            public void send(JsEventListener listener) {
                                listener.onJsMessage(webView, url, data);
                            }
                        });
                    }
                });
            }
        }, bridgeName);
        return holder;
    }

    public final void addListener(JsEventListener listener) {
        listeners.add(listener);
    }

    public final void removeListener(JsEventListener listener) {
        listeners.remove(listener);
    }

    private void dispatchPageLoad(final WebView view, final String url, final boolean mainFrame) {
        dispatch(new JsEvent() {
            @Override
            public void send(JsEventListener listener) {
                listener.onPageLoad(view, url, mainFrame);
            }
        });
    }

    /**
     * Throwable is caught per listener, so one failing listener neither skips the rest nor throws
     * back into the WebView callback that triggered the event.
     */
    private void dispatch(JsEvent event) {
        for (JsEventListener listener : listeners) {
            try {
                event.send(listener);
            } catch (Throwable e) {
                if (reportErrors) {
                    ErrorLogger.logError(WebViewHolder.class.getSimpleName(), "listener failed", e, false);
                }
            }
        }
    }

    /**
     * One callback, applied by dispatch to each listener.
     */
    private interface JsEvent {
        void send(JsEventListener listener);
    }

    public final WebView getWebView() {
        int counter = stateSeed + 63;
        stateIndex = counter % 128;
        // Null once the WebView has been collected.
        WebView view = this.webViewRef.get();
        if (counter % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return view;
    }

    public final void setWebViewClient(WebViewClient client) {
        int counter = stateIndex + 45;
        stateSeed = counter % 128;
        // With the view gone nothing is installed and the flag stays false.
        WebView webView = this.webViewRef.get();
        if (webView != null) {
            try {
                // The client currently on the view is looked up through WebViewHooks and given to
                // ChainedWebViewClient along with the new client.
                WebViewClient wv = WebViewHooks.getReflectedWebViewClient(webView);
                ChainedWebViewClient chainedClient = new ChainedWebViewClient(wv, client);
                // Kept so getWebViewClient can return the installed wrapper.
                this.viewClientRef = new WeakReference<WebViewClientWrapper>(chainedClient);
                webView.setWebViewClient(chainedClient);
                this.viewClientSet = true;
            }
            catch (Exception wv) {
                ErrorLogger.logError(unscrambleString("").intern(), unscrambleString("").intern(), wv, false);
                this.viewClientSet = false;
                // Returns before the flag could be set to true again.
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
                // Same pattern as setWebViewClient, using the chrome client already on the view.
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
        // Reached only when the view was gone or installing threw; success returns early.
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
        // Null until a client has been installed successfully.
        if (this.viewClientRef == null) {
            return null;
        }
        counter = stateSeed + 95;
        stateIndex = counter % 128;
        // May still be null if the wrapper has been collected.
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
        // A null payload gives a null array to StringCipher.decrypt.
        char[] chars = payload != null ? payload.toCharArray() : null;
        char[] decrypted = StringCipher.decrypt(keyMask, chars);
        // The first four decrypted characters act as a repeating key: character i is XORed with
        // character i % 4 and with (i - 4) * keyMask cut to 16 bits. A 7-character result returns
        // the 3 characters at indices 4 to 6.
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
