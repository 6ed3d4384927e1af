/*
 * Integer processor types 0 through 6. These fit the int keys that
 * DownloadProcessorManager.register and getProcessor take.
 */
package com.huawei.appgallery.foundation.download;

public interface ProcessorType {
    public static final int CHECK_HMS = 4;
    public static final int CUSTOMER_DOWNLOAD = 0;
    public static final int DYNAMIC_SDK_DOWNLOAD = 5;
    public static final int GAME_RESOURCE_DOWNLOAD = 6;
    public static final int MULTY_DEVICE_SYNC = 2;
    public static final int PRE_DOWNLOAD = 1;
    public static final int THIRD_DOWNLOAD = 3;
}
