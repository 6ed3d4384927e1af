package com.huawei.appgallery.devicestatekit;

import com.huawei.fastapp.ModuleBase;

/**
 * Module marker for DeviceStateKit; it declares no members and only extends ModuleBase.
 */
public class DeviceStateKitDefine extends ModuleBase {
}
