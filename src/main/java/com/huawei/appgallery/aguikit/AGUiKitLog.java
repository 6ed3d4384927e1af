/*
 * Exposes one shared logger, LOG, under the tag AGUiKit; the private constructor prevents other
 * instances.
 */
package com.huawei.appgallery.aguikit;

import com.huawei.appgallery.log.LogAdaptor;

public class AGUiKitLog extends LogAdaptor {

    public static final AGUiKitLog LOG = new AGUiKitLog();

    private AGUiKitLog() {
        super("AGUiKit", 1);
    }
}
