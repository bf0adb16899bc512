/*
 * Holds what each connector shares: the Context and agent it was built with, the ad listeners it
 * adds, its session config, and the script text its WebView handlers use. The script starts as a
 * cached value or a fallback and is replaced when the backend's value arrives. Script calls go
 * through a ScriptContext that is rebuilt whenever the script text changes, and shutdown destroys
 * every listener that was added.
 */
package com.dralatec.traceback;

import android.content.Context;

import com.dralatec.traceback.ads.ScriptContext;
import com.dralatec.traceback.ads.ScriptExecutor;
import com.dralatec.traceback.ads.SessionToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the connectors: it keeps the app's Context and the {@link IAgent}, the ad listeners
 * that its connector adds, and the script that the connector's WebView handlers inject.
 */
public abstract class DralatecConnector implements IConnector {
    private final Context context;
    private final IAgent agent;
    private final List<IConnectorAdListener> adListeners = new ArrayList<IConnectorAdListener>();
    private SessionToken config;
    /**
     * volatile so that a value set by the fetch listener is visible to handlers reading it on
     * other threads.
     */
    private volatile String webViewJs;
    private ScriptContext scriptContext;

    public DralatecConnector(Context context, IAgent agent) {
        this.context = context;
        this.agent = agent;
    }

    public Context getContext() {
        return context;
    }

    public IAgent getAgent() {
        return agent;
    }

    public synchronized void addAdListener(IConnectorAdListener listener) {
        adListeners.add(listener);
    }

    // Asks the backend for the named script; the fallback serves until it arrives.
    public void loadWebViewJs(String scope, String name, String fallback) {
        String cached = agent.requestValue(scope, name, new OnValueReceivedListener() {
            @Override
            public void onValueReceived(String key, String value) {
                webViewJs = value;
            }
        });
        // A cached value wins over the fallback; the fallback is used only when nothing is cached.
        webViewJs = cached != null ? cached : fallback;
    }

    public String getWebViewJs() {
        return webViewJs;
    }

    // Calls a function of the connector's script and hands its result to the callback.
    public synchronized void callUtilsJsFunction(JsCallback callback, String functionName, Object... parameters) {
        // When isFor says the context was not built for the current text, a new executor is
        // created, so a newly arrived script takes effect on the next call. Repeated calls with
        // the same text reuse the same context.
        if (scriptContext == null || !scriptContext.isFor(webViewJs)) {
            scriptContext = new ScriptContext(new ScriptExecutor(context), webViewJs);
        }
        scriptContext.callFunction(callback, functionName, parameters);
    }

    public JSONObject getRemoteConfig() {
        // Looked up by getConnectorName(), so each subclass reads its own section of the remote
        // config.
        return agent.getRemoteConfig(getConnectorName());
    }

    public String getFullSdkVersion() {
        // Joins the display name and the SDK version with a space; when getSdkVersion() returns
        // null, the text ends in "null".
        return getConnectorDisplayName() + " " + getSdkVersion();
    }

    @Override
    public void setConfig(SessionToken config) {
        this.config = config;
    }

    @Override
    public synchronized void shutdown() {
        // Runs under the same lock as addAdListener, so no listener can be added while the list is
        // being destroyed and cleared.
        for (IConnectorAdListener listener : adListeners) {
            listener.destroy();
        }
        // Clearing the list means a second shutdown finds no listener to destroy again.
        adListeners.clear();
    }
}
