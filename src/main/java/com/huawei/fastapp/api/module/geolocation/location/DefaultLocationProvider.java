/*
 * Serves JavaScript geolocation calls for one Weex instance by picking one of three back ends. A
 * BDLocation LocationClient is used when the device is in China and gcj02 coordinates are asked
 * for. The platform LocationManager is used when the instance is a PluginSdkInstance, and the
 * fused client is used otherwise, after a settings check. One-shot requests from
 * getCurrentPosition go through locateOnce and keep their listeners in lists. Watches from
 * watchPosition are keyed by a random UUID in maps and are torn down by clearWatch,
 * clearAllWatches and destroy. An empty or non-empty watchId decides whether a listener reports
 * once with a timeout, or keeps reporting and shows a notification.
 */
package com.huawei.fastapp.api.module.geolocation.location;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.huawei.fastapp.agreement.AgreementUtil;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.api.component.map.LocationHelper;
import com.huawei.fastapp.api.module.geolocation.WXGeolocationModule;
import com.huawei.fastapp.api.module.resident.ResidentManager;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.api.permission.PermissionHelper;
import com.huawei.fastapp.account.NetworkUtil;
import com.huawei.fastapp.d0.PluginSdkInstance;
import com.huawei.fastapp.runtime.AppInfo;
import com.huawei.fastapp.runtime.FastSDKInstance;
import com.huawei.fastapp.runtime.LocationSandbox.SandboxUtils;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.ResolvableApiException;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationRequest;
import com.huawei.hms.location.LocationServices;
import com.huawei.hms.location.LocationSettingsRequest;
import com.huawei.hms.location.LocationSettingsResponse;
import com.huawei.hms.location.SettingsClient;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.INotificationBarSetter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultLocationProvider implements LocationProvider {
    /**
     * Action that a new watch registers with ResidentManager under "system.geolocation", through
     * subscribeResidentNotification.
     */
    private static final String SUBSCRIBE_ACTION = "geolocation.subscribe";
    private static final int GPS_PRIORITY = 100;
    private static final int NO_POWER_PRIORITY = 101;
    /**
     * The Message.what value of the timeout that LocationCallbackHandler posts to itself. It is
     * removed on every fix and in destroy().
     */
    private static final int TIMEOUT_MESSAGE = 17;
    /**
     * The same request id is used when posting the locating notification and when cancelling it,
     * so the cancel in ProviderChangeReceiver matches the notification that
     * sendLocatingNotification posted.
     */
    public static final int NOTIFICATION_ID = 769;
    /**
     * Codes a plugin may return to the checkLocation request in getCurrentPosition. 10000 means
     * locate here, 10001 means a cached result is attached under LOCATION_RESULT_KEY, and 10002
     * means park the callback until the next BDLocation fix.
     */
    public static final int CHECK_OK_CODE = 10000;
    public static final int LAST_LOCATION_CODE = 10001;
    public static final int LOCATION_WAITING_CODE = 10002;
    /**
     * Key that holds a location map serialized as a JSON string. It is read from
     * LAST_LOCATION_CODE responses and written into the locationFinish message.
     */
    public static final String LOCATION_RESULT_KEY = "location_result";
    private static final String LOG_TAG = "DefaultLocation";
    // system location
    private LocationManager locationManager;
    /**
     * Created lazily in registerReceiver2 and set back to null in stopLocation, so the next
     * registration builds a new receiver.
     */
    private ProviderChangeReceiver providerReceiver;
    // fused location
    private FusedLocationProviderClient fusedClient;
    /**
     * Created lazily in findFusedLocation. checkSettingsAndRun uses it without a null check, so it
     * is only reached from there after creation.
     */
    private SettingsClient settingsClient;
    /**
     * The three maps hold watch listeners keyed by watchId, one map per back end. Every read and
     * write of a map is synchronized on that map.
     */
    private final Map<String, SysLocationListener> fusedListeners = new HashMap<String, SysLocationListener>();
    private final Map<String, BaiduLocationListener> baiduListeners = new HashMap<String, BaiduLocationListener>();
    private final Map<String, SystemLocationListener> systemListeners = new HashMap<String, SystemLocationListener>();
    /**
     * One-shot listeners, appended by locateOnce and never keyed. They are emptied only by
     * destroy(), through stopLocations and stopBaiduLocation.
     */
    private List<SysLocationListener> fusedListenerList = new ArrayList<SysLocationListener>();
    private List<BaiduLocationListener> baiduListenerList = new ArrayList<BaiduLocationListener>();
    private List<SystemLocationListener> systemListenerList = new ArrayList<SystemLocationListener>();
    // OneTime waiting list
    private CopyOnWriteArrayList<JSCallback> waitingCallbacks = new CopyOnWriteArrayList<JSCallback>();

    /**
     * Passed both to the fused LocationRequest and to LocationManager.requestLocationUpdates:
     * 15000 ms between updates and a smallest displacement of 5 meters.
     */
    private int intervalMs = 15000;
    private int minDisplacement = 5;

    // Baidu
    private LocationClient baiduClient;
    /**
     * Set to true when a watch starts on the BDLocation or fused path. clearAllWatches and destroy
     * set them back to false, while clearWatch leaves them alone. ProviderChangeReceiver reads
     * them to decide whether a notification is relevant.
     */
    private boolean baiduActive = false;
    private boolean fusedActive = false;
    /**
     * Every context, permission and package lookup goes through this field, so setInstance
     * redirects later calls. Handlers created earlier keep the context they copied.
     */
    private WXSDKInstance instance;

    public DefaultLocationProvider(WXSDKInstance instance) {
        this.instance = instance;
    }

    @Override
    public void setInstance(WXSDKInstance instance) {
        this.instance = instance;
    }

    /**
     * Registered for PROVIDERS_CHANGED. While a BDLocation or fused watch is active, turning
     * location on re-posts the locating notification and turning it off cancels it.
     */
    private class ProviderChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WXGeolocationModule.isopenGPS(context)) {
                if (baiduActive || fusedActive) {
                    FastAppLog.debug(LOG_TAG, "LocationSwitch changed sendNotificationBar");
                    sendLocatingNotification();
                }
            } else {
                // Posting checks for a notification setter inside sendLocatingNotification, but
                // cancelling needs its own null check here.
                if ((baiduActive || fusedActive) && WXSDKEngine.getNotificationBarSetter() != null) {
                    FastAppLog.debug(LOG_TAG, "LocationSwitch changed cancelNotification");
                    WXSDKEngine.getNotificationBarSetter().cancelNotification(NOTIFICATION_ID, instance.getContext());
                }
            }
        }
    }

    /**
     * Adapts BDLocation fixes to a JSCallback. An empty watchId marks a one-shot request: it arms
     * a timeout, uses invoke, and stops its client after the first fix. A non-empty watchId marks
     * a watch: it has no timeout, uses invokeAndKeepAlive, and leaves the client running.
     */
    private class LocationCallbackHandler implements BaiduLocationListener.LocationCallback, Handler.Callback {
        private Context context = null;
        private Handler handler;
        private JSCallback callback = null;
        private String watchId;
        private LocationClient client;
        private String packageName;
        private DynamicPermissionManager permissionChecker;

        /**
         * Every outcome, whether a fix, a null location or a dropped fix, first cancels the
         * pending timeout, then reports, and then runs one-shot cleanup.
         */
        @Override
        public void onLocation(BDLocation location) {
            handler.removeMessages(TIMEOUT_MESSAGE);
            FastAppLog.debug(LOG_TAG, "onLocationChanged(BDLocation location) location=" + location);
            // The per-app permission check runs only when checker, callback and packageName are
            // all set, and packageName exists only for FastSDKInstance. When the check fails the
            // fix is dropped silently, but the one-shot cleanup below still runs.
            if (null != permissionChecker && null != callback && null != packageName
                    && !permissionChecker.checkPermission(packageName, "ACCESS_FINE_LOCATION")) {
                FastAppLog.debug(LOG_TAG, "no permission to get location in background");
            } else if (location != null) {
                FastAppLog.debug(LOG_TAG, "onLocationChanged(BDLocation location) concrete location=" + location.toString());
                // The keys are fixed. verticalAccuracy and horizontalAccuracy are always 0, and
                // time is the library's "yyyy-MM-dd HH:mm:ss" string turned into epoch
                // milliseconds, or 0 when it can't be parsed.
                Map<String, Object> map = new HashMap<String, Object>(4);
                map.put("longitude", location.getLongitude());
                map.put("latitude", location.getLatitude());
                map.put("accuracy", location.getRadius());
                map.put("time", parseTime(location.getTime(), "yyyy-MM-dd HH:mm:ss"));
                map.put("speed", location.getSpeed());
                map.put("altitude", location.getAltitude());
                map.put("verticalAccuracy", 0);
                map.put("horizontalAccuracy", 0);
                // A watch reports through a keep-alive callback result so the JavaScript side can
                // receive more. A one-shot request reports a success result through invoke.
                if (null != callback) {
                    if (!TextUtils.isEmpty(watchId)) {
                        callback.invokeAndKeepAlive(Result.builder().callback(map));
                    } else {
                        callback.invoke(Result.builder().success(map));
                    }
                    FastAppLog.debug(LOG_TAG, "[KPI]sendLocationMsg: " + map.toString());
                }
                // Plugin instances also forward the fix as a locationFinish message, with the map
                // serialized under LOCATION_RESULT_KEY.
                if (instance instanceof PluginSdkInstance) {
                    JSONObject msg = new JSONObject();
                    msg.put("action", "locationFinish");
                    msg.put("packageName", instance.getPackageName());
                    msg.put("processId", Process.myPid());
                    msg.put(LOCATION_RESULT_KEY, JSON.toJSONString(map));
                    ((PluginSdkInstance) instance).sendToPlugin(msg);
                }
                // js one-time location request
                for (JSCallback oneTimerCallback : waitingCallbacks) {
                    oneTimerCallback.invoke(Result.builder().success(map));
                    FastAppLog.debug(LOG_TAG, "[KPI]sendLocationMsg for waited request: " + map);
                }
                waitingCallbacks.clear();
            } else {
                // A null location fails with code 200. In this case the waiting callbacks are left
                // parked.
                if (null != callback) {
                    if (!TextUtils.isEmpty(watchId)) {
                        callback.invokeAndKeepAlive(Result.builder().fail("location is null", 200));
                    } else {
                        callback.invoke(Result.builder().fail("location is null", 200));
                    }
                }
            }
            // Cleanup applies to one-shot requests only. It is skipped once destroy() has cleared
            // context, so a second fix after cleanup does not stop the client again. The destroy()
            // call also sends the destroy result to the callback.
            if (TextUtils.isEmpty(watchId)) {
                if (null != context && client != null && hasLocationPermission()) {
                    destroy();
                    client.stop();
                    SandboxUtils.stop(client);
                }
            }
        }

        /**
         * Callback, context and permission checker are set only when instance is non-null. Without
         * them nothing reaches JavaScript, and the context guards skip both cleanup and timeout
         * handling.
         */
        private LocationCallbackHandler(String watchId, LocationClient client, WXSDKInstance instance,
                                        JSCallback callback, int timeout) {
            this.watchId = watchId;
            if (instance != null) {
                this.callback = callback;
                this.context = instance.getContext();
                this.permissionChecker = new DynamicPermissionManager(this.context);
                if (instance instanceof FastSDKInstance) {
                    this.packageName = ((FastSDKInstance) instance).getAppInfo().getPackageName();
                }
            }
            handler = new Handler(this);
            this.client = client;
            // Only one-shot requests get a timer. watchPosition passes timeout 0 together with a
            // UUID, so watches are never armed. getCurrentPosition passes 30000 or a positive user
            // value.
            if (TextUtils.isEmpty(watchId)) {
                if (timeout <= 0) {
                    // No timeout set on the JavaScript side: fall back to 30 seconds.
                    handler.sendEmptyMessageDelayed(TIMEOUT_MESSAGE, 30000L);
                } else {
                    handler.sendEmptyMessageDelayed(TIMEOUT_MESSAGE, timeout);
                }
            }
        }

        /**
         * A timeout acts only while context is set, that is before destroy(). It then fails with
         * code 204 and returns true. In every other case it returns false, so the Handler does no
         * further handling here.
         */
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == TIMEOUT_MESSAGE) {
                FastAppLog.debug(LOG_TAG, "into--[handleMessage] Location Time Out!");
                if (context != null) {
                    if (hasLocationPermission()) {
                        client.stop();
                        SandboxUtils.stop(client);
                    }

                    if (null != callback) {
                        if (!TextUtils.isEmpty(watchId)) {
                            callback.invokeAndKeepAlive(Result.builder().fail("getlocation timeout", 204));
                        } else {
                            callback.invoke(Result.builder().fail("getlocation timeout", 204));
                        }
                    }
                    return true;
                }
            }
            return false;
        }

        /**
         * Parses the time string returned by the location interface
         *
         * @param time   The time string returned by the location interface
         * @param format Time format, for example, yyyy-MM-dd HH:mm:ss
         * @return Long time stamp, 0 if it cannot be parsed
         */
        private long parseTime(String time, String format) {
            if (time == null) {
                return 0;
            }
            // Parsed with the default locale and time zone, so the result is epoch milliseconds
            // for that local time. A ParseException leaves date null, which yields 0.
            SimpleDateFormat formatTime = new SimpleDateFormat(format);
            Date date = null;
            try {
                date = formatTime.parse(time);
            } catch (ParseException ex) {
                FastAppLog.error("ParseException");
            }
            if (date != null) {
                return date.getTime();
            } else {
                return 0;
            }
        }

        /**
         * Cancels the timeout and clears context, which turns later timeouts and one-shot cleanup
         * into no-ops. It then sends a destroy result to the callback, if one is set.
         */
        @Override
        public void destroy() {
            if (handler != null) {
                handler.removeMessages(TIMEOUT_MESSAGE);
                context = null;
            }
            if (callback != null) {
                callback.invoke(Result.builder().destroy());
            }
        }
    }

    /**
     * Both fine and coarse permission are required. Each finder fails with 201 without them, and
     * clearWatch and clearAllWatches then skip stopping listeners.
     */
    private boolean hasLocationPermission() {
        return PermissionHelper.checkPermission(instance.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionHelper.checkPermission(instance.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Posts only for a FastSDKInstance when a setter exists. The title is the app name, pkgName is
     * the package, and the text is a localized resource. Null names become empty strings, and
     * reqID is NOTIFICATION_ID so a later cancel matches.
     */
    private void sendLocatingNotification() {
        INotificationBarSetter notificationBarSetter = WXSDKEngine.getNotificationBarSetter();
        if (notificationBarSetter != null && instance instanceof FastSDKInstance) {
            String title = "";
            String content = "";
            AppInfo appInfo = ((FastSDKInstance) instance).getAppInfo();
            if (appInfo.getAppName() != null) {
                title = appInfo.getAppName();
            }
            if (appInfo.getPackageName() != null) {
                content = appInfo.getPackageName();
            }
            String text = instance.getContext().getResources().getString(R.string.location_getting);
            JSONObject config = new JSONObject();
            config.put("contentTitle", title);
            config.put("contentText", text);
            config.put("pkgName", content);
            config.put("reqID", DefaultLocationProvider.NOTIFICATION_ID);
            if (!notificationBarSetter.sendNotificationBar(config, instance.getContext())) {
                FastAppLog.error(LOG_TAG, "location sendNotificationBar err");
            }
        } else {
            FastAppLog.info(LOG_TAG, "not run with fastapp center do not send to notification bar");
        }

    }

    /**
     * Called only when a watch starts. Instances that are not a FastSDKInstance are not
     * registered.
     */
    private void subscribeResidentNotification() {
        if (instance instanceof FastSDKInstance) {
            FastSDKInstance fastIns = (FastSDKInstance) instance;
            ResidentManager.getInstance().register(fastIns, "system.geolocation", SUBSCRIBE_ACTION);
        }
    }

    /**
     * origin must be non-null, because its toString() is passed to LocationActivity.
     */
    @Override
    public void openLocationPage(Object origin, JSCallback jscb) {
        LocationActivity.start(instance, origin.toString(), 2, 100);
    }

    /**
     * Same as openLocationPage, but jscb is handed to LocationActivity.startForResult along with
     * origin's string form.
     */
    @Override
    public void openLocationPageForResult(Object origin, JSCallback jscb) {
        LocationActivity.startForResult(instance, origin.toString(), 1,
                101, jscb);
    }

    /**
     * High accuracy, all address types, gcj02 coordinates, and a scan span of 1000 ms. Fixes
     * therefore keep arriving until the client is stopped, and one-shot handlers stop it after the
     * first.
     */
    private void configureBaiduOption() {
        if (baiduClient == null) {
            return;
        }
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setAddrType("all");
        option.setCoorType("gcj02");
        option.setScanSpan(1000);
        baiduClient.setLocOption(option);
    }

    /**
     * Each call creates a fresh LocationClient and overwrites baiduClient. Older clients stay
     * reachable only through their LocationCallbackHandler, which is why teardown uses clientOf.
     * Without permission it fails with 201 and returns null, and watchPosition then falls back to
     * the other back ends.
     */
    private BaiduLocationListener findBaiduLocation(String watchId, JSCallback callback, int timeout) {
        FastAppLog.debug(LOG_TAG, "into--[findBDLocation]\n Callback:" + callback + "\n timeout " + timeout);
        if (hasLocationPermission()) {
            FastAppLog.info(LOG_TAG, "baidu location");
            baiduClient = new LocationClient(instance.getContext());
            configureBaiduOption();
            BaiduLocationListener listener = new BaiduLocationListener(new LocationCallbackHandler(
                    watchId, baiduClient, instance, callback, timeout));
            baiduClient.registerLocationListener(listener);
            // Every client call on this path is paired with the matching SandboxUtils call. The
            // teardown methods keep the same pairing.
            SandboxUtils.registerListener(baiduClient, listener);
            baiduClient.start();
            SandboxUtils.start(baiduClient);
            // Only watches post the notification, and only while location is on. Only watches set
            // baiduActive and register the resident subscription.
            if (!TextUtils.isEmpty(watchId)) {
                if (WXGeolocationModule.isopenGPS(instance.getContext())) {
                    sendLocatingNotification();
                }
                baiduActive = true;
                subscribeResidentNotification();
            }
            return listener;
        } else {
            if (callback != null) {
                callback.invoke(Result.builder().fail("no permission", 201));
            }
            return null;
        }
    }

    /**
     * Lazily obtains LocationManager, fused client and settings client, preferring the Activity
     * overloads when the context is one. It then builds a request, picks a priority, and checks
     * location settings asynchronously. The listener is returned before the settings check
     * completes, so the caller stores it even if updates are never requested.
     */
    private SysLocationListener findFusedLocation(String watchId, JSCallback callback, int timeout) {
        FastAppLog.debug(LOG_TAG, "into--[findLocation]\n Callback:" + callback + "\n timeout " + timeout);
        Context context = instance.getContext();
        if (context == null) {
            callback.invoke(Result.builder().fail("can not location", 203));
            return null;
        }

        if (locationManager == null) {
            locationManager = IntentUtils.getSystemService(context.getSystemService(Context.LOCATION_SERVICE),
                    LocationManager.class, true);
            if (locationManager == null) {
                callback.invoke(Result.builder().fail("can not location", 203));
                return null;
            }
        }

        if (fusedClient == null) {
            if (context instanceof Activity) {
                fusedClient = LocationServices.getFusedLocationProviderClient((Activity) context);
            } else {
                fusedClient = LocationServices.getFusedLocationProviderClient(context);
            }
        }
        if (settingsClient == null) {
            if (context instanceof Activity) {
                settingsClient = LocationServices.getSettingsClient((Activity) context);
            } else {
                FastAppLog.warn(LOG_TAG, "context is not instance of Activity");
                settingsClient = LocationServices.getSettingsClient(context);
            }
        }

        final LocationRequest request = new LocationRequest();
        request.setInterval(intervalMs);
        request.setSmallestDisplacement(minDisplacement);
        if (TextUtils.isEmpty(watchId)) {
            // A one-shot request asks for one update, and watches keep the default.
            request.setNumUpdates(1);
        }
        if (hasLocationPermission()) {
            if (fusedClient == null) {
                if (callback != null) {
                    callback.invoke(Result.builder().fail("can not location", 203));
                }
                return null;
            }

            // The priority comes from the device's providers. If the network provider is present
            // and the network is available, balanced power is used. Otherwise, if GPS is present,
            // high accuracy is used. For example, a device with both providers but offline gets
            // high accuracy, and a device with neither fails with 203.
            List<String> providers = locationManager.getAllProviders();
            if (providers.isEmpty()) {
                if (callback != null) {
                    callback.invoke(Result.builder().fail("can not location", 203));
                }
                FastAppLog.debug(LOG_TAG, "no providers available.");
                return null;
            } else if (providers.contains(LocationManager.NETWORK_PROVIDER)
                    && NetworkUtil.isNetworkAvailable(instance.getContext())) {
                request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            } else if (null != callback) {
                callback.invoke(Result.builder().fail("no available provider", 203));
                return null;
            }

            // Captured as a final value so the anonymous callback can read it after this method
            // returns.
            final boolean watching = !TextUtils.isEmpty(watchId);
            final SysLocationListener listener = new SysLocationListener(
                    watchId, fusedClient, instance, callback, timeout);
            // check the location settings before requesting updates
            checkSettingsAndRun(request, new LocationHelper.LocationFailureCallback() {
                @Override
                public void onSuccess() {
                    requestFusedUpdates(request, listener, callback);
                    if (watching) {
                        if (WXGeolocationModule.isopenGPS(instance.getContext())) {
                            sendLocatingNotification();
                        }
                        fusedActive = true;
                        subscribeResidentNotification();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    handleSettingsError(e, callback);
                }
            });
            return listener;
        } else {
            if (callback != null) {
                callback.invoke(Result.builder().fail("no permission", 201));
            }
            return null;
        }
    }

    /**
     * A settings success calls onSuccess, and a settings failure passes its exception to
     * onFailure. An exception thrown while building or sending the check calls onFailure(null),
     * which handleSettingsError treats as a non-ApiException and fails with 203.
     */
    private void checkSettingsAndRun(LocationRequest lr, final LocationHelper.LocationFailureCallback callback) {
        try {
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(lr);
            LocationSettingsRequest locationSettingsRequest = builder.build();

            settingsClient.checkLocationSettings(locationSettingsRequest)
                    .a(new v1.c.j.h.i<LocationSettingsResponse>() {
                        @Override
                        public void onSuccess(LocationSettingsResponse result) {
                            Log.i(LOG_TAG, "check location settings success");
                            callback.onSuccess();
                        }
                    })
                    .a(new v1.c.j.h.h() {
                        @Override
                        public void onFailure(Exception e) {
                            FastAppLog.error(LOG_TAG, "checkLocationSetting onFailure:" + e.getMessage());
                            callback.onFailure(e);
                        }
                    });
        } catch (Exception e) {
            FastAppLog.error(LOG_TAG, e.getMessage());
            callback.onFailure(null);
        }
    }

    /**
     * Every path fails the callback with 203 except one: an ApiException with status 6 that is a
     * ResolvableApiException and has an Activity starts the resolution dialog with request code 0.
     * On that path this method invokes nothing and requests no updates.
     */
    private void handleSettingsError(Exception e, JSCallback callback) {
        if (e instanceof ApiException) {
            int statusCode = ((ApiException) e).getStatusCode();
            if (statusCode != 6) {
                /*
                 * Location settings are not satisfied and cannot be fixed
                 * here, so no dialog is shown.
                 * */
                FastAppLog.error(LOG_TAG, "statusCode:" + statusCode);
                if (callback != null) {
                    callback.invoke(Result.builder().fail("can not location", 203));
                }
            } else {
                /*
                 * Location settings are not satisfied, but this can be fixed
                 * by showing the user a dialog.
                 * */
                try {
                    // Cast to a resolvable exception.
                    if (e instanceof ResolvableApiException) {
                        ResolvableApiException rae = (ResolvableApiException) e;
                        // Show the dialog by calling startResolutionForResult().
                        Context ctx = null;
                        // The instance context is used when it is an Activity. Otherwise the
                        // lookup below supplies one, and its null result fails with 203.
                        if (instance != null) {
                            ctx = instance.getContext();
                        }
                        Activity activity = null;
                        if (ctx instanceof Activity) {
                            activity = (Activity) ctx;
                        } else {
                            activity = com.huawei.android.hms.agent.common.a_2.h.e();
                        }
                        if (activity != null) {
                            rae.startResolutionForResult(activity, 0);
                        } else {
                            FastAppLog.warn(LOG_TAG, "no activity available");
                            callback.invoke(Result.builder().fail("can not location", 203));
                        }
                    } else {
                        if (callback != null) {
                            callback.invoke(Result.builder().fail("can not location", 203));
                        }
                    }
                } catch (IntentSender.SendIntentException sie) {
                    FastAppLog.error(LOG_TAG, "PendingIntent unable to execute request.");
                    if (callback != null) {
                        callback.invoke(Result.builder().fail("can not location", 203));
                    }
                }
            }
        } else {
            if (callback != null) {
                callback.invoke(Result.builder().fail("can not location", 203));
            }
        }
    }

    /**
     * The listener is registered with a null third argument. Only after the request succeeds is it
     * mirrored through SandboxUtils, and a failure reports 203 to the callback.
     */
    private void requestFusedUpdates(final LocationRequest request, final SysLocationListener listener,
                                     final JSCallback callback) {
        fusedClient.requestLocationUpdates(request, listener, null)
                .a(new v1.c.j.h.i<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        SandboxUtils.requestUpdates(fusedClient, request, listener);
                        FastAppLog.info(LOG_TAG, "requestLocationUpdatesWithCallback onSuccess");
                    }
                })
                .a(new v1.c.j.h.h() {
                    @Override
                    public void onFailure(Exception e) {
                        FastAppLog.error(LOG_TAG, "requestLocationUpdatesWithCallback onFailure:" + e.getMessage());
                        if (callback != null) {
                            callback.invoke(Result.builder().fail("can not location", 203));
                        }
                    }
                });
    }

    /**
     * Does nothing for a missing or destroyed instance. The receiver is created once and reused,
     * and stopLocation undoes this.
     */
    @Override
    public void registerReceiver2() {
        FastAppLog.debug("into--[registerReceiver]");
        if (instance == null || instance.isDestroy()) {
            return;
        }
        if (providerReceiver == null) {
            providerReceiver = new ProviderChangeReceiver();
        }
        instance.getContext().registerReceiver(providerReceiver,
                new IntentFilter("android.location.PROVIDERS_CHANGED"));
    }

    /**
     * Only unregisters the provider receiver, then clears it so registerReceiver2 starts over.
     * Location updates are not stopped here.
     */
    @Override
    public void stopLocation() {
        FastAppLog.debug("into--[clearReceiver]");
        if (instance == null || instance.isDestroy()) {
            return;
        }
        if (providerReceiver != null) {
            instance.getContext().unregisterReceiver(providerReceiver);
            providerReceiver = null;
        }
    }

    /**
     * The defaults are a 30000 ms timeout and wgs84. The coordinate type is read only in China,
     * and the timeout only when positive. Example: {"timeout":5000,"coordType":"gcj02"} in China
     * gives locateOnce("gcj02", 5000, cb), which takes the BDLocation path. Outside China the same
     * input keeps wgs84.
     */
    @Override
    public void getCurrentPosition(JSONObject param, JSCallback callback) {
        FastAppLog.debug(LOG_TAG, "into--[getCurrentPosition] callback:" + callback + " \noptions:" + param);
        try {
            int timeout = 30000;
            String coordType = "wgs84";
            if (param != null) {
                if (AgreementUtil.INSTANCE.isChinaCountry()) {
                    String cType = getCoordType(param);
                    if (!TextUtils.isEmpty(cType)) {
                        coordType = cType;
                    }
                }

                if (param.getIntValue("timeout") > 0) {
                    timeout = param.getIntValue("timeout");
                }
            }
            // Effectively final copies so the plugin callback below can capture them.
            String finalCoord = coordType;
            int finalTimeout = timeout;
            // A plugin instance in China first asks its plugin with checkLocation and acts on the
            // returned code. Any other instance locates directly.
            if (AgreementUtil.INSTANCE.isChinaCountry() && instance instanceof PluginSdkInstance) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("action", "checkLocation");
                jsonObj.put("coorType", finalCoord);
                jsonObj.put("packageName", instance.getPackageName());
                jsonObj.put("processId", Process.myPid());
                ((PluginSdkInstance) instance).requestLocation(jsonObj, new PluginSdkInstance.PluginSdkBridge.LocationCallback2() {
                    @Override
                    public void onLocationResult(JSONObject responseMsg) {
                        FastAppLog.debug(LOG_TAG, "onCheckLocation()," + responseMsg);
                        int code = responseMsg.getIntValue("code");
                        // The plugin is told startLocation before locating here.
                        if (CHECK_OK_CODE == code) {
                            // start location
                            JSONObject msg = new JSONObject();
                            msg.put("action", "startLocation");
                            msg.put("packageName", instance.getPackageName());
                            msg.put("processId", Process.myPid());
                            ((PluginSdkInstance) instance).sendToPlugin(msg);
                            locateOnce(finalCoord, finalTimeout, callback);
                        } else if (LAST_LOCATION_CODE == code) {
                            // get last location result
                            String jsonResult = responseMsg.getString(LOCATION_RESULT_KEY);
                            FastAppLog.debug(LOG_TAG, "[KPI]sendLocationMsg from last: " + jsonResult);
                            Object lastLocation = JSON.parse(jsonResult);
                            if (lastLocation instanceof Map) {
                                callback.invoke(Result.builder().success((Map<String, Object>) lastLocation));
                            }
                        } else if (LOCATION_WAITING_CODE == code) {
                            // Parked until LocationCallbackHandler.onLocation delivers the next
                            // BDLocation fix and clears the list.
                            waitingCallbacks.add(callback);
                        } else {
                            FastAppLog.debug(LOG_TAG, "Other cases.");
                        }
                    }
                });
            } else {
                locateOnce(finalCoord, finalTimeout, callback);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("error", 200));
            }
            FastAppLog.error(LOG_TAG, "Exception");
            FastAppLog.log(Log.ERROR, "Exception");
        }
    }

    /**
     * Clears every existing watch, then starts one under a new UUID. In China with gcj02 the
     * BDLocation path is tried first. When it returns null, the platform path is used for plugin
     * instances and the fused path for the rest. A null listener means the failure was already
     * reported, so nothing is stored.
     */
    @Override
    public void watchPosition(JSONObject param, JSCallback callback) {
        FastAppLog.debug("into--[watchPosition] callback:" + callback);
        clearAllWatches();
        String watchId = UUID.randomUUID().toString();
        if (param != null) {
            String coordType = getCoordType(param);
            if (AgreementUtil.INSTANCE.isChinaCountry() && "gcj02".equals(coordType)) {
                BaiduLocationListener listener = findBaiduLocation(watchId, callback, 0);
                if (listener != null) {
                    synchronized (baiduListeners) {
                        baiduListeners.put(watchId, listener);
                    }
                    return;
                }
            }
        }
        if (instance instanceof PluginSdkInstance) {
            SystemLocationListener listener = findSystemLocation(watchId, callback, 0);
            if (null != listener) {
                synchronized (systemListeners) {
                    systemListeners.put(watchId, listener);
                }
            }
        } else {
            SysLocationListener listener = findFusedLocation(watchId, callback, 0);
            if (listener != null) {
                synchronized (fusedListeners) {
                    fusedListeners.put(watchId, listener);
                }
            }
        }
    }

    /**
     * Returns early without permission, which leaves entries in the maps. A system or fused entry
     * is removed depending on instance type and whether that back end exists. The BDLocation map
     * is checked independently. An unknown watchId makes the remove calls no-ops.
     */
    @Override
    public void clearWatch(String watchId) {
        FastAppLog.debug("into--[clearWatch] mWatchId:" + watchId);
        if (instance == null || instance.isDestroy()) {
            return;
        }
        if (!hasLocationPermission()) {
            return;
        }

        if (instance instanceof PluginSdkInstance && null != locationManager) {
            synchronized (systemListeners) {
                SystemLocationListener listener = systemListeners.get(watchId);
                if (null != listener) {
                    // The listener is destroyed before its updates are removed, and the map entry
                    // is removed even when its value was null.
                    listener.destroy();
                    locationManager.removeUpdates(listener);
                    SandboxUtils.removeUpdates(locationManager, listener);
                }
                systemListeners.remove(watchId);
            }
        } else if (fusedClient != null) {
            synchronized (fusedListeners) {
                SysLocationListener listener = fusedListeners.get(watchId);
                if (listener != null) {
                    listener.destroy2();
                    fusedClient.removeLocationUpdates(listener);
                    SandboxUtils.removeUpdates(fusedClient, listener);
                }
                fusedListeners.remove(watchId);
            }
        } else {
            FastAppLog.warn("DefaultLocation", "clearWatch no listener found");
        }
        if (baiduClient != null) {
            synchronized (baiduListeners) {
                BaiduLocationListener listener = baiduListeners.get(watchId);
                if (listener != null) {
                    listener.listener.destroy();
                    // The listener is stopped on the client it was created with, which may be
                    // older than the current baiduClient.
                    LocationClient client = clientOf(listener);
                    client.unRegisterLocationListener(listener);
                    SandboxUtils.unregisterListener(client, listener);
                    client.stop();
                    SandboxUtils.stop(client);
                }
                baiduListeners.remove(watchId);
            }
        }
    }

    /**
     * Listeners are stopped only with permission, but both active flags are reset either way.
     */
    @Override
    public void clearAllWatches() {
        FastAppLog.debug("into--[clearWatch] all ");
        if (instance == null || instance.isDestroy()) {
            return;
        }
        if (hasLocationPermission()) {
            if (instance instanceof PluginSdkInstance) {
                stopSystemListeners();
            } else {
                stopFusedListeners();
            }
            stopBaiduListeners();
        }
        baiduActive = false;
        fusedActive = false;
    }

    /**
     * Stops the one-shot and watch listeners of the back end matching the instance type, then
     * those of the BDLocation path, and resets the flags. The provider receiver is left
     * registered.
     */
    @Override
    public void destroy() {
        FastAppLog.debug("into--[destroy]");
        if (instance == null || instance.isDestroy()) {
            return;
        }
        stopLocations();

        stopBaiduLocation();
        baiduActive = false;
        fusedActive = false;
    }

    /**
     * First destroys the one-shot listeners, when there are any and permission is held, then stops
     * every watch for the same back end.
     */
    private void stopLocations() {
        if (instance instanceof PluginSdkInstance) {
            if (systemListenerList != null && systemListenerList.size() > 0 && hasLocationPermission()) {
                for (SystemLocationListener listener : systemListenerList) {
                    if (listener != null) {
                        listener.destroy();
                    }
                }
                systemListenerList.clear();
            }

            stopSystemListeners();
        } else {
            if (fusedClient != null && fusedListenerList.size() > 0 && hasLocationPermission()) {
                for (SysLocationListener listener : fusedListenerList) {
                    listener.destroy2();
                }
                fusedListenerList.clear();
            }

            stopFusedListeners();
        }
    }

    /**
     * Removing through the iterator avoids a ConcurrentModificationException while the map is
     * emptied under its lock.
     */
    private void stopSystemListeners() {
        if (null != locationManager) {
            synchronized (systemListeners) {
                Iterator<Map.Entry<String, SystemLocationListener>> iterator = systemListeners.entrySet().iterator();
                while (iterator.hasNext()) {
                    SystemLocationListener listener = iterator.next().getValue();
                    if (listener != null) {
                        listener.destroy();
                        locationManager.removeUpdates(listener);
                        SandboxUtils.removeUpdates(locationManager, listener);
                    }
                    iterator.remove();
                }
            }
        }
    }

    /**
     * One-shot listeners are destroyed and unregistered from the current baiduClient. Watches are
     * then stopped on their own clients.
     */
    private void stopBaiduLocation() {
        if (baiduClient != null) {
            if (baiduListenerList != null && baiduListenerList.size() > 0 && hasLocationPermission()) {
                for (BaiduLocationListener listener : baiduListenerList) {
                    if (listener != null) {
                        listener.listener.destroy();
                        baiduClient.unRegisterLocationListener(listener);
                        SandboxUtils.unregisterListener(baiduClient, listener);
                    }
                }
                baiduListenerList.clear();
            }
            stopBaiduListeners();
        }
    }

    private void stopBaiduListeners() {
        if (baiduClient != null) {
            synchronized (baiduListeners) {
                Iterator<Map.Entry<String, BaiduLocationListener>> iterator = baiduListeners.entrySet().iterator();
                while (iterator.hasNext()) {
                    BaiduLocationListener listener = iterator.next().getValue();
                    if (listener != null) {
                        listener.listener.destroy();
                        LocationClient client = clientOf(listener);
                        client.unRegisterLocationListener(listener);
                        SandboxUtils.unregisterListener(client, listener);
                        client.stop();
                        SandboxUtils.stop(client);
                    }
                    iterator.remove();
                }
            }
        }
    }

    /**
     * A LocationCallbackHandler remembers the client it was created with. Any other listener falls
     * back to the current baiduClient.
     */
    private LocationClient clientOf(BaiduLocationListener listener) {
        if (listener.listener instanceof LocationCallbackHandler) {
            return ((LocationCallbackHandler) listener.listener).client;
        }
        return baiduClient;
    }

    /**
     * Same pattern as stopSystemListeners: each watch listener is destroyed, its fused updates are
     * removed, and the entry is removed under the map lock.
     */
    private void stopFusedListeners() {
        if (fusedClient != null) {
            synchronized (fusedListeners) {
                Iterator<Map.Entry<String, SysLocationListener>> iterator = fusedListeners.entrySet().iterator();
                while (iterator.hasNext()) {
                    SysLocationListener listener = iterator.next().getValue();
                    if (listener != null) {
                        listener.destroy2();
                        fusedClient.removeLocationUpdates(listener);
                        SandboxUtils.removeUpdates(fusedClient, listener);
                    }
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Locate only once
     *
     * @param coordType coord type
     * @param timeout   timeout
     * @param callback  callback
     */
    private void locateOnce(String coordType, int timeout, JSCallback callback) {
        // Chooses a back end the same way watchPosition does. A null watchId marks each request as
        // one-shot, and the listener goes into a list instead of a map.
        if (AgreementUtil.INSTANCE.isChinaCountry() && "gcj02".equals(coordType)) {
            FastAppLog.info(LOG_TAG, "baidu location !");
            BaiduLocationListener listener = findBaiduLocation(null, callback, timeout);
            if (listener != null) {
                baiduListenerList.add(listener);
            }
        } else {
            if (instance instanceof PluginSdkInstance) {
                SystemLocationListener listener = findSystemLocation(null, callback, timeout);
                if (null != listener) {
                    systemListenerList.add(listener);
                }
            } else {
                SysLocationListener listener = findFusedLocation(null, callback, timeout);
                if (listener != null) {
                    fusedListenerList.add(listener);
                }
            }
        }
    }

    /**
     * The network provider is preferred over GPS whenever it exists, with no connectivity check,
     * unlike the fused path. Without permission it fails with 201 and returns null.
     */
    private SystemLocationListener findSystemLocation(String watchId, JSCallback callback, int timeout) {
        FastAppLog.debug(LOG_TAG, "into--[findLocation]\n Callback:" + callback + "\n timeout " + timeout);
        if (locationManager == null) {
            locationManager = IntentUtils.getSystemService(instance.getContext()
                    .getSystemService(Context.LOCATION_SERVICE), LocationManager.class, true);
        }
        if (hasLocationPermission()) {
            if (locationManager == null) {
                if (callback != null) {
                    callback.invoke(Result.builder().fail("can not location", 203));
                }
                return null;
            }
            final SystemLocationListener listener = new SystemLocationListener(
                    watchId, locationManager, instance, callback, timeout);
            final List<String> providers = locationManager.getAllProviders();
            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        intervalMs, minDisplacement, listener);
                SandboxUtils.requestUpdates(locationManager, listener);
            } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        intervalMs, minDisplacement, listener);
                SandboxUtils.requestUpdates(locationManager, listener);
            } else {
                FastAppLog.debug(LOG_TAG, "Other cases.");
            }
            return listener;
        } else {
            if (callback != null) {
                callback.invoke(Result.builder().fail("no permission", 201));
            }
            return null;
        }
    }

    /**
     * Returns "gcj02" when any of "coorType", "coordType" or "type" equals it, and null otherwise,
     * so callers keep their default. Example: {"type":"wgs84","coordType":"gcj02"} gives "gcj02".
     */
    private String getCoordType(JSONObject json) {
        if (json == null) {
            return null;
        }
        String coordType = null;
        String cType = json.getString("coorType");
        String toType = json.getString("coordType");
        String microType = json.getString("type");
        if ("gcj02".equals(cType)
                || "gcj02".equals(toType)
                || "gcj02".equals(microType)) {
            coordType = "gcj02";
        }
        return coordType;
    }
}
