/*
 * Tracks which location sources have registered listeners and tells StateListeners when overall
 * activity flips. Each add or remove method changes one of four collections under that
 * collection's own lock. It then calls notifyStateIfChanged outside that lock, which recomputes
 * isActive and fires only on a change compared with lastActive. The registry is active when it is
 * enabled and has at least one fused or system listener, or at least one Baidu client together
 * with at least one Baidu listener entry. Single-update fused requests are dropped after a delay,
 * so they do not keep the registry active.
 */
package com.huawei.fastapp.core;

import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.huawei.fastapp.api.module.geolocation.location.FusedLocationListener;
import com.huawei.fastapp.api.module.geolocation.location.GpsLocationListener;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * location request register; 处理百度和华为的注册
 *
 */
public class LocationRegistry {

    public static final LocationRegistry INSTANCE = new LocationRegistry();

    /**
     * Baidu clients count toward activity only while baiduListeners is also non-empty. The two
     * collections are tracked separately and need not refer to the same client.
     */
    private final List<LocationClient> baiduClients = new ArrayList<>(1);

    /**
     * Raw list: listeners are stored as Object, so any non-null object is accepted and equals
     * decides duplicates.
     */
    private final Map<LocationClient, List> baiduListeners = new HashMap<>(1);

    private final Map<FusedLocationProviderClient, List<FusedLocationListener>> fusedListeners = new HashMap<>(1);

    private final Map<LocationManager, List<GpsLocationListener>> systemListeners = new HashMap<>(1);

    private final List<StateListener> stateListeners = new ArrayList<>(1);

    /**
     * When false, isActive reports false whatever is registered; changed through setEnabled.
     */
    private boolean enabled = true;

    /**
     * The last activity value delivered to state listeners. It starts false, so the first
     * registration that makes the registry active triggers a notification.
     */
    private boolean lastActive;

    private LocationRegistry() {
    }

    /**
     * Notifies only when isActive differs from the last reported value, so repeated adds or
     * removes notify once. Callers must not hold a collection lock here, since isActive takes all
     * four collection locks.
     */
    private void notifyStateIfChanged() {
        final boolean active = isActive();
        if (active != lastActive) {
            synchronized (stateListeners) {
                for (int i = 0; i < stateListeners.size(); i++) {
                    // Listeners run while the stateListeners lock is held, so addStateListener and
                    // removeStateListener wait until delivery ends.
                    stateListeners.get(i).onStateChanged(active);
                }
                // Set only after every listener returned; if one throws, lastActive keeps the old
                // value and the change is reported again on the next check.
                lastActive = active;
            }
        }
    }

    /**
     * 添加百度监听
     *
     * @param client   client of baidu location
     * @param listener type of WXLocationObserver
     */
    public void addBaiduListener(LocationClient client, Object listener) {
        if (client == null || listener == null) {
            return;
        }
        synchronized (baiduListeners) {
            List listeners = baiduListeners.get(client);
            if (listeners == null) {
                listeners = new ArrayList(1);
                baiduListeners.put(client, listeners);
            }
            // A repeated add returns before notifyStateIfChanged, since no collection changed.
            if (listeners.contains(listener)) {
                return;
            }
            listeners.add(listener);
        }
        notifyStateIfChanged();
    }

    /**
     * remove baidu client
     *
     * @param client location client
     */
    public void removeBaiduClient(LocationClient client) {
        // Removes the client from both collections, so its listeners are discarded as well;
        // removing an unknown client only triggers a recheck with no state change.
        synchronized (baiduClients) {
            baiduClients.remove(client);
        }
        synchronized (baiduListeners) {
            baiduListeners.remove(client);
        }
        notifyStateIfChanged();
    }

    /**
     * remove baidu listener
     *
     * @param client location client
     * @param listener type of WXLocationObserver
     */
    public void removeBaiduListener(LocationClient client, Object listener) {
        if (client == null || listener == null) {
            return;
        }
        synchronized (baiduListeners) {
            List listeners = baiduListeners.get(client);
            if (listeners == null) {
                baiduListeners.remove(client);
                return;
            }
            listeners.remove(listener);
            // Drops the client entry once its last listener is gone, so an empty list never keeps
            // baiduListeners non-empty and the registry active.
            if (listeners.isEmpty()) {
                baiduListeners.remove(client);
            }
        }
        notifyStateIfChanged();
    }

    /**
     * remove listener
     *
     * @param client  location client
     * @param listener type of com.huawei.fastapp.api.module.geolocation.location.FusedLocationListener
     */
    public void removeFusedListener(FusedLocationProviderClient client, FusedLocationListener listener) {
        if (client == null || listener == null) {
            return;
        }
        synchronized (fusedListeners) {
            List<FusedLocationListener> listeners = fusedListeners.get(client);
            if (listeners == null) {
                fusedListeners.remove(client);
                return;
            }
            listeners.remove(listener);
            if (listeners.isEmpty()) {
                fusedListeners.remove(client);
            }
        }
        notifyStateIfChanged();
    }

