/*
 * Receives fused location updates from the HMS location client and forwards them to a JavaScript
 * callback, either once or as a subscription. An empty subscribeId selects one-shot mode: the
 * constructor schedules a timeout on a Handler, and either the first fix or the timeout answers
 * the callback. A non-empty subscribeId selects subscription mode, where fixes are sent with
 * invokeAndKeepAlive and no timeout is scheduled. In one-shot mode, a delivered fix cancels the
 * pending timeout and then calls destroy2 if both system location permissions are held.
 */
package com.huawei.fastapp.api.module.geolocation.location;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.api.permission.PermissionHelper;
import com.huawei.fastapp.runtime.FastSDKInstance;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationAvailability;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationResult;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.huawei.fastapp.FailureCallback;
import com.huawei.fastapp.OnSuccessListener;

import java.util.List;

public class SysLocationListener extends LocationCallback implements Handler.Callback {
    private static final String TAG = "SysLocationListener";

    /**
     * Message code used only for the delayed timeout; handleMessage ignores every other code.
     */
    private static final int TIMEOUT_MSG = 17;
    private Context context = null;
    /**
     * Stays null when the constructor gets a null instance, so every callback branch is then
     * skipped.
     */
    private JSCallback callback = null;
    private Handler handler;
    private FusedLocationProviderClient locationClient;
    private DynamicPermissionManager permissionChecker;
    private String subscribeId;
    private String appId;

    /**
     * 构造函数
     *
     * @param subscribeId onLocationChange使用参数，表示订阅Id，
     * @param locationClient locationClient.
     * @param instance 调用获取位置接口的apk的上下文
     * @param callback 位置回调
     * @param timeout 定位超时时间（毫秒），不大于0时使用30秒
     */
    public SysLocationListener(String subscribeId, FusedLocationProviderClient locationClient,
                               WXSDKInstance instance, JSCallback callback, int timeout) {
        this.subscribeId = subscribeId;
        // Without an instance, context, permissionChecker and appId stay null and the given
        // callback is dropped.
        if (instance != null) {
            this.callback = callback;
            context = instance.getContext();
            permissionChecker = new DynamicPermissionManager(context);
            // appId is set only for a FastSDKInstance; otherwise the app-level permission check in
            // dispatchLocation is skipped.
            if (instance instanceof FastSDKInstance) {
                appId = ((FastSDKInstance) instance).getPageState().getAppId();
            }
        }
        // Handler(Callback) binds to the calling thread's Looper, so the constructor must run on a
        // thread that has one; delayed messages come back to handleMessage there.
        handler = new Handler(this);
        this.locationClient = locationClient;
        // Only one-shot requests get a timeout: a timeout of 5000 fires after 5 s, while 0 or -1
        // falls back to 30000 ms.
        if (TextUtils.isEmpty(subscribeId)) {
            if (timeout <= 0) {
                handler.sendEmptyMessageDelayed(TIMEOUT_MSG, 30000L);
            } else {
                handler.sendEmptyMessageDelayed(TIMEOUT_MSG, timeout);
            }
        }
    }

