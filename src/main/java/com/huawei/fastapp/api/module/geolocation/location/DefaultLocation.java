/*
 * Serves one-shot and continuous location requests for one script instance by picking one of four
 * back ends: the LocationClient path (China region with "gcj02" coordinates), GpsLocationListener
 * on the platform LocationManager for FastAppSdkInstance, SystemLocationListener when the host is
 * available, or the fused client after a settings check. One-shot listeners go into per-back-end
 * lists; watch listeners go into per-back-end maps keyed by a random watch id. Registrations are
 * mirrored into LocationRegistry, and the stop and clear methods undo both. The baiduWatching and
 * fusedWatching flags drive the notification that LocationSwitchReceiver shows or cancels. For
 * FastAppSdkInstance in China, getCurrentPosition first asks a plugin whether to locate, reuse a
 * stored result or wait.
 */
package com.huawei.fastapp.api.module.geolocation.location;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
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
import com.huawei.android.hms.agent.common.ActivityMgr;
import com.huawei.fastapp.AgreementRegionHelper;
import com.huawei.fastapp.FailureCallback;
import com.huawei.fastapp.OnSuccessListener;
import com.huawei.fastapp.FastAppSdkInstance;
import com.huawei.fastapp.NetworkTypeUtil;
import com.huawei.fastapp.api.module.geolocation.GeolocationProvider;
import com.huawei.fastapp.api.module.geolocation.WXGeolocationModule;
import com.huawei.fastapp.api.module.resident.ResidentFeatureManager;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.api.permission.SystemDynamicPermissionManager;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.core.LocationRegistry;