    /**
     * add baidu client
     *
     * @param client location client
     */
    public void addBaiduClient(LocationClient client) {
        synchronized (baiduClients) {
            if (baiduClients.contains(client)) {
                return;
            }
            baiduClients.add(client);
        }
        notifyStateIfChanged();
    }

    /**
     * set listener
     *
     * @param client   client of huawei fused location
     * @param request  location request
     * @param listener huawei FusedLocationListener
     */
    public void requestFusedUpdates(final FusedLocationProviderClient client, LocationRequest request,
            final FusedLocationListener listener) {
        if (client == null || request == null || listener == null) {
            return;
        }
        synchronized (fusedListeners) {
            List<FusedLocationListener> listeners = fusedListeners.get(client);
            if (listeners == null) {
                listeners = new ArrayList<>(1);
                fusedListeners.put(client, listeners);
            }
            // Unlike the other add methods, a duplicate listener still falls through to
            // notifyStateIfChanged and to the delayed removal below.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        notifyStateIfChanged();

        // With numUpdates of 1, the listener is removed 2000 ms later on the main thread. For
        // example, a single-shot request that made the registry active turns it inactive two
        // seconds later unless other listeners remain. If the listener was already removed, the
        // delayed call changes nothing.
        if (request.getNumUpdates() == 1) { // remove listener after 2 seconds
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeFusedListener(client, listener);
                }
            }, 2000);
        }

    }

    /**
     * remove system listener
     *
     * @param manager  system manager
     * @param listener system listener
     */
    public void removeSystemListener(LocationManager manager, GpsLocationListener listener) {
        if (manager == null || listener == null) {
            return;
        }
        synchronized (systemListeners) {
            List<GpsLocationListener> listeners = systemListeners.get(manager);
            if (listeners == null) {
                systemListeners.remove(manager);
                return;
            }
            listeners.remove(listener);
            // When other listeners remain, the map stays non-empty, so activity cannot have
            // changed and notification is skipped.
            if (!listeners.isEmpty()) {
                return;
            }
            systemListeners.remove(manager);
        }
        notifyStateIfChanged();
    }

    /**
     * add system listener
     *
     * @param manager system manager
     * @param listener system listener
     */
    public void addSystemListener(LocationManager manager, GpsLocationListener listener) {
        if (manager == null || listener == null) {
            return;
        }
        synchronized (systemListeners) {
            List<GpsLocationListener> listeners = systemListeners.get(manager);
            if (listeners == null) {
                listeners = new ArrayList<>(1);
                systemListeners.put(manager, listeners);
            }
            if (listeners.contains(listener)) {
                return;
            }
            listeners.add(listener);
        }
        notifyStateIfChanged();
    }

    /**
     * is active
     *
     * @return true if had listener
     */
    public boolean isActive() {
        if (!enabled) {
            return false;
        }
        boolean hasBaiduClient;
        // Each collection is read under its own lock in the order clients, Baidu listeners, fused,
        // system. The result combines separate snapshots rather than one atomic view.
        synchronized (baiduClients) {
            hasBaiduClient = !baiduClients.isEmpty();
        }
        boolean hasBaiduListener;
        synchronized (baiduListeners) {
            hasBaiduListener = !baiduListeners.isEmpty();
        }
        boolean hasFusedListener;
        synchronized (fusedListeners) {
            hasFusedListener = !fusedListeners.isEmpty();
        }
        synchronized (systemListeners) {
            boolean hasSystemListener = !systemListeners.isEmpty();
            // Example: one Baidu client with no Baidu listeners and nothing else registered gives
            // false; adding any fused listener makes it true.
            return hasFusedListener
                    || hasSystemListener
                    || (hasBaiduClient && hasBaiduListener);
        }
    }

    /**
     * set state listener
     *
     * @param listener type of StateListener
     */
    public void addStateListener(StateListener listener) {
        synchronized (stateListeners) {
            // A new listener is not told the current state; it first hears of the next change.
            if (!stateListeners.contains(listener)) {
                stateListeners.add(listener);
            }
        }
    }

    /**
     * get enabled state
     *
     * @return true if enable
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * change enabled state
     *
     * @param enabled loc state
     */
    public void setEnabled(boolean enabled) {
        // Setting the same value does nothing. A real change recomputes activity, so disabling
        // while listeners exist reports false and re-enabling reports true.
        if (this.enabled != enabled) {
            this.enabled = enabled;
            notifyStateIfChanged();
        }
    }

    /**
     * remove state listener
     *
     * @param listener type of StateListener
     */
    public void removeStateListener(StateListener listener) {
        synchronized (stateListeners) {
            stateListeners.remove(listener);
        }
    }

    /**
     * monitor state
     */
    public interface StateListener {
        /**
         * active
         * @param active true: active
         */
        void onStateChanged(boolean active);
    }
}
