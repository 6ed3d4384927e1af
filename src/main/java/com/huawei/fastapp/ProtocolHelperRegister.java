/*
 * Lazily created, lock-guarded singleton that keeps at most one AgreementHelper, built from the
 * class passed to register; getHelper returns that helper, or null before any successful
 * registration.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.agreement.api.AgreementHelper;

/**
 * Holds the registered agreement helper.
 */
public class ProtocolHelperRegister {
    private static final String TAG = "ProtocolHelperRegister";

    private static final Object LOCK = new Object();

    private static ProtocolHelperRegister instance;

    private AgreementHelper helper = null;

    public static ProtocolHelperRegister getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new ProtocolHelperRegister();
            }
            return instance;
        }
    }

    /**
     * getHelper
     *
     * @return AgreementHelper
     */
    public AgreementHelper getHelper() {
        return helper;
    }

    /**
     * register
     *
     * @param baseTask helper class to instantiate
     */
    public void register(Class<? extends AgreementHelper> baseTask) {
        // The first successful registration wins, and later calls are ignored even when they pass
        // a different class.
        if (helper != null) {
            return;
        }
        try {
            // Needs an accessible no-argument constructor; if instantiation fails, helper stays
            // null, so a later register call can try again.
            helper = baseTask.newInstance();
        } catch (InstantiationException e) {
            AppLogger.warnLog(TAG, "IProtocol newInstance faild");
        } catch (IllegalAccessException e) {
            AppLogger.warnLog(TAG, "IProtocol newInstance faild");
        }
    }
}
