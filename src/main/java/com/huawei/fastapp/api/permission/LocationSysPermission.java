/*
 * Gates location permission requests on the device's location switch: requestPermissions passes
 * the request to SystemPermissionHandler only when isSysLocationEnabled holds, and otherwise fails
 * it at once and shows a guide dialog through refreshPermissionGuide. checkLocationProviders
 * treats location as on when the GPS or network provider is enabled and reports that value to a
 * static listener shared by all instances. release also destroys any guide dialog.
 */
package com.huawei.fastapp.api.permission;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.huawei.fastapp.LocationGuideHelper;
import com.huawei.fastapp.api.utils.permissionguide.PermissionsGuideDialog;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXModule;

/**
 * Location system permission handler.
 */
public class LocationSysPermission extends SystemPermissionHandler {
    private static final String TAG = "LocationSysPermission";

    /**
     * Static, so one listener is shared by every instance; setting a new one replaces it and null
     * stops notifications.
     */
    private static LocationEnabledListener locationListener;
    private LocationGuideHelper guideHelper;
    private PermissionsGuideDialog permissionGuide;

    /**
     * system permission
     *
     * @param instance WXSDKInstance
     * @param module   wxmodule
     */
    public LocationSysPermission(@NonNull WXSDKInstance instance, WXModule module) {
        super(instance, module);
    }

    /**
     * 设置位置服务开关变化监听器.
     *
     * @param listener 位置开关变化监听器
     */
    public static void setLocationListener(LocationEnabledListener listener) {
        locationListener = listener;
    }

    /**
     * 申请权限.
     *
     * @param permissions 权限集合
     * @param requestCode 请求码
     */
    @Override
    public void requestPermissions(String[] permissions, int requestCode,
                                   @NonNull PermissionCallback callback) {
        // With no context the callback is never invoked.
        if (instance.getContext() != null) {
            if (isSysLocationEnabled(instance.getContext())) {
                super.requestPermissions(permissions, requestCode, callback);
            } else {
                // Fails with the permission key of the requested set before trying to show the
                // guide.
                callback.onPermissionResult(false, requestCode, getPermissionKey(permissions),
                        "system permission ===> isSysLocationEnabled false");
                refreshPermissionGuide();
            }
        }
    }

    /**
     * 注销.
     */
    @Override
    public void release() {
        super.release();
        if (permissionGuide != null) {
            permissionGuide.destroy();
            permissionGuide = null;
        }
    }

    protected void refreshPermissionGuide() {
        // Only an Activity context can host the dialog; the helper and the dialog are each created
        // once and reused on later calls. When the guide should not show, any existing dialog is
        // destroyed so a stale one is not reused.
        if (instance != null && instance.getContext() instanceof Activity) {
            if (guideHelper == null) {
                guideHelper = new LocationGuideHelper();
            }
            if (guideHelper.shouldShowLocationGuide(instance.getContext())) {
                if (permissionGuide == null) {
                    permissionGuide =
                            guideHelper.createLocationPermissionDialog(CommonUtils.castTo(instance.getContext(),
                                    Activity.class, true));
                }
                if (permissionGuide != null) {
                    permissionGuide.show();
                }
            } else {
                if (permissionGuide != null) {
                    permissionGuide.destroy();
                    permissionGuide = null;
                }
            }
        }
    }

    protected boolean isSysLocationEnabled(Context context) {
        // On API 22 and below the providers are not checked and location counts as enabled, so the
        // listener is not notified there.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 || checkLocationProviders(context);
    }

    /**
     * 检查位置服务打开状态.
     *
     * @param context 上下文
     * @return whether gps or network location is enabled
     */
    public boolean checkLocationProviders(Context context) {
        if (context == null) {
            return false;
        }
        LocationManager locator = CommonUtils.castTo(context.getSystemService(Context.LOCATION_SERVICE),
                LocationManager.class, true);
        if (locator == null) {
            FastLogUtils.e(TAG, "getLocationManager failed");
            return false;
        }
        boolean gpsEnabled = locator.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean netEnabled = locator.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // The listener is called on every check, not only when the state changes.
        if (null != locationListener) {
            locationListener.onLocationEnabledChanged(gpsEnabled || netEnabled);
        }

        return gpsEnabled || netEnabled;
    }
}
