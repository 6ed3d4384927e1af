package com.huawei.fastapp.app.bi;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Creates BI managers of any kind (BIManager or BiReporterBase subclasses) by class.
 */
public final class BIFactory {
    private static final String TAG = "BIFactory";

    private BIFactory() {
    }

    /**
     * A new instance of type through its no-argument constructor, or null when it cannot be made.
     */
    public static <T> T create(Class<T> type) {
        if (type == null) {
            return null;
        }
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException exception) {
            FastLogUtils.e(TAG, "BIFactory:" + exception.getMessage());
            return null;
        }
    }
}
