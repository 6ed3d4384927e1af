/*
 * Supplies device details for BI: manufacturer and brand from android.os.Build, a device
 * identifier and typed unique ids from DeviceInfoUtil2, a fixed device type, and null for the
 * reserved value, MCC, MNC and optional key.
 */
package com.huawei.fastapp.app.bi;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.fastapp.utils.DeviceInfoUtil2;

/**
 * Provides information of the device that the BI object runs on.
 *
 */

public class DeviceInfoProvider implements BiConfigProvider.DeviceInfoSource {

    private static final String DEFAULT_TYPE = "1";

    public DeviceInfoProvider() {

    }

    @Override
    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    @Override
    public String getDeviceIdentifier(Context context) {
        return DeviceInfoUtil2.getUniqueIdString(context);
    }

    @Override
    public String getBrand() {
        return Build.BRAND;
    }

    /**
     * Gets Unique Id Type 9 of device.
     */
    @Override
    public String getUniqueIdType9(Application application) {
        // The id info is fetched anew on each call and its id is returned only when its type
        // matches, so for the same id info at most one of getUniqueIdType0 and getUniqueIdType9 is
        // non-null.
        HwDeviceIdEx.UniqueId uniqueId = DeviceInfoUtil2.getUniqueIdInfo(application);
        if (uniqueId.type == 9) {
            return uniqueId.id;
        } else {
            return null;
        }
    }

    /**
     * Gets Unique Id Type 0 of device.
     */
    @Override
    public String getUniqueIdType0(Application application) {
        HwDeviceIdEx.UniqueId uniqueId = DeviceInfoUtil2.getUniqueIdInfo(application);
        if (uniqueId.type == 0) {
            return uniqueId.id;
        } else {
            return null;
        }
    }

    @Override
    public String getReservedValue() {
        return null;
    }

    @Override
    public String getDeviceType() {
        // Always "1" whatever the device; BiHelper stores it in the config's brand field.
        return DEFAULT_TYPE;
    }

    @Override
    public String getMcc() {
        return null;
    }

    @Override
    public String getMnc() {
        return null;
    }

    @Override
    public String getOptionalKey() {
        return null;
    }
}
