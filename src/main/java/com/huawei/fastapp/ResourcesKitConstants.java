package com.huawei.fastapp;

/**
 * ResourcesKit常量名
 *
 */
public final class ResourcesKitConstants {

    /**
     * ResourcesKit Tag.
     */
    public static final String TAG = "ResourcesKit";
}
