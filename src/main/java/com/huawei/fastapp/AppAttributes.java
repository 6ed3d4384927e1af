/*
 * Abstract contract for a quick app's attributes: name, code, type and priority, plus a version
 * code that is resolved through an Android Context.
 */
package com.huawei.fastapp;

import android.content.Context;

/**
 * 快应用的部分属性数据类型
 *
 */

public abstract class AppAttributes {

    /**
     * 默认值
     */
    public static final int DEFAULT_VALUE = 0;

    public abstract String getName();

    public abstract int getCode();

    public abstract int getType();

    public abstract int getVersionCode(Context context);

    public abstract int getPriority();

}
