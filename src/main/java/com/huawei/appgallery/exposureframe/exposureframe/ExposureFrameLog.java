/*
 * Single shared logger for the exposure framework, tagged "ExposureFrame" and reached through LOG.
 */
package com.huawei.appgallery.exposureframe.exposureframe;

import com.huawei.appgallery.log.LogAdaptor;

public class ExposureFrameLog extends LogAdaptor {
    public static final ExposureFrameLog LOG = new ExposureFrameLog();

    private ExposureFrameLog() {
        super("ExposureFrame", 1);
    }
}
