/*
 * Single shared VideoKit logger, tagged "VideoKit" with level argument 1.
 */
package com.huawei.appgallery.videokit;

import com.huawei.appgallery.log.LogAdaptor;

public class VideoKitLog extends LogAdaptor {
    public static final VideoKitLog LOG = new VideoKitLog();

    private VideoKitLog() {
        super("VideoKit", 1);
    }
}
