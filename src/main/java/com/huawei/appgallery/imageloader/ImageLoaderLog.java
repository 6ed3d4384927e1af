/*
 * A single shared logger tagged "AGImageLoader"; the private constructor keeps LOG the only
 * instance.
 */
package com.huawei.appgallery.imageloader;

import com.huawei.appgallery.log.LogAdaptor;

public class ImageLoaderLog extends LogAdaptor {
    public static final ImageLoaderLog LOG = new ImageLoaderLog();

    private ImageLoaderLog() {
        super("AGImageLoader", 1);
    }
}
