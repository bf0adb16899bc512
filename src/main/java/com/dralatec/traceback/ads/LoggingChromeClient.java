/*
 * Puts a second WebChromeClient, the delegate, in front of the client a WebView would otherwise
 * use, so that a failing delegate does not stop events from reaching that client. Every callback
 * override first calls the delegate inside a try block and sends any Exception it throws to
 * ErrorLogger. It then forwards the same arguments to the wrapped client, or to the
 * WebChromeClient base behaviour when no wrapped client was given, and only that second call
 * supplies return values. The log texts are built by decode from a static char table that the
 * static initializer fills once. Each decode call also advances two static counters shared by
 * every instance.
 */
package com.dralatec.traceback.ads;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.dralatec.traceback.WebChromeClientWrapper;

import java.nio.ByteBuffer;

/**
 * A <code>WebChromeClient</code> that passes every callback to a delegate,
 * logging any failure of it, and then to the wrapped client, or to the
 * default implementation when there is no wrapped client.
 */
public final class LoggingChromeClient extends WebChromeClient implements WebChromeClientWrapper {

    /**
     * Constructor.
     *
     * @param wrapped the wrapped <code>WebChromeClient</code>.
     * @param delegate the delegate <code>WebChromeClient</code>.
     */
    public LoggingChromeClient(WebChromeClient wrapped, WebChromeClient delegate) {
        // wrapped may be null, in which case every callback falls back to the base class. delegate
        // is called with no null check, so a null delegate does not fail here. It shows up on each
        // callback as a caught and logged NullPointerException.
        this.wrapped = wrapped;
        this.delegate = delegate;
    }

    /**
     * Hands back the client given as wrapped, which may be null, to code that sees this object
     * only as a WebChromeClientWrapper.
     */
    @Override
    public final WebChromeClient getWrappedWebChromeClient() {
        return wrapped;
    }

    /**
     * The delegate runs first and its failure stops at the catch, so the wrapped client or base
     * class still gets the event. Only Exception is caught: an Error from the delegate propagates
     * and the second call is skipped. Both log strings come from decode. Offset 0 with length 31
     * is the first argument in every method here, and the second argument is this method's own
     * segment, offset 31 with length 38.
     */
    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        try {
            delegate.onProgressChanged(view, newProgress);
        } catch (Exception ex) {
            ErrorLogger.logError(decode('\0', 0, 31).intern(),
                    decode('\0', 31, 38).intern(), ex, false);
        }

