/*
 * Exposes location to JS pages through Weex methods: one-shot fixes, continuous subscriptions,
 * picking or showing a place, listing enabled providers and coordinate types, and geocode queries.
 * Each location request passes two permission gates in order: an app-level grant checked by
 * DynamicPermissionManager, then the OS fine and coarse location permissions requested with codes
 * 22, 23, 37 or 38. While a gate is pending, callbacks and options wait in hashCode-keyed maps or
 * in the choose/open fields, and the matching result handler drains them and resumes the flow at
 * the next gate. gcj02 coordinates and place picking are limited to the China service region, and
 * OS rejections or a closed location switch can open guide dialogs.
 */
package com.huawei.fastapp.api.module.geolocation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AgreementRegionHelper;
import com.huawei.fastapp.api.module.geolocation.location.LocationBean;
import com.huawei.fastapp.api.module.geolocation.location.LocationProvider;
import com.huawei.fastapp.api.module.geolocation.location.LocationProviderFactory;
import com.huawei.fastapp.api.module.resident.ResidentFeatureManager;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.api.permission.DynamicPermissionResultListener;
import com.huawei.fastapp.api.permission.PermissionUtils;
import com.huawei.fastapp.api.permission.SystemDynamicPermissionManager;
import com.huawei.fastapp.api.utils.permissionguide.PermissionsGuideDialog;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.core.LocationRegistry;
import com.huawei.fastapp.FastAppSdkInstance;
import com.huawei.fastapp.LocationGuideHelper;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.ProcessUtils;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * The type Weex geolocation module.
 * <pre>
 * Module class is used to provide location service for app.
 * </pre>
 */
public class WXGeolocationModule extends WXModule implements Destroyable, DynamicPermissionResultListener {

    /**
     * The constant TAG.
     */
    private static final String TAG = "WXGeolocationModule";

    /**
     * The constant KEY_RESULT_DATA.
     */
    public static final String KEY_RESULT_DATA = "data";

    /**
     * The constant COORTYPE.
     */
    public static final String COORTYPE = "coorType";

    /**
     * The constant COORDTYPE.
     */
    public static final String COORDTYPE = "coordType";

    /**
     * The constant PARAM_TYPES.
     */
    public static final String PARAM_TYPES = "types";

    /**
     * The constant TIMEOUT.
     */
    public static final String TIMEOUT = "timeout";

    /**
     * The constant DEFAULT_TIMEOUT.
     */
    public static final int DEFAULT_TIMEOUT = 30000;

    /**
     * The constant TYPE.
     */
    public static final String TYPE = "type";

    /**
     * The constant KEY_GEO_CODE.
     */
    private static final int KEY_GEO_CODE = 1;

    /**
     * The constant KEY_REVERSE_GEO_CODE.
     */
    private static final int KEY_REVERSE_GEO_CODE = 2;

    /**
     * Resident-feature name; onActivityBack only logs when it is registered as resident, and
     * unregisterBackgroundRun removes it under the "system.geolocation" module name.
     */
    private static final String GEOLOCATION_SUBSCRIBE = "geolocation.subscribe";

    /**
     * Dynamic permission manager
     */
    private DynamicPermissionManager mDynamicPermission;

    private boolean mIsGetLocation;

    /**
     * Holds a pending location request until the system permission result arrives.
     */
    public static class PermissionReceiver {
        /**
         * Provider that finishes the deferred request once the OS grant arrives; every receiver
         * built in this class is given the module's own mILocatable.
         */
        LocationProvider locatable;

        JSCallback callback;

        JSONObject options;

        /**
         * Held weakly so a pending receiver does not keep the module reachable; onUserReject skips
         * the guide check when the reference has been cleared.
         */
        WeakReference<WXGeolocationModule> moduleRef;

        /**
         * Only read for code 23, where true answers success without subscribing. Every receiver
         * created in this class passes false, so a granted watch request subscribes.
         */
        boolean oneShot;

        /**
         * Instantiates a new Permission receiver.
         *
         * @param locatable the locatable
         * @param callback  the callback
         * @param options   the options
         * @param module    the module
         * @param oneShot   the one shot
         */
        public PermissionReceiver(LocationProvider locatable, JSCallback callback, JSONObject options, WXGeolocationModule module,
                                  boolean oneShot) {
            this.locatable = locatable;
            this.callback = callback;
            this.options = options;
            moduleRef = new WeakReference<>(module);
            this.oneShot = oneShot;
        }

        /**
         * Reports error 201 to JS, then asks the module whether the permission guide dialog should
         * be shown; that check itself waits until no OS request is outstanding.
         */
        private void onUserReject() {
            if (callback != null) {
                callback.invoke(Result.builder().fail("user reject", 201));
            }
            if (moduleRef != null) {
                WXGeolocationModule module = moduleRef.get();
                if (module != null) {
                    module.checkNoPermissionNeedGuide();
                }
            }
        }

