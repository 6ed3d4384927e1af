/*
 * Runs one Baidu LocationClient per helper and reports results through a LocationCallback.
 * requestLocation configures and starts the client, then attaches a TimeoutLocationListener. That
 * listener forwards each received location to the callback; if none arrives first, its timeout
 * stops the client and reports null. Both the listener and the client are recorded in
 * LocationRegistry. destroy cancels the timeout, which also reports null, then stops the client
 * and removes it from the registry.
 */
package com.huawei.fastapp.api.component.map;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.ContextCompat;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapcom.model.LatLng;
import com.huawei.fastapp.core.LocationRegistry;
import com.huawei.fastapp.utils.FastLogUtils;

public class LocationHelper {

    private static final int MSG_LOCATION_TIMEOUT = 17;
    private static final int DEFAULT_TIMEOUT_MS = 15000;
    private static final int LOCATION_TIMEOUT_MS = 5000;
    private static final String LOG_TAG = "g";
    private Context context;
    private LocationClient locationClient;
    private TimeoutLocationListener listener;

    public LocationHelper(Context context) {
        this.context = context;
        if (this.context != null)
            ensureClient();
    }

    private void ensureClient() {
        if (this.locationClient != null)
            return;
        this.locationClient = new LocationClient(this.context);
    }

    public interface LocationCallback {
        void onLocationResult(LatLng latlng);
    }

    /**
     * Both fine and coarse location permission must be granted; a null context counts as not
     * granted.
     */
    private boolean hasLocationPermission(Context context) {
        return context != null && ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED;
    }

    public void destroy() {
        FastLogUtils.d("into--[destroy]");
        stopLocation();
    }

    /**
     * Exceptions during start, such as creating the listener's Handler on a thread with no Looper,
     * are logged. In that case the previous listener field is left as it was. A null return, when
     * permission is missing or there is no client, stores null.
     */
    public void requestLocation(LocationCallback callback) {
        try {
            this.listener = startLocation(callback, LOCATION_TIMEOUT_MS);
        } catch (Exception e) {
            FastLogUtils.e(LOG_TAG, " location help get location fail ");
        }
    }

    private TimeoutLocationListener startLocation(LocationCallback locationCallback2, int timeout) {
        FastLogUtils.d(LOG_TAG, "into--[findLocation] Callback:" + locationCallback2 + " timeout " + timeout);
        if (!hasLocationPermission(this.context)) {
            return null;
        }
        if (this.locationClient == null) {
            return null;
        }
        LocationClientOption option = new LocationClientOption();
        // Coordinates are requested in gcj02, so the LatLng values passed to callbacks are gcj02.
        // A scan span of 1000 ms keeps updates coming until the client is stopped.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        option.setCoorType("gcj02");
        option.setScanSpan(1000);
        this.locationClient.setLocOption(option);
        TimeoutLocationListener listener = new TimeoutLocationListener(this.context, locationCallback2,
                timeout, this.locationClient);
        this.locationClient.registerLocationListener(listener);
        LocationRegistry.INSTANCE.addBaiduListener(this.locationClient, listener);
        this.locationClient.start();
        LocationRegistry.INSTANCE.addBaiduClient(this.locationClient);
        return listener;
    }

    /**
     * Does nothing unless permission is still granted and the listener has a callback.
     * cancelTimeout then delivers a final null result before the client is stopped.
     */
    private void stopLocation() {

        if (this.locationClient != null) {
            if (hasLocationPermission(this.context)) {

                if (this.listener != null) {

                    if (this.listener.getCallback() != null) {
                        this.listener.cancelTimeout();
                        this.locationClient.stop();
                        LocationRegistry.INSTANCE.removeBaiduClient(this.locationClient);
                    }
                }
            }
        }
    }

    private static class TimeoutLocationListener extends BDAbstractLocationListener implements Handler.Callback {
        private LocationCallback callback;
        private Handler timeoutHandler;
        private LocationClient client;
        private Context context;

        /**
         * The timeout is 5000 ms for any positive value and 15000 ms otherwise; requestLocation
         * always passes 5000. The Handler binds to the constructing thread's Looper, so timeout
         * messages run on that thread.
         */
        public TimeoutLocationListener(Context context, LocationCallback locationCallBack, int timeout,
                LocationClient client) {
            this.context = context;
            this.callback = locationCallBack;
            this.timeoutHandler = new Handler(this);
            this.client = client;
            this.timeoutHandler.sendEmptyMessageDelayed(MSG_LOCATION_TIMEOUT,
                    timeout <= 0 ? DEFAULT_TIMEOUT_MS : LOCATION_TIMEOUT_MS);
        }

        /**
         * Besides removing the pending timeout, this reports null to the callback, so destroy
         * always ends with a null result.
         */
        public void cancelTimeout() {
            if (this.timeoutHandler != null) {
                this.timeoutHandler.removeMessages(MSG_LOCATION_TIMEOUT);
            }
            if (this.callback != null) {
                this.callback.onLocationResult((LatLng) null);
            }
        }

        public LocationCallback getCallback() {
            return this.callback;
        }


        @Override
        public void onReceiveLocation(BDLocation location) {
            // A received location clears the timeout, so a later timeout cannot report null after
            // real data. A null location is passed on as a null LatLng.
            this.timeoutHandler.removeMessages(MSG_LOCATION_TIMEOUT);
            LatLng latlng = null;
            if (location != null) {
                latlng = new LatLng(location.getLatitude(), location.getLongitude());
                if (this.callback == null) {
                    return;
                }
            } else if (this.callback == null) {
                return;
            }
            this.callback.onLocationResult(latlng);
        }



        @Override
        public boolean handleMessage(Message msg) {
            // Returns true only for the timeout message with both context and client set. The
            // client is stopped only if permission is still granted, but the null result is
            // reported either way.
            if (msg.what == MSG_LOCATION_TIMEOUT) {
                FastLogUtils.d(LOG_TAG, "into--[handleMessage] Location Time Out!");
                if (!(this.context == null || this.client == null)) {
                    if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this.context,
                            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        this.client.stop();
                        LocationRegistry.INSTANCE.removeBaiduClient(this.client);
                    }
                    if (this.callback != null) {
                        this.callback.onLocationResult((LatLng) null);
                    }
                    return true;
                }
            }
            return false;
        }
    }
}
