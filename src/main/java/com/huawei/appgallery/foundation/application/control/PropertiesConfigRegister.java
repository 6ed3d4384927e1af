/*
 * Singleton holder for a registered properties configuration class. registerPropertiesConfig
 * stores a Class, and getConfig creates a fresh IPropertiesConfig from it by reflection on every
 * call. Any failure is logged and turns into null.
 */
package com.huawei.appgallery.foundation.application.control;

import com.huawei.fastapp.RecordLogger;
import com.huawei.fastapp.AppLogger;

public final class PropertiesConfigRegister {
    private static final String TAG = "PropertiesConfigRegister";
    private static PropertiesConfigRegister instance = null;
    private static final Object LOCK = new Object();
    private Class config;

    private PropertiesConfigRegister() {
    }

    public static PropertiesConfigRegister getInstance() {
        // Locking on LOCK keeps lazy creation to a single instance even when threads race on the
        // first call.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new PropertiesConfigRegister();
            }
            return instance;
        }
    }

    /**
     * Later calls overwrite the stored class, so the most recent registration wins.
     */
    public void registerPropertiesConfig(Class config) {
        this.config = config;
    }

    public IPropertiesConfig getConfig() {
        try {
            if (config != null) {
                // Needs an accessible no-argument constructor, otherwise the call throws and the
                // exception is caught below.
                Object instance = config.newInstance();
                if (instance instanceof IPropertiesConfig) {
                    return (IPropertiesConfig) instance;
                }
            }
        } catch (IllegalAccessException ex) {
            AppLogger.warnLog(TAG, "IllegalAccessException, ex: " + ex.toString());
        } catch (InstantiationException e) {
            AppLogger.warnLog(TAG, "InstantiationException, e: " + e.toString());
        } catch (Exception e) {
            AppLogger.warnLog(TAG, "Exception, e: " + e.toString());
        }
        // Null covers three cases: no class registered, a class that is not an IPropertiesConfig,
        // or an exception during creation.
        return null;
    }
}
