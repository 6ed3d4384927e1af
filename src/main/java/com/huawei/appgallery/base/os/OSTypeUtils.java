/*
 * Classifies the running system once and caches the result for later calls.
 */
package com.huawei.appgallery.base.os;

import com.huawei.appgallery.devicekit.DeviceKitLog;
import com.huawei.appgallery.devicekit.impl.HarmonyDeviceInfo;

public class OSTypeUtils {
    private static final String TAG = "OSTypeUtils";

    public enum OS {
        Third("THIRD"),
        EMUI("EMUI"),
        Harmony("Harmony"),
        HiHonor("HiHonor"),
        Custom("Custom");

        private final String name;

        OS(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }
    }

    private volatile static OS os = null;

    /**
     * synchronized, so init and its log run once even when the first calls come from several
     * threads. Later calls return the cached value.
     */
    public synchronized static OS get() {
        if (os != null) {
            return os;
        }

        os = init();
        DeviceKitLog.LOG.d(TAG, "load system os:" + os.getName());
        return os;
    }

    private static OS init() {
        // Order decides overlaps: a Honor manufacturer wins over everything, brand customisation
        // wins over Harmony, and Harmony wins over plain EMUI. So a device with a positive EMUI
        // level running a Harmony ROM reports Harmony, not EMUI.
        if (HwBuildEx.IS_HONOR) {
            return OS.HiHonor;
        } else if (HwBuildEx.USE_BRAND_CUST) {
            return OS.Custom;
        } else if (new HarmonyDeviceInfo().isHarmonyRom()) {
            return OS.Harmony;
        } else if (HwBuildEx.IS_HUAWEI_DEVICE) {
            return OS.EMUI;
        } else {
            return OS.Third;
        }
    }

    public static boolean isThirdOS() {
        return OS.Third.equals(get());
    }
}
