/*
 * Keeps a process-wide registry of install-report callbacks keyed by string, so reporting code can
 * notify every listener before and after a report. A concurrent map holds the entries, so
 * registering, removing and iterating can happen on different threads, and getCallbacks returns
 * the map's live values view rather than a snapshot.
 */
package com.huawei.appgallery.foundation.store.bean.installresult;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InstallResultReportManager {

    private static Map<String, Callback> installReportCallbacks = new ConcurrentHashMap<>();

    public static Collection<Callback> getCallbacks() {
        return installReportCallbacks.values();
    }

    /**
     * Returns false and leaves the existing callback in place when the key is already taken;
     * otherwise stores the callback and returns true.
     */
    public static boolean register(String key, Callback callback) {
        if (installReportCallbacks.containsKey(key)) {
            return false;
        }
        installReportCallbacks.put(key, callback);
        return true;
    }

    public static void unregister(String key) {
        installReportCallbacks.remove(key);
    }

    public interface Callback {

        /**
         * 上报前回调
         * @param pkg 安装包
         * @param resultRecord 上报信息
         */
        void preReport(String pkg, Object resultRecord);

        /**
         * 上报后回调
         */
        void postReport(String pkg);
    }
}
