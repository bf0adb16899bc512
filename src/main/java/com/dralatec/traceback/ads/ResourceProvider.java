/*
 * Builds backend URLs by joining the server address and a path with one slash between them, and
 * records the app key in a static field.
 */
package com.dralatec.traceback.ads;

/**
 * The addresses of the backend's resources, under the server address of the app's settings.
 */
public final class ResourceProvider {
    /**
     * Static, so each new provider overwrites it and the last one built wins.
     */
    private static volatile String appKey;

    private final String serverUrl;

    public ResourceProvider(SdkSettings settings) {
        String url = settings.getServerUrl();
        // Example: server srv/ and path ev give srv/ev, as does path /ev; only one trailing slash
        // is removed.
        this.serverUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        appKey = settings.getAppKey();
    }

    // The app key of the settings that the SDK was started with.
    static String getResourceString() {
        return appKey;
    }

    public String getResource(String name) {
        return resolveUrl(name);
    }

    public String resolveUrl(String path) {
        return serverUrl + (path.startsWith("/") ? path : "/" + path);
    }
}
