/*
 * Singleton holder for a registered card configuration class. registerCardConfig stores a Class,
 * and each getConfig call builds a new object from it by reflection. If getConfig runs before
 * registration, it returns null.
 */
package com.huawei.appgallery.foundation.application.control;

import com.huawei.fastapp.RecordLogger;
import com.huawei.fastapp.AppLogger;

public final class CardConfigRegister {
    private static final String TAG = "CardConfigRegister";
    private static CardConfigRegister instance = null;
    private static final Object LOCK = new Object();
    private Class config;

    private CardConfigRegister() {

    }

    public static CardConfigRegister getInstance() {
        // Locking on LOCK makes sure concurrent first calls still create only one instance.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new CardConfigRegister();
            }
            return instance;
        }
    }

    public void registerCardConfig(Class config) {
        this.config = config;
    }

    public ICardConfig getConfig() {
        try {
            if (config != null) {
                // Uses the no-argument constructor, so each call yields a separate object and no
                // state is shared between callers.
                Object instance = config.newInstance();
                if (instance instanceof ICardConfig) {
                    return (ICardConfig) instance;
                }
            }
        } catch (IllegalAccessException ex) {
            AppLogger.warnLog(TAG,"IllegalAccessException, ex: " + ex.toString());
        } catch (InstantiationException e) {
            AppLogger.warnLog(TAG,"InstantiationException, e: " + e.toString());
        } catch (Exception e) {
            AppLogger.warnLog(TAG,"Exception, e: " + e.toString());
        }
        // Reached when nothing is registered, when the class does not implement ICardConfig, or
        // when construction threw.
        return null;
    }

}
