/*
 * Callback contract for the moment a network connection becomes available.
 */
package com.dralatec.traceback.ads;

/**
 * Told by the {@link ConnectivityReceiver} when the device gets a network connection.
 */
public interface ConnectivityListener {
    void onConnectivityChanged();
}
