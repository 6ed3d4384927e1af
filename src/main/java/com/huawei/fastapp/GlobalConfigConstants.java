/*
 * Holds the name string "GlobalConfig" as a shared constant.
 */
package com.huawei.fastapp;

public final class GlobalConfigConstants {
    public static final String NAME = "GlobalConfig";
}
