package com.huawei.fastapp;

import android.content.Context;

public class VideoAlbumBuilder {
    public VideoAlbumBuilder(Context arg0) {
    }

}