import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.DeviceInfoUtil;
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
import com.taobao.weex.common.Result;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultLocation implements LocationProvider {
    /**
     * Reply codes read from the plugin's checkLocation answer in getCurrentPosition. 10000 starts
     * a local fix, 10001 returns the stored result found under LOCATION_RESULT_KEY, and 10002
     * parks the callback in waitingCallbacks.
     */
    public static final int START_LOCATION_CODE = 10000;
    public static final int SEND_LAST_RESULT_CODE = 10001;
    public static final int WAIT_LOCATION_CODE = 10002;
    /**
     * Shared key: BaiduLocationCallback writes the serialized result under it in its
     * locationFinish message, and getCurrentPosition reads it back when the reply code is
     * SEND_LAST_RESULT_CODE.
     */
    public static final String LOCATION_RESULT_KEY = "location_result";
    /**
     * Sent as reqID when the notification is shown and used again to cancel it in
     * LocationSwitchReceiver, so both places must use the same value.
     */
    public static final int NOTIFICATION_ID = 769;
    /**
     * Request codes handed to the GeolocationProvider action, together with mode 2 for choose and
     * mode 1 for open.
     */
    private static final int CHOOSE_REQUEST_CODE = 100;
    private static final int OPEN_REQUEST_CODE = 101;
    /**
     * Message code for the delayed timeout that SystemLocationListener and BaiduLocationCallback
     * post on their own handlers; a fix or a cancel removes the pending message.
     */
    private static final int TIMEOUT_WHAT = 17;
    /**
     * Action name registered with ResidentFeatureManager under "system.geolocation" when a watch
     * starts on the LocationClient or fused path.
     */
    private static final String SUBSCRIBE_ACTION = "geolocation.subscribe";
    private static final String LOG_TAG = "DefaultLocation";
    /**
     * Watch listeners keyed by the UUID that watchPosition creates. Every read and write of these
     * four maps in this class happens while holding a lock on the map itself.
     */
    private final Map<String, FusedLocationListener> fusedListeners = new HashMap<String, FusedLocationListener>();
    private final Map<String, BaiduLocationListener> baiduListeners = new HashMap<String, BaiduLocationListener>();
    private final Map<String, GpsLocationListener> legacyListeners = new HashMap<String, GpsLocationListener>();
    private final Map<String, SystemLocationListener> systemListeners = new HashMap<String, SystemLocationListener>();
    /**
     * One-shot listeners added by locateOnce. They are only cleared in releaseListeners and
     * stopBaiduWatchers, and only while location permission is granted.
     */
    private List<FusedLocationListener> fusedRequests = new ArrayList<FusedLocationListener>();
    private List<BaiduLocationListener> baiduRequests = new ArrayList<BaiduLocationListener>();
    private List<GpsLocationListener> legacyRequests = new ArrayList<GpsLocationListener>();
    private List<SystemLocationListener> systemRequests = new ArrayList<SystemLocationListener>();
    /**
     * Callbacks from getCurrentPosition whose plugin reply was WAIT_LOCATION_CODE.
     * BaiduLocationCallback.onLocation answers all of them with its next non-null fix and then
     * clears the list. The copy-on-write list lets that loop iterate over a snapshot while other
     * threads add entries.
     */
    private CopyOnWriteArrayList<JSCallback> waitingCallbacks = new CopyOnWriteArrayList<>();
    /**
     * 15000 ms between updates and at least 5 m of movement; these values are passed both to
     * LocationManager.requestLocationUpdates and to the fused LocationRequest.
     */
    private int interval = 1000 * 15;
    private int minDistance = 5;
    /**
     * Created lazily by whichever request method needs it first, then shared by the system, legacy
     * and fused paths; the fused path uses it only to list providers.
     */
    private LocationManager locationManager;
    private WXSDKInstance instance;
    private LocationClient baiduClient;
    /**
     * Created once on the first fused request, tied to the Activity when the context is one.
     */
    private SettingsClient settingsClient;
    /**
     * Created on the first registerReceiver2 and reused afterwards; clearReceiver unregisters it
     * and sets it back to null.
     */
    private LocationSwitchReceiver receiver;
    /**
     * Set when a watch starts on the LocationClient or fused path, and reset only by
     * clearAllWatches and destroy. LocationSwitchReceiver reads these flags to decide whether to
     * touch the notification.
     */
    private boolean baiduWatching = false;
    private boolean fusedWatching = false;
    /**
     * Created lazily once and then reused; requestFusedUpdates, clearWatch and stopFusedListeners
     * all depend on it being set.
     */
    private FusedLocationProviderClient fusedClient;

    /**
     * Only stores the instance. Every location client is created later, on demand, by the request
     * methods.
     */
    public DefaultLocation(WXSDKInstance instance) {
        this.instance = instance;
    }

    /**
     * Tears down everything that destroy covers apart from the LocationClient side.
     * FastAppSdkInstance uses the legacy list and map, other instances use the fused ones, and
     * both then release the system listeners. One-shot lists are emptied only when permission is
     * granted; without permission their listeners remain in place.
     */
    private void releaseListeners() {
        if (instance instanceof FastAppSdkInstance) {
            if (legacyRequests != null && legacyRequests.size() > 0 && hasLocationPermission()) {
                for (final GpsLocationListener listener : legacyRequests) {
                    if (listener != null) {
                        listener.destroy();
                    }
                }
                legacyRequests.clear();
            }
            // Runs whatever the permission state, because stopLegacyListeners itself checks only
            // that locationManager is set.
            stopLegacyListeners();
        } else {
            if (fusedClient != null && fusedRequests.size() > 0 && hasLocationPermission()) {
                for (final FusedLocationListener listener : fusedRequests) {
                    listener.destroy();
                }
                fusedRequests.clear();
            }
            // Returns early when fusedClient was never created, which means no fused watch could
            // have been registered.
            stopFusedListeners();
        }

        if (locationManager != null) {
            if (systemRequests != null && systemRequests.size() > 0 && hasLocationPermission()) {
                for (final SystemLocationListener listener : systemRequests) {
                    if (listener != null) {
                        // cancel removes the pending timeout message and sends a destroy result to
                        // the callback; removeUpdates then detaches the listener from the manager.
                        listener.cancel();
                        locationManager.removeUpdates(listener);
                    }
                }
                systemRequests.clear();
            }
            // Watch listeners are taken under the map lock. Without permission the map is left
            // untouched, so a later call with permission can still release them.
            synchronized (systemListeners) {
                if (systemListeners.size() > 0) {
                    Collection<SystemLocationListener> values = systemListeners.values();
                    if (hasLocationPermission()) {
                        for (final SystemLocationListener listener : values) {
                            listener.cancel();
                            locationManager.removeUpdates(listener);
                        }
                        systemListeners.clear();
                    }
                }
            }
        }
    }

    /**
     * Returns a listener even when GPS is missing or disabled and no updates were requested. For a
     * one-shot request, that listener then ends only through its own timeout message.
     */
    private SystemLocationListener requestSystemLocation(String mWatchId, JSCallback callback, int mTimeout) {
        FastLogUtils.d(LOG_TAG, "into--[findLocation]" + System.lineSeparator()
                + " Callback:" + callback + System.lineSeparator()
                + " timeout " + mTimeout);
        // Checked before the permission test because hasLocationPermission reads the context.
        if (instance.getContext() == null) {
            callback.invoke(Result.builder().fail("can not location", 203));
            return null;
        }

        if (!hasLocationPermission()) {
            if (callback != null) {
                callback.invoke(com.huawei.fastapp.api.common.Result.builder().fail("no permission", 201));
            }
            return null;
        }
        // The manager is shared with the other paths, so it is fetched only when no earlier
        // request has stored it.
        if (locationManager == null) {
            locationManager = CommonUtils.castTo(instance.getContext().getSystemService(Context.LOCATION_SERVICE),
                    LocationManager.class, true);
            if (locationManager == null) {
                if (callback != null) {
                    callback.invoke(Result.builder().fail("can not location", 203));
                }
                return null;
            }
        }

        // Built before any provider is chosen because, for a one-shot request (null id), the
        // constructor already posts the timeout message.
        SystemLocationListener listener =
                new SystemLocationListener(mWatchId, locationManager, instance, callback, mTimeout);
        List<String> providers;
        providers = locationManager.getAllProviders();
        if (null != providers) {
            FastLogUtils.i(LOG_TAG, "providers.contains(LocationManager.NETWORK_PROVIDER) "
                    + providers.contains(LocationManager.NETWORK_PROVIDER));
            FastLogUtils.i(LOG_TAG, "providers.contains(LocationManager.GPS_PROVIDER) "
                    + providers.contains(LocationManager.GPS_PROVIDER));
            boolean gpsReady = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            FastLogUtils.i(LOG_TAG, "providers gps " + gpsReady);
            boolean networkReady = false;
            FastLogUtils.i(LOG_TAG, "providers network " + networkReady);
            // Only the GPS provider is used here, and only when it is both listed and enabled; the
            // network provider is logged but never requested.
            if (providers.contains(LocationManager.GPS_PROVIDER) && gpsReady) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, minDistance, listener);
            }
        }
        return listener;
    }

    /**
     * Each call builds a new LocationClient and overwrites baiduClient. Later one-shot stop calls
     * therefore unregister listeners from the latest client only.
     */
    private BaiduLocationListener requestBaiduLocation(String watchId, JSCallback callback, int timeout) {
        // Each request creates a fresh LocationClient, registers its listener, starts it, and
        // records both client and listener in LocationRegistry so they can be released elsewhere.
        FastLogUtils.d(LOG_TAG, "into--[findBDLocation]" + System.lineSeparator()
                + " Callback:" + callback + System.lineSeparator()
                + " timeout " + timeout);
        if (hasLocationPermission()) {
            FastLogUtils.i(LOG_TAG, "baidu location");
            baiduClient = new LocationClient(instance.getContext());
            //set location option
            configureBaiduOption();
            BaiduLocationListener baiduLocationListener = new BaiduLocationListener(
                    new BaiduLocationCallback(watchId, baiduClient, instance, callback, timeout));
            baiduClient.registerLocationListener(baiduLocationListener);
            LocationRegistry.INSTANCE.addBaiduListener(baiduClient, baiduLocationListener);
            baiduClient.start();
            LocationRegistry.INSTANCE.addBaiduClient(baiduClient);
            // A non-empty watch id marks a watch. It shows the notification if GPS is on, sets
            // baiduWatching for LocationSwitchReceiver and registers the resident feature.
            // One-shot requests skip all three.
            if (!TextUtils.isEmpty(watchId)) {
                if (WXGeolocationModule.isopenGPS(instance.getContext())) {
                    showLocationNotification();
                }
                baiduWatching = true;
                subscribeResident();
            }
            return baiduLocationListener;
        } else if (callback != null) {
            callback.invoke(Result.builder().fail("no permission", 201));
        }
        return null;
    }

    /**
     * Prepares the fused client, settings client and request, then returns the listener right away
     * while the settings check runs asynchronously. Updates start only after that check succeeds,
     * so the caller can store the listener in a map before updates begin.
     */
    private FusedLocationListener requestFusedLocation(String mWatchId, JSCallback callback, int mTimeout) {
        FastLogUtils.d(LOG_TAG, "into--[findLocation]" + System.lineSeparator()
                + " Callback:" + callback + System.lineSeparator()
                + " timeout " + mTimeout);
        final Context context = instance.getContext();
        if (context == null) {
            callback.invoke(Result.builder().fail("can not location", 203));
            return null;
        }
        if (locationManager == null) {
            locationManager = CommonUtils.castTo(context.getSystemService((Context.LOCATION_SERVICE)),
                    LocationManager.class, true);
            if (locationManager == null) {
                callback.invoke(Result.builder().fail("can not location", 203));
                return null;
            }
        }
        // Bound to the Activity when the context is one; otherwise the plain-context variant is
        // used.
        if (fusedClient == null) {
            fusedClient = context instanceof Activity ? LocationServices.getFusedLocationProviderClient(
                    (Activity) context) : LocationServices.getFusedLocationProviderClient(context);
        }
        if (settingsClient == null) {
            if (context instanceof Activity) {
                settingsClient = LocationServices.getSettingsClient((Activity) context);
            } else {
                FastLogUtils.w(LOG_TAG, "context is not instance of Activity");
                settingsClient = LocationServices.getSettingsClient(context);
            }
        }
        final LocationRequest request = new LocationRequest();
        // Set the interval for which the application needs to receive the location.
        request.setInterval(interval);
        request.setSmallestDisplacement(minDistance);
        // An empty watch id means a one-shot request, so the fused request is limited to a single
        // update; watches leave the count unlimited.
        if (TextUtils.isEmpty(mWatchId)) {
            request.setNumUpdates(1);
        }
        // Permission is checked only after both clients exist, so a denied request still leaves
        // them cached for later calls.
        if (hasLocationPermission()) {
            if (fusedClient == null) {
                if (callback != null) {
                    callback.invoke(Result.builder().fail("can not location", 203));
                }
                return null;
            }
        } else {
            if (callback != null) {
                callback.invoke(Result.builder().fail("no permission", 201));
            }
            return null;
        }
        // The provider list is used only to choose a priority, but an empty list ends the request
        // with code 203.
        List<String> providers = locationManager.getAllProviders();
        if (providers.isEmpty()) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("can not location", 203));
            }
            FastLogUtils.d(LOG_TAG, "no providers available.");
            return null;
        }

        int priority;
        // A listed network provider with working connectivity gives balanced power accuracy;
        // otherwise a listed GPS provider gives high accuracy. For example, a device listing both
        // providers but offline gets PRIORITY_HIGH_ACCURACY.
        if (providers.contains(LocationManager.NETWORK_PROVIDER)
                && NetworkTypeUtil.isNetworkAvailable(instance.getContext())) {
            priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
            request.setPriority(priority);
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY;
            request.setPriority(priority);
        } else {
            if (callback != null) {
                callback.invoke(Result.builder().fail("no available provider", 203));
                return null;
            }
        }
        // Captured before the asynchronous check so the success handler knows whether to start the
        // watch-only notification, flag and subscription.
        final boolean isWatch = !TextUtils.isEmpty(mWatchId);
        FusedLocationListener fusedLocationListener =
                new FusedLocationListener(mWatchId, fusedClient, instance, callback, mTimeout);
        // The outcome is reported through LocationResultListener. Success starts updates; failure,
        // or an exception thrown while building the check, goes to handleSettingsError.
        checkLocationSettings(request, new LocationResultListener() {
            @Override
            public void onSuccess() {
                requestFusedUpdates(request, fusedLocationListener, callback);
                if (isWatch) {
                    if (WXGeolocationModule.isopenGPS(instance.getContext())) {
                        showLocationNotification();
                    }
                    fusedWatching = true;
                    subscribeResident();
                }
            }

            @Override
            public void onFailure(Exception e) {
                handleSettingsError(e, callback);
            }
        });
        return fusedLocationListener;
    }

    /**
     * Prefers the network provider when it is listed and falls back to GPS. Providers are only
     * checked for being listed, not enabled. If neither is listed, no updates are requested but
     * the listener is still returned.
     */
    private GpsLocationListener requestLegacyLocation(String watchId, JSCallback callback, int timeout) {
        FastLogUtils.d(LOG_TAG, "into--[findLocation]" + System.lineSeparator()
                + " Callback:" + callback + System.lineSeparator()
                + " timeout " + timeout);
        // The manager is fetched before the permission test; a null manager is reported as 203
        // only when permission is granted, and as 201 otherwise.
        if (locationManager == null) {
            locationManager = CommonUtils.castTo(instance.getContext().getSystemService(Context.LOCATION_SERVICE),
                    LocationManager.class, true);
        }
        if (hasLocationPermission()) {
            if (locationManager == null) {
                if (callback != null) {
                    callback.invoke(Result.builder().fail("can not location", 203));
                }
                return null;
            }
            GpsLocationListener listener =
                    new GpsLocationListener(watchId, this.locationManager, instance, callback, timeout);
            final List<String> providers = locationManager.getAllProviders();
            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, interval, minDistance,
                        listener);
                LocationRegistry.INSTANCE.addSystemListener(locationManager, listener);
            } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, minDistance, listener);
                LocationRegistry.INSTANCE.addSystemListener(locationManager, listener);
            } else {
                FastLogUtils.d(LOG_TAG, "Other cases.");
            }
            return listener;
        } else {
            if (callback != null) {
                callback.invoke(Result.builder().fail("no permission", 201));
            }
        }
        return null;
    }

    /**
     * Returns "gcj02" when any of the three keys coorType, coordType or type holds it, and null
     * otherwise. For example, {"type":"wgs84","coordType":"gcj02"} gives "gcj02", while
     * {"coorType":"wgs84"} and null options both give null.
     */
    private String getCoordType(JSONObject options) {
        if (options == null) {
            return null;
        }
        String coorType = options.getString("coorType");
        String coordType = options.getString("coordType");
        String type = options.getString("type");
        if ("gcj02".equals(coorType) || "gcj02".equals(coordType)
                || "gcj02".equals(type)) {
            return "gcj02";
        }

        return null;
    }

    /**
     * Any error other than an ApiException, including the null that checkLocationSettings passes
     * after a synchronous exception, ends in failure code 203.
     */
    private void handleSettingsError(Exception e, JSCallback callback) {
        if (e instanceof ApiException) {
            int statusCode = ((ApiException) e).getStatusCode();
            // 6: the settings can be fixed by a resolution dialog
            if (statusCode != 6) {
                // Any other status code cannot be resolved from here, so the request fails with
                // 203.
                FastLogUtils.e(LOG_TAG, "statusCode:" + statusCode);
                if (callback != null) {
                    callback.invoke(Result.builder().fail("can not location", 203));
                }
                return;
            }
            try {
                // A resolvable error starts the resolution dialog, using the instance's own
                // Activity or else the last tracked Activity with request code 0. On that path the
                // JS callback is not invoked.
                if (e instanceof ResolvableApiException) {
                    ResolvableApiException resolvable = (ResolvableApiException) e;
                    Context context = null;
                    if (instance != null) {
                        context = instance.getContext();
                    }
                    Activity resolutionActivity;
                    if (context instanceof Activity) {
                        resolutionActivity = (Activity) context;
                    } else {
                        // Used only when the instance context is not an Activity, since
                        // startResolutionForResult needs an Activity to launch from.
                        resolutionActivity = ActivityMgr.INST.getLastActivity();
                    }
                    if (resolutionActivity != null) {
                        resolvable.startResolutionForResult(resolutionActivity, 0);
                    } else {
                        FastLogUtils.w(LOG_TAG, "no activity available");
                        callback.invoke(Result.builder().fail("can not location", 203));
                    }
                    return;
                }
                // An ApiException with status 6 that is not resolvable has no dialog to show, so
                // it fails with 203.
                if (callback != null) {
                    callback.invoke(Result.builder().fail("can not location", 203));
                }
            } catch (IntentSender.SendIntentException sendEx) {
                FastLogUtils.e(LOG_TAG, "PendingIntent unable to execute request.");
                if (callback != null) {
                    callback.invoke(Result.builder().fail("can not location", 203));
                }
            }
            return;
        }
        if (callback != null) {
            callback.invoke(Result.builder().fail("can not location", 203));
        }
    }

    private void requestFusedUpdates(final LocationRequest request, final FusedLocationListener listener,
            final JSCallback callback) {
        // LocationRegistry records the request only after the client confirms it. A failed
        // registration is reported to the callback with 203 and leaves the registry unchanged.
        fusedClient.requestLocationUpdates(request, listener, null)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        LocationRegistry.INSTANCE.requestFusedUpdates(fusedClient, request, listener);
                        FastLogUtils.i(LOG_TAG, "requestLocationUpdatesWithCallback onSuccess");
                    }
                })
                .addOnFailureListener(new FailureCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        FastLogUtils.e(LOG_TAG, "requestLocationUpdatesWithCallback onFailure:" + e.getMessage());
                        if (callback != null) {
                            callback.invoke(Result.builder().fail("can not location", 203));
                        }
                    }
                });
    }

    /**
     * Only FastSdkInstance can hold a resident feature; other instance types skip the
     * subscription.
     */
    private void subscribeResident() {
        if (instance instanceof FastSdkInstance) {
            ResidentFeatureManager.getInstance().registerFeature((FastSdkInstance) instance,
                    "system.geolocation", SUBSCRIBE_ACTION);
        }
    }

    /**
     * A null baiduClient means no LocationClient request was ever made, so there is nothing to
     * stop. Otherwise each watch listener is released against the client stored in its own
     * callback, not against baiduClient, because every request created its own client.
     */
    private void stopBaiduListeners() {
        if (baiduClient == null) {
            return;
        }
        synchronized (baiduListeners) {
            Iterator<Map.Entry<String, BaiduLocationListener>> iterator =
                    baiduListeners.entrySet().iterator();
            while (iterator.hasNext()) {
                BaiduLocationListener listener = iterator.next().getValue();
                if (listener != null) {
                    listener.callback.destroy();
                    // The cast holds because requestBaiduLocation always wraps a
                    // BaiduLocationCallback in each listener it creates.
                    LocationClient client = ((BaiduLocationCallback) listener.callback).client;
                    client.unRegisterLocationListener(listener);
                    LocationRegistry.INSTANCE.removeBaiduListener(client, listener);
                    client.stop();
                    LocationRegistry.INSTANCE.removeBaiduClient(client);
                }
                // The entry is removed through the iterator even when its value is null, so the
                // map ends up empty.
                iterator.remove();
            }
        }
    }

    /**
     * Destroys each fused watch listener, removes its updates from the shared fusedClient and
     * drops it from LocationRegistry, emptying the map under its lock.
     */
    private void stopFusedListeners() {
        if (fusedClient == null) {
            return;
        }
        synchronized (fusedListeners) {
            Iterator<Map.Entry<String, FusedLocationListener>> iterator =
                    fusedListeners.entrySet().iterator();
            while (iterator.hasNext()) {
                FusedLocationListener listener = iterator.next().getValue();
                if (listener != null) {
                    listener.destroy();
                    fusedClient.removeLocationUpdates(listener);
                    LocationRegistry.INSTANCE.removeFusedListener(fusedClient, listener);
                }
                iterator.remove();
            }
        }
    }

    /**
     * The same teardown for legacy watch listeners on the shared LocationManager; returns early
     * when no manager was ever created.
     */
    private void stopLegacyListeners() {
        if (locationManager == null) {
            return;
        }
        synchronized (legacyListeners) {
            Iterator<Map.Entry<String, GpsLocationListener>> iterator =
                    legacyListeners.entrySet().iterator();
            while (iterator.hasNext()) {
                GpsLocationListener listener = iterator.next().getValue();
                if (listener != null) {
                    listener.destroy();
                    locationManager.removeUpdates(listener);
                    LocationRegistry.INSTANCE.removeSystemListener(locationManager, listener);
                }
                iterator.remove();
            }
        }
    }

    /**
     * Chooses the one-shot back end in order: China region with "gcj02" uses the LocationClient,
     * FastAppSdkInstance uses the legacy manager, an available host uses the system listener, and
     * everything else uses the fused client. A null watch id is what marks each request as
     * one-shot.
     */
    private void locateOnce(String coordType, int timeout, JSCallback callback) {
        if (AgreementRegionHelper.INSTANCE.isChinaCountry() && "gcj02".equals(coordType)) {
            FastLogUtils.i(LOG_TAG, "baidu location !");
            BaiduLocationListener listener = requestBaiduLocation(null, callback, timeout);
            if (listener != null) {
                baiduRequests.add(listener);
            }
        } else if (instance instanceof FastAppSdkInstance) {
            GpsLocationListener listener = requestLegacyLocation(null, callback, timeout);
            if (listener != null) {
                legacyRequests.add(listener);
            }
        } else if (DeviceInfoUtil.isHostAvailable(instance.getContext())) {
            SystemLocationListener listener = requestSystemLocation(null, callback, timeout);
            if (listener != null) {
                systemRequests.add(listener);
            }
        } else {
            FusedLocationListener fusedListener = requestFusedLocation(null, callback, timeout);
            if (fusedListener != null) {
                fusedRequests.add(fusedListener);
            }
        }
    }

    /**
     * Shows the ongoing-location notification only when a notification setter exists and the
     * instance is a FastSdkInstance. The app name is the title, the location_getting string is the
     * text, and NOTIFICATION_ID is the request id.
     */
    private void showLocationNotification() {
        INotificationBarSetter setter = WXSDKEngine.getNotificationBarSetter();
        if (setter != null && instance instanceof FastSdkInstance) {
            String activityName;
            String packageName;
            RuntimeAppInfo appInfo = ((FastSdkInstance) instance).getPageConfig();
            // Missing name or package values become empty strings so the JSON options never hold
            // null.
            activityName = appInfo.getName() != null ? appInfo.getName() : "";
            packageName = appInfo.getPackageName() != null ? appInfo.getPackageName() : "";
            String text = instance.getContext().getResources().getString(R.string.location_getting);
            JSONObject notifyOptions = new JSONObject();
            notifyOptions.put("contentTitle", activityName);
            notifyOptions.put("contentText", text);
            notifyOptions.put("pkgName", packageName);
            notifyOptions.put("reqID", NOTIFICATION_ID);
            boolean success = setter.sendNotificationBar(notifyOptions, instance.getContext());

            if (!success) {
                FastLogUtils.e(LOG_TAG, "location sendNotificationBar err");
            }
            return;
        }
        FastLogUtils.i(LOG_TAG, "not run with fastapp center do not send to notification bar");
    }

    /**
     * Sets high-accuracy mode, full address data and "gcj02" coordinates on the latest client,
     * with a 1000 ms scan span. Results on this path are therefore in gcj02 whatever the caller
     * asked for.
     */
    private void configureBaiduOption() {
        if (baiduClient == null) {
            return;
        }
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//high accuracy
        option.setAddrType("all");
        option.setCoorType("gcj02");
        // the interval of each call
        int span = 1000;
        option.setScanSpan(span);
        baiduClient.setLocOption(option);
    }

    /**
     * Both fine and coarse location must be granted; if either is missing, every path here treats
     * the request as denied.
     */
    private boolean hasLocationPermission() {
        return SystemDynamicPermissionManager.isPermissionGranted(
                instance.getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                && SystemDynamicPermissionManager.isPermissionGranted(
                instance.getContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Wraps the single LocationRequest in a settings request. A synchronous exception reports
     * onFailure(null), which handleSettingsError turns into failure 203.
     */
    private void checkLocationSettings(LocationRequest request, final LocationResultListener listener) {
        try {
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(request);
            LocationSettingsRequest locationSettingsRequest = builder.build();
            settingsClient.checkLocationSettings(locationSettingsRequest)
                    .addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
                        @Override
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                            Log.i(LOG_TAG, "check location settings success");
                            listener.onSuccess();
                        }
                    }).addOnFailureListener(new FailureCallback() {
                        @Override
                        public void onFailure(Exception e) {
                            FastLogUtils.e(LOG_TAG, "checkLocationSetting onFailure:" + e.getMessage());
                            listener.onFailure(e);
                        }
                    });
        } catch (Exception e) {
            FastLogUtils.e(LOG_TAG, e.getMessage());
            listener.onFailure(null);
        }
    }

    /**
     * Releases system watch listeners only when permission is granted and the host is available,
     * the same condition under which watchPosition creates them.
     */
    private void stopSystemWatchers() {
        if (hasLocationPermission() && DeviceInfoUtil.isHostAvailable(instance.getContext())) {
            if (locationManager != null) {
                synchronized (systemListeners) {
                    Iterator<Map.Entry<String, SystemLocationListener>> iterator =
                            systemListeners.entrySet().iterator();
                    while (iterator.hasNext()) {
                        SystemLocationListener listener = iterator.next().getValue();
                        if (listener != null) {
                            listener.cancel();
                            locationManager.removeUpdates(listener);
                        }
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * One-shot LocationClient listeners are unregistered from baiduClient, the most recently
     * created client, and the watch map is then emptied through stopBaiduListeners.
     */
    private void stopBaiduWatchers() {
        if (baiduClient != null) {
            if (baiduRequests != null && baiduRequests.size() > 0 && hasLocationPermission()) {
                for (BaiduLocationListener listener : baiduRequests) {
                    if (listener != null) {
                        listener.callback.destroy();
                        baiduClient.unRegisterLocationListener(listener);
                        LocationRegistry.INSTANCE.removeBaiduListener(baiduClient, listener);
                    }
                }
                baiduRequests.clear();
            }

            stopBaiduListeners();
        }
    }

    // Stop Listening
    @Override
    public void clearWatch(String watchId) {
        // Does nothing for a missing or destroyed instance or without permission. Otherwise the id
        // is looked up in every map a watch could have landed in; an unknown id finds nothing and
        // the removals have no effect.
        FastLogUtils.d("into--[clearWatch] mWatchId:" + watchId);
        if (instance == null || instance.isDestroy() || !hasLocationPermission()) {
            return;
        }
        // Which map is checked follows the same instance-type split as watchPosition:
        // FastAppSdkInstance uses the legacy map, other instances the fused one.
        if (instance instanceof FastAppSdkInstance && locationManager != null) {
            synchronized (legacyListeners) {
                GpsLocationListener listener = legacyListeners.get(watchId);
                if (listener != null) {
                    listener.destroy();
                    locationManager.removeUpdates(listener);
                    LocationRegistry.INSTANCE.removeSystemListener(locationManager, listener);
                }
                legacyListeners.remove(watchId);
            }
        } else if (fusedClient != null) {
            synchronized (fusedListeners) {
                FusedLocationListener fusedListener = fusedListeners.get(watchId);
                if (fusedListener != null) {
                    fusedListener.destroy();
                    fusedClient.removeLocationUpdates(fusedListener);
                    LocationRegistry.INSTANCE.removeFusedListener(fusedClient, fusedListener);
                }
                fusedListeners.remove(watchId);
            }
        } else {
            FastLogUtils.w(LOG_TAG, "clearWatch no listener found");
        }

        // The LocationClient map is checked separately because watchPosition can store a watch
        // there for any instance type.
        if (baiduClient != null) {
            synchronized (baiduListeners) {
                BaiduLocationListener listener = baiduListeners.get(watchId);
                if (listener != null) {
                    listener.callback.destroy();
                    LocationClient client = ((BaiduLocationCallback) listener.callback).client;
                    client.unRegisterLocationListener(listener);
                    LocationRegistry.INSTANCE.removeBaiduListener(client, listener);
                    client.stop();
                    LocationRegistry.INSTANCE.removeBaiduClient(client);
                }
                baiduListeners.remove(watchId);
            }
        }

        if (locationManager != null) {
            // The system map is used only when the host is available, matching the branch that
            // fills it.
            if (DeviceInfoUtil.isHostAvailable(instance.getContext())) {
                synchronized (systemListeners) {
                    SystemLocationListener listener = systemListeners.get(watchId);
                    if (listener != null) {
                        listener.cancel();
                        locationManager.removeUpdates(listener);
                    }
                    systemListeners.remove(watchId);
                }
            }
        }
    }

    @Override
    public void setInstance(WXSDKInstance instance) {
        // Later permission checks, contexts and type-based choices all read this field, so
        // swapping it changes which back end new requests use.
        this.instance = instance;
    }


    @Override
    public void clearAllWatches() {
        FastLogUtils.d("into--[clearWatch] all ");
        // Without permission no listener is released, but the watch flags are still reset, so
        // LocationSwitchReceiver stops updating the notification.
        if (instance == null || instance.isDestroy()) {
            return;
        }

        if (hasLocationPermission()) {
            if (instance instanceof FastAppSdkInstance) {
                stopLegacyListeners();
            } else {
                stopFusedListeners();
            }
            stopBaiduListeners();
            stopSystemWatchers();
        }
        baiduWatching = false;
        fusedWatching = false;
    }

    @Override
    public void watchPosition(JSONObject options, final JSCallback callback) {
        FastLogUtils.d("into--[watchPosition] callback:" + callback);
        // Every existing watch is cleared first, so at most one watch is active per provider; each
        // call returns a fresh UUID as the new watch id.
        clearAllWatches();
        String watchId = UUID.randomUUID().toString();
        String coorType = getCoordType(options);
        // The LocationClient path needs options, China region and "gcj02". If it returns null,
        // having already reported 201, control falls through to the instance-type branches below.
        if (options != null && AgreementRegionHelper.INSTANCE.isChinaCountry()
                && "gcj02".equals(coorType)) {
            BaiduLocationListener listener = requestBaiduLocation(watchId, callback, 0);
            if (listener != null) {
                synchronized (baiduListeners) {
                    baiduListeners.put(watchId, listener);
                }
                return;
            }
        }

        // A timeout of 0 is passed because watch listeners only post a timeout message when their
        // id is empty.
        if (instance instanceof FastAppSdkInstance) {
            GpsLocationListener listener = requestLegacyLocation(watchId, callback, 0);
            if (listener != null) {
                synchronized (legacyListeners) {
                    legacyListeners.put(watchId, listener);
                }
            }
        } else if (DeviceInfoUtil.isHostAvailable(instance.getContext())) {
            SystemLocationListener listener = requestSystemLocation(watchId, callback, 0);
            if (listener != null) {
                synchronized (systemListeners) {
                    systemListeners.put(watchId, listener);
                }
            }
        } else {
            FusedLocationListener fusedListener = requestFusedLocation(watchId, callback, 0);
            if (fusedListener != null) {
                synchronized (fusedListeners) {
                    fusedListeners.put(watchId, fusedListener);
                }
            }
        }
    }

    @Override
    public void destroy() {
        FastLogUtils.d("into--[destroy]");

        // Skips the teardown when the instance is already destroyed. Otherwise it releases legacy,
        // fused and system listeners, then LocationClient listeners, and resets both watch flags.
        if (instance == null || instance.isDestroy()) {
            return;
        }

        releaseListeners();
        stopBaiduWatchers();
        baiduWatching = false;
        fusedWatching = false;
    }

    @Override
    public void openLocation(Object options, JSCallback callback) {
        // Hands the request to the registered action as mode 1 with OPEN_REQUEST_CODE; without an
        // action the callback gets a failure.
        GeolocationProvider.LocationAction action = GeolocationProvider.getAction();
        if (action != null) {
            action.request(instance, options.toString(), 1, OPEN_REQUEST_CODE, callback);
        } else {
            if (callback == null) {
                return;
            }
            callback.invoke(Result.builder().fail("Not support open location."));
        }
    }

    @Override
    public void registerReceiver2() {
        // The receiver object is reused, but registerReceiver runs on every call for the
        // PROVIDERS_CHANGED broadcast.
        FastLogUtils.d("into--[registerReceiver]");
        if (instance == null || instance.isDestroy()) {
            return;
        }
        if (receiver == null) {
            receiver = new LocationSwitchReceiver();
        }
        instance.getContext().registerReceiver(receiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
    }

    @Override
    public void clearReceiver() {
        // Unregisters and drops the receiver so the next registerReceiver2 creates a new one.
        FastLogUtils.d("into--[clearReceiver]");
        if (instance == null || instance.isDestroy()) {
            return;
        }
        if (receiver != null) {
            instance.getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void chooseLocation(Object options, JSCallback callback) {
        // Mode 2 with CHOOSE_REQUEST_CODE. The callback is not passed to the action and is used
        // only to report that choosing is unsupported.
        GeolocationProvider.LocationAction action = GeolocationProvider.getAction();
        if (action != null) {
            action.request(instance, options.toString(), 2, CHOOSE_REQUEST_CODE, null);
        } else {
            if (callback == null) {
                return;
            }
            callback.invoke(Result.builder().fail("Not support choose location."));
        }
    }

    @Override
    public void getCurrentPosition(JSONObject options, JSCallback callback) {
        // Defaults are "wgs84" and 30000 ms. The coordinate type is read from options only in the
        // China region.
        FastLogUtils.d(LOG_TAG, "into--[getCurrentPosition] callback:" + callback + " " + System.lineSeparator()
                + "options:" + options);
        try {
            String coordType = "wgs84";
            int timeout = 30000;
            if (options != null) {
                if (AgreementRegionHelper.INSTANCE.isChinaCountry()) {
                    String type = getCoordType(options);
                    if (!TextUtils.isEmpty(type)) {
                        coordType = type;
                    }
                }

                try {
                    if (options.containsKey("timeout")) {
                        // The options are copied into an org.json object so getInt can coerce the
                        // value. For example, "5000" becomes 5000, while -1 or 0 keep 30000 and a
                        // non-numeric value hits the catch and keeps the default.
                        org.json.JSONObject nativeObj = new org.json.JSONObject(options);
                        int value = nativeObj.getInt("timeout");
                        if (value > 0) {
                            timeout = value;
                        }
                    }
                } catch (Exception exception) {
                    FastLogUtils.e(LOG_TAG, "get timeout fail use default");
                }
            }

            // Outside China, or for any instance other than FastAppSdkInstance, the fix is taken
            // directly. Otherwise the plugin is asked first, and its reply code decides what
            // happens.
            if (!AgreementRegionHelper.INSTANCE.isChinaCountry()
                    || !(instance instanceof FastAppSdkInstance)) {
                locateOnce(coordType, timeout, callback);
            } else {
                final String watchCoordType = coordType;
                final int watchTimeout = timeout;
                // The checkLocation request names the caller by package and process id so the
                // plugin can track the request.
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("action", "checkLocation");
                jsonObj.put("coorType", watchCoordType);
                jsonObj.put("packageName", instance.getPackageName());
                jsonObj.put("processId", Process.myPid());

                ((FastAppSdkInstance) instance).dispatchRequest(jsonObj, new FastAppSdkInstance.PluginListener
                        .PluginCallback() {
                    @Override
                    public void onCheckLocation(JSONObject json) {
                        FastLogUtils.d(LOG_TAG, "onCheckLocation()," + json);
                        int code = json.getIntValue("code");
                        // The plugin is told a fix is starting, in a startLocation message with
                        // the same package and process id, before locateOnce runs.
                        if (START_LOCATION_CODE == code) {
                            JSONObject jsonObj = new JSONObject();
                            jsonObj.put("action", "startLocation");
                            jsonObj.put("packageName", instance.getPackageName());
                            jsonObj.put("processId", Process.myPid());

                            if (instance instanceof FastAppSdkInstance) {
                                ((FastAppSdkInstance) instance).dispatchMessage(jsonObj);
                                locateOnce(watchCoordType, watchTimeout, callback);
                            }
                        } else if (SEND_LAST_RESULT_CODE == code) {
                            // The stored result is a JSON string; the callback is answered only
                            // when it parses into a Map.
                            String locationResult = json.getString(LOCATION_RESULT_KEY);
                            FastLogUtils.d(LOG_TAG, "[KPI]sendLocationMsg from last: " + locationResult);
                            Object locationObj = JSON.parse(locationResult);

                            if (locationObj instanceof Map) {
                                callback.invoke(Result.builder().success((Map) locationObj));
                            }
                        } else if (WAIT_LOCATION_CODE == code) {
                            // Answered later by the next non-null fix in
                            // BaiduLocationCallback.onLocation.
                            waitingCallbacks.add(callback);
                            //waited for result
                        } else {
                            FastLogUtils.d(LOG_TAG, "Other cases.");
                        }
                    }
                });

            }
        } catch (Exception e) {
            // Any exception while preparing or dispatching the request reports failure code 200.
            if (callback != null) {
                callback.invoke(Result.builder().fail("error", 200));
            }
            FastLogUtils.e(LOG_TAG, "Exception");
            FastLogUtils.print2Ide(Log.ERROR, "Exception");
        }
    }

    /**
     * One listener per request on the platform LocationManager, either a one-shot (empty id) or a
     * watch. It reports fixes in one of two modes: invoke ends the JS callback, and
     * invokeAndKeepAlive keeps it open. It does not touch the outer class, so it is static.
     */
    static class SystemLocationListener implements LocationListener, Handler.Callback {
        private Handler handler;
        private Context context = null;
        private JSCallback callback = null;
        private String watchId;
        private LocationManager manager;

        /**
         * The callback and context are kept only when an instance is given. Only one-shot requests
         * post a timeout: a timeout of 0 or less becomes 30000 ms, so 0 waits 30 s while 5000
         * waits 5 s.
         */
        private SystemLocationListener(String id, LocationManager locationManager, WXSDKInstance weexSDKInstance,
                final JSCallback callback, int timeout) {
            this.watchId = id;
            if (weexSDKInstance != null) {
                this.callback = callback;
                this.context = weexSDKInstance.getContext();
            }
            this.handler = new Handler(this);
            manager = locationManager;
            if (TextUtils.isEmpty(id)) {
                handler.sendEmptyMessageDelayed(TIMEOUT_WHAT, timeout > 0 ? timeout : 30000L);
            }

        }

        /**
         * Takes the context as a parameter because cancel may already have cleared the field.
         */
        private boolean hasPermission(Context context) {
            if (context == null) {
                FastLogUtils.e(LOG_TAG, "null == mContext");
                return false;
            }
            return SystemDynamicPermissionManager.isPermissionGranted(
                    context, Manifest.permission.ACCESS_FINE_LOCATION)
                    && SystemDynamicPermissionManager.isPermissionGranted(
                    context, Manifest.permission.ACCESS_COARSE_LOCATION);
        }


        /**
         * Removing the timeout and clearing the context together makes a late timeout message do
         * nothing; the destroy result then tells the JS side the callback is finished.
         */
        public void cancel() {
            if (handler != null) {
                handler.removeMessages(TIMEOUT_WHAT);
                context = null;
            }
            if (callback != null) {
                //destroy callback
                callback.invoke(com.huawei.fastapp.api.common.Result.builder().destroy());
            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Handles the timeout only while the context is set. It removes updates when
            // permission allows, then reports 204 with a kept-alive callback for a watch or a
            // final invoke for a one-shot.
            if (msg.what == TIMEOUT_WHAT) {
                FastLogUtils.d(LOG_TAG, "into--[handleMessage] Location Time Out!");
                if (context != null && manager != null) {
                    if (hasPermission(context)) {
                        manager.removeUpdates(this);
                    }
                    if (null != callback) {
                        if (!TextUtils.isEmpty(watchId)) {
                            callback.invokeAndKeepAlive(com.huawei.fastapp.api.common.Result.builder()
                                    .fail("subscribe timeout", 204));
                        } else {
                            callback.invoke(com.huawei.fastapp.api.common.Result.builder()
                                    .fail("getlocation timeout", 204));
                        }
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onLocationChanged(Location location) {
            // Cancels the pending timeout so it cannot report failure after a fix has arrived.
            handler.removeMessages(TIMEOUT_WHAT);
            FastLogUtils.d(LOG_TAG, "onLocationChanged(Location location) location=" + location);
            if (location != null) {
                FastLogUtils.d(LOG_TAG, "onLocationChanged(Location location) concrete location="
                        + location.toString());

                // Longitude, latitude, accuracy and fix time in milliseconds, as reported by the
                // platform Location.
                Map<String, Object> props = new HashMap<>(4);
                props.put("longitude", location.getLongitude());
                props.put("latitude", location.getLatitude());
                props.put("accuracy", location.getAccuracy());
                props.put("time", location.getTime());
                if (null != callback) {
                    // A watch uses a callback-type result with keep-alive so later fixes can still
                    // be delivered; a one-shot sends a final success.
                    if (!TextUtils.isEmpty(watchId)) {
                        callback.invokeAndKeepAlive(com.huawei.fastapp.api
                                .common.Result.builder().callback(props));
                    } else {
                        callback.invoke(com.huawei.fastapp.api.common.Result.builder().success(props));
                    }
                }
            } else {
                if (null != callback) {
                    if (!TextUtils.isEmpty(watchId)) {
                        callback.invokeAndKeepAlive(com.huawei.fastapp.api
                                .common.Result.builder().fail("location is null.", 200));
                    } else {
                        callback.invoke(com.huawei.fastapp.api
                                .common.Result.builder().fail("location is null.", 200));
                    }
                }
            }

            // A watch keeps its registration until clearWatch, clearAllWatches or destroy removes
            // it.
            if (!TextUtils.isEmpty(watchId)) {
                return;
            }

            // A one-shot ends after its first report. The condition is checked before cancel
            // clears the context, and cancel also sends the destroy result after the success.
            if (context != null && manager != null && hasPermission(context)) {
                //once position
                cancel();
                manager.removeUpdates(this);
            }
        }

        @Override
        public void onProviderDisabled(String s) {
            FastLogUtils.i(LOG_TAG, "into--[onProviderDisabled] provider:" + s);
        }

        @Override
        public void onProviderEnabled(String s) {
            FastLogUtils.i(LOG_TAG, "into--[onProviderEnabled] provider:" + s);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
            FastLogUtils.i(LOG_TAG, "into--[onStatusChanged] provider:" + s + " status:" + i);
        }
    }


    /**
     * Reacts to PROVIDERS_CHANGED broadcasts only while a LocationClient or fused watch is
     * flagged. It shows the notification again when GPS turns on and cancels it by NOTIFICATION_ID
     * when GPS turns off.
     */
    private class LocationSwitchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WXGeolocationModule.isopenGPS(context)) {
                if (baiduWatching || fusedWatching) {
                    FastLogUtils.d(LOG_TAG, "LocationSwitch changed sendNotificationBar");
                    showLocationNotification();
                }
            } else if (baiduWatching || fusedWatching) {
                INotificationBarSetter setter = WXSDKEngine.getNotificationBarSetter();
                if (setter != null) {
                    FastLogUtils.d(LOG_TAG, "LocationSwitch changed cancelNotification");
                    setter.cancelNotification(NOTIFICATION_ID, instance.getContext());
                }
            }
        }
    }

    /**
     * Non-static because it uses the outer instance, waitingCallbacks and hasLocationPermission.
     * It is the one place that forwards results to the plugin and to the waiting callbacks.
     */
    private class BaiduLocationCallback
            implements BaiduLocationListener.LocationCallbackListener, Handler.Callback {
        private Handler handler;
        private Context context = null;
        private JSCallback callback = null;
        private String watchId;
        private LocationClient client;
        private DynamicPermissionManager permissionHelper;
        private String packageName;

        /**
         * packageName is set only for FastSdkInstance, and onLocation's background permission
         * check runs only when it is set. Only one-shot requests post a timeout, with the same
         * 30000 ms default as the system listener.
         */
        private BaiduLocationCallback(String id, LocationClient locationClient, WXSDKInstance weexSDKInstance,
                final JSCallback callback, int timeout) {
            this.watchId = id;
            if (weexSDKInstance != null) {
                this.callback = callback;
                this.context = weexSDKInstance.getContext();
                permissionHelper = new DynamicPermissionManager(this.context);
                if (weexSDKInstance instanceof FastSdkInstance) {
                    this.packageName = ((FastSdkInstance) weexSDKInstance).getPageConfig().getPackageName();
                }
            }
            this.handler = new Handler(this);
            client = locationClient;
            if (TextUtils.isEmpty(id)) {
                handler.sendEmptyMessageDelayed(TIMEOUT_WHAT, timeout > 0 ? timeout : 30000L);
            }
        }

        /**
         * Parses the fix time with the given pattern in the default time zone and returns epoch
         * milliseconds; a null or unparsable string returns 0.
         */
        private long parseTime(String time, String pattern) {
            if (time == null) {
                return 0;
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
            Date parseTime = null;
            try {
                parseTime = dateFormat.parse(time);
            } catch (ParseException parseEx) {
                FastLogUtils.e("ParseException");
            }
            if (null != parseTime) {
                return parseTime.getTime();
            }
            return 0;
        }

        @Override
        public void onLocation(BDLocation location) {
            handler.removeMessages(TIMEOUT_WHAT);
            FastLogUtils.d(LOG_TAG, "onLocationChanged(BDLocation location) location=" + location);
            // A denied background fine-location check suppresses delivery and the plugin and
            // waiting-callback updates, but the one-shot teardown below still runs.
            if (permissionHelper != null && callback != null && packageName != null
                    && !permissionHelper.checkPermission(packageName, "ACCESS_FINE_LOCATION")) {
                FastLogUtils.d(LOG_TAG, "no permission to get location in background");
            } else if (location != null) {
                FastLogUtils.d(LOG_TAG, "onLocationChanged(BDLocation location) concrete location="
                        + location.toString());

                // Accuracy comes from the fix radius, time is parsed from its string form, and the
                // vertical and horizontal accuracy entries are fixed at 0.
                Map<String, Object> props = new HashMap<>(4);
                props.put("longitude", location.getLongitude());
                props.put("latitude", location.getLatitude());
                props.put("accuracy", location.getRadius());
                props.put("time", parseTime(location.getTime(), "yyyy-MM-dd HH:mm:ss"));
                props.put("speed", location.getSpeed());
                props.put("altitude", location.getAltitude());
                props.put("verticalAccuracy", 0);
                props.put("horizontalAccuracy", 0);
                if (null != callback) {
                    if (!TextUtils.isEmpty(watchId)) {
                        callback.invokeAndKeepAlive(Result.builder().callback(props));
                    } else {
                        callback.invoke(Result.builder().success(props));
                    }
                    FastLogUtils.d(LOG_TAG, "[KPI]sendLocationMsg: " + props.toString());
                }

                // The plugin receives the serialized result under LOCATION_RESULT_KEY; a later
                // checkLocation that gets SEND_LAST_RESULT_CODE returns this stored string.
                if (instance instanceof FastAppSdkInstance) {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("action", "locationFinish");
                    jsonObj.put("packageName", instance.getPackageName());
                    jsonObj.put("processId", Process.myPid());
                    jsonObj.put(LOCATION_RESULT_KEY, JSON.toJSONString(props));

                    ((FastAppSdkInstance) instance).dispatchMessage(jsonObj);
                }

                // Every callback that was parked by a WAIT_LOCATION_CODE reply receives the same
                // fix as a final success, and the list is then emptied.
                for (JSCallback callback : waitingCallbacks) {
                    callback.invoke(Result.builder().success(props));
                    FastLogUtils.d(LOG_TAG, "[KPI]sendLocationMsg for waited request: " + props);
                }

                waitingCallbacks.clear();
            } else {
                if (null != callback) {
                    if (!TextUtils.isEmpty(watchId)) {
                        callback.invokeAndKeepAlive(Result.builder().fail("location is null", 200));
                    } else {
                        callback.invoke(Result.builder().fail("location is null", 200));
                    }
                }
            }

            // A watch keeps its client running; only a one-shot stops here.
            if (!TextUtils.isEmpty(watchId)) {
                return;
            }

            // destroy removes the timeout, clears the context and sends the destroy result; the
            // client is then stopped and removed from LocationRegistry.
            if (context != null && client != null && hasLocationPermission()) {
                destroy();
                client.stop();
                LocationRegistry.INSTANCE.removeBaiduClient(client);
            }
        }

        @Override
        public void destroy() {
            // Clearing the context makes a timeout message already in the queue be ignored by
            // handleMessage.
            if (handler != null) {
                handler.removeMessages(TIMEOUT_WHAT);
                context = null;
            }
            if (null != callback) {
                callback.invoke(Result.builder().destroy());
            }
        }

        /**
         * The timeout is handled only while context is set. After destroy() clears context the
         * message is ignored and false is returned.
         */
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == TIMEOUT_WHAT) {
                FastLogUtils.d(LOG_TAG, "into--[handleMessage] Location Time Out!");
                // Stops the client only when permission is still granted, then reports 204 in
                // keep-alive form for a watch or as a final result for a one-shot.
                if (context != null && client != null) {
                    if (hasLocationPermission()) {
                        client.stop();
                        LocationRegistry.INSTANCE.removeBaiduClient(client);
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
    }

}
