/*
 * Declares what the SDK asks of each connector: its names, its version and the version bounds,
 * plus the calls that start it, give it each session's config and stop it.
 */
package com.dralatec.traceback;

import com.dralatec.traceback.ads.SessionToken;

/**
 * A connector between the SDK and one ad SDK of the app. The SDK loads each connector by its class
 * name, through a public constructor that takes the app's Context and the {@link IAgent}.
 */
public interface IConnector {
    String getConnectorName();

    String getConnectorDisplayName();

    String getConnectorVersion();

    // The version of the ad SDK that the app links in, or null when it holds none.
    String getSdkVersion();

    String getMinAgentVersion();

    String getMinSdkVersion();

    String getMaxSdkVersion();

    void initialize();

    /**
     * DralatecConnector stores the token as given, replacing any earlier one.
     */
    void setConfig(SessionToken config);

    void shutdown();
}
