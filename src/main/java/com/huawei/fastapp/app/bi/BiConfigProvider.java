package com.huawei.fastapp.app.bi;

import android.app.Application;
import android.content.Context;

import com.huawei.fastapp.commons.bi.BiConfig;

/**
 * BI configuration interface
 *
 */

public interface BiConfigProvider {

    /**
     * Get report level of BI configuration
     *
     * @param application Application context
     * @return biReportLevel the report level.
     */
    @BiConfig.ReportLevel
    int getReportLevel(Application application);

    /**
     * Provides information of the device that the BI object runs on.
     */
    interface DeviceInfoSource {
        /**
         * Device's manufacturer.
         */
        String getManufacturer();

        /**
         * Gets Device Identifier.
         */
        String getDeviceIdentifier(Context context);

        /**
         * Gets Brand of device.
         */
        String getBrand();

        /**
         * Gets Unique Id Type 9 of device.
         */
        String getUniqueIdType9(Application application);

        /**
         * Gets Unique Id Type 0 of device.
         */
        String getUniqueIdType0(Application application);

        /**
         * DeviceInfoProvider returns null here and from getMcc, getMnc and getOptionalKey.
         */
        String getReservedValue();

        /**
         * createBiConfig stores this as the BiConfig brand, which becomes the app brand id.
         */
        String getDeviceType();

        String getMcc();

        String getMnc();

        /**
         * createBiConfig stores this as the model. A non-null value is reported as "autoModel".
         */
        String getOptionalKey();
    }

}
