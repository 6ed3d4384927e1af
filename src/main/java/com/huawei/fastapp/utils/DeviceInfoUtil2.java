/*
 * Gathers device identity, network, screen and host state for the app runtime. Identifiers come
 * from several sources: Android settings, the telephony service, HwDeviceIdEx, the advertising-id
 * client, and per-package random ids kept in shared preferences. Several are hashed with
 * CommonUtils.sha256Hex before being returned. Advertising info is cached in a static field, which
 * the blocking getter fills and the async getter reuses from a background task. Host checks
 * delegate to HostUtil and the implementation returned by ImplHolder.
 */
package com.huawei.fastapp.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.fastapp.EmuiSupportUtil;
import com.huawei.fastapp.ImplHolder;
import com.huawei.fastapp.api.module.devices.DevicePropertyCache;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;

public class DeviceInfoUtil2 {
    private static final String TAG = "DeviceInfoUtil";

    /**
     * The package whose load is under way on this device, or null when none is.
     */
    private static volatile String loadingPackage;

    /**
     * Filled by the first successful fetch and then returned without fetching again. It stays null
     * after a failed fetch, so the next call retries.
     */
    private static AdvertisingIdClient.Info advertisingInfo;

    /**
     * 获取设备信息
     *
     * @param context 上下文
     * @param key 设备信息key
     * @return Device Property
     */
    public static String getDeviceProperty(Context context, String key) {
        // Delegates to the shared DevicePropertyCache instance.
        return DevicePropertyCache.getInstance().getProperty(context, key);
    }

