package com.huawei.fastapp.utils;

/**
 * The name some callers use for DeviceInfoUtil2; it adds nothing.
 */
public class DeviceInfoUtil extends DeviceInfoUtil2 {
}
