package com.huawei.fastapp;

/**
 * Exposure frame constants
 */
public final class ExposureFrameConstants {
    /**
     * Exposure frame name
     */
    public static final String exposureFrameName = "ExposureFrame";
}
