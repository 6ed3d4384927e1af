/*
 * Exposes location-barrier functions to JS pages and carries each request through staging,
 * permission, authorization and the HMS awareness barrier client. enterLocationBarrier,
 * exitLocationBarrier and stayLocationBarrier validate input, stage a barrier and its notification
 * JSON in static maps under the caller's plain key, and report back. addBarrier must come after
 * one of them, because the AddBarrierPermissionCallback it registers looks the staged barrier up
 * later. Permission checks go through a per-package dynamic permission and then Android runtime
 * permissions, and end by dispatching a Boolean on a per-instance async event id. Registered
 * barriers are named appId:key at the service and in the AwarenessOperateImpl store, which
 * deleteBarrier, getBarrierLastStatus and both deleteAllBarrier overloads read.
 */
package com.huawei.fastapp.api.awareness;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AgreementRegionHelper;
import com.huawei.fastapp.AsyncEventRegistry;
import com.huawei.fastapp.FailureCallback;
import com.huawei.fastapp.OnSuccessListener;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.api.permission.DynamicPermissionResultListener;
import com.huawei.fastapp.api.permission.SystemDynamicPermissionManager;
import com.huawei.fastapp.api.service.hmspay.AuthListener;
import com.huawei.fastapp.api.service.hmspay.IapAgent;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.kit.awareness.Awareness;
import com.huawei.hms.kit.awareness.BarrierClient;
import com.huawei.hms.kit.awareness.barrier.AwarenessBarrier;
import com.huawei.hms.kit.awareness.barrier.BarrierQueryRequest;
import com.huawei.hms.kit.awareness.barrier.BarrierQueryResponse;
import com.huawei.hms.kit.awareness.barrier.BarrierStatus;
import com.huawei.hms.kit.awareness.barrier.BarrierUpdateRequest;
import com.huawei.hms.kit.awareness.barrier.LocationBarrier;
import com.huawei.hms.kit.awareness.quickapp.SubAppInfo;
import com.huawei.hms.utils.HMSPackageManager;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IServerConfigAdapter;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;

/**
 * Also receives the dynamic permission answer through onRequestDynamicPermissionResult, since
 * requestDynamicPermission passes this instance as the listener.
 */
public class AwarenessModule extends WXModule implements DynamicPermissionResultListener {

    private static final String TAG = "AwarenessModule";

    /**
     * Shared by every module instance and by the static delete methods, and created lazily from
     * whichever context first needs it. Because it is shared, each caller sets its own SubAppInfo
     * just before each request.
     */
    static volatile BarrierClient barrierClient;

    /**
     * Barriers staged by the enter, exit and stay methods, keyed by the plain key without the
     * appId, so a later staging with the same key replaces the earlier one. AddBarrierAuthCallback
     * reads it, and a successful delete removes the entry.
     */
    static HashMap<String, AwarenessBarrier> barrierMap = new HashMap();

    /**
     * Notification JSON string staged alongside each barrier under the same plain key, which
     * AddBarrierSuccessListener copies into the stored item.
     */
    static HashMap<String, String> notificationMap = new HashMap();

    /**
     * Created lazily in checkDynamicPermissionLocation, which requestAllPermission always calls
     * first, so requestDynamicPermission finds it set on that path.
     */
    private DynamicPermissionManager mDynamicPermission;

    /**
     * Appending this instance makes the id unique per module instance, so permission results
     * dispatched by one instance reach only the listener that instance registered.
     */
    private String ASYNC_EVENT_ID_ACCESS_FINE_LOCATION =
            "com.huawei.fastapp.api.module.awareness.AwarenessModule.addBarrier.RequestPermission."
                    + this;

    /**
     * Persistent store of added barriers, static and created lazily by whichever path first needs
     * it.
     */
    static AwarenessOperateImpl awarenessOperator = null;

    /**
     * Set once AddBarrierAuthCallback has built the pending intent and store for this instance.
     */
    boolean hasRegisterReceiver = false;

    /**
     * Minimum installed HMS Core version code for getProvider to report a provider.
     */
    private static final int HMSCORE_VERSIONCODE = 50001314;

    /**
     * Built once per instance and passed with every barrier this instance adds.
     */
    PendingIntent pendingIntent;

    /**
     * Every result reaches JS through here, and with a null callback the result is dropped.
     */
    static void callbackJs(JSCallback callback, Result.Payload data) {
        if (callback != null) {
            callback.invoke(data);
        }
    }

