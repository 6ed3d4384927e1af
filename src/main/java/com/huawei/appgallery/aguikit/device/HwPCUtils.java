/*
 * Holds a snapshot of whether the device is in PC cast mode, read from the platform utility each
 * time startMonitorPcCastMode runs. No listener is registered, so isPcCastMode returns the last
 * snapshot, which is false before the first call.
 */
package com.huawei.appgallery.aguikit.device;

import com.huawei.android.util.HwPCUtilsEx;
import com.huawei.appgallery.aguikit.AGUiKitLog;

public class HwPCUtils {
    private static final String TAG = "HwPCUtils";
    private static final Object LOCK = new Object();
    private static HwPCUtils instance;
    private boolean mIsPcCastMode = false;

    /**
     * Lazily creates the shared instance under a lock.
     */
    public static HwPCUtils getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new HwPCUtils();
            }
            return instance;
        }
    }

    /**
     * Any throwable from the platform call is logged and treated as not being in PC cast mode.
     */
    private static boolean getPcCastMode() {
        try {
            return HwPCUtilsEx.isPcCastMode();
        } catch (ClassCastException e) {
            AGUiKitLog.LOG.e(TAG, "get PC mode ClassCastException");
        } catch (Exception e) {
            AGUiKitLog.LOG.e(TAG, "get PC mode Exception");
        } catch (Throwable e) {
            AGUiKitLog.LOG.e(TAG, "get PC mode Throwable");
        }
        return false;
    }

    /**
     * 判断当前是否为PC模式。
     *
     * @return true为当前是PC模式，false为当前非PC模式。
     */
    public boolean isPcCastMode() {
        return mIsPcCastMode;
    }

    /**
     * 监控PC模式。
     */
    public void startMonitorPcCastMode() {
        mIsPcCastMode = getPcCastMode();
        AGUiKitLog.LOG.d(TAG, "getPcCastMode:" + mIsPcCastMode);
    }
}
