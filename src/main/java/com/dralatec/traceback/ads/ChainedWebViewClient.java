/*
 * Forwards each WebView callback to two clients in turn: first a primary client, whose exceptions
 * are logged and swallowed, then the wrapped client, or the base WebViewClient behavior when no
 * wrapped client exists. The wrapped client may itself be a ChainedWebViewClient, so wrappers
 * nest, and a URL the primary claims is passed down that chain so each nested primary hears about
 * it. Results come from the wrapped client or the base class, except URL overrides, which the
 * primary can force to true. Log messages are rebuilt from a static character table that the
 * static initializer fills once and decodeString slices per call.
 */
package com.dralatec.traceback.ads;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatec.traceback.WebViewClientWrapper;

import java.nio.ByteBuffer;

/**
 * Implementing WebViewClientWrapper keeps the inner client reachable. A WebView holding this
 * instance sees one client, while two clients receive its callbacks.
 */
public final class ChainedWebViewClient extends WebViewClient  implements WebViewClientWrapper {
    /**
     * Construction accepts null for either argument. A null wrappedClient selects the base
     * defaults in every callback. A null primaryClient makes each primary call throw
     * NullPointerException, which is caught and logged.
     */
    public ChainedWebViewClient(WebViewClient wrappedClient,
                                WebViewClient primaryClient) {
        super();

        this.wrappedClient = wrappedClient;
        this.primaryClient = primaryClient;
    }

    @Override
    public WebViewClient getWrappedWebViewClient() {

        // Returns the inner client as stored, possibly null or another ChainedWebViewClient, so
        // callers can unwrap the chain one level at a time.
        return wrappedClient;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // The top-level call passes dropBack false, so the primary's own answer decides whether
        // the URL is claimed.
        return handleUrlLoading(view, url, false);
    }

