/*
 * Abstract base for BI reporters with two entry points: source-and-action reports and package
 * reports.
 */
package com.huawei.fastapp.app.bi;

import android.content.Context;

/**
 * 数据上报管理的抽象基类
 */
public abstract class BIManager {

    abstract void reportWithSource(Context context, int srcIndex, int action, String packageName);

    abstract void reportWithPackage(Context context, String packageName, int srcIndex);

}
