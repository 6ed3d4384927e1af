package com.huawei.fastapp;

import android.content.Context;
import android.net.Uri;
import com.huawei.quickapp.LaunchOptions;

public class DeepLinkParser {
    public static PageInfo parse(Context arg0, Uri arg1, LaunchOptions arg2) {
        return null;
    }

}