    /**
     * 获取系统ANDROID_ID信息
     *
     * @param ctx 上下文
     * @return ANDROID_ID
     */
    public static String getAndroidId(Context ctx) {
        if (ctx != null) {
            // A null context gives "" rather than null.
            return Settings.Secure.getString(ctx.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } else {
            FastLogUtils.e("DeviceInfoUtil", "getAndroidId: context is null");
            return "";
        }
    }

    /**
     * 获取序列号.
     *
     * @param ctx 上下文
     *
     * @return 序列号
     */
    public static String getDeviceImei(Context ctx) {
        // Stays "" when there is no context or no telephony service. Otherwise the telephony
        // result is returned as given.
        String deviceID = "";
        if (ctx != null) {
            TelephonyManager telephonyManager;
            Object objectService = ctx.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager = objectService instanceof TelephonyManager ?
                    (TelephonyManager) objectService : null;
            if (telephonyManager != null) {
                deviceID = telephonyManager.getDeviceId();
            }

        } else {
            FastLogUtils.e(TAG, "getDevId：context is null");
        }
        return deviceID;
    }

    /**
     * 获取序列号或udid的hash.
     *
     * @param ctx 上下文
     *
     * @return udid或序列号.
     */
    public static String getDeviceIdOrUuid(Context ctx) {
        // A non-empty device id is returned only as its SHA-256 hex. If the device id is null or
        // empty, the unique-id string is returned unhashed instead.
        String devId = getDeviceImei(ctx);
        if (TextUtils.isEmpty(devId)) {
            devId = getUniqueIdString(ctx);
            FastLogUtils.i(TAG, "getDevIdOrUuid");
        } else {
            devId = CommonUtils.sha256Hex(devId);
        }
        return devId;
    }

    /**
     * 调用SafeCenter接口获取设备识别码.
     *
     * @param ctx 上下文
     *
     * @return 返回当前设备的类型
     */
    public static int getUniqueIdType(Context ctx) {
        // -1 marks a missing context. Otherwise the result is the realType of the unique id read
        // through the application context.
        if (ctx == null) {
            return -1;
        }

        Context context = ctx.getApplicationContext();
        HwDeviceIdEx deviceEx = new HwDeviceIdEx(context);
        HwDeviceIdEx.UniqueId id = deviceEx.getUniqueId();
        FastLogUtils.d(TAG, "getUniqueId.realType :" + id.realType);
        return id.realType;
    }

    /**
     * 获取设备mac地址(返回固定的默认值).
     *
     * @return mac.
     */
    public static String getMacAddress() {
        String mac = "02:00:00:00:00:00";
        return mac;
    }

    /**
     * 获取广告id.
     *
     * @param context 上下文.
     *
     * @return 广告id
     */
    public static AdvertisingIdClient.Info getAdvertisingIdInfo(final Context context) {
        // The fetch runs on a new thread that the caller joins, so this method blocks until the
        // fetch ends. An IOException is logged and leaves the cache unchanged.
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    advertisingInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                } catch (IOException e) {
                    FastLogUtils.e("info ");
                }
            }
        };
        if (advertisingInfo == null) {
            Thread getAdvertisingIdInfo = new Thread(run, "getAdvertisingIdInfo_thread");
            getAdvertisingIdInfo.start();
            getAdvertisingIdInfo.setUncaughtExceptionHandler(
                    new Thread.UncaughtExceptionHandler() {
                        @Override
                        public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
                            FastLogUtils.e("getOaid uncaughtException " + e.getMessage());
                        }
                    });
            try {
                // An interrupt ends the wait early and returns whatever the cache holds then,
                // possibly null.
                getAdvertisingIdInfo.join();
            } catch (InterruptedException e) {
                FastLogUtils.e("info ");
            }
        }
        return advertisingInfo;
    }

    /**
     * 异步获取广告id.
     *
     * @param context 上下文
     * @param callback 回调
     */
    public static void getAdvertisingIdInfoAsync(final Context context, final AdvertisingIdCallback callback) {
        // The callback gets the same cached or freshly fetched info, possibly null, on whatever
        // thread runs this task rather than the caller's.
        Runnable run = new Runnable() {
            @Override
            public void run() {
                AdvertisingIdClient.Info info = getAdvertisingIdInfo(context);
                if (callback != null) {
                    callback.onResult(info);
                }
            }
        };
        com.huawei.android.hms.agent.common.s.b.a(run);
    }

    /**
     * 获取udid.
     *
     * @param context 上下文
     *
     * @return udid
     */
    public static HwDeviceIdEx.UniqueId getUdid(Context context) {
        HwDeviceIdEx.UniqueId id = null;
        // The context must be non-null because it is dereferenced here. Unlike getUniqueIdInfo,
        // this reads getUniqueIdOrigin.
        Context appContext = context.getApplicationContext();
        HwDeviceIdEx deviceEx = new HwDeviceIdEx(appContext);
        id = deviceEx.getUniqueIdOrigin();
        FastLogUtils.d(TAG, "getUDID :" + id);

        return id;
    }

    /**
     * 只获取id.
     *
     * @param context 上下文
     *
     * @return id
     */
    public static String getUniqueIdString(Context context) {
        // No null check: a null context throws inside getUniqueIdInfo.
        return getUniqueIdInfo(context).id;
    }

    /**
     * 获取UniqueInfo.
     *
     * @param context 上下文
     *
     * @return id
     */
    public static HwDeviceIdEx.UniqueId getUniqueIdInfo(Context context) {
        HwDeviceIdEx.UniqueId id = null;
        Context appContext = context.getApplicationContext();

        HwDeviceIdEx deviceEx = new HwDeviceIdEx(appContext);
        id = deviceEx.getUniqueId();
        FastLogUtils.d(TAG, "getUniqueId :" + id);
        return id;
    }

    /**
     * 获取userId
     *
     * @param context 上下文
     * @param certificate 指纹
     * @return userId
     */
    public static String getHashedUserId(Context context, String certificate) {
        String userId = "";
        String androidId;
        // The Android id and certificate are concatenated before hashing, so an empty Android id
        // still yields a hash of the certificate alone. A null context or certificate gives "".
        if (context != null && certificate != null) {
            androidId = getAndroidId(context);
            userId = CommonUtils.sha256Hex(androidId + certificate);
        } else {
            FastLogUtils.e(TAG, "getUserId: context is null or certificate is null ");
        }

        return userId;
    }

    /**
     * 判断是否宿主.
     *
     * @param context 上下文
     * @return 是宿主
     */
    public static boolean isHostAvailable(Context context) {
        // The result depends only on HostUtil; the context is not consulted.
        return HostUtil.isHostApp();
    }

    /**
     * 根据ro.product.manufacturer判断设备品牌.
     *
     * @return 是否匹配.
     */
    public static boolean isHonorDevice() {
        // The property is read twice per call, once to log it and once to compare it, with no
        // caching.
        FastLogUtils.i(TAG, "DEVICE " + CommonUtils.getSystemProperty("ro.product.manufacturer"));
        return "HONOR".equalsIgnoreCase(
                CommonUtils.getSystemProperty("ro.product.manufacturer"));
    }

    /**
     * 根据ro.product.manufacturer判断设备品牌.
     *
     * @return 是否匹配.
     */
    public static boolean isHuaweiDevice() {
        FastLogUtils.i(TAG, "DEVICE " + CommonUtils.getSystemProperty("ro.product.manufacturer"));
        return "HUAWEI".equalsIgnoreCase(
                CommonUtils.getSystemProperty("ro.product.manufacturer"));
    }

    /**
     * 判断设备是否为两种品牌之一.
     *
     * @return 是否匹配其一.
     */
    public static boolean isHonorOrHuawei() {
        return isHonorDevice() || isHuaweiDevice();
    }

    /**
     * The field is volatile, so other threads see the latest package. Passing null records that no
     * load is under way.
     */
    public static void updateLoadState(Context context, String packageName) {
        loadingPackage = packageName;
        FastLogUtils.d(TAG, "load state: " + packageName);
    }

    /**
     * 判断待处理数量是否大于0.
     *
     * @return 是否有待处理项.
     */
    public static boolean hasPendingItems() {
        // True exactly when EmuiSupportUtil reports a level above zero.
        return EmuiSupportUtil.getInstance().getEmuiLevel() > 0;
    }

    /**
     * 横竖屏.
     *
     * @param activity 上下文
     * @return 是否为横屏
     */
    public static boolean isLandscape(Context activity) {
        // The context must be non-null. Square or undefined orientations count as not landscape.
        return activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 网络是否可用
     *
     * @param context 上下文
     * @return 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns false, and logs why, when the context is null, the connectivity service is
        // missing, or there is no active network. Otherwise it reports whether the active network
        // is available.
        if (context == null) {
            FastLogUtils.eF(TAG, "check network status failed: context is empty");
            return false;
        }
        ConnectivityManager connectivityManager;
        Object objectService = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager =
                objectService instanceof ConnectivityManager ?
                        (ConnectivityManager) objectService : null;
        String msg;
        if (connectivityManager != null) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null) {
                return activeNetwork.isAvailable();
            }
            msg = "Network NotAvailable: cannot obtain network info" + " from connectivity manager";
        } else {
            msg = "check network status failed: cannot obtain system service " + "connectivity";
        }
        FastLogUtils.eF(TAG, msg);
        return false;
    }

    /**
     * 宿主检测是否开启.
     *
     * @param context 上下文
     * @return 是否开启
     */
    public static boolean isHostCheckEnabled(Context context) {
        return ImplHolder.getImpl().isHostCheckEnabled(context);
    }

    /**
     * 宿主设置是否开启.
     *
     * @param context 上下文
     * @return 是否开启
     */
    public static boolean isHostSettingEnabled(Context context) {
        return ImplHolder.getImpl().isHostSettingEnabled(context);
    }

    /**
     * 判断宿主 Agent 是否已经连接
     *
     * @return 是否已连接
     */
    public static boolean isHostAgentReady() {

        // The implementation is only asked when running as host; otherwise the answer is false.
        if (HostUtil.isHostApp()) {
            return ImplHolder.getImpl().isHostAgentReady();
        }
        return false;
    }

    /**
     * The Android id as one quick app sees it (Android 10 on): the SHA-256 hex of the Android id
     * followed by the app's id, so two apps get different ids; the plain Android id without an
     * app id.
     */
    public static String getAndroidIdForApp(Context context, String appId) {
        String androidId = getAndroidId(context);
        // Without an app id, or with an empty Android id, the raw Android id is returned unhashed.
        // With both present, the hash differs per app id.
        if (TextUtils.isEmpty(androidId) || TextUtils.isEmpty(appId)) {
            return androidId;
        }
        return CommonUtils.sha256Hex(androidId + appId);
    }

    /**
     * A random device id for one quick app (Android 10 on, where the hardware ids are closed):
     * made once per package and kept in the preferences; null without a context or package.
     */
    public static synchronized String getRandomDeviceId(Context context, String packageName) {
        // The method is synchronized so that two concurrent first calls for one package cannot
        // store two different ids. apply writes in the background, but the preferences object sees
        // the new value at once, so later calls return the same id.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        android.content.SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences("fastapp_random_device_id", Context.MODE_PRIVATE);
        String id = prefs.getString(packageName, null);
        if (TextUtils.isEmpty(id)) {
            id = java.util.UUID.randomUUID().toString();
            prefs.edit().putString(packageName, id).apply();
        }
        return id;
    }

    /**
     * 获取advertisingId回调.
     */
    public interface AdvertisingIdCallback {
        /**
         * advertisingId回调.
         *
         * @param info info
         */
        void onResult(AdvertisingIdClient.Info info);
    }
}
