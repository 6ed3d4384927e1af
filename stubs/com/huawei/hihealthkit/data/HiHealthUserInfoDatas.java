// Stand-in for com.huawei.hihealthkit.data.HiHealthUserInfoDatas of the phone maker's health kit, which no registry serves.
// It answers as a device without the health service does.
package com.huawei.hihealthkit.data;

/**
 * The user information record (gender, birthday, height, weight).
 */
public class HiHealthUserInfoDatas extends HiHealthData {
}
