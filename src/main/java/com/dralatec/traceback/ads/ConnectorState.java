/*
 * Records the loading progress of one connector for reports. A state built from a live connector
 * starts at LOADED and moves on through setStage; one built from a name and an outcome describes a
 * connector that never loaded, so it has no connector and no stage. All mutators and toString
 * share the instance lock, so a report never sees a stage and version from different moments.
 */
package com.dralatec.traceback.ads;

import com.dralatec.traceback.IConnector;

/**
 * How far the loading of one connector got: its stage, or the outcome that stopped it.
 */
final class ConnectorState {
    enum Stage { LOADED, READY, STARTED }

    enum Outcome { NOT_FOUND, LOAD_FAILED, VERSION_MISMATCH, INCOMPATIBLE, FAILED }

    private final IConnector connector;
    private final String name;
    private Stage stage;
    private Outcome outcome;
    private String sdkVersion;

    /**
     * The name and version are read at once; only the version can be refreshed later.
     */
    ConnectorState(IConnector connector) {
        this.connector = connector;
        this.name = connector.getConnectorName();
        this.stage = Stage.LOADED;
        this.sdkVersion = connector.getSdkVersion();
    }

    /**
     * No connector is kept here, so refresh does nothing and the version stays null.
     */
    ConnectorState(String name, Outcome outcome) {
        this.connector = null;
        this.name = name;
        this.outcome = outcome;
    }

    synchronized void setStage(Stage stage) {
        this.stage = stage;
    }

    synchronized void setOutcome(Outcome outcome) {
        this.outcome = outcome;
    }

    // Reads again the version of the ad SDK, which the app may have loaded since.
    synchronized void refresh() {
        if (connector != null) {
            sdkVersion = connector.getSdkVersion();
        }
    }

    @Override
    public synchronized String toString() {
        // An outcome wins over the stage: a connector built as ("Facebook", NOT_FOUND) prints
        // "Facebook: NOT_FOUND", with no version part since its version is null.
        return name + ": " + (outcome != null ? outcome : stage) + (sdkVersion != null ? " (" + sdkVersion + ")" : "");
    }
}
