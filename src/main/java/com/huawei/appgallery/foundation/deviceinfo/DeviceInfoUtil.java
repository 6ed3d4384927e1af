/*
 * Gathers device and client information behind one class. Most methods pass straight through to
 * DeviceUtil, PhoneInfoManager, DisplayUtil, HwSim or HwFoldScreenDeviceUtils. The singleton
 * instance is built when the class initialises and reads two system properties once, so later
 * property changes are not seen. Network MCC and MNC live in static caches: they are filled lazily
 * on first read and overwritten by resetMccMnc. isFoldableDeviceDisplayModeChanged keeps the last
 * seen fold display mode in a static field and compares against it on each call.
 */
package com.huawei.appgallery.foundation.deviceinfo;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.PowerManager;

import com.huawei.appgallery.aguikit.device.HwFoldScreenDeviceUtils;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.base.sim.HwSim;
import com.huawei.appgallery.datastorage.systemproperties.SystemPropertiesEx;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.DeviceSession;
import com.huawei.fastapp.DeviceUtil;
import com.huawei.fastapp.DisplayUtil;
import com.huawei.fastapp.PhoneInfoManager;

/**
 * 本类为设备相关的工具类。
 *
 **/
public class DeviceInfoUtil {

    /**
     * Hm Brand
     */
    private static final String HUAWEI_BRAND = "huawei";

    /**
     * TAG
     */
    private static final String TAG = "DeviceInfoUtil";

    /**
     * Created eagerly when the class initialises, which is when the constructor's property reads
     * happen.
     */
    private static DeviceInfoUtil instance = new DeviceInfoUtil();

    /**
     * 上次记录的折叠屏显示模式，-1 表示尚未记录
     */
    private static int mFoldDisplayMode = -1;

    /**
     * Support
     */
    public static final int SUPPORT_MAPPLE = 1;

    private int mapleSupport = 0;

    private int mapleVer = 0;

    /**
     * 手机网络 mcc 缓存，为空时重新获取
     */
    private static String netWorkMcc = null;

    /**
     * 手机网络 mnc
     */
    private static String netWorkMnc = null;

    private DeviceInfoUtil() {
        // mapleSupport becomes SUPPORT_MAPPLE only when the property equals 1. A missing property
        // (default 0) or any other value leaves it 0.
        if (SystemPropertiesEx.getInt("ro.maple.enable", 0) == SUPPORT_MAPPLE) {
            mapleSupport = SUPPORT_MAPPLE;
        }
        // A missing property yields 0.
        mapleVer = SystemPropertiesEx.getInt("ro.build.version.ark", 0);
    }

    /**
     * 获取设备信息对象
     */
    public static DeviceInfoUtil getInstance() {
        return instance;
    }

    public int getMapleSupport() {
        return mapleSupport;
    }

    public int getMapleVer() {
        return mapleVer;
    }

    /**
     * 获取对应的国家信息
     */
    public static String getCuntry() {
        return DeviceUtil.getCountry();
    }

    /**
     * 获取对应的语言信息
     */
    public static String getLanguage() {
        return DeviceUtil.getLanguage();
    }

    /**
     * 获取对应的 Script 信息
     */
    public static String getScript() {
        return DeviceUtil.getScript();
    }

    /**
     * 获取对应的手机和语言信息
     */
    public static String getTelephoneLanguage() {
        return PhoneInfoManager.buildKey();
    }

    /**
     * 获取客户端版本的版本号
     */
    public static int getClientVersionCode(Context context) {
        return PhoneInfoManager.getVersionCode(context);
    }

    /**
     * 获取客户端版本的字符串格式
     */
    public static String getClientVersionName(Context context) {
        return PhoneInfoManager.getVersionName(context);
    }

    /**
     * 获取前3段的版本号
     */
    public static String getClientVersionNameTop3(Context context) {
        return PhoneInfoManager.getShortVersionName(context);
    }

    /**
     * 获取当前设备是否为pad 是则返回true 否则返回false。
     */
    public static boolean isPad() {
        return DeviceSession.getInstance().isPadDevice();
    }

