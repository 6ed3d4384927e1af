/*
 * Holds one process-wide result listener that is built lazily from a registered class.
 * setListenerClass must be called first, and the first getServerResultListener call then creates
 * the instance with the no-argument constructor and caches it for later calls.
 */
package com.huawei.appgallery.serverreqkit.impl;

import com.huawei.appgallery.serverreqkit.ServerReqKitLog;
import com.huawei.appgallery.serverreqkit.api.listener.IServerResultListener;

/**
 * Server请求结果的委托类
 */
public class ServerResultDelegate {

    private static final String TAG = "ServerResultDelegate";
    private static ServerResultDelegate instance;
    private Class<? extends IServerResultListener> listenerClass;
    private IServerResultListener listener;

    /**
     * Synchronized so concurrent first calls cannot create two delegates.
     */
    public static synchronized ServerResultDelegate getInstance() {
        if (instance == null) {
            instance = new ServerResultDelegate();
        }
        return instance;
    }

    public IServerResultListener getServerResultListener() {

        if (listenerClass == null) {
            return null;
        }
        // Once created, the cached listener is kept even if setListenerClass later supplies a
        // different class.
        if (listener == null) {
            try {
                // If construction fails, listener stays null, so the next call tries again.
                listener = listenerClass.newInstance();
            } catch (IllegalAccessException e) {
                ServerReqKitLog.LOG.e(TAG, "get server result listener error, IllegalAccessException:" + e.toString());
            } catch (InstantiationException e) {
                ServerReqKitLog.LOG.e(TAG, "get server result listener error, InstantiationException:" + e.toString());
            }
        }
        return listener;
    }

    public void setListenerClass(Class<? extends IServerResultListener> listenerClass) {
        this.listenerClass = listenerClass;
    }

}
