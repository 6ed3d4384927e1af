/*
 * Extends the shared geolocation module with the start and stop update API used by the web app.
 * startLocationUpdate stores its callback, asks for the dynamic permission if needed, and resumes
 * in onRequestDynamicPermissionResult. locationWx then checks the system location switch and the
 * location permission, answering with success or with a failure (code 1000), and may show a guide
 * dialog. The stop and off calls clear all watches and release resources.
 */
package com.huawei.fastapp.webapp.module;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.geolocation.WXGeolocationModule;
import com.huawei.fastapp.LocationGuideHelper;
import com.huawei.fastapp.api.utils.permissionguide.PermissionsGuideDialog;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.CommonUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;

/**
 * extend WXGeolocationModule for fastapp
 */
public class LocationModule extends WXGeolocationModule {
    private static final String TAG = "LocationModule";
    /**
     * Created lazily and reused while guidance is needed; destroyed and set to null once guidance
     * is no longer wanted.
     */
    private PermissionsGuideDialog mLocationUnableGuideDialog;

    private LocationGuideHelper mLocationGuideHelper;

    /**
     * Kept after use, so every later dynamic permission result reuses the last callback passed to
     * startLocationUpdate.
     */
    private JSCallback mStartLocationCallBack;

    private void locationWx(JSCallback callback) {
        if (isSysLocationEnabled(mWXSDKInstance.getContext())) {
            boolean granted = checkPermission();
            if (granted) {
                callback.invoke(Result.builder().success());
            } else {
                // The receiver is keyed by the callback's hashCode so that the permission result
                // can be routed back to this callback.
                mCurWatchPerReceiver.put(callback.hashCode(),
                        new WXGeolocationModule.PermissionReceiver(mILocatable, callback, null, this, true));
                requestPermission(null, callback, 23);
            }
        } else {
            if (callback != null) {
                // Code 1000 marks a closed location switch, distinct from the user rejection
                // answered with 201.
                Result.Payload result = Result.builder().fail("location switch closed", 1000);
                callback.invoke(result);
                FastLogUtils.i(TAG, "getLocation, location switch closed");
            }
            checkLocationUnableNeedGuide();
        }
    }

    @Override
    protected void checkLocationUnableNeedGuide() {
        if (mWXSDKInstance == null || !(mWXSDKInstance.getContext() instanceof Activity)) {
            return;
        }
        // The helper is created on first need and kept for the module's lifetime.
        if (mLocationGuideHelper == null) {
            mLocationGuideHelper = new LocationGuideHelper();
        }
        if (mLocationGuideHelper.shouldShowLocationGuide(mWXSDKInstance.getContext())) {
            if (mLocationUnableGuideDialog == null) {
                mLocationUnableGuideDialog = mLocationGuideHelper
                    .createLocationUnableDialog(CommonUtils.castTo(mWXSDKInstance.getContext(), Activity.class, true));
            }
            // The dialog may still be null if the helper could not create one.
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

    @Override
    public void destroy() {}

    @JSMethod(promise = false)
    public void offLocationChange(JSCallback callback) {
        mILocatable.clearAllWatches();
        uninitializeResources();
        callback.invoke(Result.builder().success());
    }

    @JSMethod(promise = false)
    public void onLocationChange(JSCallback callback) {
        // A null callback registers nothing; the watch is started with no options.
        if (callback != null) {
            mILocatable.watchPosition(null, callback);
        }
    }

    @Override
    public void onRequestDynamicPermissionResult(boolean ok) {
        // The superclass handles its own bookkeeping first; only a pending startLocationUpdate
        // call is resumed here.
        super.onRequestDynamicPermissionResult(ok);
        if (mStartLocationCallBack != null) {
            if (ok) {
                locationWx(mStartLocationCallBack);
            } else {
                mStartLocationCallBack.invoke(Result.builder().fail("user reject", 201));
            }
        }
    }

    @Override
    @JSMethod(uiThread = false)
    public void openLocation(Object param, JSCallback callback) {
        if (param == null) {
            callJsFail(callback);
            return;
        }
        try {
            // A missing coordType defaults to gcj02. If param is not parseable JSON, it is passed
            // on unchanged.
            JSONObject jsonObject = JSON.parseObject(param.toString());
            if (!jsonObject.containsKey("coordType")) {
                jsonObject.put("coordType", "gcj02");
            }
            param = jsonObject;
        } catch (Exception e) {
            FastLogUtils.w(TAG, "JSONException");
        }
        super.openLocation(param, callback);
    }

    @JSMethod(promise = false)
    public void startLocationUpdate(JSCallback callback) {
        mStartLocationCallBack = callback;
        mILocatable.setInstance(mWXSDKInstance);
        boolean granted = checkDynamicPermission();
        if (!granted) {
            requestDynamicPermission();
        } else {
            locationWx(mStartLocationCallBack);
        }
    }

    @JSMethod(uiThread = false)
    public void startLocationUpdateBackground(JSCallback callback) {
        // Follows the same flow as startLocationUpdate but is entered off the UI thread.
        startLocationUpdate(callback);
    }

    @JSMethod(promise = false)
    public void stopLocationUpdate(JSCallback callback) {
        mILocatable.clearAllWatches();
        uninitializeResources();
        // Unlike offLocationChange, this method accepts a null callback.
        if (callback != null) {
            JSONObject params = new JSONObject();
            params.put("errMsg", "stopLocationUpdate:ok");
            callback.invoke(Result.builder().success(params));
        }
    }
}
