// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.game.t0 (shrunk name), the game's floating buoy manager.
// The buoy belongs to HMS Core, which is not on this device: it keeps its state but draws nothing.
package com.huawei.hms.game;

import android.app.Activity;

import com.huawei.hms.support.log.HMSLog;

public class t0 {
    private static final t0 INSTANCE = new t0();

    private boolean needInit = true;

    private boolean showing;

    public static t0 d() {
        return INSTANCE;
    }

    public synchronized void a(boolean needInit) {
        this.needInit = needInit;
    }

    public synchronized boolean b() {
        return needInit;
    }

    /** Hides the buoy. */
    public synchronized void c() {
        showing = false;
    }

    public synchronized void a(Activity activity, String appId, String appName, String packageName) {
        a(activity, appId, appName, packageName, packageName);
    }

    public synchronized void a(Activity activity, String appId, String appName, String packageName, String hmsPackage) {
        showing = false;
        HMSLog.i("BuoyManager", "no buoy without HMS Core for " + appId);
    }

    public synchronized boolean e() {
        return showing;
    }
}
