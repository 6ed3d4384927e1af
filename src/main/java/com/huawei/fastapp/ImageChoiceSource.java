package com.huawei.fastapp;

import android.content.Context;

public class ImageChoiceSource {
    public ImageChoiceSource(Context arg0) {
    }

}