        /**
         * Maps the OS request code back to the provider call that was deferred: 22 getLocation, 23
         * subscribe, 37 openLocation, 38 chooseLocation. Any other code only logs.
         */
        private void dispatchPermissionResult(int requestCode, final int[] grantResult) {
            if (requestCode == 22) {
                // Only the first entry is checked; requestPermission lists ACCESS_FINE_LOCATION
                // first, so {GRANTED, DENIED} still proceeds, while an empty array counts as a
                // rejection.
                if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                    locatable.getLocation(options, callback);
                } else {
                    onUserReject();
                }
            } else if (requestCode == 23) {
                if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                    if (oneShot) {
                        callback.invoke(Result.builder().success());
                    } else {
                        locatable.subscribe(options, callback);
                    }
                } else {
                    onUserReject();
                }
            } else if (requestCode == 37) {
                if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                    locatable.openLocation(options, callback);
                } else {
                    onUserReject();
                }
            } else if (requestCode == 38) {
                if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                    locatable.chooseLocation(options, callback);
                } else {
                    onUserReject();
                }
            } else {
                FastLogUtils.d(TAG, "Other cases.");
            }
        }
    }

    /**
     * Receivers waiting on an OS permission result, keyed by the callback's hashCode (0 for a null
     * callback): watches under code 23, single fixes under 22, and openLocation and chooseLocation
     * share one map for codes 37 and 38. A second request with the same key replaces the first, so
     * only the latest receiver is resumed.
     */
    protected HashMap<Integer, PermissionReceiver> mCurWatchPerReceiver = new HashMap<>();
    private HashMap<Integer, PermissionReceiver> mCurPerReceiver = new HashMap<>();
    private HashMap<Integer, PermissionReceiver> mCurPerLocReceiver = new HashMap<>();

    /**
     * Single-fix requests waiting on the app-level grant; onRequestDynamicPermissionResult reads
     * the options back with the same hashCode key.
     */
    private HashMap<Integer, JSCallback> mJSLocationCallback = new HashMap<>();
    private HashMap<Integer, JSONObject> mLocationOptions = new HashMap<>();

    /**
     * Subscribe requests waiting on the app-level grant; unsubscribe clears both maps so a late
     * grant starts no watch.
     */
    private HashMap<Integer, JSCallback> mJSWatchCallback = new HashMap<>();
    private HashMap<Integer, JSONObject> mWatchOptions = new HashMap<>();
    /**
     * Request codes handed to the LocationAction; onActivityResult only handles the choose code.
     */
    private static final int CHOOSE_LOCATION_REQUEST_CODE = 100;
    private static final int OPEN_LOCATION_REQUEST_CODE = 101;
    /**
     * State for one chooseLocation call; a newer call overwrites it. The flag marks that the call
     * is waiting on the app-level grant.
     */
    private JSCallback mChooseCallback;
    private JSONObject mChooseObject;
    private boolean isChooseLocationRequest = false;
    /**
     * The same pending state for openLocation, read again by onRequestDynamicPermissionResult.
     */
    private JSCallback openLocationCallback;
    private JSONObject openLocationObject;
    private boolean isOpenLocationRequest = false;
    private static final int CHOOSE_LOCATION_REQUEST_CUR_PERMISSION_CODE = 0x1;

    //Guide dialog for location
    private LocationGuideHelper mLocationGuideHelper;
    /**
     * Guide dialogs, built lazily through mLocationGuideHelper and kept for reuse until the helper
     * reports no guide is needed or the activity is destroyed.
     */
    private PermissionsGuideDialog mLocationUnableGuideDialog;
    private PermissionsGuideDialog mLocationNoPermissionGuideDialog;

    // Number of system permission requests that are still pending
    private int mLocationPermissionRequestCount;

    /**
     * Result handler for OS requests made by requestPermission; each code drains its own receiver
     * map, and the map is then cleared so each receiver runs once.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FastLogUtils.d(TAG, "onRequestPermissionsResult(),requestCode = " + requestCode);
        // Decremented before dispatch so a rejection handled below already sees this request as
        // finished. Example: with two requests outstanding the count is 2; the first result brings
        // it to 1 and its rejection skips the guide, the second brings it to 0 and the guide can
        // show.
        updatePermissionRequestCount(-1);
        if (23 == requestCode) {
            Collection<PermissionReceiver> collection = mCurWatchPerReceiver.values();

            if (null != collection && !collection.isEmpty()) {// CHECKSTYLE:OFF
                for (PermissionReceiver element : collection) {
                    element.dispatchPermissionResult(23, grantResults);
                }
            }// CHECKSTYLE:ON
            mCurWatchPerReceiver.clear();
        } else if (22 == requestCode) {
            Collection<PermissionReceiver> collection = mCurPerReceiver.values();
            if (null != collection && !collection.isEmpty()) {// CHECKSTYLE:OFF
                for (PermissionReceiver element : collection) {
                    element.dispatchPermissionResult(22, grantResults);
                }
            }// CHECKSTYLE:ON
            mCurPerReceiver.clear();
        } else if (37 == requestCode) {
            Collection<PermissionReceiver> collection = mCurPerLocReceiver.values();
            if (null != collection && !collection.isEmpty()) {// CHECKSTYLE:OFF
                for (PermissionReceiver element : collection) {
                    element.dispatchPermissionResult(37, grantResults);
                }
            }// CHECKSTYLE:ON
            mCurPerLocReceiver.clear();
        } else if (38 == requestCode) {
            // Codes 37 and 38 drain the same map, so every receiver waiting there is dispatched
            // with this code.
            Collection<PermissionReceiver> collection = mCurPerLocReceiver.values();
            if (null != collection && !collection.isEmpty()) {// CHECKSTYLE:OFF
                for (PermissionReceiver element : collection) {
                    element.dispatchPermissionResult(38, grantResults);
                }
            }// CHECKSTYLE:ON
            mCurPerLocReceiver.clear();
        } else {
            FastLogUtils.d(TAG, "Other cases.");
            // Unknown codes return here, so only the four location codes reach
            // onWeexPermissionResult.
            return;
        }
        // Passes the result on to the shared permission manager after the receivers have run.
        SystemDynamicPermissionManager.onWeexPermissionResult(mWXSDKInstance, permissions, grantResults);
    }

    /**
     * Provider doing the actual location work; created once per module and re-attached to
     * mWXSDKInstance by the JS entry points before use.
     */
    protected LocationProvider mILocatable;

    /**
     * Instantiates a new Weex geolocation module.
     */
    public WXGeolocationModule() {
        // The provider is built from whatever instance the module holds at construction;
        // getLocation, subscribe, unsubscribe, chooseLocation and openLocation call attachInstance
        // again before using it.
        this.mILocatable = LocationProviderFactory.createProvider(mWXSDKInstance);
    }

    /**
     * Gets location.
     *
     * @param callback the callback
     */
    @JSMethod
    public void getLocation(String options, @Nullable JSCallback callback) {
        // Flow: parse options, reject gcj02 outside the China region, then either wait for the
        // app-level grant with the callback parked in mJSLocationCallback, or go straight to
        // location() for the switch and OS-permission checks.
        FastLogUtils.d(TAG, "[KPI]getLocation(),params = " + options + ",pid=" + Process.myPid());
        JSONObject optionsObject = null;
        // A null options string skips parsing and leaves optionsObject null; the later checks then
        // see no coordinate type.
        if (options != null) {
            try {
                optionsObject = JSON.parseObject(options);
            } catch (JSONException e) {
                FastLogUtils.w(TAG, e);
                if (callback != null) {
                    callback.invoke(Result.builder().fail("input parameter error", 202));
                }
                return;
            }
        }

        // gcj02 may arrive under either key; outside the China region either one fails with 205
        // before any permission is asked. Example: {"coordType":"gcj02"} fails,
        // {"coordType":"wgs84"} continues.
        if (optionsObject != null && !AgreementRegionHelper.INSTANCE.isChinaCountry()) {
            String coorType = optionsObject.getString(COORTYPE);
            String coordType = optionsObject.getString(COORDTYPE);
            if ("gcj02".equals(coorType) || "gcj02".equals(coordType)) {
                if (callback != null) {
                    callback.invoke(Result.builder().fail("This feature is not supported in current service country!",
                            205));
                }
                return;
            }
        }
        // Re-binds the provider to the current instance before any branch below can reach it.
        mILocatable.attachInstance(mWXSDKInstance);
        // Check whether the dynamic permission has been granted
        if (!checkDynamicPermission()) {
            // Permission prompts are only raised in the foreground. The test also requires a
            // non-null callback, so a null callback continues to the request.
            if (!canRequestPermiss() && callback != null) {
                callback.invoke(Result.builder().fail("app is running background", 201));
                return;
            }
            // Keyed by hashCode so onRequestDynamicPermissionResult can find the options again; a
            // null callback is not parked, so nothing resumes for it.
            if (callback != null) {
                mJSLocationCallback.put(callback.hashCode(), callback);
                mLocationOptions.put(callback.hashCode(), optionsObject);
            }
            mIsGetLocation = true;
            // In the China region a gcj02 request uses the non-silent requestPermission call; all
            // others use requestDynamicPermission. Both rely on checkDynamicPermission just above
            // having created mDynamicPermission.
            if (isBaiduLocation(optionsObject)) {
                requestBaiduLocPermission();
            } else {
                requestDynamicPermission();
            }
        } else {
            // the permission has already granted
            location(callback, optionsObject, true);
        }
    }

    /**
     * Subscribe.
     */
    @JSMethod(promise = false)
    public void subscribe(String options, @Nullable JSCallback callback) {
        // Same parsing, region gate and app-level gate as getLocation, but pending callbacks go to
        // the watch maps and the granted path subscribes instead of taking one fix.
        JSONObject optionsObject = null;
        if (options != null) {
            try {
                optionsObject = JSON.parseObject(options);
            } catch (JSONException e) {
                FastLogUtils.w(TAG, e);
                if (callback != null) {
                    callback.invoke(Result.builder().fail("input parameter error", 202));
                }
                return;
            }
        }

        if (optionsObject != null && !AgreementRegionHelper.INSTANCE.isChinaCountry()) {
            String coorType = optionsObject.getString(COORTYPE);
            String coordType = optionsObject.getString(COORDTYPE);
            if ("gcj02".equals(coorType) || "gcj02".equals(coordType)) {
                if (callback != null) {
                    callback.invoke(Result.builder().fail("This feature is not supported in current service country!",
                            205));
                }
                return;
            }
        }
        mILocatable.attachInstance(mWXSDKInstance);
        // Check whether the dynamic permission has been granted
        if (!checkDynamicPermission()) {
            if (!canRequestPermiss() && callback != null) {
                callback.invoke(Result.builder().fail("app is running background", 201));
                return;
            }
            if (isBaiduLocation(optionsObject)) {
                requestBaiduLocPermission();
            } else {
                requestDynamicPermission();
            }
            if (callback != null) {
                mWatchOptions.put(callback.hashCode(), optionsObject);
                mJSWatchCallback.put(callback.hashCode(), callback);
            }
            mIsGetLocation = false;
        } else {
            // the permission has already granted
            location(callback, optionsObject, false);
            // Called after location() returns, whichever branch location() took.
            mILocatable.onWatchStarted();
        }
    }

    /**
     * Unsubscribe.
     */
    @JSMethod(promise = false)
    public void unsubscribe() {
        // Clearing the pending watch maps first means a later app-level grant finds no subscribe
        // request to resume.
        mJSWatchCallback.clear();
        mWatchOptions.clear();
        mILocatable.attachInstance(mWXSDKInstance);
        mILocatable.unsubscribe();
        uninitializeResources();
    }

    private boolean canRequestPermiss() {
        // Permissions may only be requested while the app runs in the foreground.
        if (!(mWXSDKInstance instanceof FastSdkInstance)) {
            return true;
        }
        // For FastAppSdkInstance the engine or loader process must be in the foreground; other
        // FastSdkInstances test whether the current process, looked up by name, is in the
        // foreground. Instances of any other type may always ask.
        Context context = mWXSDKInstance.getContext();
        String processName = ProcessUtils.getCurrentProcessName(context);
        if (mWXSDKInstance instanceof FastAppSdkInstance) {
            return ProcessUtils.isEngineOrLoaderForeground(context);
        }
        return ProcessUtils.isAppRunningForeground2(context, processName);
    }

    @Override
    public void destroy() {
        // Stops the provider, then releases the same resources as unsubscribe.
        mILocatable.destroy();
        uninitializeResources();
    }

    protected void uninitializeResources() {
        // Shared teardown for unsubscribe and destroy: cancels the notification with id 769 when a
        // notification setter is registered, releases the provider and drops the resident
        // registration.
        if (WXSDKEngine.getNotificationBarSetter() != null) {
            WXSDKEngine.getNotificationBarSetter().cancelNotification(769,
                    mWXSDKInstance.getContext());
        }
        mILocatable.release();
        unregisterBackgroundRun();
    }

    /**
     * Two gates in order: the system location switch, then the OS location permissions. isSingle
     * chooses between the receiver map and request code 22 (single) and the watch map and code 23.
     * On the permission path the callback's hashCode is the map key; a null callback is keyed as
     * 0.
     */
    private void location(JSCallback callback, JSONObject optionsObject, boolean isSingle) {
        if (isSysLocationEnabled(mWXSDKInstance.getContext())) {
            if (!checkPermission()) {
                if (isSingle) {
                    // Receiver with oneShot false: a grant for code 22 calls getLocation, for code
                    // 23 subscribe. The callback travels inside the receiver, while
                    // requestPermission only carries the code.
                    this.mCurPerReceiver.put(callback == null ? 0 : callback.hashCode(),
                            new PermissionReceiver(mILocatable, callback, optionsObject, this, false));
                    requestPermission(optionsObject, callback, 22);
                } else {
                    this.mCurWatchPerReceiver.put(callback == null ? 0 : callback.hashCode(),
                            new PermissionReceiver(mILocatable, callback, optionsObject, this, false));
                    requestPermission(optionsObject, callback, 23);
                }

            } else {
                if (isSingle) {
                    mILocatable.getLocation(optionsObject, callback);
                } else {
                    mILocatable.subscribe(optionsObject, callback);
                }
            }
        } else {
            // Closed switch: error 1000 goes to JS when there is a callback, and the guide check
            // runs even without one.
            if (callback != null) {
                callback.invoke(Result.builder().fail("location switch closed", 1000));
                FastLogUtils.i(TAG, "getLocation, location switch closed");
            }
            checkLocationUnableNeedGuide();
        }
    }

    protected boolean isSysLocationEnabled(Context context) {
        // API 22 and below is treated as enabled without asking; above it isopenGPS decides.
        // Example: SDK 23 with GPS and network both off returns false.
        if (Build.VERSION.SDK_INT > 22 && !isopenGPS(context)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * True only inside the China region when either coordinate key is gcj02; outside it such
     * requests were already rejected with 205, so false there changes nothing.
     */
    private boolean isBaiduLocation(JSONObject optionsObject) {
        if (!AgreementRegionHelper.INSTANCE.isChinaCountry()) {
            return false;
        }
        if (optionsObject != null) {
            String coorType = optionsObject.getString(COORTYPE);
            String coordType = optionsObject.getString(COORDTYPE);
            if ("gcj02".equals(coorType) || "gcj02".equals(coordType)) {
                return true;
            }
        }
        return false;
    }

    private void requestBaiduLocPermission() {
        // Non-silent request for the gcj02 path; does nothing if checkDynamicPermission has not
        // yet created the manager.
        if (null != mDynamicPermission) {
            mDynamicPermission.requestPermission(mWXSDKInstance, this, "ACCESS_FINE_LOCATION");
        }
    }

    @Override
    public boolean onActivityBack() {
        // Only logs for a resident subscription; the back handling itself is left to the base
        // class.
        if (ResidentFeatureManager.getInstance().isResidentFeature(GEOLOCATION_SUBSCRIBE)) {
            FastLogUtils.d(TAG, "onActivityBack need run in background");
        }
        return super.onActivityBack();
    }

    private void unregisterBackgroundRun() {
        // Only a FastSdkInstance is unregistered; other instance types skip this.
        if (mWXSDKInstance instanceof FastSdkInstance) {
            ResidentFeatureManager.getInstance()
                    .unregisterFeature((FastSdkInstance) mWXSDKInstance, "system.geolocation",
                            GEOLOCATION_SUBSCRIBE);
        }
    }


    @Override
    public void onRequestDynamicPermissionResult(boolean isAgree) {
        //CHECKSTYLE:OFF
        FastLogUtils.d(TAG, "onRequestDynamicPermissionResult(),isAgree=" + isAgree);
        // Result of the app-level gate. Pending work resumes in a fixed order: single fixes,
        // openLocation, chooseLocation, then watches; each goes on to the switch and OS-permission
        // checks on agree, or gets error 201 on reject.
        int callbackSize = mJSLocationCallback.size();
        if (callbackSize > 0) {
            Collection<JSCallback> callbacks = mJSLocationCallback.values();
            if ((null != callbacks) && (!callbacks.isEmpty())) {
                for (JSCallback element : callbacks) {
                    if (isAgree) {
                        // Options are looked up by the same hashCode used when the callback was
                        // parked in getLocation.
                        location(element, mLocationOptions.get(element.hashCode()), true);
                    } else {
                        element.invoke(Result.builder().fail("user reject", 201));
                    }
                }
            }
            // Emptied so a later result does not resume these callbacks a second time.
            mJSLocationCallback.clear();
        }
        if (isOpenLocationRequest) {
            // The flag is reset first, so this block runs once per waiting openLocation call.
            isOpenLocationRequest = false;
            if (isAgree) {
                if (isSysLocationEnabled(mWXSDKInstance.getContext())) {
                    if (!checkPermission()) {
                        PermissionReceiver receiver = new PermissionReceiver(mILocatable, openLocationCallback, openLocationObject, this, false);
                        mCurPerLocReceiver.put(openLocationCallback == null ? 0 : openLocationCallback.hashCode(), receiver);
                        // The receiver already holds the callback and options, so the request
                        // itself passes nulls.
                        requestPermission(null, null, 37);
                    } else {
                        GeolocationProvider.LocationAction action = GeolocationProvider.getAction();
                        if (action == null) {
                            // Without a registered LocationAction the call fails with a plain
                            // message and no error code.
                            if (openLocationCallback == null) {
                                return;
                            }
                            openLocationCallback.invoke(Result.builder().fail("Not support openLocation."));
                            return;
                        }
                        // Serializes the stored options and hands over openLocationCallback;
                        // chooseLocation instead passes null and gets its answer in
                        // onActivityResult.
                        action.request(mWXSDKInstance, openLocationObject.toString(), 1, OPEN_LOCATION_REQUEST_CODE, openLocationCallback);
                    }
                } else {
                    FastLogUtils.i(TAG, "location switch closed");
                    checkLocationUnableNeedGuide();
                }
            } else {
                if (openLocationCallback != null) {
                    openLocationCallback.invoke(Result.builder().fail("user reject", 201));
                }
            }
        }

        if (isChooseLocationRequest) {
            isChooseLocationRequest = false;
            if (isAgree) {
                if (isSysLocationEnabled(mWXSDKInstance.getContext())) {
                    if (!checkPermission()) {
                        PermissionReceiver receiver = new PermissionReceiver(mILocatable, mChooseCallback, mChooseObject, this, false);
                        mCurPerLocReceiver.put(mChooseCallback == null ? 0 : mChooseCallback.hashCode(), receiver);
                        requestPermission(null, null, 38);
                    } else {
                        GeolocationProvider.LocationAction action = GeolocationProvider.getAction();
                        if (action == null) {
                            if (mChooseCallback == null) {
                                return;
                            }
                            mChooseCallback.invoke(Result.builder().fail("Not support openLocation."));
                            return;
                        }
                        // No callback is passed; the picked place comes back through
                        // onActivityResult under CHOOSE_LOCATION_REQUEST_CODE, where
                        // mChooseCallback is invoked.
                        action.request(mWXSDKInstance, mChooseObject.toString(), 2, CHOOSE_LOCATION_REQUEST_CODE, null);
                    }
                } else {
                    FastLogUtils.i(TAG, "location switch closed");
                    checkLocationUnableNeedGuide();
                }
            } else {
                if (mChooseCallback != null) {
                    mChooseCallback.invoke(Result.builder().fail("user reject", 201));
                }
            }
        }

        // Watch callbacks resume through location(..., false), which subscribes once the OS
        // permission is granted.
        if (mJSWatchCallback.size() > 0) {
            Collection<JSCallback> callbacks = mJSWatchCallback.values();
            if ((null != callbacks) && (!callbacks.isEmpty())) {
                for (JSCallback element : callbacks) {
                    if (isAgree) {
                        location(element, mWatchOptions.get(element.hashCode()), false);
                    } else {
                        element.invoke(Result.builder().fail("user reject", 201));
                    }
                }
            }
            mJSWatchCallback.clear();
        }//CHECKSTYLE:ON
    }

    /**
     * Get location type.
     *
     * @param callback the callback
     */
    @JSMethod
    public void getLocationType(@Nullable JSCallback callback) {
        // Lists which providers are switched on, independent of permissions; with both off the
        // callback still gets success with {"types": []}.
        Object object = mWXSDKInstance.getContext().getSystemService(Context.LOCATION_SERVICE);
        LocationManager locationManager;
        if (object instanceof LocationManager) {
            locationManager = (LocationManager) object;
        } else {
            locationManager = null;
        }
        // Without a LocationManager the method returns and the callback is not invoked.
        if (locationManager == null) {
            FastLogUtils.e(TAG, "location manager is null.");
            return;
        }

        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        List<String> types = new ArrayList<String>();
        if (gpsEnabled) {
            types.add("gps");
        }

        if (networkEnabled) {
            types.add("network");
        }
        JSONObject json = new JSONObject();
        try {
            json.put(PARAM_TYPES, types);
            if (callback != null) {
                callback.invoke(Result.builder().success(json));
            }
        } catch (JSONException e) {
            FastLogUtils.w(TAG, "get location type json exception.");
        }
    }

    /**
     * Choose location.
     *
     * @param options         the options
     * @param chooseCallback the choose callback
     */
    @JSMethod(uiThread = false)
    public void chooseLocation(Object options, JSCallback chooseCallback) {
        // chooseLocation is only served in the China region; elsewhere the callback gets error
        // 205.
        if (!AgreementRegionHelper.INSTANCE.isChinaCountry()) {
            if (chooseCallback != null) {
                chooseCallback.invoke(Result.builder().fail("This feature is not supported in current service country!", 205));
            }
            return;
        }
        mILocatable.attachInstance(mWXSDKInstance);
        // Stored before validation, so even a rejected call replaces the callback onActivityResult
        // will use.
        this.mChooseCallback = chooseCallback;
        JSONObject optionsObject = new JSONObject();
        try {
            // Options are optional here; coordinates are range-checked only when both latitude and
            // longitude are non-empty. Example: {"latitude":"91","longitude":"10"} fails with 202,
            // while {"latitude":"30"} alone passes unchecked.
            if (options != null) {
                optionsObject = JSON.parseObject(options.toString());
                String latitude = optionsObject.getString("latitude");
                String longitude = optionsObject.getString("longitude");
                if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                    if (optionsObject.getDoubleValue("latitude") < -90 || optionsObject.getDoubleValue("latitude") > 90) {
                        FastLogUtils.e("openLocation center value not in the range latitude[-90~90]");
                        callJsFail(chooseCallback);
                        return;
                    }
                    if (optionsObject.getDoubleValue("longitude") < -180 || optionsObject.getDoubleValue("longitude") > 180) {
                        FastLogUtils.e("openLocation center value not in the range longitude[-180~180]");
                        callJsFail(chooseCallback);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            FastLogUtils.w(TAG, "Exception at chooseLocation");
            if (chooseCallback != null) {
                chooseCallback.invoke(Result.builder().fail("input parameter error", 202));
            }
            return;
        }
        mChooseObject = optionsObject;
        // Without the app-level grant the call waits; onRequestDynamicPermissionResult later picks
        // up mChooseCallback and mChooseObject.
        if (!checkDynamicPermission()) {
            isChooseLocationRequest = true;
            requestDynamicPermission();
            return;
        }
        if (isSysLocationEnabled(mWXSDKInstance.getContext())) {
            // OS permission missing: a receiver is parked under code 38 and calls chooseLocation
            // on the provider when granted.
            if (!checkPermission()) {
                PermissionReceiver receiver = new PermissionReceiver(mILocatable, chooseCallback, optionsObject, this, false);
                mCurPerLocReceiver.put(chooseCallback == null ? 0 : chooseCallback.hashCode(), receiver);
                requestPermission(null, null, 38);
            } else {
                GeolocationProvider.LocationAction action = GeolocationProvider.getAction();
                if (action == null) {
                    if (chooseCallback != null) {
                        chooseCallback.invoke(Result.builder().fail("Not support choose location."));
                    }
                    return;
                }
                action.request(mWXSDKInstance, mChooseObject.toString(), 2, CHOOSE_LOCATION_REQUEST_CODE, null);
            }
        } else {
            FastLogUtils.i(TAG, "location switch closed");
            checkLocationUnableNeedGuide();
        }
    }

    /**
     * Shared error 202 for invalid coordinates in chooseLocation and openLocation; a null callback
     * is ignored.
     */
    protected void callJsFail(JSCallback openLocationCallback) {
        if (openLocationCallback != null) {
            openLocationCallback.invoke(Result.builder().fail("input parameter error", 202));
        }
    }

    /**
     * Open location.
     *
     * @param options         the options
     * @param openLocationCallback the open location callback
     */
    @JSMethod(uiThread = false)
    public void openLocation(Object options, JSCallback openLocationCallback) {
        // Region gate, then validation stricter than chooseLocation: both coordinates are
        // required.
        if (!AgreementRegionHelper.INSTANCE.isChinaCountry()) {
            if (openLocationCallback != null) {
                openLocationCallback.invoke(Result.builder()
                        .fail("This feature is not supported in current service country!", 205));
            }
            return;
        }
        mILocatable.attachInstance(mWXSDKInstance);
        JSONObject optionsObject;
        try {
            // A null options throws on toString and lands in the catch below, giving error 202
            // like any unparsable input.
            optionsObject = JSON.parseObject(options.toString());
            String latitude = optionsObject.getString("latitude");
            String longitude = optionsObject.getString("longitude");
            // Both keys must be non-empty; then latitude must lie in [-90, 90] and longitude in
            // [-180, 180], ends included. Example: latitude 90 with longitude -180 passes;
            // longitude 180.5 fails with 202.
            if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
                callJsFail(openLocationCallback);
                return;
            }
            if (optionsObject.getDoubleValue("latitude") < -90 || optionsObject.getDoubleValue("latitude") > 90) {
                FastLogUtils.e("openLocation center value not in the range latitude[-90~90]");
                callJsFail(openLocationCallback);
                return;
            }
            if (optionsObject.getDoubleValue("longitude") < -180 || optionsObject.getDoubleValue("longitude") > 180) {
                FastLogUtils.e("openLocation center value not in the range longitude[-180~180]");
                callJsFail(openLocationCallback);
                return;
            }
        } catch (Exception e) {
            FastLogUtils.w(TAG, "JSONException");
            if (openLocationCallback != null) {
                openLocationCallback.invoke(Result.builder().fail("input parameter error", 202));
            }
            return;
        }
        // Stored only after validation, for resumption by onRequestDynamicPermissionResult.
        openLocationObject = optionsObject;
        this.openLocationCallback = openLocationCallback;
        if (!checkDynamicPermission()) {
            isOpenLocationRequest = true;
            requestDynamicPermission();
            return;
        }
        if (isSysLocationEnabled(mWXSDKInstance.getContext())) {
            if (!checkPermission()) {
                PermissionReceiver receiver = new PermissionReceiver(mILocatable, openLocationCallback, optionsObject, this, false);
                mCurPerLocReceiver.put(openLocationCallback == null ? 0 : openLocationCallback.hashCode(), receiver);
                requestPermission(null, null, 37);
            } else {
                GeolocationProvider.LocationAction action = GeolocationProvider.getAction();
                if (action == null) {
                    if (openLocationCallback == null) {
                        return;
                    }
                    openLocationCallback.invoke(Result.builder().fail("Not support openLocation."));
                    return;
                }
                action.request(mWXSDKInstance, options.toString(), 1, OPEN_LOCATION_REQUEST_CODE, openLocationCallback);
            }
        } else {
            FastLogUtils.i(TAG, "location switch closed");
            checkLocationUnableNeedGuide();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the chooseLocation result. A non-OK result or missing data only logs; no JS
        // callback is invoked in those cases.
        String errorMsg = null;
        if (resultCode != Activity.RESULT_OK) {
            errorMsg = "Result code is not OK.";
        } else if (data != null) {
            try {
                // The picked LocationBean is read from the "data" extra and stamped as gcj02 with
                // errMsg "chooseLocation:ok"; a missing bean gives error 1000.
                if (requestCode == CHOOSE_LOCATION_REQUEST_CODE && mChooseCallback != null) {
                    LocationBean locationBean = data.getParcelableExtra(KEY_RESULT_DATA);
                    if (locationBean != null) {
                        locationBean.setCoordType("gcj02");
                        locationBean.setErrMsg("chooseLocation:ok");
                        mChooseCallback.invoke(Result.builder().success(locationBean));
                    } else {
                        mChooseCallback.invoke(Result.builder().fail("choose location is invalid", 1000));
                    }
                }
            } catch (Exception e) {
                FastLogUtils.e("WXGeolocationModule", "get value from intent exception");
            }
            // Returning here keeps the error log below for the non-OK and null-data cases only.
            return;
        } else {
            errorMsg = "Data is null.";
        }
        FastLogUtils.e("LocationModule", errorMsg);
    }

    /**
     * Check permission boolean.
     *
     * @return the boolean
     */
    protected boolean checkPermission() {
        // The OS gate needs both fine and coarse location; either one missing makes the callers
        // request both again.
        Context ctx = mWXSDKInstance.getContext();
        return (PermissionUtils.isPermissionGranted(ctx, Manifest.permission.ACCESS_FINE_LOCATION))
                && (PermissionUtils.isPermissionGranted(ctx, Manifest.permission.ACCESS_COARSE_LOCATION));
    }

    /**
     * Check dynamic permission boolean
     *
     * @return the boolean
     */
    protected boolean checkDynamicPermission() {
        // For instances that are not FastSdkInstances the package name stays null.
        String packageName = null;
        // The check is made for this package name and the ACCESS_FINE_LOCATION key only.
        if (this.mWXSDKInstance instanceof FastSdkInstance) {
            packageName = ((FastSdkInstance) this.mWXSDKInstance).getPageConfig().getPackageName();
        }
        // Created lazily here; the request methods do nothing until this has run once, and
        // getLocation, subscribe, chooseLocation and openLocation each call this check before
        // requesting.
        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermissionManager(mWXSDKInstance.getContext());
        }
        return mDynamicPermission.checkPermission(packageName, "ACCESS_FINE_LOCATION");
    }

    /**
     * Request dynamic permission
     */
    protected void requestDynamicPermission() {
        // Silent variant of the app-level request; its outcome arrives in
        // onRequestDynamicPermissionResult because this module is passed as the listener.
        if (null != mDynamicPermission) {
            mDynamicPermission.requestPermissionSilently(mWXSDKInstance, this, "ACCESS_FINE_LOCATION");
        }
    }

    /**
     * Request permission.
     *
     * @param options the options
     * @param cb      the cb
     * @param type    the type
     */
    protected void requestPermission(final JSONObject options, final JSCallback cb, int type) {
        // Without a context nothing is requested and the count stays unchanged, so parked
        // receivers remain in their maps until a later result for the same code.
        if (mWXSDKInstance.getContext() != null) {
            // Count the pending request; the rejection guide waits until none is pending
            updatePermissionRequestCount(1);
            // Fine location is listed first, the entry dispatchPermissionResult inspects. The
            // result callback re-enters onRequestPermissionsResult with the same code, which
            // decrements the count and drains the receivers.
            SystemDynamicPermissionManager.requestPermissions2(mWXSDKInstance, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, type, new SystemDynamicPermissionManager.PermissionResultCallback() {
                @Override
                public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {                    WXGeolocationModule.this.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            });
        }
    }

    /**
     * Gets supported coord types.
     *
     * @return the supported coord types
     */
    @JSMethod(promise = false, uiThread = false)
    public List getSupportedCoordTypes() {
        // wgs84 always; gcj02 is added only in the China region. Example: outside it the list is
        // ["wgs84"].
        List types = new ArrayList<>();
        types.add("wgs84");

        // gcj02 is only offered where the service region allows it
        if (AgreementRegionHelper.INSTANCE.isChinaCountry()) {
            types.add("gcj02");
        }
        return types;
    }

    /**
     * Geocode query
     **/
    @JSMethod(uiThread = false)
    public void geocodeQuery(Object options, JSCallback cb) {
        // A null callback makes this a no-op. Both geocode directions share the registered
        // LocationHandler and differ only in KEY_GEO_CODE versus KEY_REVERSE_GEO_CODE.
        if (cb != null) {
            FastLogUtils.d(TAG, "geocodeQuery start");
            GeolocationProvider.LocationHandler locationHandler = GeolocationProvider.getHandler();
            if (locationHandler == null) {
                cb.invoke(Result.builder().fail("Not support geocodeQuery"));
                return;
            }
            locationHandler.requestLocation(mWXSDKInstance.getContext(), options, cb, KEY_GEO_CODE);
        }
    }

    /**
     * ReverseGeocode query
     **/
    @JSMethod(uiThread = false)
    public void reverseGeocodeQuery(Object options, JSCallback cb) {
        if (cb != null) {
            FastLogUtils.d(TAG, "reverseGeocodeQuery start");
            GeolocationProvider.LocationHandler locationHandler = GeolocationProvider.getHandler();
            if (locationHandler == null) {
                cb.invoke(Result.builder().fail("Not support geocodeQuery"));
                return;
            }
            locationHandler.requestLocation(mWXSDKInstance.getContext(), options, cb, KEY_REVERSE_GEO_CODE);
        }
    }

    /**
     * Checks if open gps boolean
     *
     * @param context the context
     * @return the boolean
     */
    public static boolean isopenGPS(Context context) {
        // A null context or a missing LocationManager counts as switched off and leaves
        // LocationRegistry untouched.
        if (context == null) {
            return false;
        }

        LocationManager locationManager;
        locationManager = CommonUtils.castTo(context.getSystemService(Context.LOCATION_SERVICE), LocationManager.class, true);
        if (locationManager == null) {
            FastLogUtils.e(TAG, "getLocationManager failed");
            return false;
        }

        boolean providerEnabled;
        boolean networkEnabled;
        providerEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        //set LocationRegistry.enabled
        if (providerEnabled || networkEnabled) {
            // Side effect on every call: the global LocationRegistry mirrors the switch state.
            // Example: GPS off and network on gives true and enabled; both off gives false and
            // disabled.
            LocationRegistry.INSTANCE.setEnabled(true);
        } else {
            LocationRegistry.INSTANCE.setEnabled(false);
        }
        if (providerEnabled || networkEnabled) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * When the location permission check fails, the location permission is always rejected
     * check whether processing needs to be performed
     */
    private void checkNoPermissionNeedGuide() {
        // Runs after an OS rejection through PermissionReceiver.onUserReject; the count test
        // defers the guide while other OS requests are still outstanding.
        FastLogUtils.i(TAG, "checkNoPermissionNeedGuide------->" + String.valueOf(mLocationPermissionRequestCount));
        // Only guide once no system permission request is pending
        if (mLocationPermissionRequestCount > 0) {
            return;
        }
        // Guide dialogs need an Activity context; with any other context nothing happens.
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
            if (mLocationGuideHelper == null) {
                mLocationGuideHelper = new LocationGuideHelper();
            }
            List<String> cuationPermissionList = new ArrayList<>();
            cuationPermissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            cuationPermissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            // The dialog is built once and reused; when no guide is needed, an existing one is
            // destroyed and dropped so the next guide builds a fresh one.
            if (mLocationGuideHelper.shouldShowPermissionGuide(mWXSDKInstance.getContext(), cuationPermissionList)) {
                if (mLocationNoPermissionGuideDialog == null) {
                    mLocationNoPermissionGuideDialog = mLocationGuideHelper
                            .createLocationPermissionDialog(CommonUtils.castTo(mWXSDKInstance.getContext(), Activity.class, true));
                }
                if (mLocationNoPermissionGuideDialog != null) {
                    mLocationNoPermissionGuideDialog.show();
                }
            } else {
                if (mLocationNoPermissionGuideDialog != null) {
                    mLocationNoPermissionGuideDialog.destroy();
                    mLocationNoPermissionGuideDialog = null;
                }
            }

        }
    }

    /**
     * When the system location switch is turned off, if no processing is required,
     * check whether to process it
     */
    protected void checkLocationUnableNeedGuide() {
        // Counterpart for a closed location switch: no pending-count gate, the same Activity
        // requirement and the same build-once, destroy-when-unneeded handling.
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
            if (mLocationGuideHelper == null) {
                mLocationGuideHelper = new LocationGuideHelper();
            }
            if (mLocationGuideHelper.shouldShowLocationGuide(mWXSDKInstance.getContext())) {
                if (mLocationUnableGuideDialog == null) {
                    mLocationUnableGuideDialog = mLocationGuideHelper
                            .createLocationUnableDialog(CommonUtils.castTo(mWXSDKInstance.getContext(), Activity.class, true));
                }
                if (mLocationUnableGuideDialog != null) {
                    mLocationUnableGuideDialog.show();
                }
            } else {
                if (mLocationUnableGuideDialog != null) {
                    mLocationUnableGuideDialog.destroy();
                    mLocationUnableGuideDialog = null;
                }
            }
        }
    }

    /**
     * Incremented in requestPermission and decremented on each OS result, so it holds the number
     * of outstanding system requests.
     */
    private void updatePermissionRequestCount(int num) {
        mLocationPermissionRequestCount = mLocationPermissionRequestCount + num;
    }

    /**
     * The callback executed when activity is destroyed.
     */
    @Override
    public void onActivityDestroy() {
        // Tears down both guide dialogs, lets the dynamic permission manager clean up if it was
        // created, and releases the geocode handler; the location provider itself is released in
        // destroy.
        super.onActivityDestroy();
        if (mLocationUnableGuideDialog != null) {
            mLocationUnableGuideDialog.destroy();
            mLocationUnableGuideDialog = null;
        }
        if (mLocationNoPermissionGuideDialog != null) {
            mLocationNoPermissionGuideDialog.destroy();
            mLocationNoPermissionGuideDialog = null;
        }
        if (mDynamicPermission != null) {
            mDynamicPermission.onActivityDestroy2();
        }
        GeolocationProvider.LocationHandler locationHandler = GeolocationProvider.getHandler();
        if (locationHandler != null) {
            locationHandler.onDestroy();
        }
    }
}
