package com.huawei.fastapp.api.permission;

import android.Manifest;

import androidx.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 代表一种权限申请结构的实现类
 */
public abstract class PermissionRequester {
    /**
     * Permission Granted
     */
    public static final int PERMISSION_GRANTED = 0;

    /**
     * Permission Denied
     */
    public static final int PERMISSION_DENIED = -1;
    /**
     * This maps a permission key to the Android permissions requested together for it: location
     * asks for fine and coarse, and storage asks for read and write. Keys such as CAR_INFO_VIN,
     * ACTIVITY_RECOGNITION and STORAGE_READ have no entry.
     */
    private static final HashMap<String, String[]> PERMISSION_MAP = new HashMap<>();

    static {
        PERMISSION_MAP.put("ACCESS_FINE_LOCATION", new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION});
        PERMISSION_MAP.put("CAMERA", new String[]{Manifest.permission.CAMERA});
        PERMISSION_MAP.put("RECORD_AUDIO",
            new String[]{Manifest.permission.RECORD_AUDIO});
        PERMISSION_MAP.put("WRITE_EXTERNAL_STORAGE", new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE});
        PERMISSION_MAP.put("READ_PHONE_STATE",
            new String[]{Manifest.permission.READ_PHONE_STATE});
        PERMISSION_MAP.put("WRITE_CALENDAR",
            new String[]{Manifest.permission.WRITE_CALENDAR});
        PERMISSION_MAP
            .put("READ_CONTACT", new String[]{Manifest.permission.READ_CONTACTS});
    }

    /**
     * weex instance
     */
    protected WXSDKInstance instance;

    /**
     * 构造方法
     *
     * @param instance WXSDKInstance
     */
    public PermissionRequester(@NonNull WXSDKInstance instance) {
        this.instance = instance;
    }

    /**
     * 判断权限是否已授权
     *
     * @param permissions 权限名称
     * @return true 已授权 false 未授权
     */
    abstract boolean hasPermissions(String[] permissions);

    /**
     * 通过系统进行权限申请
     *
     * @param permissions     权限名称
     * @param requestCode     请求码
     * @param permissionCallback  权限操作的回调
     */
    abstract void requestPermissionsInternal(String[] permissions, int requestCode, PermissionCallback permissionCallback);

    /**
     * 根据输入权限获取PERMISSION_MAP中对应的key
     *
     * @param valueArray value列表
     * @return value列表对应的key
     */
    public String getPermissionKey(String[] valueArray) {
        // Arrays.equals is order-sensitive, so {COARSE, FINE} does not match the location entry. A
        // null or unlisted array returns null.
        if (PERMISSION_MAP != null) {
            for (Map.Entry<String, String[]> elem : PERMISSION_MAP.entrySet()) {
                if (Arrays.equals(elem.getValue(), valueArray)) {
                    return elem.getKey();
                }
            }
        }
        return null;
    }

    /**
     * 根据权限key获取权限value
     *
     * @param key 权限key
     * @return 权限value列表
     */
    protected String[] getPermissionValues(String key) {
        // This returns the map's own array, not a copy. Changing its elements changes what later
        // getPermissionKey calls match. Keys without an entry return null.
        String[] permissions = null;
        if (PERMISSION_MAP != null) {
            permissions = PERMISSION_MAP.get(key);
        }
        return permissions;
    }

    /**
     * 权限申请结果回调
     */
    public interface PermissionCallback {
        /**
         * 权限结果回调方法
         *
         * @param allSucess    权限结果
         * @param requestCode  请求码
         * @param permission   权限名称
         * @param message      附加信息
         */
        void onPermissionResult(boolean allSucess, int requestCode, String permission, String message);
    }

    /**
     * 权限结果回调
     */
    public interface GrantResultCallback {
        /**
         * resultCallBack
         *
         * @param requestCode  requestCode
         * @param permissions  permissions
         * @param grantResults grantResults
         */
        void resultCallBack(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * 权限申请
     *
     * @param permissions        权限名称
     * @param requestCode        请求码
     * @param permissionCallback 申请结果的回调
     */
    public abstract void requestPermissions(String[] permissions, int requestCode, PermissionCallback permissionCallback);

    /**
     * 权限申请资源释放
     */
    public abstract void release();
}
