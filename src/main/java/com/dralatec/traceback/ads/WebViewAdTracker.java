/*
 * Tracks ad events inside WebViews. attachWebView wraps each view in a holder, puts a
 * JsMessageListener on that holder and a layout listener on the view, and keeps both in
 * per-tracker collections so release can undo them. Layout changes and several JavaScript messages
 * lead to refreshWebView, which loads the stored parameters only when tracking is enabled and the
 * holder has its view client set. Message payloads go through parseMessage and, with the view and
 * the ad from the subclass's resolveAd, on to AdListenerBase callbacks. Call setup before
 * attaching, because attachWebView reads reportErrors and refreshWebView uses loadParams.
 */
package com.dralatec.traceback.ads;

import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.WebViewClientWrapper;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebViewAdTracker<T> extends AdListenerBase implements View.OnLayoutChangeListener {

    // Tables and offsets used by decodeString
    private static short[] shortTable;
    private static byte[] byteTable = {};
    private static int charOffset = -320604572;
    private static int lengthOffset = 82;
    private static int indexOffset = -814950325;

    /**
     * Holder of the first attached view. Later attachments do not replace it, and both getWebView
     * and getClient read from it.
     */
    WebViewHolder webViewHolder;
    /**
     * JsMessageListener.onPageLoad checks this flag; while it is false, page loads send no click
     * events.
     */
    boolean ready;
    private boolean trackingEnabled;
    private boolean reportErrors;
    private LoadParams loadParams;
    private String currentUrl;
    /**
     * URL prefixes that qualify a page load as a click. When the list is null or empty, every
     * loaded URL qualifies.
     */
    List<String> allowedPrefixes;
    /**
     * Weak keys let a WebView that is no longer referenced elsewhere leave the map even if release
     * is never called.
     */
    private Map<WebView, WebViewHolder> holders = new WeakHashMap<WebView, WebViewHolder>();
    private List<JsEventListener> listeners = new ArrayList<JsEventListener>();

    /**
     * Replaces the whole configuration. The prefix list reference is kept as given, so later
     * changes the caller makes to that list are seen by onPageLoad.
     */
    final void setup(String webViewId,
                     String html,
                     List<String> allowedPrefixes,
                     boolean trackingEnabled,
                     boolean reportErrors,
                     boolean ready) {
        this.trackingEnabled = trackingEnabled;
        this.reportErrors = reportErrors;
        this.loadParams = new LoadParams(html, webViewId);
        this.ready = ready;
        this.allowedPrefixes = allowedPrefixes;
    }

    public final void release() {
        // Before clearing, each view loses this layout listener and each holder has every
        // registered listener removed. After that, a new attachWebView starts from empty
        // collections.
        Iterator views = holders.keySet().iterator();
        while (views.hasNext()) {
            WebView webView = (WebView) views.next();
            webView.removeOnLayoutChangeListener(this);
            WebViewHolder holder = holders.get(webView);
            Iterator listenerIterator = listeners.iterator();
            while (listenerIterator.hasNext()) {
                holder.removeListener((JsEventListener) listenerIterator.next());
            }
        }
        listeners.clear();
        webViewHolder = null;
        holders.clear();
    }

    public final WebView getWebView() {
        return webViewHolder != null ? webViewHolder.getWebView() : null;
    }

    public final void attachWebView(WebView webView) {
        if (webView != null) {
            // A view that is already attached is skipped, so each view gets exactly one holder,
            // one listener and one layout callback.
            if (!this.holders.containsKey(webView)) {
                WebViewHolder holder = WebViewHolder.create(webView,
                        decodeString((byte) -45, -83, 814950325, 320604669, (short) -56).intern(), this.reportErrors);
                if (this.webViewHolder == null) {
                    this.webViewHolder = holder;
                }
                this.holders.put(webView, holder);
                JsMessageListener jsMessageListener = new JsMessageListener(this);
                this.listeners.add(jsMessageListener);
                holder.addListener(jsMessageListener);
                // Refreshes at once instead of waiting for the first layout change.
                refreshWebView(webView);
                webView.addOnLayoutChangeListener(this);
            }
        }
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Catching Throwable keeps a refresh failure from escaping into the view's layout pass.
        try {
            if (view instanceof WebView) {
                WebView webView = (WebView) view;
                // Only views this tracker attached are refreshed.
                if (this.holders.containsKey(webView)) {
                    refreshWebView(webView);
                }
            }
        } catch (Throwable th) {
            ErrorLogger.logError(decodeString((byte) -20, -83, 814950334, 320604655, (short) -91).intern(),
                    decodeString((byte) -28, -83, 814950357, 320604641, (short) -64).intern(), th, false);
        }
    }

    public final void attachWebViews(List<WebView> views) {
        if (views != null) {
            for (WebView webView : views) {
                attachWebView(webView);
            }
        }
    }

    void refreshWebView(WebView webView) {
        // Loading needs both conditions: tracking enabled in setup, and a view client already set
        // on the holder.
        WebViewHolder holder = this.holders.get(webView);
        if (this.trackingEnabled) {
            if (holder.isViewClientSet()) {
                loadParams.load(webView);
            }
        }
    }

    /**
     * Expects a one-character marker followed by URL-encoded JSON. Data without the marker, text
     * that decodes to empty, or any decode or JSON error returns an empty JSONObject, so callers
     * never receive null.
     */
    static JSONObject parseMessage(String data) {
        try {
            if (data.startsWith(decodeString((byte) 109, -83, 814950380, 320604610, (short) 63).intern())) {
                String message = data.substring(1);
                String decoded = URLDecoder.decode(message, decodeString((byte) 33, -83, 814950381, 320604657, (short) 93).intern());
                if (!TextUtils.isEmpty(decoded)) {
                    return new JSONObject(decoded);
                }
            }
        } catch (Exception e) {
            LogUtils.LogError(decodeString((byte) -20, -83, 814950334, 320604655, (short) -91).intern(),
                    decodeString((byte) 31, -83, 814950386, 320604641, (short) -72).intern(), e);
        }
        return new JSONObject();
    }

    public final void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    @Override
    public final String getCurrentUrl(Object ad) {
        return this.currentUrl;
    }

    /**
     * Adds a window-visible flag, true while the view has a window token, and then forwards the
     * event. A JSON failure only drops the flag.
     */
    public final void putWindowState(JSONObject data, WebView webView, T ad) {
        if (webView != null) {
            try {
                String str = AdKeys.WINDOW_VISIBLE;
                IBinder windowToken = webView.getWindowToken();
                data.put(str, windowToken != null);
            } catch (JSONException e) {
                // ignored, the event is reported without the window state
            }
        }
        super.onAdDisplayed(data, webView, ad);
    }

    abstract T resolveAd(WebView webView);

    /**
     * Sends untyped display events through putWindowState so that they also carry the window flag.
     */
    @Override
    public void onAdDisplayed(JSONObject data, Object webView, Object ad) {
        putWindowState(data, (WebView) webView, (T) ad);
    }

    @Override
    public void onAdDisplayedExtra(JSONObject data, Object webViewObj, Object adObj) {
        WebView webView = (WebView) webViewObj;
        // Removes the position key before forwarding, as JsMessageListener does for custom events.
        data.remove(AdKeys.POSITION);
        super.onAdDisplayedExtra(data, webView, (T) adObj);
    }

    /**
     * Returns the client of the first attached view's holder, or null when nothing is attached.
     */
    static WebViewClientWrapper getClient(WebViewAdTracker tracker) {
        if (tracker.webViewHolder != null) {
            return tracker.webViewHolder.getWebViewClient();
        }
        return null;
    }

    // Decodes an obfuscated string constant from the tables above.
    private static String decodeString(byte xorKey, int lengthSeed, int indexSeed, int charSeed, short addKey) {
        // Builds the text one character at a time. The length is lengthSeed plus lengthOffset, or,
        // when that sum is -1, it is read from the table at indexOffset plus indexSeed. The first
        // character is charSeed plus charOffset. Each later character adds one table entry, plus
        // addKey and then xor xorKey, to the previous character while the index moves backward.
        // shortTable is used only when byteTable is null, and a length of zero or less gives an
        // empty string.
        StringBuilder builder = new StringBuilder();
        int length = lengthSeed + lengthOffset;
        boolean lengthFromTable = length == -1;
        if (lengthFromTable) {
            if (byteTable == null) {
                length = (short) (shortTable[indexOffset + indexSeed] + lengthOffset);
            } else {
                length = (byte) (byteTable[indexOffset + indexSeed] + lengthOffset);
            }
        }
        if (length > 0) {
            int index = indexSeed + length - 2 + indexOffset + (lengthFromTable ? 1 : 0);
            char c = (char) (charSeed + charOffset);
            builder.append(c);
            for (int n = 1; n < length; n++) {
                if (byteTable == null) {
                    c += (short) (shortTable[index] + addKey) ^ xorKey;
                } else {
                    c += (byte) (byteTable[index] + addKey) ^ xorKey;
                }
                index--;
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
