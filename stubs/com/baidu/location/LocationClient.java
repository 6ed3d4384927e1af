// Stand-in for the Baidu location SDK (not served by any registry): answers as a device without a fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

/**
 * Without the vendor's location service there is never a fix: each start and each request
 * reports a location of type {@link BDLocation#TypeCriteriaException}, as the SDK does when a
 * device has no GPS, cell or Wi-Fi data to locate with.
 */
public final class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> abstractListeners = new ArrayList<>();
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private BDLocation lastLocation;

    public LocationClient(Context context) {
        this.context = context;
    }

    public LocationClient(Context context, LocationClientOption option) {
        this.context = context;
        setLocOption(option);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : new LocationClientOption(option);
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public synchronized void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !abstractListeners.contains(listener)) {
            abstractListeners.add(listener);
        }
    }

    public synchronized void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unRegisterLocationListener(BDAbstractLocationListener listener) {
        abstractListeners.remove(listener);
    }

    public synchronized void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        report();
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void restart() {
        stop();
        start();
    }

    public boolean isStarted() {
        return started;
    }

    public int requestLocation() {
        if (!started) {
            return 1;
        }
        report();
        return 0;
    }

    public BDLocation getLastKnownLocation() {
        return lastLocation;
    }

    /**
     * A fixed value in this stub, whereas the SDK returns its own version string.
     */
    public String getVersion() {
        return "0";
    }

    private void report() {
        handler.post(() -> {
            if (!started) {
                return;
            }
            BDLocation location = BDLocation.noFix(BDLocation.TypeCriteriaException);
            location.setCoorType(option.coorType);
            lastLocation = location;
            List<BDAbstractLocationListener> a;
            List<BDLocationListener> b;
            synchronized (LocationClient.this) {
                a = new ArrayList<>(abstractListeners);
                b = new ArrayList<>(listeners);
            }
            for (BDAbstractLocationListener l : a) {
                l.onReceiveLocation(location);
            }
            for (BDLocationListener l : b) {
                l.onReceiveLocation(location);
            }
            if (option.scanSpan >= LocationClientOption.MIN_SCAN_SPAN) {
                handler.postDelayed(this::report, option.scanSpan);
            }
        });
    }
}
