/*
 * Gets device locations through the Baidu LocationClient and hands them to a LocationCallback.
 * getLocation configures and starts the client with a new BaiduLocationListener, which sets a
 * timeout message on its own Handler. A received location removes that timeout and passes a LatLng
 * to the callback, or null if the fix itself is null. An expired timeout stops the client and
 * passes null. destroy stops the client through stopLocation, which cancels the pending timeout.
 * Starting and stopping need both fine and coarse location permission, and each register, start
 * and stop is reported to BaiduLocationGuard.sandboxUtils.
 */
package com.huawei.fastapp.webapp.component.map;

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
import com.huawei.fastapp.runtime.BaiduLocationGuard;
import com.huawei.fastapp.utils.FastAppLog;

public class LocationHelper {
    private static final String TAG = "g";

    /**
     * 获取定位结果超时时间
     */
    private static final int TIMEOUT_DEFAULT_MS = 1000 * 15;

    /**
     * 定位超时时间
     */
    private static final int TIMEOUT_SHORT_MS = 1000 * 5;

    private static final int MSG_LOCATION_TIMEOUT = 17;


    private LocationClient locationClient;
    private Context context;

    /**
     * A null context leaves locationClient null, so startLocating later returns null and
     * stopLocation does nothing.
     */
    LocationHelper(Context context) {
        this.context = context;
        if (this.context != null) {
            initClient();
        }
    }

    /**
     * 终止定位服务
     */
    private void stopLocation() {
        if (locationClient != null) {
            // The client is stopped only when a listener with a callback exists. cancelTimeout
            // also passes null to that callback before the client stops.
            if (hasLocationPermission(context)) {
                if (listener != null && listener.getCallback() != null) {
                    listener.cancelTimeout();
                    locationClient.stop();
                    BaiduLocationGuard.sandboxUtils.onClientStopped(locationClient);
                }
            }
        }
    }

    /**
     * 初始化定位客户端
     */
    private void initClient() {
        if (locationClient == null) {
            locationClient = new LocationClient(context);
        }
    }

    private BaiduLocationListener listener;

    /**
     * 获取位置信息
     */
    public void getLocation(final LocationCallback callback) {
        try {
            // This always asks for the short timeout, so the listener sets a 5 second limit. The
            // field is replaced on each call and becomes null when permission or the client is
            // missing. Exceptions are only logged.
            listener = startLocating(callback, TIMEOUT_SHORT_MS);
        }catch (Exception e){
            FastAppLog.error(TAG, " location help get location fail ");
        }
    }

    private BaiduLocationListener startLocating(final LocationCallback callback, int timeout) {
        FastAppLog.debug(TAG, "into--[findLocation]\n Callback:" + callback
                + "\n timeout " + timeout);
        if (hasLocationPermission(context)) {
            if (locationClient == null) {
                return null;
            }
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setIsNeedAddress(true);
            option.setCoorType("gcj02");
            option.setScanSpan(1000);
            locationClient.setLocOption(option);
            BaiduLocationListener listener = new BaiduLocationListener(context, callback, timeout, locationClient);
            locationClient.registerLocationListener(listener);
            BaiduLocationGuard.sandboxUtils.onListenerRegistered(locationClient, listener);
            locationClient.start();
            BaiduLocationGuard.sandboxUtils.onClientStarted(locationClient);
            return listener;
        }
        return null;
    }

    private static class BaiduLocationListener extends BDAbstractLocationListener implements Handler.Callback {
        private Handler handler;
        private Context context;
        private LocationClient client;
        private LocationCallback callback;

        BaiduLocationListener(Context context, final LocationCallback callback, int timeout,LocationClient client) {
            this.context = context;
            this.callback = callback;
            // Handler(this) binds to the looper of the creating thread and sends messages back to
            // handleMessage, so that thread needs a looper.
            handler = new Handler(this);
            this.client = client;
            // Only the sign of timeout matters: zero or less sets 15 seconds, and any positive
            // value sets 5 seconds.
            if (timeout <= 0) {
                handler.sendEmptyMessageDelayed(MSG_LOCATION_TIMEOUT, TIMEOUT_DEFAULT_MS);
            } else {
                handler.sendEmptyMessageDelayed(MSG_LOCATION_TIMEOUT, TIMEOUT_SHORT_MS);
            }
        }

        public void cancelTimeout() {
            if (handler != null) {
                handler.removeMessages(MSG_LOCATION_TIMEOUT);
            }
            if (callback != null) {
                callback.onLocationResult(null);
            }
        }

        public LocationCallback getCallback() {
            return callback;
        }

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_LOCATION_TIMEOUT) {
                FastAppLog.debug(TAG, "into--[handleMessage] Location Time Out!");
                // With a null context or client the message is left unhandled and the callback is
                // not called.
                if (context != null && client != null) {
                    // Stopping the client needs both permissions. Without them the callback still
                    // gets null.
                    if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                        client.stop();
                        BaiduLocationGuard.sandboxUtils.onClientStopped(client);
                    }
                    if (callback != null) {
                        callback.onLocationResult(null);
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // The timeout is removed first so that a late timeout cannot report null after a fix.
            handler.removeMessages(MSG_LOCATION_TIMEOUT);
            if (bdLocation != null) {
                com.baidu.mapcom.model.LatLng res = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                if (callback != null) {
                    callback.onLocationResult(res);
                }
            }else{
                if(callback!=null){
                    callback.onLocationResult(null);
                }
            }
        }
    }

    /**
     * 是否具有定位权限
     */
    private boolean hasLocationPermission(Context context) {
        // Both fine and coarse permission are required, and a null context counts as having no
        // permission.
        return (context != null)
                && (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED);
    }

    public void destroy() {
        FastAppLog.debug("into--[destroy]");
        stopLocation();
    }

    /**
     * Receives a LatLng, or null on timeout, on a null fix or on cancellation.
     */
    public interface LocationCallback {
        void onLocationResult(LatLng latLng);
    }
}