    /**
     * 获取当前设备是否为TV 是则返回true 否则返回false。
     */
    public static boolean isTelevision(Context context) {
        // Masking uiMode with UI_MODE_TYPE_MASK keeps only the mode-type bits, so night-mode flags
        // in the same int do not affect the comparison.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        return mode == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isInteractive();
    }

    /**
     * 在屏幕大小发生变化的时候修改常量值。
     */
    public static void resetDeviceInfo(Context context) {
        // Refreshes each display cache in turn and finally the screen size type. Callers should
        // run it after a size change so later reads return the new values.
        AppLogger.traceLog(TAG, "resetDeviceInfo");
        DisplayUtil.refreshMetrics(context);
        DisplayUtil.refreshRealMetrics(context);
        DeviceUtil.initDisplayMetrics(context);
        ScreenUiHelper.resetDisplayMetrics(context);
        // 记录屏幕大小
        DeviceUtil.initScreenSizeType(context);
    }

    /**
     * 是否为华为的设备
     */
    public static boolean isHwBrand() {
        // The comparison is case-insensitive. Brand is checked first, and the manufacturer is
        // consulted only when the brand does not match; both values are logged.
        boolean isHwBrand = Build.BRAND.equalsIgnoreCase(HUAWEI_BRAND);
        AppLogger.traceLog(TAG, "Brand: " + Build.BRAND);
        if (isHwBrand) {
            return true;
        }
        isHwBrand = Build.MANUFACTURER.equalsIgnoreCase(HUAWEI_BRAND);
        AppLogger.traceLog(TAG, "Manufacturer: " + Build.MANUFACTURER);
        return isHwBrand;
    }

    /**
     * 获取位置信息中的MCC
     */
    public static String getNetworkMcc() {
        // Null marks "not fetched". If HwSim returns null, the lookup repeats on the next call.
        if (netWorkMcc == null) {
            netWorkMcc = HwSim.getNetworkMcc();
        }
        return netWorkMcc;
    }

    /**
     * 获取位置信息中的MNC
     */
    public static String getNetworkMnc() {
        if (netWorkMnc == null) {
            netWorkMnc = HwSim.getNetworkMnc();
        }
        return netWorkMnc;
    }

    /**
     * update MCC and MNC
     */
    public static void resetMccMnc() {
        AppLogger.traceLog(TAG, "resetMccMnc");
        // Unlike the getters, this always overwrites both cached values, even when they are
        // already set.
        netWorkMcc = HwSim.getNetworkMcc();
        netWorkMnc = HwSim.getNetworkMnc();
    }

    /**
     * 判断折叠屏设备是否切换了显示模式
     *
     * @return Returns true if the folding screen devices switch their display modes,otherwise false
     */
    public static boolean isFoldableDeviceDisplayModeChanged() {
        if (isFoldableDevice()) {
            // The stored mode starts at -1, so on a foldable device the first call reports a
            // change unless the current mode is also -1. For example, with stored 1 and current 2
            // the call returns true and stores 2; the next call with mode 2 returns false.
            boolean displayModeFlag =
                mFoldDisplayMode != HwFoldScreenDeviceUtils.getInstance().getFoldDisplayMode();
            if (displayModeFlag) {
                // The mode is read a second time here, and this second reading is what gets
                // stored.
                mFoldDisplayMode = HwFoldScreenDeviceUtils.getInstance().getFoldDisplayMode();
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * 判断是否是可折叠设备
     *
     * @return Returns true if the device is a foldable device,otherwise false
     */
    public static boolean isFoldableDevice() {
        return HwFoldScreenDeviceUtils.getInstance().isFoldableDevice();
    }

    /**
     * 判断当前是否处于全屏幕显示模式
     *
     * @return Returns true if the device is in full-screen display mode,otherwise false
     */
    public static boolean isFoldableDeviceFullScreenDisplayMode() {
        return HwFoldScreenDeviceUtils.getInstance().getFoldDisplayMode() == 1;
    }
}
