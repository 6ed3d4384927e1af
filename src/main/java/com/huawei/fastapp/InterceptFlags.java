/*
 * Reads one boolean flag from a Bundle. A null bundle, a missing key, or a non-boolean value under
 * the key all yield false.
 */
package com.huawei.fastapp;

import android.os.Bundle;

/**
 * 拦截标志辅助类，提供判断是否禁用拦截的静态方法
 *
 */
public final class InterceptFlags {
    /**
     * 禁用拦截的键名
     */
    public static final String DO_NOT_INTERCEPT_KEY = "DoNotIntercept";

    /**
     * 判断是否禁用拦截
     * @param bundle 数据包
     * @return 如果禁用拦截返回true
     */
    public static boolean isInterceptDisabled(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        return bundle.getBoolean(DO_NOT_INTERCEPT_KEY, false);
    }
}
