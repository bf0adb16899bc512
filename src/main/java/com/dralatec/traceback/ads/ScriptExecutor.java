/*
 * Runs JavaScript in a private WebView. Every step is posted through a Handler on the main looper,
 * so the WebView is only created and used on the main thread. invoke turns a function name and
 * arguments into a call script. evaluate runs a script and passes the resulting string to the
 * JsCallback, or the error text when the posted runnable catches a throwable.
 */
package com.dralatec.traceback.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONArray;

import java.util.Arrays;

/**
 * Runs scripts in a WebView of its own, on the main thread, and hands their results to callbacks.
 */
public final class ScriptExecutor {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Made on first use by getWebView and kept for the executor's life.
     */
    private WebView webView;

    public ScriptExecutor(Context context) {
        // Keeps the application context, so the WebView does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    // Runs the task on the main thread, where the WebView lives.
    void execute(SafeRunnable task) {
        mainHandler.post(task);
    }

    // Calls the function with the arguments, as JSON values.
    void invoke(final JsCallback callback, final String functionName, final Object[] args) {
        // Null args become an empty array. For example, args {1, "a"} with name f give the script
        // f.apply(null, [1,"a"]);.
        String arguments = new JSONArray(Arrays.asList(args != null ? args : new Object[0])).toString();
        evaluate(functionName + ".apply(null, " + arguments + ");", callback);
    }

    // Evaluates the script; its value, as JSON text, goes to the callback.
    void evaluate(final String script, final JsCallback callback) {
        execute(new SafeRunnable() {
            @Override
            public void safeRun() {
                // The value comes back asynchronously through the ValueCallback, after safeRun has
                // returned.
                getWebView().evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(final String value) {
                        // Has its own SafeRunnable without an onThrowableCaught override, so a
                        // failure inside onResult does not become onError.
                        new SafeRunnable() {
                            @Override
                            public void safeRun() {
                                callback.onResult(value);
                            }
                        }.run();
                    }
                });
            }

            @Override
            public void onThrowableCaught(Throwable throwable) {
                // Failures while building the WebView or starting the evaluation reach the caller
                // as onError with the throwable's string.
                callback.onError(String.valueOf(throwable));
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private WebView getWebView() {
        if (webView == null) {
            webView = new WebView(context);
            webView.getSettings().setJavaScriptEnabled(true);
        }
        return webView;
    }
}
