package com.huawei.hihealthkit.data.unit;

/**
 * Data unit.
 *
 */
public class HiHealthDataUnit {
}
