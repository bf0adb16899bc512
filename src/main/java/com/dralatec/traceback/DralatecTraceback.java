/*
 * Wires the SDK together in a single call: it builds the config manager, the event reporter, the
 * value fetcher and the connector manager, links them through listeners, and starts the trackers.
 * Configs drive the rest. Each config that arrives updates how events are sent and the connectors'
 * session, and the values the connectors asked for are fetched only after the connectors have
 * loaded. Ad events gain the app's info through an expander, and every attribution result becomes
 * an event through one shared listener. A throwable during setup goes to onThrowableCaught, which
 * logs it.
 */
package com.dralatec.traceback;

import android.app.Application;
import android.content.Context;

import com.dralatec.traceback.ads.ActivityTracker;
import com.dralatec.traceback.ads.AdKeys;
import com.dralatec.traceback.ads.AdjustModule;
import com.dralatec.traceback.ads.AnalyticsManager;
import com.dralatec.traceback.ads.AttributionManager;
import com.dralatec.traceback.ads.AttributionReporter;
import com.dralatec.traceback.ads.AttributionStarter;
import com.dralatec.traceback.ads.ConnectorManager;
import com.dralatec.traceback.ads.DataLoader;
import com.dralatec.traceback.ads.ErrorLogger;
import com.dralatec.traceback.ads.EventListener;
import com.dralatec.traceback.ads.EventReporter;
import com.dralatec.traceback.ads.InstalledApps;
import com.dralatec.traceback.ads.PayloadBuilder;
import com.dralatec.traceback.ads.ProductionMode;
import com.dralatec.traceback.ads.ResourceProvider;
import com.dralatec.traceback.ads.ResultListener;
import com.dralatec.traceback.ads.SdkSettings;
import com.dralatec.traceback.ads.SingularTracker;
import com.dralatec.traceback.ads.TouchTracker;
import com.dralatec.traceback.ads.TraceManager;
import com.dralatec.traceback.ads.ValueFetcher;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The start of the SDK. The app calls {@link #start} once, from its Application, with its settings:
 * the SDK then asks the backend for its config, loads its connectors, follows the app's activities,
 * touches and ads, reads the app's attribution, and reports all of it as events.
 */
public final class DralatecTraceback {
    static final String TAG = "DralatecTraceback";
    // The path, under the server address, of the values that the connectors fetch.
    static final String VALUES_PATH = "values";
    // The key of the attribution SDK's id of the device in attribution events.
    static final String KEY_ATTRIBUTION_ID = "attribution_id";

    private DralatecTraceback() {
    }

    public static void start(final Context context, final SdkSettings settings, final AdListener adListener) {
        new SafeRunnable() {
            @Override
            public void safeRun() {
                // The application context is used throughout, and whether it is an Application
                // decides below if activity tracking can be attached.
                final Context app = context.getApplicationContext();
                // Both switches come from the same test-mode flag, so debug logging and
                // non-production mode always change together.
                LogUtils.logDebug = settings.isTestMode();
                ProductionMode.setProduction(!settings.isTestMode());
                LogUtils.LogDebug(TAG, "starting for app key " + settings.getAppKey());

                DataLoader dataLoader = new DataLoader(app);
                ResourceProvider resources = new ResourceProvider(settings);
                final TraceManager traceManager = new TraceManager(app, dataLoader, resources, settings, settings.isTestMode());
                final EventReporter eventReporter = new EventReporter(app, settings, resources, false);
                final ValueFetcher valueFetcher = new ValueFetcher(app, traceManager, dataLoader, resources.getResource(VALUES_PATH));
                // The connector manager takes the trace manager, the fetcher and the reporter, so
                // all three must be built before it.
                final ConnectorManager connectorManager = new ConnectorManager(app, traceManager, valueFetcher, eventReporter, settings.isTestMode());

                // Each config that arrives sets how events are sent, and the connectors' session; the
                // stored events are sent only once a config says which are allowed.
                final EventListener onConfig = new EventListener() {
                    @Override
                    public void handle(TraceManager configuration) {
                        // The limit-ad-tracking setting is passed in with every config, so the
                        // request the reporter applies always carries the app's choice.
                        eventReporter.applyConfig(configuration.getRequest(settings.isLimitAdTracking()), true);
                        eventReporter.resume();
                        connectorManager.applyConfig(configuration.getStats());
                    }
                };
                // Registered before flush(), so the listener is in place for whatever flush hands
                // out.
                traceManager.register(onConfig, true);
                traceManager.flush();

                // The events of the ads carry the app's info; the SDK's own errors are reported as events.
                final AnalyticsManager analytics = new AnalyticsManager();
                final InstalledApps installedApps = new InstalledApps(app);
                connectorManager.getAdEventSender().addExpander(new ConnectorEventExpander() {
                    @Override
                    public JSONObject getDataToExpand(String eventName, JSONObject data) {
                        // A new payload is built for every event, so the foreground flag and the
                        // other app info are current as of that event; the result is wrapped under
                        // the single APP_INFO_KEY.
                        return new JSONObject(Collections.singletonMap(AdKeys.APP_INFO_KEY, PayloadBuilder.buildPayload(eventName,
                                analytics, connectorManager, installedApps, app, ActivityTracker.getInstance().isAppInForeground(), settings)));
                    }
                });
                // The SDK's own errors go out through the same sender as the ad events.
                ErrorLogger.setLogger(connectorManager.getAdEventSender());
                connectorManager.addAdListener(adListener);

                // Once the connectors are loaded, the values they asked for are fetched.
                connectorManager.initialize(app, new SafeRunnable() {
                    @Override
                    public void safeRun() {
                        traceManager.sendEvent(valueFetcher, onConfig);
                    }
                });
                // The check keeps a context that is not an Application from being cast; without an
                // Application, no activity tracking is attached.
                if (app instanceof Application) {
                    ActivityTracker.getInstance().attach((Application) app, null);
                }
                TouchTracker.getInstance().start();

                // What the attribution SDKs tell is reported as events.
                ResultListener attribution = new ResultListener() {
                    @Override
                    public void sendEvent(String eventName, Map params, String id) {
                        // A null params map becomes an empty one, and the copy leaves the caller's
                        // map untouched when the id is added. For example, params {a=1} and id "x"
                        // send {a=1, attribution_id=x}.
                        Map<Object, Object> values = params != null ? new HashMap<Object, Object>(params) : new HashMap<Object, Object>();
                        values.put(KEY_ATTRIBUTION_ID, id);
                        eventReporter.sendEvent(eventName, new JSONObject(values));
                    }
                };
                // Every starter gets the same listener, so all attribution sources report along
                // one path; AttributionManager comes from its create() factory rather than from
                // new.
                for (AttributionStarter starter : new AttributionStarter[]{
                        new AdjustModule(), new AttributionReporter(), AttributionManager.create()}) {
                    starter.start(app, attribution);
                }
                // This tracker is started through initialize rather than through the
                // AttributionStarter loop, but it reports to the same listener.
                new SingularTracker().initialize(app, attribution);
            }

            @Override
            public void onThrowableCaught(Throwable throwable) {
                // Logged, not rethrown. Whatever was set up before the throwable stays in place,
                // and the steps after it do not run.
                LogUtils.LogError(TAG, "the start stopped", throwable);
            }
        }.run();
    }
}
