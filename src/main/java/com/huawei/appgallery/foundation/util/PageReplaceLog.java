/*
 * Single shared logger for page-replace code, created once under the tag "PageReplace" and reached
 * through LOG.
 */
package com.huawei.appgallery.foundation.util;

import com.huawei.appgallery.log.LogAdaptor;

public class PageReplaceLog extends LogAdaptor {
    public static final PageReplaceLog LOG = new PageReplaceLog();

    private PageReplaceLog() {
        super("PageReplace", 1);
    }
}
