/*
 * Binder service that keeps one listener per package name and passes it to SubPackageManager when
 * an update for that package is requested. Calls can come from different binder threads, so every
 * map access locks the map.
 */
package com.huawei.fastapp;

import android.os.RemoteException;

import java.util.HashMap;

public class SubpackageUpdater extends ISubpackageUpdater.Stub{

    private HashMap<String, SubpackageUpdaterListener> callbacks = new HashMap<String, SubpackageUpdaterListener>();

    @Override
    public void removeSubpackage(String packageName) throws RemoteException {
        HbsLogger.logInfo("unregisterCallback: " + packageName );
        synchronized (callbacks) {
            callbacks.remove(packageName);
        }
    }

    @Override
    public void updateSubpackage(String packageName, String packageUrl) throws RemoteException {
        HbsLogger.logInfo("loadSubpackage: " + packageName);
        SubpackageUpdaterListener callback;
        synchronized (callbacks) {
            // The lookup runs under the lock, but the load runs outside it. A package with no
            // registered listener passes null, and registering again replaces the earlier
            // listener.
            callback = callbacks.get(packageName);
        }
        SubPackageManager.getInstance().loadSubPackage(packageName, packageUrl, callback);
    }

    @Override
    public void registerCallback(String packageName, SubpackageUpdaterListener listener)
        throws RemoteException {
        HbsLogger.logInfo("registerCallback: " + packageName);
        synchronized (callbacks) {
            callbacks.put(packageName, listener);
        }
    }
}
