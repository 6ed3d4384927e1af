// Stand-in for com.huawei.hihealthkit.data.type.TimeUnit of the phone maker's health kit, which no registry serves.
// It answers as a device without the health service does.
package com.huawei.hihealthkit.data.type;

/**
 * Time units for grouping health values.
 */
public enum TimeUnit {
    SECOND,
    MINUTE,
    HOUR,
    DAY,
    WEEK,
    MONTH,
    YEAR
}
