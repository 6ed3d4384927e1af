/*
 * Turns fused location results into JSON replies on a JavaScript callback, either for a one-shot
 * request or for a subscription. An empty subscribeKey marks a one-shot request: the constructor
 * arms a timeout message on the handler, and then either the first result or that timeout ends the
 * request. When both location permissions are granted, ending the request also removes this
 * listener's updates from the client. A non-empty key marks a subscription, whose replies use
 * invokeAndKeepAlive so the callback stays usable for later fixes. handleLocation, handleMessage
 * and destroy share the handler, context and callback fields, and destroy clears context so later
 * handling skips its work.
 */
package com.huawei.fastapp.api.module.geolocation.location;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FailureCallback;
import com.huawei.fastapp.OnSuccessListener;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.api.permission.SystemDynamicPermissionManager;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationAvailability;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationResult;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;

import java.util.List;

/**
 * FusedLocationListener
 *
 */
public class FusedLocationListener extends LocationCallback implements Handler.Callback {
    /**
     * The what-code of the one pending timeout message; handleLocation and destroy both cancel it
     * with removeMessages.
     */
    private static final int TIMEOUT_WHAT = 0x11;

    private static final String TAG = "SysLocationListener";

    private String subscribeKey;

    /**
     * Stays null when no instance is given and is set back to null by destroy; while null,
     * handleMessage and the clean-up at the end of handleLocation do nothing.
     */
    private Context context = null;

    /**
     * Only set for a FastSdkInstance; while it is null, the page-level permission check in
     * handleLocation is skipped.
     */
    private String pageName;

    /**
     * Only kept when an instance is given, so without one, results and timeouts are not reported
     * to anyone.
     */
    private JSCallback callback = null;

    private FusedLocationProviderClient locationClient;

    private Handler handler;

    private DynamicPermissionManager permissionChecker;

    /**
     * FusedLocationListener
     *
     * @param subscribeKey       订阅key
     * @param locationClient     FusedLocationProviderClient
     * @param wxsdkInstance      WXSDKInstance
     * @param callback           JSCallback
     * @param defaultTimeoutMils 定位超时时长
     */
    public FusedLocationListener(String subscribeKey, FusedLocationProviderClient locationClient,
        WXSDKInstance wxsdkInstance, JSCallback callback, int defaultTimeoutMils) {
        this.subscribeKey = subscribeKey;
        if (wxsdkInstance != null) {
            this.callback = callback;
            this.context = wxsdkInstance.getContext();
            permissionChecker = new DynamicPermissionManager(this.context);
            if (wxsdkInstance instanceof FastSdkInstance) {
                this.pageName = ((FastSdkInstance) wxsdkInstance).getRenderHelper().getPageName();
            }
        }
        // A Handler built without a Looper binds to the Looper of the constructing thread, so the
        // constructor must run on a thread that has one; timeout messages come back to
        // handleMessage on that thread.
        this.handler = new Handler(this);
        this.locationClient = locationClient;
        if (TextUtils.isEmpty(subscribeKey)) {
            // Only one-shot requests get a timeout. Zero or a negative value falls back to 30000
            // ms, so 0 gives 30 s while 5000 gives 5 s.
            handler.sendEmptyMessageDelayed(TIMEOUT_WHAT, defaultTimeoutMils <= 0 ? 30000 : defaultTimeoutMils);
        }
    }

    /**
     * Needs both the fine and the coarse permission granted at system level; a null context counts
     * as not granted.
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

    private void handleLocation(Location location) {
        // The timeout is cancelled first, so any call here ends the timer, even for a null fix or
        // one blocked by the page check.
        handler.removeMessages(TIMEOUT_WHAT);
        FastLogUtils.d(TAG, "onLocationResult");
        // When the page-level check for ACCESS_FINE_LOCATION fails, nothing is sent to the
        // callback, but the one-shot clean-up below still runs.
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
            // A null fix is reported as failure code 200, kept alive for a subscription and final
            // for a one-shot request.
            if (callback != null) {
                if (!TextUtils.isEmpty(subscribeKey)) {
                    callback.invokeAndKeepAlive(Result.builder().fail("location is null.", 200));
                } else {
                    callback.invoke(Result.builder().fail("location is null.", 200));
                }
            }
        }
        // One-shot clean-up runs only while context is set, a client exists and both permissions
        // are granted; otherwise updates stay registered and destroy is not called here.
        if (TextUtils.isEmpty(subscribeKey)) {
            if (null != context) {
                boolean hasLocationPermission =
                        (null == locationClient) ? false : hasLocationPermission(context);
                if (hasLocationPermission) {
                    removeLocationUpdates(this);
                    destroy();
                }
            }
        }
    }

    @Override
    public void onLocationAvailability(LocationAvailability locationAvailability) {
        if (locationAvailability != null) {
            Log.i(TAG, "onLocationAvailability isLocationAvailable:" + locationAvailability.isLocationAvailable());
        }
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        // Only the first location in the batch is used; a null result or an empty list does
        // nothing and leaves the timeout armed.
        if (locationResult != null) {
            List<Location> locations = locationResult.getLocations();
            if (!locations.isEmpty()) {
                handleLocation(locations.get(0));
            }
        }
    }

    /**
     * Removal is asynchronous; its success or failure is only logged and does not change this
     * listener's state.
     */
    private void removeLocationUpdates(FusedLocationListener locationListener) {
        if (locationListener != null) {
            locationClient.removeLocationUpdates(locationListener).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    FastLogUtils.i(TAG, "removeLocationUpdatesWithCallback onSuccess");
                }
            }).addOnFailureListener(new FailureCallback() {
                @Override
                public void onFailure(Exception e) {
                    FastLogUtils.e(TAG, "removeLocationUpdatesWithCallback onFailure:" + e.getMessage());
                }
            });
        }
    }

    /**
     * remove callback
     */
    public void destroy() {
        // Cancels any pending timeout and clears the context, then sends a destroy result on the
        // callback.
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
                // Acts only while context and client are set. Updates are removed only for a
                // one-shot request with permissions granted, and failure code 204 is sent either
                // way. Returning true marks the message handled; other codes, or a cleared
                // context, fall through to false.
                if (null != context && null != locationClient) {
                    if (hasLocationPermission(context)) {
                        if (TextUtils.isEmpty(subscribeKey)) {
                            removeLocationUpdates(this);
                        }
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
}
