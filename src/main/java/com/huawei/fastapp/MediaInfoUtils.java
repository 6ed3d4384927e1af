package com.huawei.fastapp;

import android.content.Context;
import android.net.Uri;

public class MediaInfoUtils {
    public static class MediaDataInfo {
    }

    public static MediaInfoUtils.MediaDataInfo getMediaInfo(Context arg0, Uri arg1) {
        return null;
    }

}
