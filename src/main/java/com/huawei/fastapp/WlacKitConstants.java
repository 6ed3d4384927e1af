/*
 * Holds the kit name string WlacKit for shared use.
 */
package com.huawei.fastapp;

public final class WlacKitConstants {
    public static final String KIT_NAME = "WlacKit";
}