    @TargetApi(Build.VERSION_CODES.Q)
    private boolean checkBackgroundPermission() {
        // Background location is a separate runtime permission only from Android Q, so earlier
        // releases count it as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return true;
        }
        return SystemDynamicPermissionManager.isPermissionGranted(mWXSDKInstance.getContext(),
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    private boolean checkPermission() {
        // Fine location and, from Q, background location must both be granted, which is the same
        // set that requestPermission asks for.
        return SystemDynamicPermissionManager.isPermissionGranted(mWXSDKInstance.getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) && checkBackgroundPermission();
    }

    /**
     * Key under which getBarrierLastStatus returns the barrier's present status.
     */
    private final static String STATUS = "status";

    /**
     * 删除某个应用所有屏障
     */
    public static void deleteAllBarrier(final Context context, final String pkg) {
        // Barrier operations are gated on Android N, and below it nothing is deleted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            FastLogUtils.eF(TAG, "deleteAllBarrier,must be Android 7.0 and above");
            return;
        }
        // Created on first use so this static entry works even if no module call has run yet.
        if (awarenessOperator == null) {
            awarenessOperator = new AwarenessOperateImpl(context);
        }
        // Sends one update request per stored item of the package, each tagged with that item's
        // appId, and none of the requests waits for the one before it.
        for (BarrierItem barrierItem : awarenessOperator.getBarriersByPackage(pkg)) {
            final String barrierKey = barrierItem.getBarrierKey();
            String appId = barrierItem.getAppId();
            BarrierUpdateRequest.Builder builder = new BarrierUpdateRequest.Builder();
            // An item without a key adds no deletion to its request.
            if (barrierKey != null) {
                builder.deleteBarrier(barrierKey);
            }
            String collectorUrl = getCollectorUrlFromSever(context);
            SubAppInfo subAppInfo = new SubAppInfo(appId, pkg, collectorUrl);
            if (barrierClient == null) {
                barrierClient = Awareness.getBarrierClient(context);
            }
            barrierClient.setSubAppInfo(subAppInfo);
            barrierClient.updateBarriers(builder.build())
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // Recovers the plain key to clear the staging entries. "123:home"
                            // splits into two parts, so "home" is removed, while a key with more
                            // colons leaves the maps as they are and the store row is still
                            // deleted.
                            String[] strs = barrierKey.split(":");
                            if (strs.length == 2) {
                                barrierMap.remove(strs[1]);
                                notificationMap.remove(strs[1]);
                            }
                            awarenessOperator.deleteBarrier(barrierKey);
                        }
                    })
                    .addOnFailureListener(new FailureCallback() {
                        @Override
                        public void onFailure(Exception e) {
                            // A failed deletion is only logged and the store row is kept, so a
                            // later call picks it up again.
                            FastLogUtils.e(TAG, "deleteAllBarrier fail");
                        }
                    });
        }
    }

    /**
     * 删除所有屏障
     */
    public static void deleteAllBarrier(Context context) {
        // Works like the per-package overload but over every stored item.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            FastLogUtils.eF(TAG, "deleteAllBarrier,must be Android 7.0 and above");
            return;
        }
        if (awarenessOperator == null) {
            awarenessOperator = new AwarenessOperateImpl(context);
        }
        for (BarrierItem barrierItem : awarenessOperator.getAllBarriers()) {
            final String barrierKey = barrierItem.getBarrierKey();
            String appId = barrierItem.getAppId();
            String packageName = barrierItem.getPkgName();
            BarrierUpdateRequest.Builder builder = new BarrierUpdateRequest.Builder();
            // Unlike the per-package overload, items with an empty key are skipped entirely, and
            // each request is tagged with the item's own package name.
            if (TextUtils.isEmpty(barrierKey)) {
                continue;
            }
            builder.deleteBarrier(barrierKey);
            String collectorUrl = getCollectorUrlFromSever(context);
            SubAppInfo subAppInfo = new SubAppInfo(appId, packageName, collectorUrl);
            if (barrierClient == null) {
                barrierClient = Awareness.getBarrierClient(context);
            }
            barrierClient.setSubAppInfo(subAppInfo);
            barrierClient.updateBarriers(builder.build())
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // Same split as in the per-package overload: only a name of exactly
                            // appId:key clears the staging maps.
                            String[] strs = barrierKey.split(":");
                            if (strs.length == 2) {
                                barrierMap.remove(strs[1]);
                                notificationMap.remove(strs[1]);
                            }
                            awarenessOperator.deleteBarrier(barrierKey);
                        }
                    })
                    .addOnFailureListener(new FailureCallback() {
                        @Override
                        public void onFailure(Exception e) {
                            FastLogUtils.e(TAG, "deleteAllBarrier fail");
                        }
                    });
        }
    }

    public static String getCollectorUrlFromSever(Context context) {
        // Returns the collector URL from the server config adapter, or an empty string when no
        // adapter is installed, and the URL is sent inside every SubAppInfo.
        IServerConfigAdapter mServerConfigAdapter =
                WXSDKManager.getInstance().getServerConfigAdapter();
        if (mServerConfigAdapter != null) {
            return mServerConfigAdapter.readCollectorUrl(context);
        }
        return "";
    }

    private void onPermissonEnd(boolean result) {
        // Delivers the final Boolean to the listener registered under this instance's id, which
        // ends in AddBarrierPermissionCallback.onResult.
        AsyncEventRegistry.instance.dispatch(ASYNC_EVENT_ID_ACCESS_FINE_LOCATION, result);
    }

    final void requestAllPermission() {
        // Checks the per-package dynamic permission before the Android runtime permissions. A
        // missing one is requested and its answer continues the chain in
        // onRequestDynamicPermissionResult or onRequestPermissionsResult, while holding both
        // dispatches true at once.
        if (!checkDynamicPermissionLocation()) {
            requestDynamicPermission();
        } else if (!checkPermission()) {
            requestPermission();
        } else {
            onPermissonEnd(true);
        }
    }

    private void requestPermission() {
        String[] permissions;
        // From Q, fine and background location are requested together, and
        // onRequestPermissionsResult reads the fine-location answer from the first slot and
        // rechecks background itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION};
        } else {
            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        }
        // Request code 37 is what onRequestPermissionsResult filters on, and the callback forwards
        // to it directly.
        SystemDynamicPermissionManager.requestPermissions2(mWXSDKInstance, permissions, 37,
                new SystemDynamicPermissionManager.PermissionResultCallback() {
                    @Override
                    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                        AwarenessModule.this.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                });
    }

    @JSMethod(uiThread = false)
    public void addBarrier(String param, @Nullable final JSCallback callback) {
        FastLogUtils.d(TAG, "addBarrier(),param = " + param);
        // Below Android N the call fails with code 200 before any parsing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            callbackJs(callback, Result.builder()
                    .fail("add barrier failed,must be Android 7.0 and above", 200));
            FastLogUtils.eF(TAG, "add barrier failed,android sdk < 7.0");
            return;
        }
        // Expects JSON such as {"appId":"123","key":"home","autoRemove":true}, where the key must
        // already have been staged by one of the location barrier methods.
        if (!TextUtils.isEmpty(param)) {
            String appId;
            final String key;
            Boolean autoRemove;
            try {
                JSONObject jsonObject = JSON.parseObject(param);
                appId = jsonObject.getString("appId");
                key = jsonObject.getString("key");
                // getBoolean yields null when the field is missing, which the check below rejects.
                autoRemove = jsonObject.getBoolean("autoRemove");
            } catch (Exception e) {
                FastLogUtils.e(TAG, "addBarrier: param parse error.");
                callbackJs(callback, Result.builder().fail("addBarrier: type param parse error!", 200));
                return;
            }
            if (TextUtils.isEmpty(appId)) {
                callbackJs(callback, Result.builder().fail("addBarrier: param appId is empty!", 200));
                return;
            }
            if (TextUtils.isEmpty(key)) {
                callbackJs(callback, Result.builder().fail("addBarrier: param key is empty!", 200));
                return;
            }
            if (autoRemove == null) {
                callbackJs(callback, Result.builder().fail("addBarrier: param autoRemove is empty!", 200));
                return;
            }
            // Combined name used at the barrier service and in the store, for example "123:home".
            final String barrierKey = appId + ':' + key;
            // Nothing is sent here. The registered listener starts the permission chain in
            // onActive, and whether the key was staged is only checked after authorization.
            AsyncEventRegistry.instance.register(ASYNC_EVENT_ID_ACCESS_FINE_LOCATION,
                    new AddBarrierPermissionCallback(this, callback, appId, key, barrierKey,
                            autoRemove));
        } else {
            callbackJs(callback, Result.builder().fail("addBarrier: type param is empty!", 200));
        }
    }

    @JSMethod(uiThread = false)
    public String getProvider(@Nullable final JSCallback callback) {
        Context context = (mWXSDKInstance == null) ? null : mWXSDKInstance.getContext();
        // Stays 0 without a context, which keeps the version check below from passing.
        int hmsCodeVersion = 0;
        if (context != null) {
            try {
                // Resolves which HMS Core package is installed, then reads its version code from
                // the package manager.
                String hmsPackageName = HMSPackageManager
                        .getInstance(context.getApplicationContext()).getHMSPackageName();
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo =
                        packageManager.getPackageInfo(hmsPackageName, 16384);
                hmsCodeVersion = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // Only this failure invokes the callback, and every other outcome comes back as
                // the method's return value.
                callbackJs(callback, Result.builder().fail("get hms sdk version error!", 200));
                return "";
            }
        }
        // Returns "huawei" only on Android N or later, in the China region, with HMS Core at
        // version code 50001314 or above, so version 50001313 gives an empty string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && AgreementRegionHelper.INSTANCE.isChinaCountry()
                && hmsCodeVersion >= HMSCORE_VERSIONCODE) {
            return "huawei";
        } else {
            return "";
        }
    }

    @JSMethod(uiThread = false)
    public void deleteBarrier(String param, @Nullable final JSCallback callback) {
        FastLogUtils.d(TAG, "deleteBarrier(),param = " + param);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            callbackJs(callback, Result.builder()
                    .fail("delete barrier failed,must be Android 7.0 and above", 200));
            FastLogUtils.eF(TAG, "delete barrier failed,android sdk < 7.0");
            return;
        }
        // Expects the same JSON shape as addBarrier, without autoRemove.
        if (!TextUtils.isEmpty(param)) {
            final String appId;
            final String key;
            try {
                JSONObject jsonObject = JSON.parseObject(param);
                appId = jsonObject.getString("appId");
                key = jsonObject.getString("key");
            } catch (Exception e) {
                FastLogUtils.e(TAG, "deleteBarrier: param parse error.");
                callbackJs(callback, Result.builder().fail("deleteBarrier: type param parse error!", 200));
                return;
            }
            if (TextUtils.isEmpty(appId)) {
                callbackJs(callback, Result.builder().fail("deleteBarrier:  param appId is empty!", 200));
                return;
            }
            if (TextUtils.isEmpty(key)) {
                callbackJs(callback, Result.builder().fail("deleteBarrier:  param key is empty!", 200));
                return;
            }
            // Built from appId and key exactly as addBarrier built it, so the store lookup
            // matches.
            final String barrierKey = appId + ':' + key;
            Context context = (mWXSDKInstance == null) ? null : mWXSDKInstance.getContext();
            if (awarenessOperator == null) {
                // Created here if no other path has created it yet, from the context read above.
                awarenessOperator = new AwarenessOperateImpl(context);
            }
            // The local store is checked before authorization, so a barrier never added through
            // addBarrier fails without a network call.
            if (awarenessOperator.getBarrier(barrierKey) == null) {
                callbackJs(callback, Result.builder().fail("deleteBarrier:  no such barrier!", 200));
                return;
            }
            if (mWXSDKInstance == null) {
                callbackJs(callback, Result.builder().fail("deleteBarrier:  mWXSDKInstance is none!", 200));
                return;
            }
            // The certificate and package name come from a FastSdkInstance page config, and other
            // instance types return with no callback.
            if (!(mWXSDKInstance instanceof FastSdkInstance)) {
                return;
            }
            final Context finalContext = context;
            // Deletion goes ahead only after the app authorizes with its appId and page
            // certificate.
            IapAgent.authorize(context, appId,
                    ((FastSdkInstance) mWXSDKInstance).getPageConfig().getCertificate(),
                    new AuthListener() {
                        @Override
                        public void onAuthSuccess() {
                            // Checked again because this runs asynchronously after authorization.
                            if (!(mWXSDKInstance instanceof FastSdkInstance)) {
                                return;
                            }
                            BarrierUpdateRequest.Builder builder = new BarrierUpdateRequest.Builder();
                            // The request carries a single deletion, for the combined name.
                            builder.deleteBarrier(barrierKey);
                            String packageName = ((FastSdkInstance) mWXSDKInstance)
                                    .getPageConfig().getPackageName();
                            String collectorUrl = getCollectorUrlFromSever(finalContext);
                            SubAppInfo subAppInfo =
                                    new SubAppInfo(appId, packageName, collectorUrl);
                            if (barrierClient == null) {
                                barrierClient = Awareness.getBarrierClient(finalContext);
                            }
                            // The client is shared, so this app's SubAppInfo is set right before
                            // the request.
                            barrierClient.setSubAppInfo(subAppInfo);
                            barrierClient.updateBarriers(builder.build())
                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            // The staging maps use the plain key, while the store
                                            // uses the combined name.
                                            barrierMap.remove(key);
                                            notificationMap.remove(key);
                                            boolean suc = awarenessOperator.deleteBarrier(barrierKey);
                                            // JS hears success only when the store row was
                                            // deleted, and a false return invokes no callback.
                                            if (suc) {
                                                callbackJs(callback, Result.builder().success("delete barrier " +
                                                        "success"));
                                            }
                                        }
                                    })
                                    .addOnFailureListener(new FailureCallback() {
                                        @Override
                                        public void onFailure(Exception e) {
                                            if (e instanceof ApiException) {
                                                // The service's status code is passed to JS, while
                                                // other exceptions are logged and reported with 200.
                                                int statusCode = ((ApiException) e).getStatusCode();
                                                callbackJs(callback, Result.builder()
                                                        .fail("delete barrier failed", statusCode));
                                            } else {
                                                FastLogUtils.d(TAG, "message :" + e.getMessage());
                                                callbackJs(callback, Result.builder()
                                                        .fail("delete barrier failed", 200));
                                            }
                                        }
                                    });
                        }

                        @Override
                        public void onAuthFailed(int iapCode) {
                            if (callback != null) {
                                callbackJs(callback,
                                        Result.builder().fail("authentication failed!", 1002));
                            }
                        }
                    });
        } else {
            callbackJs(callback, Result.builder().fail("deleteBarrier: type param is empty!", 200));
        }
    }

    @Override
    public void onRequestDynamicPermissionResult(boolean isAgree) {
        FastLogUtils.d(TAG, "onRequestDynamicPermissionResult(),isAgree=" + isAgree);
        // Agreeing to the dynamic permission is not enough, because missing runtime permissions
        // are then requested and that answer arrives in onRequestPermissionsResult.
        if (isAgree) {
            if (!checkPermission()) {
                requestPermission();
                return;
            }
            onPermissonEnd(true);
        } else {
            onPermissonEnd(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        FastLogUtils.d(TAG, "onRequestPermissionsResult(),requestCode = " + requestCode);
        // Only answers to the request made by requestPermission are handled.
        if (requestCode != 37) {
            return;
        }
        // Counts as granted only when the first entry, fine location, is granted and background
        // location is held, so on Q with fine granted but background denied, false is dispatched.
        boolean result = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && checkBackgroundPermission();
        onPermissonEnd(result);
        // The framework is told about the result after the barrier chain has been answered.
        SystemDynamicPermissionManager.onWeexPermissionResult(mWXSDKInstance, permissions, grantResults);
    }

    protected void requestDynamicPermission() {
        if (mDynamicPermission != null) {
            // Does nothing while the manager is unset, and its answer comes back through
            // onRequestDynamicPermissionResult.
            mDynamicPermission.requestPermissionSilently(mWXSDKInstance, this,
                    "ACCESS_FINE_LOCATION");
        }
    }

    protected boolean checkDynamicPermissionLocation() {
        String packageName = null;

        // Outside a FastSdkInstance the package name stays null and is passed on as is.
        if (mWXSDKInstance instanceof FastSdkInstance) {
            packageName = ((FastSdkInstance) mWXSDKInstance).getPageConfig().getPackageName();
        }

        // check permission
        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermissionManager(mWXSDKInstance.getContext());
        }
        return mDynamicPermission.checkPermission(packageName, "ACCESS_FINE_LOCATION");
    }

    @JSMethod(uiThread = false)
    public void enterLocationBarrier(String param, @Nullable final JSCallback callback) {
        FastLogUtils.d(TAG, "enterLocationBarrier(),param = " + param);
        Result.Payload json = null;
        // Staging only: the barrier and notification are kept in memory until addBarrier registers
        // them, and nothing is persisted here.
        if (!TextUtils.isEmpty(param)) {
            try {
                JSONObject jsonObject = JSON.parseObject(param);
                JSONObject notification = jsonObject.getJSONObject("notification");
                String key = jsonObject.getString("key");
                String latitudeStr = jsonObject.getString("latitude");
                String longitudeStr = jsonObject.getString("longitude");
                // Latitude and longitude are first read as strings only to tell a missing field
                // from zero, since the numeric reads below return 0 for a missing field.
                if (TextUtils.isEmpty(latitudeStr) || TextUtils.isEmpty(longitudeStr)) {
                    callbackJs(callback, Result.builder().fail("input parameter error", 200));
                    return;
                }
                // The notification must carry contentTitle, contentText and clickAction.uri, and
                // it is stored whole as JSON.
                if (notification == null) {
                    callbackJs(callback, Result.builder()
                            .fail("param notification is empty or error!", 200));
                    return;
                } else {
                    String contentTitle = notification.getString("contentTitle");
                    String contentText = notification.getString("contentText");
                    JSONObject clickAction = notification.getJSONObject("clickAction");
                    if (TextUtils.isEmpty(contentTitle)) {
                        callbackJs(callback, Result.builder()
                                .fail("param contentTitle is empty or error!", 200));
                        return;
                    }
                    if (TextUtils.isEmpty(contentText)) {
                        callbackJs(callback, Result.builder()
                                .fail("param contentText is empty or error!", 200));
                        return;
                    }
                    if (clickAction == null) {
                        callbackJs(callback, Result.builder()
                                .fail("param clickAction is empty or error!", 200));
                        return;
                    } else {
                        String uri = clickAction.getString("uri");
                        if (TextUtils.isEmpty(uri)) {
                            callbackJs(callback, Result.builder()
                                    .fail("param uri is empty or error!", 200));
                            return;
                        }
                    }
                }
                if (TextUtils.isEmpty(key)) {
                    callbackJs(callback, Result.builder().fail("param key is empty or error!", 200));
                    return;
                }
                double latitude = jsonObject.getDoubleValue("latitude");
                // Latitude must lie within [-90, 90] and longitude within [-180, 180], bounds
                // included.
                if (latitude < -90 || latitude > 90) {
                    callbackJs(callback, Result.builder()
                            .fail("param latitude is empty or error!", 200));
                    return;
                }
                double longitude = jsonObject.getDoubleValue("longitude");
                if (longitude < -180 || longitude > 180) {
                    callbackJs(callback, Result.builder()
                            .fail("param longitude is empty or error!", 200));
                    return;
                }
                double radius = jsonObject.getDoubleValue("radius");
                // A missing radius reads as 0 and is rejected like any value under 200, while 200
                // itself is accepted.
                if (radius < 200) {
                    callbackJs(callback, Result.builder().fail("param radius is less than " +
                            "200!", 200));
                    return;
                }
                // Builds an enter barrier around the point with the given radius.
                AwarenessBarrier barrier = LocationBarrier.enter(latitude, longitude, radius);
                // A later call with the same key replaces both the staged barrier and its
                // notification.
                barrierMap.put(key, barrier);
                notificationMap.put(key, notification.toJSONString());
                json = Result.builder().success("enterLocationBarrier success");
            } catch (Exception e) {
                FastLogUtils.e(TAG, "enterLocationBarrier: param parse error.");
                json = Result.builder().fail("type param parse error!", 200);
            }
        } else {
            json = Result.builder().fail("enterLocationBarrier: type param is empty!", 200);
        }
        // Early returns have already called back, so this single call covers success and the outer
        // failures.
        callbackJs(callback, json);
    }

    @JSMethod(uiThread = false)
    public void exitLocationBarrier(String param, @Nullable final JSCallback callback) {
        FastLogUtils.d(TAG, "exitLocationBarrier(),param = " + param);
        Result.Payload json = null;
        if (!TextUtils.isEmpty(param)) {
            try {
                JSONObject jsonObject = JSON.parseObject(param);
                JSONObject notification = jsonObject.getJSONObject("notification");
                String latitudeStr = jsonObject.getString("latitude");
                String longitudeStr = jsonObject.getString("longitude");
                // Unlike enterLocationBarrier, coordinates are range-checked before the
                // notification and the key, so a bad coordinate is reported first.
                if (TextUtils.isEmpty(latitudeStr) || TextUtils.isEmpty(longitudeStr)) {
                    callbackJs(callback, Result.builder().fail("input parameter error", 200));
                    return;
                }
                double latitude = jsonObject.getDoubleValue("latitude");
                if (latitude < -90 || latitude > 90) {
                    callbackJs(callback, Result.builder().fail("param latitude is  " +
                            "error!", 200));
                    return;
                }
                double longitude = jsonObject.getDoubleValue("longitude");
                if (longitude < -180 || longitude > 180) {
                    callbackJs(callback, Result.builder().fail("param longitude is  "
                            + "error!", 200));
                    return;
                }
                if (notification == null) {
                    callbackJs(callback, Result.builder()
                            .fail("param notification is empty or error!", 200));
                    return;
                } else {
                    String contentTitle = notification.getString("contentTitle");
                    String contentText = notification.getString("contentText");
                    JSONObject clickAction = notification.getJSONObject("clickAction");
                    if (TextUtils.isEmpty(contentTitle)) {
                        callbackJs(callback, Result.builder()
                                .fail("param contentTitle is empty or error!", 200));
                        return;
                    }
                    if (TextUtils.isEmpty(contentText)) {
                        callbackJs(callback, Result.builder()
                                .fail("param contentText is empty or error!", 200));
                        return;
                    }
                    if (clickAction == null) {
                        callbackJs(callback, Result.builder()
                                .fail("param clickAction is empty or error!", 200));
                        return;
                    } else {
                        String uri = clickAction.getString("uri");
                        if (TextUtils.isEmpty(uri)) {
                            callbackJs(callback, Result.builder()
                                    .fail("param uri is empty or error!", 200));
                            return;
                        }
                    }
                }
                String key = jsonObject.getString("key");
                if (TextUtils.isEmpty(key)) {
                    callbackJs(callback, Result.builder().fail("param key is empty or error!", 200));
                    return;
                }
                double radius = jsonObject.getDoubleValue("radius");
                if (radius < 200) {
                    callbackJs(callback, Result.builder().fail("param radius is less than" +
                            " 200!", 200));
                    return;
                }
                // Exit barrier, staged under the same rules as in enterLocationBarrier.
                AwarenessBarrier barrier = LocationBarrier.exit(latitude, longitude, radius);
                barrierMap.put(key, barrier);
                notificationMap.put(key, notification.toJSONString());
                json = Result.builder().success("exitLocationBarrier success");
            } catch (Exception e) {
                FastLogUtils.e(TAG, "exitLocationBarrier: param parse error.");
                json = Result.builder().fail("type param parse error!", 200);
            }
        } else {
            json = Result.builder().fail("exitLocationBarrier: type param is empty!", 200);
        }
        callbackJs(callback, json);
    }

    @JSMethod(uiThread = false)
    public void stayLocationBarrier(String param, @Nullable final JSCallback callback) {
        FastLogUtils.d(TAG, "stayLocationBarrier(),param = " + param);
        Result.Payload json = null;
        if (!TextUtils.isEmpty(param)) {
            try {
                JSONObject jsonObject = JSON.parseObject(param);
                JSONObject notification = jsonObject.getJSONObject("notification");
                String key = jsonObject.getString("key");
                String latitudeStr = jsonObject.getString("latitude");
                String longitudeStr = jsonObject.getString("longitude");
                if (TextUtils.isEmpty(latitudeStr) || TextUtils.isEmpty(longitudeStr)) {
                    callbackJs(callback, Result.builder().fail("input parameter error", 200));
                    return;
                }
                if (notification == null) {
                    callbackJs(callback, Result.builder()
                            .fail("param notification is empty or error!", 200));
                    return;
                } else {
                    String contentTitle = notification.getString("contentTitle");
                    String contentText = notification.getString("contentText");
                    JSONObject clickAction = notification.getJSONObject("clickAction");
                    if (TextUtils.isEmpty(contentTitle)) {
                        callbackJs(callback, Result.builder()
                                .fail("param contentTitle is empty or error!", 200));
                        return;
                    }
                    if (TextUtils.isEmpty(contentText)) {
                        callbackJs(callback, Result.builder()
                                .fail("param contentText is empty or error!", 200));
                        return;
                    }
                    if (clickAction == null) {
                        callbackJs(callback, Result.builder()
                                .fail("param clickAction is empty or error!", 200));
                        return;
                    } else {
                        String uri = clickAction.getString("uri");
                        if (TextUtils.isEmpty(uri)) {
                            callbackJs(callback, Result.builder()
                                    .fail("param uri is empty or error!", 200));
                            return;
                        }
                    }
                }
                if (TextUtils.isEmpty(key)) {
                    callbackJs(callback, Result.builder().fail("param key is empty or error!", 200));
                    return;
                }
                double latitude = jsonObject.getDoubleValue("latitude");
                if (latitude < -90 || latitude > 90) {
                    callbackJs(callback, Result.builder().fail("param latitude is  error!", 200));
                    return;
                }
                double longitude = jsonObject.getDoubleValue("longitude");
                if (longitude < -180 || longitude > 180) {
                    callbackJs(callback, Result.builder().fail("param longitude is  error!", 200));
                    return;
                }
                double radius = jsonObject.getDoubleValue("radius");
                if (radius < 200) {
                    callbackJs(callback, Result.builder().fail("param radius is less than" +
                            " " +
                            "200!", 200));
                    return;
                }
                // Only 0 is rejected, and a missing field reads as 0, while any other value is
                // handed to LocationBarrier.stay unchanged.
                long timeOfDuration = jsonObject.getLongValue("timeOfDuration");
                if (timeOfDuration == 0) {
                    callbackJs(callback, Result.builder().fail("param timeOfDuration is " +
                            "empty or error!", 200));
                    return;
                }
                // Stay barrier, staged under the key like the enter and exit ones.
                AwarenessBarrier barrier = LocationBarrier.stay(latitude, longitude, radius, timeOfDuration);
                barrierMap.put(key, barrier);
                notificationMap.put(key, notification.toJSONString());
                json = Result.builder().success("stayLocationBarrier success");
            } catch (Exception e) {
                FastLogUtils.e(TAG, "stayLocationBarrier: param parse error.");
                json = Result.builder().fail("type param parse error!", 200);
            }
        } else {
            json = Result.builder().fail("stayLocationBarrier: type param is empty!", 200);
        }
        callbackJs(callback, json);
    }

    @JSMethod(uiThread = false)
    public void getBarrierLastStatus(String param, @Nullable final JSCallback callback) {
        FastLogUtils.d(TAG, "getBarrierLastStatus(),param = " + param);
        if (!TextUtils.isEmpty(param)) {
            final String appId;
            final String key;
            try {
                JSONObject jsonObject = JSON.parseObject(param);
                appId = jsonObject.getString("appId");
                key = jsonObject.getString("key");
            } catch (Exception e) {
                FastLogUtils.e(TAG, "getBarrierLastStatus: param parse error.");
                callbackJs(callback, Result.builder().fail("getBarrierLastStatus: type param parse error!", 200));
                return;
            }
            if (TextUtils.isEmpty(appId)) {
                callbackJs(callback, Result.builder().fail("getBarrierLastStatus: param appId is empty!", 200));
                return;
            }
            if (TextUtils.isEmpty(key)) {
                callbackJs(callback, Result.builder().fail("getBarrierLastStatus: param key is empty!", 200));
                return;
            }
            // Same combined name that addBarrier registered.
            final String barrierKey = appId + ':' + key;
            Context context = (mWXSDKInstance == null) ? null : mWXSDKInstance.getContext();
            if (awarenessOperator == null) {
                awarenessOperator = new AwarenessOperateImpl(context);
            }
            // Only barriers recorded in the store are queried.
            if (awarenessOperator.getBarrier(barrierKey) == null) {
                callbackJs(callback, Result.builder().fail("getBarrierLastStatus:  no such barrier!", 200));
                return;
            }
            if (mWXSDKInstance == null) {
                callbackJs(callback, Result.builder().fail("getBarrierLastStatus:  context is null!",
                        200));
                return;
            }
            if (!(mWXSDKInstance instanceof FastSdkInstance)) {
                return;
            }
            final Context authContext = context;
            // The status query runs only after authorization with the appId and page certificate.
            IapAgent.authorize(authContext, appId,
                    ((FastSdkInstance) mWXSDKInstance).getPageConfig().getCertificate(),
                    new AuthListener() {
                        @Override
                        public void onAuthSuccess() {
                            if (!(mWXSDKInstance instanceof FastSdkInstance)) {
                                return;
                            }
                            String packageName = ((FastSdkInstance) mWXSDKInstance)
                                    .getPageConfig().getPackageName();
                            String collectorUrl =
                                    getCollectorUrlFromSever(authContext);
                            SubAppInfo subAppInfo =
                                    new SubAppInfo(appId, packageName, collectorUrl);
                            if (barrierClient == null) {
                                barrierClient = Awareness.getBarrierClient(authContext);
                            }
                            barrierClient.setSubAppInfo(subAppInfo);
                            // The query is limited to this one barrier name.
                            BarrierQueryRequest request =
                                    BarrierQueryRequest.forBarriers(barrierKey);
                            barrierClient.queryBarriers(request)
                                    .addOnSuccessListener(new OnSuccessListener<BarrierQueryResponse>() {
                                        @Override
                                        public void onSuccess(BarrierQueryResponse barrierQueryResponse) {
                                            // The response map is looked up by the combined name,
                                            // and a null status is reported as no such barrier.
                                            BarrierStatus barrierStatus =
                                                    barrierQueryResponse.getBarrierStatusMap().getBarrierStatus(barrierKey);
                                            Result.Payload preResult;
                                            if (barrierStatus != null) {
                                                int status = barrierStatus.getPresentStatus();
                                                JSONObject statusJson = new JSONObject();
                                                // The present status goes back as {"status": value}.
                                                statusJson.put(STATUS, status);
                                                preResult = Result.builder().success(statusJson);
                                            } else {
                                                preResult =
                                                        Result.builder().fail(
                                                                "no such barrier", 200);
                                            }
                                            callbackJs(callback, preResult);
                                        }
                                    })
                                    .addOnFailureListener(new FailureCallback() {
                                        @Override
                                        public void onFailure(Exception e) {
                                            if (e instanceof ApiException) {
                                                // Failures are reported as in deleteBarrier: the
                                                // service's code for an ApiException, 200 otherwise.
                                                int statusCode = ((ApiException) e).getStatusCode();
                                                callbackJs(callback, Result.builder()
                                                        .fail("getBarrierLastStatus barrier "
                                                                + "failed", statusCode));
                                            } else {
                                                FastLogUtils.d(TAG, "message :" + e.getMessage());
                                                callbackJs(callback, Result.builder()
                                                        .fail("getBarrierLastStatus barrier "
                                                                + "failed", 200));
                                            }
                                        }
                                    });
                        }

                        @Override
                        public void onAuthFailed(int iapCode) {
                            // Authorization failure is reported with code 1002, as in the add and
                            // delete paths.
                            if (callback != null) {
                                callbackJs(callback,
                                        Result.builder().fail("authentication failed!", 1002));
                            }
                        }
                    });
        } else {
            callbackJs(callback, Result.builder().fail("getBarrierLastStatus: type param is empty!", 200));
        }
    }
}
