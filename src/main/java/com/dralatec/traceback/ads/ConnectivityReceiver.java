package com.dralatec.traceback.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dralatec.traceback.LogUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 
 * This class can be used to determine connectivity status asynchronously.  The caller
 * should register with <code>addListener</code> and will be notified when the connectivity
 * status changes.  You call the <code>unregister</code> method when receives are no longer
 * needed.
 */
public final class ConnectivityReceiver extends BroadcastReceiver {    
    private static long cipherKey;
    private static char[] encodedChars;
    private static String logTag;
    private Context appContext;    
    private boolean connected = false;    
    private Set<ConnectivityListener> listeners = new HashSet<ConnectivityListener>();

    static {
        initCipherData();
        logTag = decode('\0', 187, 27).intern();
    }

    /**
     * Create a receiver.
     * 
     * @param context  an application context.
     */
    public ConnectivityReceiver(Context context){
        this.appContext = context.getApplicationContext();
        
        LogUtils.LogDebug(logTag, decode('\u73f1', 0, 30).intern());
        
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(decode('\ue60e', 30, 36).intern());
        appContext.registerReceiver(this, intentFilter);        
    }
    
    /**
     * Unregister a receiver.  Note that this method should be called 
     * to ensure that the receiver itself can be disposed.
     */
    public final void unregister() {
        this.appContext.unregisterReceiver(this);
    }
    
    /**
     * Add a listener for connectivity status changes.
     * 
     * @param l  a listener to be notified.
     */
    public final synchronized void addListener(ConnectivityListener l){
        this.listeners.add(l);
    }
    
    /**
     * Remove a listener previously registered.  A listener should call this method
     * when it no longer wants to be notified.
     * 
     * @param l  the listener to remove.
     */
    public final synchronized void removeListener(ConnectivityListener l){
        this.listeners.remove(l);
    }
    
    /**
     * Private helper to copy listeners into a separate set.  This
     * avoids issues of notifying listeners while in the middle of a callback
     * that may remove or add listeners.
     */
    private synchronized Set<ConnectivityListener> copyListeners(){
        Set<ConnectivityListener> newListeners = new HashSet<ConnectivityListener>(this.listeners);
        return newListeners;
    }
    
    /**
     * Notify listeners add connectivity listeners of status changes.
     */
    private void notifyListeners(){
        for (ConnectivityListener l : this.copyListeners()){
            l.onConnectivityChanged();
        }
    }
    
    /**
     * Walks a copy of the listeners without notifying them.
     */
    private void pruneListeners(){
        Iterator<ConnectivityListener> iterator = this.copyListeners().iterator();
        while (iterator.hasNext()){
            iterator.next();
        }
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();        
            if (action.equals(decode('\ue60e', 30, 36).intern())){
                LogUtils.LogDebug(logTag, decode('\ua4dd', 66, 27).intern());
                
                boolean noConnectivity = intent.getBooleanExtra(decode('\ub05d', 93, 14).intern(), false);
                if (noConnectivity) {
                    LogUtils.LogDebug(logTag, decode('\u734a', 107, 31).intern());
                    this.setConnected(false);
                    this.pruneListeners();
                }
                else {
                    ConnectivityManager cm = (ConnectivityManager) this.appContext.getSystemService(decode('\0', 175, 12).intern()); 
                    NetworkInfo ni = cm.getActiveNetworkInfo();
                    
                    boolean connected = false;
                    if (ni != null && ni.isConnected()) {
                        connected = true;
                        LogUtils.LogDebug(logTag, 
                        		decode('\u1651', 156, 8).intern() + ni.getTypeName() + decode('\0', 164, 11).intern());
                    }
                    
                    try {                    
                        if (!connected) {
                            this.setConnected(false);
                            this.pruneListeners();
                        }
                        else {
                            this.setConnected(true);
                            this.notifyListeners();
                        }
                    }
                    catch (Exception ex){
                        ErrorLogger.logError(logTag, decode('\0', 138, 18).intern(), ex, false);
                    }
                }
            }
        }
        catch (Exception ex){
            ErrorLogger.logError(logTag, decode('\0', 138, 18).intern(), ex, false);
        }
    }
    
    /**
     * Return the cached connectivity status.
     * @return true if the device appears to have network connectivity.
     */
    public final synchronized boolean isConnected(){
        return this.connected;
    }
    
    /**
     * Stores the connectivity status.
     */
    private synchronized void setConnected(boolean connected){
        this.connected = connected;
    }

    /**
     * Decodes a string from the encoded character table.
     */
    private static String decode(char key, int offset, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (encodedChars[offset + i] ^ i * cipherKey ^ key);
        }
        return new String(chars);
    }

    static void initCipherData() {
        encodedChars = new char[]{};
        cipherKey = 2616456375572045689L;
    }
}
