/*
 * Base for hooks that find ads by walking object graphs and wrap their listeners. ListenerWrapper
 * turns the base wrapper's isSupportedAd into the abstract matchesAd that each hook defines.
 */
package com.dralatec.traceback.integrations.facebook;

import com.dralatec.traceback.DralatecConnector;
import com.facebook.ads.Ad;
import com.facebook.ads.AdListener;

import java.util.List;

/**
 * The base of the hooks that find ads by walking object graphs and wrap their listeners.
 */
abstract class BaseAdHook extends BaseAdIntegration {
    BaseAdHook(DralatecConnector connector) {
        super(connector);
    }

    /**
     * The same single-package list as SCOPE, so field searches stay inside the ad SDK's package.
     */
    static List<String> getFieldScanFilter() {
        return SCOPE;
    }

    abstract class ListenerWrapper extends AdListenerWrapper {
        ListenerWrapper(AdListener listener) {
            super(listener);
        }

        public abstract boolean matchesAd(Ad ad);

        @Override
        public boolean isSupportedAd(Ad ad) {
            // Delegates, so each subclass decides which ads it reports.
            return matchesAd(ad);
        }
    }
}