    // Once the primary client claims the URL, every chained wrapper below is notified as well.
    private boolean handleUrlLoading(WebView view, String url, boolean dropBack) {
        try {
            boolean keepGoing = primaryClient.shouldOverrideUrlLoading(view, url);

            // With dropBack true the primary's answer is ignored and true is returned anyway. For
            // example, if the outer primary returns true, the inner chained wrapper runs with
            // dropBack true and its primary is notified. Both levels then report true without
            // consulting the innermost ordinary client.
            if (dropBack || keepGoing) {
                if (wrappedClient instanceof ChainedWebViewClient) {
                    ((ChainedWebViewClient) wrappedClient).handleUrlLoading(view, url, true);
                }
                return true;
            }

        } catch (Throwable e) {
            // A throwing primary is logged, not rethrown, and control falls through to the wrapped
            // client as if the primary had declined. Every log call uses the same 29-character
            // slice at offset 0 as its first argument.
            ErrorLogger.logError(decodeString('\0', 0, 29).intern(),
                    decodeString('\u4621', 29, 50).intern(), e, false);
        }

        // Delegation happens only when the wrapped client is a subclass. A plain WebViewClient
        // instance or null goes to super instead, which runs the same base implementation without
        // an extra hop.
        boolean augmented = wrappedClient != null && !wrappedClient.getClass().equals(WebViewClient.class);

        if (augmented) {
            return wrappedClient.shouldOverrideUrlLoading(view, url);
        }
        else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

        // Uses the same chaining as the String overload, for the request-based callback that
        // exists from API 24 (N).
        return handleRequestLoading(view, request, false);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private boolean handleRequestLoading(WebView view, WebResourceRequest request, boolean dropBack) {
        try {
            boolean keepGoing = primaryClient.shouldOverrideUrlLoading(view, request);

            if (dropBack || keepGoing) {
                // If a nested call running with dropBack true has a throwing primary, it falls
                // through and still asks its wrapped client, but the caller discards that answer.
                if (wrappedClient instanceof ChainedWebViewClient) {
                    ((ChainedWebViewClient) wrappedClient).handleRequestLoading(view, request, true);
                }
                return true;
            }

        } catch (Throwable e) {
            ErrorLogger.logError(decodeString('\0', 0, 29).intern(),
                    decodeString('\0', 79, 54).intern(), e, false);
        }
        // Unlike the String overload, any non-null wrapped client is called here, including a
        // plain WebViewClient.
        if (wrappedClient != null) {
            return wrappedClient.shouldOverrideUrlLoading(view, request);
        } else {
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        try {
            // The primary runs first, so it observes the page start before the wrapped client or
            // the base handling reacts. Every callback below keeps this same primary-then-wrapped
            // order.
            primaryClient.onPageStarted(view, url, favicon);
        } catch (Throwable e) {
            // The message slice at offset 133, length 34, is reused by onPageCommitVisible.
            ErrorLogger.logError(decodeString('\0', 0, 29).intern(),
                    decodeString('\0', 133, 34).intern(), e, false);
        }
        if (wrappedClient != null) {
            wrappedClient.onPageStarted(view, url, favicon);
        } else {
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        try {
            primaryClient.onPageFinished(view, url);
        } catch (Throwable e) {
            ErrorLogger.logError(decodeString('\0', 0, 29).intern(),
                    decodeString('\u5607', 167, 35).intern(), e, false);
        }
        if (wrappedClient != null) {
            wrappedClient.onPageFinished(view, url);
        } else {
            super.onPageFinished(view, url);
        }
    }


    @Override
    public void onLoadResource(WebView view, String url) {
        try {
            primaryClient.onLoadResource(view, url);
        } catch (Throwable e) {
            ErrorLogger.logError(decodeString('\0', 0, 29).intern(),
                    decodeString('\0', 202, 35).intern(), e, false);
        }
        if (wrappedClient != null) {
            wrappedClient.onLoadResource(view, url);
        } else {
            super.onLoadResource(view, url);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        try {
            // The primary's response is discarded, so only the wrapped client or super can supply
            // the WebResourceResponse returned here.
            primaryClient.shouldInterceptRequest(view, url);
        } catch (Throwable e) {
            ErrorLogger.logError(decodeString('\0', 0, 29).intern(),
                    decodeString('\uf30c', 237, 43).intern(), e, false);
        }
        if (wrappedClient != null) {
            return wrappedClient.shouldInterceptRequest(view, url);
        } else {
            return super.shouldInterceptRequest(view, url);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        try {
            primaryClient.shouldInterceptRequest(view, request);
        } catch (Throwable e) {
            // This overload shares the message slice at offset 237 with the String overload, so
            // the two log the same text.
            ErrorLogger.logError(decodeString('\0', 0, 29).intern(),
                    decodeString('\uf30c', 237, 43).intern(), e, false);
        }
        if (wrappedClient != null) {
            return wrappedClient.shouldInterceptRequest(view, request);
        } else {
            return super.shouldInterceptRequest(view, request);
        }
    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        try {
            primaryClient.onTooManyRedirects(view, cancelMsg, continueMsg);
        } catch (Throwable e) {
            ErrorLogger.logError(decodeString('\0', 0, 29).intern(),
                    decodeString('\0', 280, 39).intern(), e, false);
        }
        if (wrappedClient != null) {
            wrappedClient.onTooManyRedirects(view, cancelMsg, continueMsg);
        } else {
            super.onTooManyRedirects(view, cancelMsg, continueMsg);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        try {
            primaryClient.onReceivedError(view, errorCode, description, failingUrl);
        } catch (Throwable e) {
            ErrorLogger.logError(decodeString('\0', 0, 29).intern(),
                    decodeString('u', 319, 36).intern(), e, false);
        }
        if (wrappedClient != null) {
            wrappedClient.onReceivedError(view, errorCode, description, failingUrl);
        } else {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        try {
            primaryClient.onFormResubmission(view, dontResend, resend);
        } catch (Throwable e) {
            ErrorLogger.logError(decodeString('\0', 0, 29).intern(),
                    decodeString('\0', 355, 39).intern(), e, false);
        }
        if (wrappedClient != null) {
            wrappedClient.onFormResubmission(view, dontResend, resend);
        } else {
            super.onFormResubmission(view, dontResend, resend);
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        try {
            primaryClient.doUpdateVisitedHistory(view, url, isReload);
        } catch (Throwable e) {
            ErrorLogger.logError(decodeString('\0', 0, 29).intern(),
                    decodeString('\u6d61', 394, 43).intern(), e, false);
        }
        if (wrappedClient != null) {
            wrappedClient.doUpdateVisitedHistory(view, url, isReload);
        } else {
            super.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        try {
            // Both clients receive the same SslErrorHandler. When no wrapped client exists,
            // super's default handling runs after the primary.
            primaryClient.onReceivedSslError(view, handler, error);
        } catch (Throwable e) {
            ErrorLogger.logError(decodeString('\0', 0, 29).intern(),
                    decodeString('\0', 437, 39).intern(), e, false);
        }
        if (wrappedClient != null) {
            wrappedClient.onReceivedSslError(view, handler, error);
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        try {
            primaryClient.onReceivedClientCertRequest(view, request);
        } catch (Throwable e) {
            ErrorLogger.logError(decodeString('\0', 0, 29).intern(),
                    decodeString('\u7a2a', 476, 48).intern(), e, false);
        }
        if (wrappedClient != null) {
            wrappedClient.onReceivedClientCertRequest(view, request);
        } else {
            super.onReceivedClientCertRequest(view, request);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        try {
            primaryClient.onReceivedHttpAuthRequest(view, handler, host, realm);
        } catch (Throwable e) {
            ErrorLogger.logError(decodeString('\0', 0, 29).intern(),
                    decodeString('\u5605', 524, 46).intern(), e, false);
        }
        if (wrappedClient != null) {
            wrappedClient.onReceivedHttpAuthRequest(view, handler, host, realm);
        } else {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        try {
            // The primary's boolean is ignored; the key-event decision comes only from the wrapped
            // client or super.
            primaryClient.shouldOverrideKeyEvent(view, event);
        } catch (Throwable e) {
            ErrorLogger.logError(decodeString('\0', 0, 29).intern(),
                    decodeString('\u2df8', 570, 43).intern(), e, false);
        }
        if (wrappedClient != null) {
            return wrappedClient.shouldOverrideKeyEvent(view, event);
        } else {
            return super.shouldOverrideKeyEvent(view, event);
        }
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        try {
            primaryClient.onUnhandledKeyEvent(view, event);
        } catch (Throwable e) {
            ErrorLogger.logError(decodeString('\0', 0, 29).intern(),
                    decodeString('\u7ad0', 613, 40).intern(), e, false);
        }
        if (wrappedClient != null) {
            wrappedClient.onUnhandledKeyEvent(view, event);
        } else {
            super.onUnhandledKeyEvent(view, event);
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        try {
            primaryClient.onScaleChanged(view, oldScale, newScale);
        } catch (Throwable e) {
            ErrorLogger.logError(decodeString('\0', 0, 29).intern(),
                    decodeString('\u3c85', 653, 35).intern(), e, false);
        }
        if (wrappedClient != null) {
            wrappedClient.onScaleChanged(view, oldScale, newScale);
        } else {
            super.onScaleChanged(view, oldScale, newScale);
        }
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        try {
            primaryClient.onReceivedLoginRequest(view, realm, account, args);
        } catch (Throwable e) {
            ErrorLogger.logError(decodeString('\0', 0, 29).intern(),
                    decodeString('\0', 688, 43).intern(), e, false);
        }
        if (wrappedClient != null) {
            wrappedClient.onReceivedLoginRequest(view, realm, account, args);
        } else {
            super.onReceivedLoginRequest(view, realm, account, args);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onPageCommitVisible(WebView view, String url) {
        try {
            primaryClient.onPageCommitVisible(view, url);
        } catch (Throwable e) {
            ErrorLogger.logError(decodeString('\0', 0, 29).intern(),
                    decodeString('\0', 133, 34).intern(), e, false);
        }
        if (wrappedClient != null) {
            wrappedClient.onPageCommitVisible(view, url);
        } else {
            super.onPageCommitVisible(view, url);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        try {
            primaryClient.onReceivedError(view, request, error);
        } catch (Throwable e) {
            // This overload shares the message slice at offset 319 with the legacy onReceivedError
            // overload.
            ErrorLogger.logError(decodeString('\0', 0, 29).intern(),
                    decodeString('u', 319, 36).intern(), e, false);
        }
        if (wrappedClient != null) {
            wrappedClient.onReceivedError(view, request, error);
        } else {
            super.onReceivedError(view, request, error);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        try {
            primaryClient.onReceivedHttpError(view, request, errorResponse);
        } catch (Throwable e) {
            ErrorLogger.logError(decodeString('\0', 0, 29).intern(),
                    decodeString('\0', 731, 40).intern(), e, false);
        }
        if (wrappedClient != null) {
            wrappedClient.onReceivedHttpError(view, request, errorResponse);
        } else {
            super.onReceivedHttpError(view, request, errorResponse);
        }
    }

    /**
     * Consulted after the primary in every callback; null means base WebViewClient behavior.
     */
    private WebViewClient wrappedClient;
    /**
     * Notified first in every callback, and any Throwable it raises is caught and logged.
     */
    private WebViewClient primaryClient;
    /**
     * Mixed into each rebuilt character by decodeString; set once in the static initializer.
     */
    private static long decodeKey;
    /**
     * Source for every log string, 771 chars long. Each call reads a slice given by offset and
     * length, and the largest, 731 plus 40, ends exactly at 771.
     */
    private static char[] decodeTable;
    /**
     * Assigned only in the static initializer, to 1, so both parity tests in decodeString always
     * come out the same way.
     */
    private static int rotationIndex;
    /**
     * Written with step modulo 128 on each pass, which is 52 per character and 68 at the end.
     */
    private static int rotationCounter;

    // Rebuilds a string from a slice of the packed character table.
    private static String decodeString(char salt, int offset, int length) {
        // The output is allocated up front; a length of 0 skips straight to returning an empty
        // string.
        char[] chars = new char[length];
        int index = 0;

        while (true) {
            boolean shifted = true;
            boolean done = index >= length;
            if (done == true) {
                String result = new String(chars);
                // With rotationIndex 1 the step is 68, which is even, so the branch that throws is
                // skipped and the string is returned.
                int step = rotationIndex + 67;
                rotationCounter = step % 128;
                if (step % 2 != 0) {
                    try {
                        ((ChainedWebViewClient) null).superHashCode();
                    } catch (Throwable e) {
                        throw e;
                    }
                }

                return result;
            } else {
                // Here the step is 52, which is even, so shifted is cleared and every character
                // takes the XOR path below.
                int step = rotationIndex + 51;
                rotationCounter = step % 128;
                if (step % 2 == 0) {
                    shifted = false;
                }

                if (shifted) {
                    chars[index] = (char) (decodeTable[offset >> index] - (index & decodeKey) - salt);
                    index += 90;
                } else {
                    // For example, with offset 29 and index 2 the char is decodeTable[31] XOR
                    // 2*decodeKey XOR salt. The cast keeps only the low 16 bits, and a salt of
                    // '\0' leaves the value unchanged.
                    chars[index] = (char) (decodeTable[index + offset] ^ index * decodeKey ^ salt);
                    ++index;
                }
            }
        }
    }

    static {
        // Fixes the branch selector before any decodeString call, since those can only run after
        // class initialization finishes.
        rotationIndex = 1;
        rotationCounter = 0;
        char[] table = new char[771];

        try {
            // Each pair of ISO-8859-1 bytes becomes one char, big-endian because that is
            // ByteBuffer's default order.
            ByteBuffer.wrap("".getBytes("ISO-8859-1")).asCharBuffer().get(table, 0, 771);
            decodeTable = table;
            decodeKey = 7819235267737755960L;
        } catch (Throwable error) {
            // A static initializer cannot throw checked exceptions such as
            // UnsupportedEncodingException. rethrow passes any failure out unchanged, so class
            // initialization fails with it.
            throw rethrow(error);
        }
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as-is. The
        // RuntimeException return type lets callers write throw rethrow(e) and satisfy the
        // compiler's flow checks.
        throw (T) thrown;
    }

    private int superHashCode() {
        // Returns the inherited hashCode; decodeString calls it only when its final step value is
        // odd.
        return super.hashCode();
    }
}
