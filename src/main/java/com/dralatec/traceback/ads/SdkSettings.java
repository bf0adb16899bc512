/*
 * Holds the app's SDK configuration. The app key and backend URL are fixed at construction, and a
 * session id is drawn once per instance. A group of toggles is changed through setters that return
 * this, so calls can be chained. Reporting and analytics start on; limited ad tracking and test
 * mode start off.
 */
package com.dralatec.traceback.ads;

import java.util.UUID;

/**
 * The app's settings for the SDK: its app key, the address of the backend, and what it allows the
 * SDK to collect.
 */
public final class SdkSettings {
    /**
     * The value that getSdkVersion returns for every instance.
     */
    public static final String SDK_VERSION = "1.0";

    private final String appKey;
    private final String serverUrl;
    /**
     * A random UUID drawn when the object is built, so each new SdkSettings carries a different
     * session id.
     */
    private final String sessionId = UUID.randomUUID().toString();
    /**
     * Null until setUserId is called.
     */
    private String userId;
    private boolean limitAdTracking;
    private boolean testMode;
    private boolean reportingEnabled = true;
    private boolean analyticsEnabled = true;

    public SdkSettings(String appKey, String serverUrl) {
        this.appKey = appKey;
        this.serverUrl = serverUrl;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    // A new id each time the app starts the SDK.
    public String getSessionId() {
        return sessionId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Returns this so calls chain, e.g. new SdkSettings(key, url).setUserId(id).setTestMode(true).
     */
    public SdkSettings setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public boolean isLimitAdTracking() {
        return limitAdTracking;
    }

    public SdkSettings setLimitAdTracking(boolean limitAdTracking) {
        this.limitAdTracking = limitAdTracking;
        return this;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public SdkSettings setTestMode(boolean testMode) {
        this.testMode = testMode;
        return this;
    }

    public boolean isReportingEnabled() {
        return reportingEnabled;
    }

    public SdkSettings setReportingEnabled(boolean reportingEnabled) {
        this.reportingEnabled = reportingEnabled;
        return this;
    }

    public boolean isAnalyticsEnabled() {
        return analyticsEnabled;
    }

    public SdkSettings setAnalyticsEnabled(boolean analyticsEnabled) {
        this.analyticsEnabled = analyticsEnabled;
        return this;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }
}
