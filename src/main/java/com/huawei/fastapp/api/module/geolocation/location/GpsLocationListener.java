/*
 * Wraps the platform LocationManager listener so that fixes reach a JavaScript callback as JSON,
 * either for a one-shot request or for a subscription. An empty subscribeKey makes the request
 * one-shot: the constructor arms a timeout on the handler, and then either the first fix or that
 * timeout ends the request. When both location permissions are granted, this listener is removed
 * from the LocationManager and from LocationRegistry. Subscription replies use invokeAndKeepAlive
 * so the callback survives each reply. The page-level permission check, the reply fields and the
 * 30 s default follow the same steps as FusedLocationListener.
 */
package com.huawei.fastapp.api.module.geolocation.location;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.api.permission.SystemDynamicPermissionManager;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.core.LocationRegistry;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;

/**
 * GpsLocationListener
 *
 */
public class GpsLocationListener implements LocationListener, Handler.Callback {
    /**
     * The what-code of the pending timeout message; onLocationChanged and destroy cancel it.
     */
    private static final int TIMEOUT_WHAT = 0x11;

    private static final String TAG = "SysLocationListener";

    private String subscribeKey;

    /**
     * Null when no instance is given and again after destroy; while null, handleMessage and the
     * one-shot clean-up skip their work.
     */
    private Context context = null;

    /**
     * Only set for a FastSdkInstance; while null, the page-level permission check is skipped.
     */
    private String pageName;

    private JSCallback callback = null;

    private LocationManager locationManager;

    private Handler handler;

    private DynamicPermissionManager permissionChecker;

    /**
     * constructor
     *
     * @param subscribeKey       subscribe key
     * @param locationManager    LocationManager
     * @param wxsdkInstance      WXSDKInstance
     * @param callback           JSCallback
     * @param defaultTimeoutMils time out
     */
    public GpsLocationListener(String subscribeKey, LocationManager locationManager, WXSDKInstance wxsdkInstance,
        JSCallback callback, int defaultTimeoutMils) {
        this.subscribeKey = subscribeKey;
        if (wxsdkInstance != null) {
            this.callback = callback;
            this.context = wxsdkInstance.getContext();
            permissionChecker = new DynamicPermissionManager(this.context);
            if (wxsdkInstance instanceof FastSdkInstance) {
                this.pageName = ((FastSdkInstance) wxsdkInstance).getRenderHelper().getPageName();
            }
        }
        // Bound to the Looper of the constructing thread, which must therefore have one; timeouts
        // are handled on that thread.
        this.handler = new Handler(this);
        this.locationManager = locationManager;
        if (TextUtils.isEmpty(subscribeKey)) {
            // Only one-shot requests are timed; 0 or a negative value becomes 30000 ms.
            handler.sendEmptyMessageDelayed(TIMEOUT_WHAT, defaultTimeoutMils <= 0 ? 30000 : defaultTimeoutMils);
        }
    }

    /**
     * Both the fine and the coarse permission must be granted; a null context returns false.
     */
    private boolean hasLocationPermission(Context context) {
        if (null == context) {
            FastLogUtils.e(TAG, "null == mContext");
            return false;
        }
        return SystemDynamicPermissionManager.isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                && SystemDynamicPermissionManager.isPermissionGranted(context,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * remove callback
     */
    public void destroy() {
        // Cancels the timeout, clears context, then sends a destroy result to the callback; it
        // does not unregister the listener from the LocationManager.
        if (null != handler) {
            handler.removeMessages(TIMEOUT_WHAT);
            context = null;
        }
        if (null != callback) {
            callback.invoke(Result.builder().destroy());
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case TIMEOUT_WHAT:
                FastLogUtils.d(TAG, "into--[handleMessage] Location Time Out!");
                // Unlike the fused listener, a timeout here removes updates and the registry entry
                // for both one-shot and subscribed requests, as long as permissions are granted.
                // It then replies 204, with "subscribe timeout" or "getlocation timeout".
                if (null != context && null != locationManager) {
                    if (hasLocationPermission(context)) {
                        locationManager.removeUpdates(this);
                        LocationRegistry.INSTANCE.removeSystemListener(locationManager, this);
                    }
                    if (null != callback) {
                        if (!TextUtils.isEmpty(subscribeKey)) {
                            callback.invokeAndKeepAlive(Result.builder().fail("subscribe timeout", 204));
                        } else {
                            callback.invoke(Result.builder().fail("getlocation timeout", 204));
                        }
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Cancelled before anything else, so even a null or blocked fix stops the timeout reply.
        handler.removeMessages(TIMEOUT_WHAT);
        FastLogUtils.d(TAG, "onLocationChanged(Location location) location=" + location);
        // A failed page-level ACCESS_FINE_LOCATION check blocks delivery, but the one-shot
        // clean-up below still runs.
        if (permissionChecker != null && callback != null && pageName != null
                && !permissionChecker.checkPermission(pageName, "ACCESS_FINE_LOCATION")) {
            FastLogUtils.d(TAG, "no permission to get location in background");
        } else if (null != location) {
            FastLogUtils.d(TAG, "onLocationChanged(Location location) concrete location=" + location.toString());
            JSONObject object = new JSONObject();
            object.put("longitude", location.getLongitude());
            object.put("latitude", location.getLatitude());
            object.put("accuracy", location.getAccuracy());
            object.put("time", location.getTime());
            object.put("speed", location.getSpeed());
            object.put("altitude", location.getAltitude());

            // getVerticalAccuracyMeters exists only from API 26, so older systems report 0.
            if (Build.VERSION.SDK_INT > 25) {
                object.put("verticalAccuracy", location.getVerticalAccuracyMeters());
            } else {
                object.put("verticalAccuracy", 0);
            }
            object.put("horizontalAccuracy", 0);
            if (callback != null) {
                if (!TextUtils.isEmpty(subscribeKey)) {
                    callback.invokeAndKeepAlive(Result.builder().callback(object));
                } else {
                    callback.invoke(Result.builder().success(object));
                }
                FastLogUtils.d(TAG, "[KPI]onLocationChanged: " + object.toString());
            }
        } else {
            // A null fix becomes failure code 200.
            if (callback != null) {
                if (!TextUtils.isEmpty(subscribeKey)) {
                    callback.invokeAndKeepAlive(Result.builder().fail("location is null.", 200));
                } else {
                    callback.invoke(Result.builder().fail("location is null.", 200));
                }
            }
        }
        // destroy runs before the removal, so context is already cleared when the listener
        // unregisters; locationManager is known to be non-null here because the permission flag is
        // false otherwise.
        if (TextUtils.isEmpty(subscribeKey)) {
            if (null != context) {
                boolean hasLocationPermission =
                        (null == locationManager) ? false : hasLocationPermission(context);
                if (hasLocationPermission) {
                    destroy();
                    locationManager.removeUpdates(this);
                    LocationRegistry.INSTANCE.removeSystemListener(locationManager, this);
                }
            }
        }
    }

    /**
     * Provider and status changes are only logged; they leave the pending request and timeout
     * untouched.
     */
    @Override
    public void onProviderDisabled(String provider) {
        FastLogUtils.i(TAG, "into--[onProviderDisabled] provider:" + provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
        FastLogUtils.i(TAG, "into--[onProviderEnabled] provider:" + provider);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        FastLogUtils.i(TAG, "into--[onStatusChanged] provider:" + provider + " status:" + status);
    }
}
