/*
 * Caches whether the device can fold and its fold display mode, and manages one display-mode
 * listener registration with the platform fold-screen manager. A caller gets the shared instance
 * and calls startMonitorFoldDisplayMode to probe the device once and register. It calls
 * stopMonitorFoldDisplayMode to unregister, and a later start call re-registers the listener
 * stored the first time. The probe result lives in mIsFoldable as -1 (not yet probed), 0 or 1, so
 * foldability is queried at most once per instance unless setDeviceType resets it. Every platform
 * call is wrapped so that any throwable is logged and replaced by a fallback.
 */
package com.huawei.appgallery.aguikit.device;

import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.android.util.NoExtAPIException;
import com.huawei.appgallery.aguikit.AGUiKitLog;

public class HwFoldScreenDeviceUtils {
    /**
     * 初始化的设备类型。
     */
    public static final int DEVICE_TYPE_INIT = -1;
    /**
     * 可折叠设备。
     */
    public static final int DEVICE_TYPE_IS_FOLDABLE = 1;
    /**
     * 不可折叠设备。
     */
    public static final int DEVICE_TYPE_IS_NOT_FOLDABLE = 0;
    /**
     * 折叠屏显示模式未知。
     */
    public static final int FOLD_SCREEN_DISPLAY_MODE_UNKNOWN = 0;
    /**
     * 折叠屏显示模式全屏。
     */
    public static final int FOLD_SCREEN_DISPLAY_MODE_FULL_SCREEN = 1;
    private static final String TAG = "HwFoldScreenDeviceUtils";
    private static final Object LOCK = new Object();
    private static HwFoldScreenDeviceUtils instance;
    private HwFoldDisplayModeListener mHwFoldDisplayModeListener;
    /**
     * Tri-state cache that stays DEVICE_TYPE_INIT until startMonitorFoldDisplayMode probes the
     * platform or setDeviceType overrides it.
     */
    private int mIsFoldable = DEVICE_TYPE_INIT;
    /**
     * Read from the platform only at the first probe that finds a foldable device; after that it
     * changes only through setFoldDisplayMode.
     */
    private int mFoldDisplayMode = FOLD_SCREEN_DISPLAY_MODE_UNKNOWN;
    /**
     * Stays true between a registration and the matching stop, so repeated start or stop calls do
     * not register or unregister twice.
     */
    private boolean mIsRegisterFoldDisplayMode = false;

    /**
     * Returns FOLD_SCREEN_DISPLAY_MODE_UNKNOWN (0) when the platform call throws anything.
     */
    private static int getDisplayMode() {
        int mode = FOLD_SCREEN_DISPLAY_MODE_UNKNOWN;
        try {
            mode = HwFoldScreenManagerEx.getDisplayMode();
        } catch (SecurityException e) {
            AGUiKitLog.LOG.e(TAG, "getDisplayMode SecurityException: " + e.toString());
        } catch (NoExtAPIException e) {
            AGUiKitLog.LOG.w(TAG, "getDisplayMode NoExtAPIException: " + e.toString());
        } catch (Exception e) {
            AGUiKitLog.LOG.w(TAG, "getDisplayMode Exception" + e.toString());
        } catch (Throwable e) {
            AGUiKitLog.LOG.w(TAG, "getDisplayMode Throwable" + e.toString());
        }
        AGUiKitLog.LOG.i(TAG, "getDisplayMode=" + mode);
        return mode;
    }

