package com.huawei.fastapp;

/**
 * Constants used for JsonKit
 *
 */
public final class JsonKitConstants {
    /**
     * Name of JsonKit
     */
    public static final String NAME = "JsonKit";
}
