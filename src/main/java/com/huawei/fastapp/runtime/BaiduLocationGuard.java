package com.huawei.fastapp.runtime;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps track of the map location clients that are running, so that the menu bar can show that
 * the app is using the location, and notifies the location state changes.
 */
public class BaiduLocationGuard {
    public static final BaiduLocationGuard INSTANCE = new BaiduLocationGuard();

    /**
     * Where the location helpers report their clients (the same guard).
     */
    public static final BaiduLocationGuard sandboxUtils = INSTANCE;

    /**
     * The state counts as locating whenever this list is non-empty. It is also the lock for client
     * changes.
     */
    private final List<LocationClient> runningClients = new ArrayList<>(1);

    private final List<LocationListener> listeners = new ArrayList<>(1);

    private boolean locating;

    private BaiduLocationGuard() {
    }

    /**
     * 添加状态监听
     *
     * @param listener 监听
     */
    public void addListener(LocationListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * 删除监听
     *
     * @param listener 监听
     */
    public void removeListener(LocationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * 返回当前是否在定位
     *
     * @return 是否存在运行中的定位客户端
     */
    public boolean isLocating() {
        synchronized (runningClients) {
            return !runningClients.isEmpty();
        }
    }

    /**
     * A listener was registered on the client; the client counts as locating once it is started.
     *
     * @param client the location client
     * @param listener its listener
     */
    public void onListenerRegistered(LocationClient client, BDAbstractLocationListener listener) {
        // Only started clients count: registering a listener alone does not change the state.
    }

    /**
     * The client was started.
     *
     * @param client the location client
     */
    public void onClientStarted(LocationClient client) {
        synchronized (runningClients) {
            if (client != null && !runningClients.contains(client)) {
                runningClients.add(client);
                notifyIfStateChanged();
            }
        }
    }

    /**
     * The client was stopped.
     *
     * @param client the location client
     */
    public void onClientStopped(LocationClient client) {
        synchronized (runningClients) {
            if (runningClients.remove(client)) {
                notifyIfStateChanged();
            }
        }
    }

    /**
     * Runs while holding the clients lock; notifies only when the state flips.
     */
    private void notifyIfStateChanged() {
        boolean nowLocating = !runningClients.isEmpty();
        if (nowLocating != locating) {
            locating = nowLocating;
            synchronized (listeners) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onLocatingChanged(nowLocating);
                }
            }
        }
    }

    /**
     * 监听定位状态
     */
    public interface LocationListener {
        /**
         * 定位状态改变
         *
         * @param locating true when a location client is running
         */
        void onLocatingChanged(boolean locating);
    }
}
