/*
 * Single shared logger for the BiReport module; the private constructor keeps LOG the only
 * instance.
 */
package com.huawei.appgallery.bireport;

import com.huawei.appgallery.log.LogAdaptor;

/**
 * Log适配器
 */
public class BiReportLog extends LogAdaptor {
    public static final BiReportLog LOG = new BiReportLog();

    private BiReportLog() {
        super("BiReport", 1);
    }
}