        // wrapped is read on each call, so a null given at construction sends every event to the
        // WebChromeClient base implementation.
        if (wrapped != null) {
            wrapped.onProgressChanged(view, newProgress);
        } else {
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Same three steps as onProgressChanged. Its message segment, offset 69 with length 36, starts
     * where the previous one ends (31 + 38 = 69).
     */
    @Override
    public final void onReceivedTitle(WebView view, String title) {
        try {
            delegate.onReceivedTitle(view, title);
        } catch (Exception ex) {
            ErrorLogger.logError(decode('\0', 0, 31).intern(),
                    decode('\0', 69, 36).intern(), ex, false);
        }

        if (wrapped != null) {
            wrapped.onReceivedTitle(view, title);
        } else {
            super.onReceivedTitle(view, title);
        }
    }

    @Override
    public final void onReceivedIcon(WebView view, Bitmap icon) {
        try {
            delegate.onReceivedIcon(view, icon);
        } catch (Exception ex) {
            ErrorLogger.logError(decode('\0', 0, 31).intern(),
                    decode('\udb13', 105, 35).intern(), ex, false);
        }

        if (wrapped != null) {
            wrapped.onReceivedIcon(view, icon);
        } else {
            super.onReceivedIcon(view, icon);
        }
    }

    @Override
    public final void onReceivedTouchIconUrl(WebView view, String url,
                                             boolean precomposed) {
        try {
            delegate.onReceivedTouchIconUrl(view, url, precomposed);
        } catch (Exception ex) {
            ErrorLogger.logError(decode('\0', 0, 31).intern(),
                    decode('\0', 140, 43).intern(), ex, false);
        }

        if (wrapped != null) {
            wrapped.onReceivedTouchIconUrl(view, url, precomposed);
        } else {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }
    }

    /**
     * Shares its message segment, offset 183 with length 37, with the deprecated overload below,
     * so a failure in either logs the same text.
     */
    @Override
    public final void onShowCustomView(View view,
                                       WebChromeClient.CustomViewCallback callback) {
        try {
            delegate.onShowCustomView(view, callback);
        } catch (Exception ex) {
            ErrorLogger.logError(decode('\0', 0, 31).intern(),
                    decode('\u45e5', 183, 37).intern(), ex, false);
        }

        if (wrapped != null) {
            wrapped.onShowCustomView(view, callback);
        } else {
            super.onShowCustomView(view, callback);
        }
    }

    @Override
    @Deprecated
    public final void onShowCustomView(View view, int requestedOrientation,
                                       WebChromeClient.CustomViewCallback callback) {

        try {
            delegate.onShowCustomView(view, requestedOrientation, callback);
        } catch (Exception ex) {
            ErrorLogger.logError(decode('\0', 0, 31).intern(),
                    decode('\u45e5', 183, 37).intern(), ex, false);
        }

        if (wrapped != null) {
            wrapped.onShowCustomView(view, requestedOrientation, callback);
        } else {
            super.onShowCustomView(view, requestedOrientation, callback);
        }
    }

    /**
     * No arguments to pass on; the delegate is still notified first, and its failure is logged
     * before the wrapped client or base class hides the view.
     */
    @Override
    public final void onHideCustomView() {
        try {
            delegate.onHideCustomView();
        } catch (Exception ex) {
            ErrorLogger.logError(decode('\0', 0, 31).intern(),
                    decode('\0', 220, 37).intern(), ex, false);
        }

        if (wrapped != null) {
            wrapped.onHideCustomView();
        } else {
            super.onHideCustomView();
        }
    }

    /**
     * The delegate's boolean is discarded. Whether the window request is taken up is decided only
     * by the wrapped client or the base class, and both calls receive the same resultMsg.
     */
    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog,
                                        boolean isUserGesture, Message resultMsg) {

        try {
            delegate.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        } catch (Exception ex) {
            ErrorLogger.logError(decode('\0', 0, 31).intern(),
                    decode('\ub006', 257, 35).intern(), ex, false);
        }

        if (wrapped != null) {
            return wrapped.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        } else {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }
    }

    @Override
    public final void onRequestFocus(WebView view) {
        try {
            delegate.onRequestFocus(view);
        } catch (Exception ex) {
            ErrorLogger.logError(decode('\0', 0, 31).intern(),
                    decode('\0', 292, 35).intern(), ex, false);
        }

        if (wrapped != null) {
            wrapped.onRequestFocus(view);
        } else {
            super.onRequestFocus(view);
        }
    }

    @Override
    public final void onCloseWindow(WebView window) {
        try {
            delegate.onCloseWindow(window);
        } catch (Exception ex) {
            ErrorLogger.logError(decode('\0', 0, 31).intern(),
                    decode('\u4874', 327, 34).intern(), ex, false);
        }

        if (wrapped != null) {
            wrapped.onCloseWindow(window);
        } else {
            super.onCloseWindow(window);
        }
    }

    /**
     * As in every callback here that returns a value, the delegate's answer is dropped and the
     * page gets the result of wrapped or super. The same JsResult object reaches both, and the
     * delegate sees it before the handler whose return value counts.
     */
    @Override
    public final boolean onJsAlert(WebView view, String url, String message,
                                   JsResult result) {
        try {
            delegate.onJsAlert(view, url, message, result);
        } catch (Exception ex) {
            ErrorLogger.logError(decode('\0', 0, 31).intern(),
                    decode('\u2433', 361, 30).intern(), ex, false);
        }

        if (wrapped != null) {
            return wrapped.onJsAlert(view, url, message, result);
        } else {
            return super.onJsAlert(view, url, message, result);
        }
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message,
                                     JsResult result) {
        try {
            delegate.onJsConfirm(view, url, message, result);
        } catch (Exception ex) {
            ErrorLogger.logError(decode('\0', 0, 31).intern(),
                    decode('\uef0c', 391, 32).intern(), ex, false);
        }

        if (wrapped != null) {
            return wrapped.onJsConfirm(view, url, message, result);
        } else {
            return super.onJsConfirm(view, url, message, result);
        }
    }

