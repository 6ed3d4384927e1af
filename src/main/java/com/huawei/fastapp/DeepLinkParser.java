package com.huawei.fastapp;

import android.content.Context;
import android.net.Uri;
import com.huawei.fastapp.app.protocol.RpkPageInfo;
import com.huawei.quickapp.LaunchOptions;

public class DeepLinkParser {
    public static RpkPageInfo parse(Context arg0, Uri arg1, LaunchOptions arg2) {
        return null;
    }

}
