/*
 * Declares a device-type query whose int result is tagged with the DeviceType annotation listing
 * the allowed codes.
 */
package com.huawei.appgallery.devicekit.api;

import android.content.Context;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 设备相关信息接口
 */
public interface IDevice {
    /**
     * CLASS retention keeps the annotation in class files for tools but not at runtime; the
     * constants run from 0 to 7.
     */
    @Retention(RetentionPolicy.CLASS)
    @interface DeviceType {

        int DEVICE_TYPE_PHONE = 0;
        int DEVICE_TYPE_WATCH = 1;
        int DEVICE_TYPE_TV = 2;
        int DEVICE_TYPE_PC = 3;
        int DEVICE_TYPE_PAD = 4;
        int DEVICE_TYPE_SPEAKER = 5;
        int DEVICE_TYPE_AUTOMOTIVE = 6;
        int DEVICE_TYPE_HW_CAR = 7;
    }

    /**
     * 获取设备类型
     * @param context Android 上下文
     * @return 返回当前设备类型，如手机、TV、智能手表等
     */
    @DeviceType
    int getDeviceType(@NonNull final Context context);
}