    /**
     * The defaultValue and JsPromptResult go unchanged to both targets; a delegate failure logs
     * segment 423 of length 31.
     */
    @Override
    public final boolean onJsPrompt(WebView view, String url, String message,
                                    String defaultValue, JsPromptResult result) {
        try {
            delegate.onJsPrompt(view, url, message, defaultValue, result);
        } catch (Exception ex) {
            ErrorLogger.logError(decode('\0', 0, 31).intern(),
                    decode('\ub245', 423, 31).intern(), ex, false);
        }

        if (wrapped != null) {
            return wrapped.onJsPrompt(view, url, message, defaultValue, result);
        } else {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    @Override
    public final boolean onJsBeforeUnload(WebView view, String url, String message,
                                          JsResult result) {
        try {
            delegate.onJsBeforeUnload(view, url, message, result);
        } catch (Exception ex) {
            ErrorLogger.logError(decode('\0', 0, 31).intern(),
                    decode('\u64e9', 454, 37).intern(), ex, false);
        }

        if (wrapped != null) {
            return wrapped.onJsBeforeUnload(view, url, message, result);
        } else {
            return super.onJsBeforeUnload(view, url, message, result);
        }
    }

    /**
     * All six arguments go unchanged to both targets. A delegate failure logs segment 491 of
     * length 44 and does not keep the QuotaUpdater from the wrapped client or base class.
     */
    @Override
    @Deprecated
    public final void onExceededDatabaseQuota(String url,
                                              String databaseIdentifier, long quota, long estimatedDatabaseSize,
                                              long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        try {
            delegate.onExceededDatabaseQuota(url, databaseIdentifier, quota,
                    estimatedDatabaseSize, totalQuota, quotaUpdater);
        } catch (Exception ex) {
            ErrorLogger.logError(decode('\0', 0, 31).intern(),
                    decode('\uc44b', 491, 44).intern(), ex, false);
        }

        if (wrapped != null) {
            wrapped.onExceededDatabaseQuota(url, databaseIdentifier, quota,
                    estimatedDatabaseSize, totalQuota, quotaUpdater);
        } else {
            super.onExceededDatabaseQuota(url, databaseIdentifier, quota,
                    estimatedDatabaseSize, totalQuota, quotaUpdater);
        }
    }

    @Override
    @Deprecated
    public final void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota,
                                               WebStorage.QuotaUpdater quotaUpdater) {
        try {
            delegate.onReachedMaxAppCacheSize(spaceNeeded, totalUsedQuota, quotaUpdater);
        } catch (Exception ex) {
            ErrorLogger.logError(decode('\0', 0, 31).intern(),
                    decode('\0', 535, 45).intern(), ex, false);
        }

        if (wrapped != null) {
            wrapped.onReachedMaxAppCacheSize(spaceNeeded, totalUsedQuota,
                    quotaUpdater);
        } else {
            super.onReachedMaxAppCacheSize(spaceNeeded, totalUsedQuota,
                    quotaUpdater);
        }
    }

    /**
     * The same origin and Callback reach both targets, so the delegate's exception cannot keep the
     * prompt from the wrapped client or base class.
     */
    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin,
                                                         GeolocationPermissions.Callback callback) {
        try {
            delegate.onGeolocationPermissionsShowPrompt(origin, callback);
        } catch (Exception ex) {
            ErrorLogger.logError(decode('\0', 0, 31).intern(),
                    decode('\u3a95', 580, 55).intern(), ex, false);
        }

        if (wrapped != null) {
            wrapped.onGeolocationPermissionsShowPrompt(origin, callback);
        } else {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public final void onGeolocationPermissionsHidePrompt() {
        try {
            delegate.onGeolocationPermissionsHidePrompt();
        } catch (Exception ex) {
            ErrorLogger.logError(decode('\0', 0, 31).intern(),
                    decode('\0', 635, 55).intern(), ex, false);
        }

        if (wrapped != null) {
            wrapped.onGeolocationPermissionsHidePrompt();
        } else {
            super.onGeolocationPermissionsHidePrompt();
        }
    }

    /**
     * The PermissionRequest object is shared by the delegate and the second target, and the
     * delegate always sees it first.
     */
    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        try {
            delegate.onPermissionRequest(request);
        } catch (Exception ex) {
            ErrorLogger.logError(decode('\0', 0, 31).intern(),
                    decode('\0', 690, 40).intern(), ex, false);
        }

        if (wrapped != null) {
            wrapped.onPermissionRequest(request);
        } else {
            super.onPermissionRequest(request);
        }
    }

    @Override
    public final void onPermissionRequestCanceled(PermissionRequest request) {
        try {
            delegate.onPermissionRequestCanceled(request);
        } catch (Exception ex) {
            ErrorLogger.logError(decode('\0', 0, 31).intern(),
                    decode('\0', 730, 48).intern(), ex, false);
        }

        if (wrapped != null) {
            wrapped.onPermissionRequestCanceled(request);
        } else {
            super.onPermissionRequestCanceled(request);
        }
    }

    /**
     * Takes no arguments; only the wrapped or base result reaches the caller.
     */
    @Override
    @Deprecated
    public final boolean onJsTimeout() {
        try {
            delegate.onJsTimeout();
        } catch (Exception ex) {
            ErrorLogger.logError(decode('\0', 0, 31).intern(),
                    decode('\0', 778, 32).intern(), ex, false);
        }

        if (wrapped != null) {
            return wrapped.onJsTimeout();
        } else {
            return super.onJsTimeout();
        }
    }

    /**
     * Shares segment 810 with length 37 with the ConsoleMessage overload, so logged failures of
     * the two look alike.
     */
    @Override
    @Deprecated
    public final void onConsoleMessage(String message, int lineNumber,
                                       String sourceID) {
        try {
            delegate.onConsoleMessage(message, lineNumber, sourceID);
        } catch (Exception ex) {
            ErrorLogger.logError(decode('\0', 0, 31).intern(),
                    decode('\u7df6', 810, 37).intern(), ex, false);
        }

        if (wrapped != null) {
            wrapped.onConsoleMessage(message, lineNumber, sourceID);
        } else {
            super.onConsoleMessage(message, lineNumber, sourceID);
        }
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        try {
            delegate.onConsoleMessage(consoleMessage);
        } catch (Exception ex) {
            ErrorLogger.logError(decode('\0', 0, 31).intern(),
                    decode('\u7df6', 810, 37).intern(), ex, false);
        }

        if (wrapped != null) {
            return wrapped.onConsoleMessage(consoleMessage);
        } else {
            return super.onConsoleMessage(consoleMessage);
        }
    }

    /**
     * The delegate's Bitmap is thrown away. The one returned, which may be null, comes from the
     * wrapped client or the base class.
     */
    @Override
    public final Bitmap getDefaultVideoPoster() {
        try {
            delegate.getDefaultVideoPoster();
        } catch (Exception ex) {
            ErrorLogger.logError(decode('\0', 0, 31).intern(),
                    decode('\ub22d', 847, 42).intern(), ex, false);
        }

        if (wrapped != null) {
            return wrapped.getDefaultVideoPoster();
        } else {
            return super.getDefaultVideoPoster();
        }
    }

    /**
     * As with the poster, the delegate's View is ignored and only the wrapped or base view is
     * returned.
     */
    @Override
    public final View getVideoLoadingProgressView() {
        try {
            delegate.getVideoLoadingProgressView();
        } catch (Exception ex) {
            ErrorLogger.logError(decode('\0', 0, 31).intern(),
                    decode('\0', 889, 48).intern(), ex, false);
        }

        if (wrapped != null) {
            return wrapped.getVideoLoadingProgressView();
        } else {
            return super.getVideoLoadingProgressView();
        }
    }

    /**
     * The ValueCallback is passed to both targets without being wrapped.
     */
    @Override
    public final void getVisitedHistory(ValueCallback<String[]> callback) {
        try {
            delegate.getVisitedHistory(callback);
        } catch (Exception ex) {
            ErrorLogger.logError(decode('\0', 0, 31).intern(),
                    decode('\ua7a1', 937, 38).intern(), ex, false);
        }

        if (wrapped != null) {
            wrapped.getVisitedHistory(callback);
        } else {
            super.getVisitedHistory(callback);
        }
    }

    /**
     * The last message segment, offset 975 with length 38, ends at 1013, the exact size of the
     * table filled in the static block. All segments therefore sit back to back from 0 to 1013,
     * and a new message needs a longer table.
     */
    @Override
    public final boolean onShowFileChooser(WebView webView,
                                           ValueCallback<Uri[]> filePathCallback,
                                           FileChooserParams fileChooserParams) {
        try {
            delegate.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        } catch (Exception ex) {
            ErrorLogger.logError(decode('\0', 0, 31).intern(),
                    decode('\u3e3b', 975, 38).intern(), ex, false);
        }

        if (wrapped != null) {
            return wrapped.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        } else {
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }

    /**
     * These counters are rewritten by every decode call and shared by all instances. Each call
     * sets stepIndex from stepCount and then stepCount from stepIndex, so their values depend on
     * how many strings have been decoded so far. The initial 1 is overwritten before it is ever
     * read.
     */
    private static int stepIndex = 1;
    private static int stepCount;
    /**
     * Set only in the constructor among the code shown. wrapped may be null, while delegate is
     * called unguarded.
     */
    private WebChromeClient wrapped;
    private WebChromeClient delegate;
    /**
     * Filled once by the static block and only read afterwards. table holds 1013 chars that decode
     * slices by offset and length, and key is mixed into every decoded character.
     */
    private static char[] table;
    private static long key;

    static {
        // The literal's ISO-8859-1 bytes are viewed as a CharBuffer, two bytes per char in
        // ByteBuffer's default big-endian order. get copies exactly 1013 chars and throws
        // BufferUnderflowException if fewer are available. Any Throwable is passed to rethrow,
        // which throws it unchanged, so a failure here fails class initialization.
        try {
            char[] cArray = new char[1013];
            ByteBuffer.wrap(
                     ""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(cArray, 0, 1013);
            table = cArray;
            key = -1935772246671731451L;
        } catch (Throwable throwable) {
            rethrow(throwable);
        }
    }

    /**
     * Builds a string of <code>n</code> characters from the table, starting
     * at offset <code>s</code>, XOR-ed with the key and with <code>c</code>.
     */
    private static String decode(char c, int s, int n) {
        // Worked from the initial state: with stepCount 0, stepIndex becomes 45. On the first loop
        // pass stepCount becomes (45 + 35) % 128 = 80, and the next call then sets stepIndex to
        // (80 + 45) % 128 = 125.
        stepIndex = (stepCount+45)%128;
        char[] cArray = new char[n];
        int n2 = 0;
        while (true) {
            // Returns once n2 reaches n, so an n of 0 gives an empty string without reading the
            // table.
            if ((n2<n?'S':'x')!='S') return new String(cArray);
            else stepCount = (stepIndex+35)%128;
            // The branch is chosen by the parity of stepIndex + 35. In the trace above, 45 + 35 =
            // 80 is even, so the XOR branch below runs.
            if ((stepIndex+35)%2!=0) {
                cArray[n2] = (char)((table[s>>n2]|n2+key)/c);
                n2+=60;
            }

            else {
                // Character n2 is table[s + n2] XOR (n2 * key) XOR c, computed as a long and cut
                // to its low 16 bits by the char cast. For s 31 and n 38 the loop reads table[31]
                // through table[68]. Because table is shared, s + n must not exceed 1013.
                cArray[n2] = (char)(table[s+n2]^n2*key^c);
                n2++;
            }
        }
    }

    /**
     * Throws t itself rather than wrapping it. The cast to T is unchecked and erased, so the
     * compiler accepts a checked Throwable without a matching throws clause. The RuntimeException
     * return type lets a caller write throw rethrow(t), though the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }


}
