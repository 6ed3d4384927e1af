package com.huawei.fastapp;

import android.content.Context;

public class VideoItemBuilder {
    public VideoItemBuilder(Context arg0) {
    }

}
