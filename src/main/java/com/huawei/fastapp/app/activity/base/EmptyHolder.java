package com.huawei.fastapp.app.activity.base;

/**
 * empty holder.
 */
public class EmptyHolder {
}
