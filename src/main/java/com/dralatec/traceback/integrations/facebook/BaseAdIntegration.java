/*
 * Base for integrations that wrap ad listeners. AdListenerWrapper implements AdListener, and each
 * callback reports an event, then forwards to the wrapped listener if there is one. report skips
 * ads that isSupportedAd rejects and takes the time at the callback. It then hands
 * onCallbackReceived a task that builds the event JSON and sends it: ad type, an id from the ad's
 * identity hash, the connector name and the timestamp. Subclasses change isSupportedAd and
 * getAdType.
 */
package com.dralatec.traceback.integrations.facebook;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.ads.AbstractAdsBridge;
import com.dralatec.traceback.ads.AdKeys;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * The base of the integrations that wrap the listeners of ads: the wrappers report the ads' events,
 * then call the app's listener.
 */
abstract class BaseAdIntegration extends AbstractAdsBridge {
    // The searches for ads walk through the objects of the ad SDK's package.
    static final List<String> SCOPE = Collections.singletonList(Ad.class.getPackage().getName());

    BaseAdIntegration(DralatecConnector connector) {
        super(connector);
    }

    /**
     * Gives the field searches the same scope as SCOPE.
     */
    List<String> fieldSearchOptions() {
        return SCOPE;
    }

    class AdListenerWrapper implements AdListener {
        /**
         * May be null; every forward checks it first.
         */
        final AdListener listener;

        AdListenerWrapper(AdListener listener) {
            this.listener = listener;
        }

        // Whether the wrapper reports the events of the ad.
        public boolean isSupportedAd(Ad ad) {
            return true;
        }

        Advertising.AdType getAdType() {
            // Defaults to NATIVE; AdListenerHook's wrapper returns BANNER instead.
            return Advertising.AdType.NATIVE;
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // The report is handed off before forwarding, so it goes out even if the app's
            // listener throws.
            report(ad, AdKeys.AD_LOADED);
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            report(ad, EVENT_AD_DISPLAYED);
            if (listener != null) {
                listener.onLoggingImpression(ad);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            report(ad, EVENT_AD_CLICKED);
            if (listener != null) {
                listener.onAdClicked(ad);
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            report(ad, AdKeys.AD_FAILED);
            if (listener != null) {
                listener.onError(ad, adError);
            }
        }

        private void report(final Ad ad, final String event) {
            if (!isSupportedAd(ad)) {
                return;
            }
            // The time is taken when the callback arrives, not when the task runs, so a delay in
            // onCallbackReceived does not shift it.
            final long timestamp = System.currentTimeMillis();
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public void safeRun() throws JSONException {
                    // AD_ID comes from System.identityHashCode, so the load and click of the same
                    // Ad object carry the same id within one process.
                    sendEvent(event, new JSONObject()
                            .put(AdKeys.AD_TYPE, getAdType().getValue())
                            .put(AdKeys.AD_ID, String.valueOf(System.identityHashCode(ad)))
                            .put(EVENT_KEY_INTEGRATION, getConnector().getConnectorName())
                            .put(AdKeys.TIMESTAMP, timestamp));
                }
            });
        }
    }
}
