/*
 * Holds the single real-time type code, used for heart rate.
 */
package com.huawei.hihealthkit.data.type;

/**
 * Inner type.
 *
 */
public class HiHealthRealTimeType extends HiHealthDataType {
    public static final int REALTIME_HEARTRATE = 50001;
}
