/*
 * Shared log adaptor for this module, tagged "DistReport" and reached through LOG.
 */
package com.huawei.appgallery.distreport;

import com.huawei.appgallery.log.LogAdaptor;

public class DistReportLog extends LogAdaptor {

    public static DistReportLog LOG = new DistReportLog();

    private DistReportLog() {
        super("DistReport", 1);
    }
}
