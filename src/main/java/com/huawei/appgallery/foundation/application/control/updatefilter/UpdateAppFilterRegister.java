/*
 * Singleton holder for an update app filter class. registerFilter stores the Class, and getFilter
 * builds a new IUpdateAppFilter from it on each call. Callers must handle null, which comes back
 * before registration or on failure.
 */
package com.huawei.appgallery.foundation.application.control.updatefilter;

import com.huawei.fastapp.RecordLogger;
import com.huawei.fastapp.AppLogger;

public final class UpdateAppFilterRegister {
    private static final String TAG = "UpdateAppFilterRegister";
    private static UpdateAppFilterRegister instance = null;
    private static final Object LOCK = new Object();
    private Class config;

    private UpdateAppFilterRegister() {

    }

    public static UpdateAppFilterRegister getInstance() {
        // Locking on LOCK guarantees one shared instance even when threads race on the first call.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new UpdateAppFilterRegister();
            }
            return instance;
        }
    }

    public void registerFilter(Class config) {
        this.config = config;
    }

    public IUpdateAppFilter getFilter() {
        try {
            if (config != null) {
                // Reflection creates a new filter object on each call through the no-argument
                // constructor.
                Object instance = config.newInstance();
                if (instance instanceof IUpdateAppFilter) {
                    return (IUpdateAppFilter) instance;
                }
            }
        } catch (IllegalAccessException ex) {
            AppLogger.warnLog(TAG, "IllegalAccessException, ex: " + ex.toString());
        } catch (InstantiationException e) {
            AppLogger.warnLog(TAG, "InstantiationException, e: " + e.toString());
        } catch (Exception e) {
            AppLogger.warnLog(TAG, "Exception, e: " + e.toString());
        }
        // Null when no class is registered, the type does not match, or creation threw; exceptions
        // are only logged.
        return null;
    }

}
