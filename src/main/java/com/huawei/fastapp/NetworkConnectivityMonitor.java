/*
 * Process-wide singleton that tracks whether any network is available and notifies registered
 * listeners. init registers a ConnectivityCallback, then seeds the connected flag from the active
 * network info. The callback keeps its own set of available networks. On availability, capability
 * and loss events it updates the flag and calls the listeners. onConnectivityChanged fires only
 * when the flag actually flips, while onStateUpdated fires on every such event once the monitor is
 * still reachable. release unregisters the callback and clears the context so init can succeed
 * again.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class NetworkConnectivityMonitor {
    private static final String TAG = "NetworkConnectivityMonitor";

    private static final Object instanceLock = new Object();

    private static final Object listenerLock = new Object();

    private static final Object connectLock = new Object();

    private static NetworkConnectivityMonitor instance;

    /**
     * Backed by a WeakHashMap, so a listener referenced only from here can drop out on its own;
     * additions and removals are guarded by listenerLock.
     */
    private final Set<Listener> listeners = Collections.newSetFromMap(new WeakHashMap<>());

    private Context context;

    private ConnectivityCallback callback;

    /**
     * Stays false until readInitialState or a callback event sets it.
     */
    private boolean connected = false;

    private NetworkConnectivityMonitor() {
    }

    /**
     * get the NetworkConnectivityMonitor instance
     *
     * @return instance
     */
    public static NetworkConnectivityMonitor getInstance() {
        // Lazy creation; the lock is taken only while no instance exists yet.
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new NetworkConnectivityMonitor();
                }
            }
        }
        return instance;
    }

    private void readInitialState(ConnectivityManager manager) {
        try {
            // Can throw SecurityException without network-state permission; it is caught so init
            // still returns true. With no active network the flag keeps its value.
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                connected = info.isConnected();
            }
        } catch (SecurityException exception) {
            DebugLog.warn(TAG, "SecurityException : init preConnect failed");
        }
    }

    /**
     * set the connect msg
     *
     * @param connect connect
     */
    private void setConnected(boolean connect) {
        // Because of this early return, listeners hear onConnectivityChanged only on a real
        // transition; a second network appearing while already connected sends no change.
        if (this.connected == connect) {
            return;
        }
        this.connected = connect;
        for (Listener listener : snapshotListeners()) {
            if (listener != null) {
                listener.onConnectivityChanged(this.connected);
            }
        }
    }

    private List<Listener> snapshotListeners() {
        synchronized (listenerLock) {
            // Copies the set under the lock so listeners run outside it and can add or remove
            // themselves during notification without a ConcurrentModificationException.
            return new ArrayList<>(listeners);
        }
    }

    private void notifyListeners() {
        for (Listener listener : snapshotListeners()) {
            if (listener != null) {
                listener.onStateUpdated();
            }
        }
    }

    public void addListener(Listener listener) {
        synchronized (listenerLock) {
            listeners.add(listener);
        }
    }

    /**
     * init the connect monitor using context.
     *
     * @param context context
     * @return false if it is already inited or context is null.
     */
    public boolean init(Context context) {
        synchronized (connectLock) {
            // A second init, or a null context, returns false without registering another
            // callback.
            if (this.context != null || context == null) {
                return false;
            }
            // Keeps the application context rather than the one passed in, so the singleton holds
            // no shorter-lived context.
            this.context = context.getApplicationContext();
            ConnectivityManager manager = NetworkUtils.getConnectivityManager(this.context);
            // Without a ConnectivityManager, init still returns true, but no callback is
            // registered and the flag stays false.
            if (manager != null) {
                callback = new ConnectivityCallback(this);
                // The callback is registered before the initial read.
                manager.registerNetworkCallback(new NetworkRequest.Builder().build(), callback);
                readInitialState(manager);
            }
            return true;
        }
    }

    public void clearListeners() {
        if (!listeners.isEmpty()) {
            listeners.clear();
        }
    }

    public void removeListener(Listener listener) {
        synchronized (listenerLock) {
            listeners.remove(listener);
        }
    }

    public void removeListeners(Set<Listener> listeners) {
        synchronized (listenerLock) {
            if (listeners == null) {
                return;
            }
            for (Listener listener : listeners) {
                if (listener != null) {
                    this.listeners.remove(listener);
                }
            }
        }
    }

    /**
     * release connect monitor
     */
    public void release() {
        synchronized (connectLock) {
            ConnectivityManager manager = NetworkUtils.getConnectivityManager(context);
            // When no manager is found, the callback and context are left as they were, so init
            // keeps returning false.
            if (manager == null) {
                return;
            }
            manager.unregisterNetworkCallback(this.callback);
            this.callback = null;
            // Clearing the context is what allows a later init to register again.
            this.context = null;
        }
    }

    public interface Listener {
        void onConnectivityChanged(boolean connected);

        void onStateUpdated();
    }

    private static class ConnectivityCallback extends ConnectivityManager.NetworkCallback {
        /**
         * A weak reference, so the registered callback does not keep the monitor reachable.
         */
        private final WeakReference<NetworkConnectivityMonitor> ownerRef;

        /**
         * Networks reported available and not yet lost; touched only by this callback's methods.
         */
        private final Set<Network> networks = new HashSet<>();

        public ConnectivityCallback(NetworkConnectivityMonitor owner) {
            super();
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
            // Updated before the owner check, so the set stays accurate even after the monitor is
            // gone.
            networks.add(network);
            NetworkConnectivityMonitor owner = ownerRef.get();
            if (owner == null) {
                return;
            }
            owner.setConnected(true);
            owner.notifyListeners();
        }

        @Override
        public void onCapabilitiesChanged(@NonNull Network network,
            @NonNull NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            NetworkConnectivityMonitor owner = ownerRef.get();
            if (owner == null) {
                return;
            }
            // Capability changes never alter the connected flag; they only trigger onStateUpdated.
            owner.notifyListeners();
        }

        @Override
        public void onLost(@NonNull Network network) {
            super.onLost(network);
            networks.remove(network);
            NetworkConnectivityMonitor owner = ownerRef.get();
            if (owner == null) {
                return;
            }
            // Goes false only when the last tracked network is lost: with Wi-Fi and cellular both
            // available, losing Wi-Fi leaves the flag true.
            owner.setConnected(!networks.isEmpty());
            owner.notifyListeners();
        }
    }
}
