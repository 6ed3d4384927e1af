package com.huawei.fastapp.utils;

/**
 * Checked casts: the object as the class when it is one, else null (logged when nullable is false).
 */
public final class CastUtils {
    private static final String TAG = "CastUtils";

    private CastUtils() {
    }

    public static <T> T castTo(Object obj, Class<T> clazz, boolean nullable) {
        if (clazz != null && clazz.isInstance(obj)) {
            return clazz.cast(obj);
        }
        if (!nullable || obj != null) {
            FastLogUtils.d(TAG, "cast failed: " + (clazz == null ? "null" : clazz.getSimpleName()));
        }
        return null;
    }

    public static <T> T castTag(Object tag, Class<T> clazz, boolean nullable) {
        return castTo(tag, clazz, nullable);
    }
}
