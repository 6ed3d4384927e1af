// Stand-in for com.huawei.hihealthkit.data.type.AggregateType of the phone maker's health kit, which no registry serves.
// It answers as a device without the health service does.
package com.huawei.hihealthkit.data.type;

/**
 * How grouped health values are aggregated.
 */
public enum AggregateType {
    SUM,
    AVG,
    MAX,
    MIN,
    LAST,
    COUNT
}
