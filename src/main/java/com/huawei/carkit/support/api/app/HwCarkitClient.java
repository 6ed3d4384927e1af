/*
 * Builds one instance of each of the six car managers up front and gives every client a random tag
 * of its own. The constructor takes a Context. If the Context is given, its application context
 * goes into the shared AppContext instance; if not, only a warning is logged. After construction,
 * callers pass a manager's exact class name to initManager, which forwards the callback and this
 * client's tag to that manager's init. The getters hand out the same manager objects whether or
 * not they were initialised.
 */
package com.huawei.carkit.support.api.app;

import android.content.Context;

import com.huawei.carkit.baselibrary.context.AppContext;
import com.huawei.carkit.baselibrary.log.Logger2;
import com.huawei.carkit.support.api.listener.HwCarInitListener;
import com.huawei.carkit.support.api.manager.HwCarCabinManager;
import com.huawei.carkit.support.api.manager.HwCarDiagnosticManager;
import com.huawei.carkit.support.api.manager.HwCarFuelManager;
import com.huawei.carkit.support.api.manager.HwCarHvacManager;
import com.huawei.carkit.support.api.manager.HwCarInfoManager;
import com.huawei.carkit.support.api.manager.HwCarStatusManager;

import java.util.Locale;
import java.util.UUID;

public class HwCarkitClient {

    private HwCarStatusManager statusManager;

    private HwCarInfoManager infoManager;

    private HwCarFuelManager fuelManager;

    private HwCarHvacManager hvacManager;

    private HwCarCabinManager cabinManager;

    private HwCarDiagnosticManager diagnosticManager;

    /**
     * Set once in the constructor and passed unchanged to every manager init call, so all managers
     * of one client share one tag while two clients get different ones.
     */
    private String tag;

    /**
     * Delegates with a null context, so AppContext is left as it is and only a warning is logged.
     */
    public HwCarkitClient() {
        this(null);
    }

    public HwCarkitClient(Context context) {
        if (context != null) {
            // Stores the application context rather than the caller's context, in the instance
            // returned by AppContext.getInstance(); that instance is reached by static call, so it
            // is shared beyond this client.
            AppContext.getInstance().setContext(context.getApplicationContext());
        } else {
            Logger2.warn("HwCarkitClient context is null");
        }

        // Runs before the managers are built; because getTagString is public and not final, a
        // subclass override would run here during construction.
        this.tag = getTagString();

        // All six managers are created whatever initManager is later called with, so none of the
        // getters returns null.
        this.statusManager = new HwCarStatusManager();
        this.infoManager = new HwCarInfoManager();
        this.hvacManager = new HwCarHvacManager();
        this.cabinManager = new HwCarCabinManager();
        this.fuelManager = new HwCarFuelManager();
        this.diagnosticManager = new HwCarDiagnosticManager();
    }

    public HwCarCabinManager getHwCarCabinManager() {
        return this.cabinManager;
    }

    public HwCarDiagnosticManager getHwCarDiagnosticManager() {
        return this.diagnosticManager;
    }

    public HwCarFuelManager getHwCarFuelManager() {
        return this.fuelManager;
    }

    public HwCarHvacManager getHwCarHvacManager() {
        return this.hvacManager;
    }

    public HwCarInfoManager getHwCarInfoManager() {
        return this.infoManager;
    }

    public HwCarStatusManager getHwCarStatusManager() {
        return this.statusManager;
    }

    public String getTagString() {
        // Each call yields a new random UUID in its 36-character hyphenated form; Locale.ENGLISH
        // keeps lowercasing independent of the device locale, and calling this again later does
        // not change the stored tag.
        return UUID.randomUUID().toString().toLowerCase(Locale.ENGLISH);
    }

    // 按类型名初始化对应的 Manager，并传入本客户端的 tag
    public void initManager(String type, HwCarInitListener callback) {
        // Matching is exact and case-sensitive on the simple class name, e.g. "HwCarFuelManager"
        // reaches fuelManager.init while "hwcarfuelmanager" falls to default; a null type makes
        // the String switch throw NullPointerException.
        switch (type) {
            case "HwCarStatusManager":
                statusManager.init(type, callback, this.tag);
                break;
            case "HwCarInfoManager":
                infoManager.init(type, callback, this.tag);
                break;
            case "HwCarFuelManager":
                fuelManager.init(type, callback, this.tag);
                break;
            case "HwCarDiagnosticManager":
                diagnosticManager.init(type, callback, this.tag);
                break;
            case "HwCarHvacManager":
                hvacManager.init(type, callback, this.tag);
                break;
            case "HwCarCabinManager":
                cabinManager.init(type, callback, this.tag);
                break;
            default:
                // An unknown name is only logged: no manager is initialised, the callback is not
                // invoked and nothing is thrown.
                Logger2.warn("unsupported type：" + type);
        }
    }

}
