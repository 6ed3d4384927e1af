/*
 * Feature switch that reports every feature version as disabled; create() just returns a new
 * instance.
 */
package com.huawei.fastapp;

/**
 * 特性开关
 */
public class FeatureSwitch {

    public static final int VERSION = 2;

    public static FeatureSwitch create() {
        return new FeatureSwitch();
    }

    public boolean isFeatureEnabled(int featureVersion) {
        return false;
    }
}
