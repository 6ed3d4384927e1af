/*
 * Declares the page-replace module to the module framework; initialize has nothing to set up.
 */
package com.huawei.appgallery.foundation.util;

import com.huawei.fastapp.ModuleBase;

public class PageReplaceDefine extends ModuleBase {
    @Override
    public void initialize() {
        // do nothing
    }
}
