/*
 * Empty subclass of ModuleBase that adds no fields or methods of its own.
 */
package com.huawei.appgallery.devicekit;

import com.huawei.fastapp.ModuleBase;

public class DeviceKitDefine extends ModuleBase {
}
