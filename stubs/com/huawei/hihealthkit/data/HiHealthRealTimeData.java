// Stand-in for com.huawei.hihealthkit.data.HiHealthRealTimeData of the phone maker's health kit, which no registry serves.
// It answers as a device without the health service does.
package com.huawei.hihealthkit.data;

/**
 * A health record of a real-time reading.
 */
public class HiHealthRealTimeData extends HiHealthData {
}
