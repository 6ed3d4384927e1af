/*
 * Holds the report name as one shared string constant.
 */
package com.huawei.fastapp;

public final class DistReportConstants {

    public static final String REPORT_NAME = "DistReport";

}
