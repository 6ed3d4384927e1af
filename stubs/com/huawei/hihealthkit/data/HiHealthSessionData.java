// Stand-in for com.huawei.hihealthkit.data.HiHealthSessionData of the phone maker's health kit, which no registry serves.
// It answers as a device without the health service does.
package com.huawei.hihealthkit.data;

/**
 * A health record of a session (such as sleep) with its start and end.
 */
public class HiHealthSessionData extends HiHealthData {
}
