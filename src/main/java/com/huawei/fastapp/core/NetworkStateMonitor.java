/*
 * Tracks whether the device is online and which kind of network is active (wifi, cellular, other
 * or none), and reports changes to weakly held listeners. init binds the single instance to the
 * application context, registers a system network callback and reads the current state. The
 * callback's onAvailable, onCapabilitiesChanged and onLost events then drive notifyConnectivity
 * and notifyNetworkType. connected and networkType are the shared state. Connectivity listeners
 * fire only when connected flips, while type listeners fire on every capability or loss event.
 * release unregisters the callback and drops the context, after which init can bind again.
 */
package com.huawei.fastapp.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class NetworkStateMonitor {

    private static final String TAG = "b0";
    private static final String WIFI = "wifi";
    private static final String CELLULAR = "cellular";
    private static final String OTHER = "other";
    private static final String NO_NETWORK = "noNetwork";
    private static final NetworkStateMonitor INSTANCE = new NetworkStateMonitor();
    /**
     * Backed by a WeakHashMap, so a listener that nothing else references can be collected and
     * drops out without removeListener. Adding the same listener twice keeps a single entry.
     */
    private final Set<NetworkStateListener> listeners = Collections.newSetFromMap(
        new WeakHashMap<NetworkStateListener, Boolean>());
    /**
     * Starts false and is changed only by refreshNetworkState and notifyConnectivity.
     * notifyConnectivity compares against it to skip repeated states.
     */
    private boolean connected = false;
    /**
     * Null until init reads the state. After that it holds one of the four type strings.
     */
    private String networkType;
    /**
     * Application context.
     */
    private Context context;

    private NetworkStateMonitor() {
    }

    /**
     * Returns null before init or after release, when no context is held. Callers treat that as no
     * network service.
     */
    private ConnectivityManager getConnectivityManager() {
        if (this.context == null) {
            return null;
        }

        Object service = this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (service instanceof ConnectivityManager) {
            return (ConnectivityManager)service;
        }

        return null;
    }

    private NetworkCallbackImpl networkCallback;

    public static NetworkStateMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * A missing or disconnected network maps to noNetwork. Wifi and mobile map to their own names,
     * and any other connected type maps to other.
     */
    private void updateNetworkType(NetworkInfo networkInfo) {
        if (networkInfo == null || !networkInfo.isConnected()) {
            networkType = NO_NETWORK;
        } else {
            int type = networkInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                networkType = WIFI;
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                networkType = CELLULAR;
            } else {
                networkType = OTHER;
            }
        }
    }

    /**
     * With no active network, connected is left unchanged but the type is still set to noNetwork.
     * A SecurityException, such as one caused by a missing network-state permission, is logged and
     * leaves both values as they were.
     */
    private void refreshNetworkState(ConnectivityManager connectivityManager) {
        try {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null) {
                connected = activeNetwork.isConnected();
            }
            updateNetworkType(activeNetwork);
        } catch (SecurityException e) {
            FastLogUtils.w(TAG, "SecurityException:" + e.getMessage());
        }
    }

    /**
     * Runs only once. A second call while a context is held, or a null argument, does nothing. The
     * application context is kept instead of the one passed in, so a shorter-lived context is not
     * retained. The callback is registered before the first state read.
     */
    public void init(Context context) {
        if (this.context != null || context == null) {
            return;
        }
        this.context = context.getApplicationContext();
        ConnectivityManager connectivityManager = getConnectivityManager();
        if (connectivityManager == null) {
            return;
        }
        networkCallback = new NetworkCallbackImpl(this);
        connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
        refreshNetworkState(connectivityManager);
    }

    public void addListener(NetworkStateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(NetworkStateListener listener) {
        listeners.remove(listener);
    }

    public void removeListeners(@NonNull final Set<NetworkStateListener> listenersToRemove) {
        for (NetworkStateListener listener : CommonUtils.nonNullList(listenersToRemove)) {
            listeners.remove(listener);
        }
    }

    public void clearListeners() {
        if (listeners.isEmpty()) {
            return;
        }
        listeners.clear();
    }

    /**
     * Returns without unregistering when no context is held, that is before init or after an
     * earlier release. Clearing the context lets a later init bind again.
     */
    public void release() {
        ConnectivityManager connectivityManager = getConnectivityManager();
        if (connectivityManager == null) {
            return;
        }
        connectivityManager.unregisterNetworkCallback(networkCallback);
        networkCallback = null;
        context = null;
    }

    public String getNetworkType() {
        return networkType;
    }

    public interface NetworkStateListener {
        void onConnectivityChanged(boolean isConnected);

        void onNetworkTypeChanged(String networkType);
    }

    /**
     * Holds the monitor through a weak reference, and each event returns early if that reference
     * has been cleared.
     */
    private static class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {
        private final WeakReference<NetworkStateMonitor> owner;

        public NetworkCallbackImpl(NetworkStateMonitor networkStateMonitor) {
            owner = new WeakReference<>(networkStateMonitor);
        }

        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
            NetworkStateMonitor networkStateMonitor = owner.get();
            if (networkStateMonitor == null) {
                return;
            }
            // Any network becoming available marks the device connected, without checking which
            // network is the active one.
            networkStateMonitor.notifyConnectivity(true, networkStateMonitor.getConnectivityManager());
        }

        @Override
        public void onCapabilitiesChanged(@NonNull Network network,
                                          @NonNull NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            NetworkStateMonitor networkStateMonitor = owner.get();
            if (networkStateMonitor == null) {
                return;
            }
            String type;
            // Wifi is tested first, so a network with both wifi and cellular transports reports
            // wifi.
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                type = WIFI;
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                type = CELLULAR;
            } else {
                type = OTHER;
            }
            // Type listeners are called on every capability change, even when the type string has
            // not changed.
            networkStateMonitor.notifyNetworkType(type);
        }

        @Override
        public void onLost(@NonNull Network network) {
            // Fires for each lost network that matches the request. It reports the state of the
            // active network, so another network that stays up keeps the device connected.
            super.onLost(network);
            NetworkStateMonitor networkStateMonitor = owner.get();
            if (networkStateMonitor == null) {
                return;
            }
            ConnectivityManager connectivityManager = networkStateMonitor.getConnectivityManager();
            String type = networkStateMonitor.resolveNetworkType(connectivityManager);
            // Anything other than noNetwork counts as connected.
            networkStateMonitor.notifyConnectivity(!NO_NETWORK.equals(type), connectivityManager);
            networkStateMonitor.notifyNetworkType(type);
        }
    }

    /**
     * Below Android M, each connectivity event also re-reads the active network and notifies type
     * listeners. This happens before the repeat check, so it runs even when connected is
     * unchanged.
     */
    private void notifyConnectivity(boolean isConnected, ConnectivityManager connectivityManager) {
        int version = Build.VERSION.SDK_INT;
        if (version < Build.VERSION_CODES.M) {
            notifyNetworkType(resolveNetworkType(connectivityManager));
        }

        if (connected == isConnected) {
            return;
        }
        connected = isConnected;
        // Only a real change reaches listeners, so several onAvailable calls in a row notify them
        // once.
        for (NetworkStateListener listener : CommonUtils.nonNullList(listeners)) {
            listener.onConnectivityChanged(isConnected);
        }
    }

    private void notifyNetworkType(String networkType) {
        this.networkType = networkType;
        for (NetworkStateListener listener : CommonUtils.nonNullList(listeners)) {
            {
                listener.onNetworkTypeChanged(networkType);
            }
        }
    }

    /**
     * Returns noNetwork when there is no manager, when the active network is missing or down, or
     * when a SecurityException is thrown. Otherwise it maps the type the same way as
     * updateNetworkType.
     */
    private String resolveNetworkType(ConnectivityManager connectivityManager) {
        if (connectivityManager == null) {
            return NO_NETWORK;
        }

        try {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                int type = activeNetwork.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    return WIFI;
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    return CELLULAR;
                } else {
                    return OTHER;
                }
            } else {
                return NO_NETWORK;
            }
        } catch (SecurityException e) {
            FastLogUtils.w(TAG, "SecurityException:" + e.getMessage());
        }

        return NO_NETWORK;
    }
}
