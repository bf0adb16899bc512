/*
 * Wraps the listener of ads, other than native ones, that a resumed activity holds. register
 * subscribes to the resume event. Each resume searches the activity's fields, limited by
 * BaseAdHook's package filter, for an Ad that is not a NativeAdBase. It then takes the first
 * AdListener-typed field of that ad's class and swaps its value for a Wrapper around the old
 * listener. The Wrapper reports load, impression, click and error as banner events, then forwards
 * them. destroy drops every event subscription.
 */
package com.dralatec.traceback.integrations.facebook;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;
import com.facebook.ads.Ad;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAdBase;

import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * Wraps the AdListener of the ads, other than native ones, that a resumed activity holds, so that
 * their events are reported.
 */
final class AdListenerHook extends BaseAdHook {
    AdListenerHook(DralatecConnector connector) {
        super(connector);
    }

    @Override
    public void setupListeners() {
    }

    @Override
    public void register() {
        registerForEventOnMainThread(EVENT_ACTIVITY_RESUMED, new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventData, Object... args) {
                // args[0] is the resumed activity, passed on untyped.
                wrapListeners(args[0]);
            }
        });
    }

    @Override
    public void destroy() {
        unregisterFromAllEvents();
    }

    void wrapListeners(Object activity) {
        ObjectField adField = getAgent().getObjectField(activity, new ObjectFieldChecker() {
            @Override
            public boolean check(ObjectField field) {
                // Only a field holding an Ad that is not a NativeAdBase counts; native ads are
                // left alone.
                return field.getValue() instanceof Ad && !(field.getValue() instanceof NativeAdBase);
            }
        }, new FieldGetter() {
            @Override
            public Field[] get(Object object) {
                return getAgent().getFields(object, true);
            }
        }, getFieldScanFilter(), 2);
        // No matching ad in the activity, so there is nothing to wrap.
        if (adField == null) {
            return;
        }
        Object ad = adField.getValue();
        Field listenerField = getAgent().getFirstFieldOfType(ad.getClass(), AdListener.class, true);
        try {
            // The Wrapper check stops a later resume from wrapping an already wrapped listener,
            // which would report each event twice. A null listener is still wrapped, and the
            // wrapper then only reports.
            if (listenerField != null && !(listenerField.get(ad) instanceof Wrapper)) {
                listenerField.set(ad, new Wrapper((AdListener) listenerField.get(ad)));
            }
        } catch (IllegalAccessException e) {
            // An access failure is sent to the agent under this class's name and the connector's
            // display name; the ad keeps its old listener.
            getAgent().sendErrorForIntegration(AdListenerHook.class.getSimpleName(), "listener not wrapped",
                    getConnector().getConnectorDisplayName(), e);
        }
    }

    final class Wrapper extends ListenerWrapper {
        Wrapper(AdListener listener) {
            super(listener);
        }

        @Override
        public boolean matchesAd(Ad ad) {
            // Rejects native ads, so the banner events never describe them.
            return !(ad instanceof NativeAdBase);
        }

        @Override
        Advertising.AdType getAdType() {
            return Advertising.AdType.BANNER;
        }
    }
}
