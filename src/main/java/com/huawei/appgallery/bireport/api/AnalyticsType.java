/*
 * Integer report-type codes passed as the type argument to reporting calls.
 */
package com.huawei.appgallery.bireport.api;

public interface AnalyticsType {
    /**
     * 运营类数据采集
     */
    int OPERATIONAL = 0;

    /**
     * 运维类数据采集
     */
    int OPERATION_AND_MAINTENANCE = 1;
}