    /**
     * Asks the client to stop delivering to the given listener; success or failure is only logged,
     * and a null listener does nothing.
     */
    private void removeUpdates(SysLocationListener locationListener) {
        if (null == locationListener) {
            return;
        }

        locationClient.removeLocationUpdates(locationListener).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                FastAppLog.info(TAG, "removeLocationUpdatesWithCallback onSuccess");
            }
        }).addOnFailureListener(new FailureCallback() {
            @Override
            public void onFailure(Exception e) {
                FastAppLog.error(TAG, "removeLocationUpdatesWithCallback onFailure:" + e.getMessage());
            }
        });
    }

    /**
     * handleMessage.
     *
     * @param msg msg
     * @return boolean
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Returning false for other codes leaves them to the Handler's default handling.
        if (msg.what == TIMEOUT_MSG) {
            FastAppLog.debug(TAG, "into--[handleMessage] Location Time Out!");
            // A null context means no instance was given or destroy2 already ran, so a late
            // timeout answers nothing.
            if (null == context) {
                return false;
            }
            if (null == locationClient) {
                return false;
            }

            // Updates are unregistered only for one-shot requests and only when both location
            // permissions are held.
            if (hasLocationPermission(context) && TextUtils.isEmpty(subscribeId)) {
                removeUpdates(this);
            }

            // The timeout is reported as failure code 204; in subscription mode the JS callback is
            // kept alive.
            if (null != callback) {
                if (!TextUtils.isEmpty(subscribeId)) {
                    callback.invokeAndKeepAlive(Result.builder().fail("subscribe timeout", 204));
                } else {
                    callback.invoke(Result.builder().fail("getlocation timeout", 204));
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onLocationAvailability(LocationAvailability locationAvailability) {
        if (locationAvailability != null) {
            Log.i(TAG, "onLocationAvailability isLocationAvailable:" + locationAvailability.isLocationAvailable());
        }
    }

    /**
     * 获经纬高度等信息通知
     *
     * @param locationResult LocationResult
     */
    @Override
    public void onLocationResult(LocationResult locationResult) {
        // Only the first location of the batch is dispatched; an empty list is ignored.
        if (locationResult != null) {
            List<Location> locations = locationResult.getLocations();
            if (!locations.isEmpty()) {
                dispatchLocation(locations.get(0));
            }
        }
    }

    private void dispatchLocation(Location location) {
        // Cancelling the timeout first keeps it from answering the callback a second time.
        handler.removeMessages(TIMEOUT_MSG);
        FastAppLog.debug(TAG, "onLocationResult");
        // The app-level check runs only when checker, callback and appId all exist; if it is
        // denied, nothing is sent, but the one-shot cleanup below still runs.
        if (null != permissionChecker && null != callback && null != appId
                && !permissionChecker.checkPermission(appId, "ACCESS_FINE_LOCATION")) {
            FastAppLog.debug(TAG, "no permission to get location in background");
        } else if (null != location) {
            FastAppLog.debug(TAG, "onLocationChanged(Location location) concrete location=" + location.toString());
            JSONObject resources = new JSONObject();
            resources.put("longitude", Double.valueOf(location.getLongitude()));
            resources.put("latitude", Double.valueOf(location.getLatitude()));
            resources.put("accuracy", Float.valueOf(location.getAccuracy()));
            resources.put("time", Long.valueOf(location.getTime()));
            resources.put("speed", Float.valueOf(location.getSpeed()));
            resources.put("altitude", Double.valueOf(location.getAltitude()));
            // getVerticalAccuracyMeters exists from API 26, so older devices report 0.
            if (Build.VERSION.SDK_INT > 25) {
                resources.put("verticalAccuracy", Float.valueOf(location.getVerticalAccuracyMeters()));
            } else {
                resources.put("verticalAccuracy", Integer.valueOf(0));
            }
            resources.put("horizontalAccuracy", Integer.valueOf(0));

            // One-shot results use success with a plain invoke; subscriptions use callback with
            // invokeAndKeepAlive so further fixes can reach the same JS callback.
            if (null != callback) {
                if (!TextUtils.isEmpty(subscribeId)) {
                    callback.invokeAndKeepAlive(Result.builder().callback(resources));
                } else {
                    callback.invoke(Result.builder().success(resources));
                }
                FastAppLog.debug(TAG, "[KPI]onLocationChanged: " + resources.toString());
            }
        } else if (null != callback) {
            if (!TextUtils.isEmpty(subscribeId)) {
                callback.invokeAndKeepAlive(Result.builder().fail("location is null.", 200));
            } else {
                callback.invoke(Result.builder().fail("location is null.", 200));
            }
        }

        // Cleanup runs only for one-shot requests and needs a context, a client and both system
        // location permissions.
        if (TextUtils.isEmpty(subscribeId)) {
            if (null == context) {
                return;
            }
            if (null == locationClient) {
                return;
            }

            if (hasLocationPermission(context)) {
                this.destroy2();
            }
        }
    }

    /**
     * 去掉拿location的timeOut handler，并通知回调销毁
     */
    public void destroy2() {
        // Nulling context makes a later handleMessage or one-shot cleanup return early and makes
        // hasLocationPermission report false.
        if (null != handler) {
            handler.removeMessages(TIMEOUT_MSG);
            context = null;
        }

        // The destroy result is sent to the callback after any earlier result when a callback
        // exists.
        if (null != callback) {
            callback.invoke(Result.builder().destroy());
        }
    }

    /**
     * 判断是否有location权限
     * @param context context.
     * @return true:have location permission
     */
    private boolean hasLocationPermission(Context context) {
        // Both fine and coarse system permissions must be granted; a null context counts as having
        // no permission.
        if (null == context) {
            FastAppLog.error(TAG, "null == mContext");
            return false;
        }

        return PermissionHelper.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")
                && PermissionHelper.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
    }
}
