/*
 * Holds the tag string for BI report logging.
 */
package com.huawei.fastapp;

public final class BiConstants {
    public static final String biReportTag = "BiReport";
}
