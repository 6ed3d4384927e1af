package com.huawei.appgallery.foundation.application;

/**
 * This class define appgallery runtime values.
 *
 */
public interface RuntimeOSValues {

    /**
     * Android 4.1
     */
    int ANDROID_4_1 = 16;
    /**
     * Android 4.2
     */
    int ANDROID_4_2 = 17;
    /**
     * Android 4.4
     */
    int ANDROID_4_4 = 19;
    /**
     * Android 5.0
     */
    int ANDROID_5_0 = 21;
    /**
     * Android 5.1
     */
    int ANDROID_5_1 = 22;
    /**
     * Android 6.0
     */
    int ANDROID_6_0 = 23;
    /**
     * Android 8.0
     */
    int ANDROID_8_0 = 26;

}
