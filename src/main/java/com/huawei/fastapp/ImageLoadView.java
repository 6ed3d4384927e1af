package com.huawei.fastapp;

public class ImageLoadView {
    public void setImageAlpha(Edge arg0, int arg1) {
    }

    public void setImageSource(Edge arg0, ImageDecodeOptions arg1) {
    }

}
