package com.huawei.fastapp;

import android.content.Context;

public class ImageAlbumBuilder {
    public ImageAlbumBuilder(Context arg0) {
    }

    public Object allowCamera(boolean arg0) {
        return null;
    }

}
