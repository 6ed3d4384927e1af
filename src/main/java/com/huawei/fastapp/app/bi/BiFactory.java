package com.huawei.fastapp.app.bi;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * A factory to create {@link BiReporterBase}.
 *
 */
public class BiFactory {

    private static final String TAG = "BIFactory";

    /**
     * Create BiReporter object instance by class type.
     * @param type Class of reporter instance to be created.
     * @return instance of specified class type, or null if it cannot be created.
     */
    public static <T extends BiReporterBase> T createBiReporter(Class<T> type) {
        // Uses reflection, so T needs an accessible no-argument constructor. Reflective failures
        // are logged and null is returned. A null type throws from getName().
        T biReporter = null;
        try {
            biReporter = (T) Class.forName(type.getName()).newInstance();
        } catch (IllegalAccessException | InstantiationException | ClassNotFoundException exception) {
            FastLogUtils.e(TAG, "BIFactory:" + exception.getMessage());
        }
        return biReporter;
    }
}
