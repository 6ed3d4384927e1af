/*
 * Supplies SupportChecker instances built from a class registered at runtime, falling back to the
 * base SupportChecker. The single instance is created lazily under LOCK. setHelperClass must be
 * called before createHelper for the registered type to be used.
 */
package com.huawei.fastapp;

/**
 * loginSuccessControlHelper
 */
public class LoginSuccessControlHelper {
    private static final String TAG = "LoginSuccessControlHelper";

    private static final Object LOCK = new Object();

    private static LoginSuccessControlHelper INSTANCE;

    private Class helperClass;

    private LoginSuccessControlHelper() {

    }

    public static LoginSuccessControlHelper getInstance() {
        synchronized (LOCK) {
            if (INSTANCE == null) {
                INSTANCE = new LoginSuccessControlHelper();
            }
            return INSTANCE;
        }
    }

    /**
     * Builds a new object through the no-argument constructor on every call. A null class, a
     * result that is not a SupportChecker, or any exception leads to a plain SupportChecker, so
     * null is never returned.
     */
    public SupportChecker createHelper() {
        try {
            if (helperClass != null) {
                Object object = helperClass.newInstance();
                if (object instanceof SupportChecker) {
                    return (SupportChecker) object;
                }
            }
        } catch (IllegalAccessException e) {
            AppLogger.warnLog(TAG, "IllegalAccessException: " + e.toString());
        } catch (InstantiationException e) {
            AppLogger.warnLog(TAG, "InstantiationException: " + e.toString());
        } catch (Exception e) {
            AppLogger.warnLog(TAG, "Exception: " + e.toString());
        }

        return new SupportChecker();
    }

    public void setHelperClass(Class clazz) {
        this.helperClass = clazz;
    }
}
