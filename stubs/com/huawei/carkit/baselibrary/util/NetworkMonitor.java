// Stand-in for com.huawei.carkit.baselibrary.util.NetworkMonitor of the phone maker's car kit (carkit), which no registry serves:
// tells its listeners when the default network comes and goes (through ConnectivityManager) and answers whether one is there.
package com.huawei.carkit.baselibrary.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.huawei.carkit.baselibrary.context.AppContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NetworkMonitor {
    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    private final List<NetworkListener> listeners = new CopyOnWriteArrayList<>();

    private ConnectivityManager.NetworkCallback callback;

    private NetworkMonitor() {
    }

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public interface NetworkListener {
        void onAvailable(boolean available);
    }

    private static ConnectivityManager manager() {
        Context context = AppContext.getInstance().getContext();
        return context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isAvailable() {
        ConnectivityManager cm = manager();
        if (cm == null) {
            return false;
        }
        Network network = cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public synchronized void register(NetworkListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        ConnectivityManager cm = manager();
        if (callback == null && cm != null) {
            callback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    notifyListeners(true);
                }

                @Override
                public void onLost(Network network) {
                    notifyListeners(false);
                }
            };
            cm.registerDefaultNetworkCallback(callback);
        }
    }

    public synchronized void unregister(NetworkListener listener) {
        listeners.remove(listener);
        ConnectivityManager cm = manager();
        if (listeners.isEmpty() && callback != null && cm != null) {
            cm.unregisterNetworkCallback(callback);
            callback = null;
        }
    }

    private void notifyListeners(boolean available) {
        for (NetworkListener listener : listeners) {
            listener.onAvailable(available);
        }
    }
}