    /**
     * Locks on every call, so concurrent first calls still create exactly one instance.
     */
    public static HwFoldScreenDeviceUtils getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new HwFoldScreenDeviceUtils();
            }
            return instance;
        }
    }

    /**
     * Queries the platform on each call without caching, and any throwable yields false, so a
     * failed query reads as not foldable.
     */
    public static boolean isFoldable() {
        boolean isFoldable;
        try {
            isFoldable = HwFoldScreenManagerEx.isFoldable();
        } catch (SecurityException e) {
            AGUiKitLog.LOG.e(TAG, "isFoldable SecurityException: " + e.toString());
            isFoldable = false;
        } catch (NoExtAPIException e) {
            AGUiKitLog.LOG.w(TAG, "isFoldable NoExtAPIException: " + e.toString());
            isFoldable = false;
        } catch (Exception e) {
            AGUiKitLog.LOG.w(TAG, "isFoldable Exception" + e.toString());
            isFoldable = false;
        } catch (Throwable e) {
            AGUiKitLog.LOG.w(TAG, "isFoldable Throwable" + e.toString());
            isFoldable = false;
        }
        AGUiKitLog.LOG.i(TAG, "isFoldable=" + isFoldable);
        return isFoldable;
    }

    /**
     * Failures are only logged, and the caller is not told whether the registration took effect.
     */
    private void registerFoldDisplayMode(HwFoldDisplayModeListener listener) {
        try {
            HwFoldScreenManagerEx.registerFoldDisplayMode(listener);
        } catch (SecurityException e) {
            AGUiKitLog.LOG.e(TAG, "registerFoldDisplayMode SecurityException: " + e.toString());
        } catch (NoExtAPIException e) {
            AGUiKitLog.LOG.w(TAG, "registerFoldDisplayMode NoExtAPIException: " + e.toString());
        } catch (Exception e) {
            AGUiKitLog.LOG.w(TAG, "registerFoldDisplayMode Exception: " + e.toString());
        } catch (Throwable e) {
            AGUiKitLog.LOG.w(TAG, "registerFoldDisplayMode Throwable: " + e.toString());
        }
    }

    private void unregisterFoldDisplayMode(HwFoldDisplayModeListener listener) {
        try {
            HwFoldScreenManagerEx.unregisterFoldDisplayMode(listener);
        } catch (SecurityException e) {
            AGUiKitLog.LOG.e(TAG, "unregisterFoldDisplayMode SecurityException: " + e.toString());
        } catch (NoExtAPIException e) {
            AGUiKitLog.LOG.w(TAG, "unregisterFoldDisplayMode NoExtAPIException: " + e.toString());
        } catch (Exception e) {
            AGUiKitLog.LOG.w(TAG, "unregisterFoldDisplayMode Exception: " + e.toString());
        } catch (Throwable e) {
            AGUiKitLog.LOG.w(TAG, "unregisterFoldDisplayMode Throwable: " + e.toString());
        }
    }

    public int getDeviceType() {
        return mIsFoldable;
    }

    public int getFoldDisplayMode() {
        return mFoldDisplayMode;
    }

    /**
     * Returns false while the type is still DEVICE_TYPE_INIT, even on a foldable device, until a
     * start call has probed it.
     */
    public boolean isFoldableDevice() {
        return mIsFoldable == DEVICE_TYPE_IS_FOLDABLE;
    }

    /**
     * Setting DEVICE_TYPE_INIT makes the next start call probe the platform again, while any value
     * other than -1, 0 or 1 makes start do nothing.
     */
    public void setDeviceType(int deviceType) {
        mIsFoldable = deviceType;
    }

    public void setFoldDisplayMode(int foldDisplayMode) {
        mFoldDisplayMode = foldDisplayMode;
    }

    public void startMonitorFoldDisplayMode(HwFoldDisplayModeListener listener) {
        if (listener == null) {
            AGUiKitLog.LOG.e(TAG, "startMonitorDisplayMode: this HwFoldDisplayModeListener.");
            return;
        }
        // Example: the first call on a non-foldable device stores 0 and falls through into the
        // next case, which logs and returns. Every later call lands in that case directly without
        // querying the platform.
        switch (mIsFoldable) {
            case DEVICE_TYPE_INIT:
                if (isFoldable()) {
                    mIsFoldable = DEVICE_TYPE_IS_FOLDABLE;
                    // Read before registering, so the cached mode has a starting value; this class
                    // does not pull later changes itself.
                    mFoldDisplayMode = getDisplayMode();
                    mHwFoldDisplayModeListener = listener;
                    registerFoldDisplayMode(listener);
                    mIsRegisterFoldDisplayMode = true;
                    return;
                } else {
                    mIsFoldable = DEVICE_TYPE_IS_NOT_FOLDABLE;
                }
            // Reached both directly and by fall-through from the probe above when it found no fold
            // support.
            case DEVICE_TYPE_IS_NOT_FOLDABLE:
                AGUiKitLog.LOG.d(TAG, "startMonitorDisplayMode: this device is not foldable.");
                return;
            case DEVICE_TYPE_IS_FOLDABLE:
                // Re-registers the listener stored at the first probe, not the one passed to this
                // call, and skips the call when a registration is already recorded.
                if (!mIsRegisterFoldDisplayMode) {
                    registerFoldDisplayMode(mHwFoldDisplayModeListener);
                    mIsRegisterFoldDisplayMode = true;
                }
                return;
            // Reached only for values outside -1, 0 and 1 stored through setDeviceType.
            default:
                return;
        }
    }

    public void stopMonitorFoldDisplayMode() {
        // Unregisters only when a registration is recorded, so on a non-foldable or unprobed
        // device this is a no-op.
        if (mIsFoldable == DEVICE_TYPE_IS_FOLDABLE
                &&  mHwFoldDisplayModeListener != null && mIsRegisterFoldDisplayMode) {
            unregisterFoldDisplayMode(mHwFoldDisplayModeListener);
            mIsRegisterFoldDisplayMode = false;
        }
    }
}
