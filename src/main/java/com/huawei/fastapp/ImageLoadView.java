/*
 * Both setters are empty, so alpha and source calls change nothing.
 */
package com.huawei.fastapp;

public class ImageLoadView {
    public void setImageAlpha(Edge edge, int alpha) {
    }

    public void setImageSource(Edge edge, ImageDecodeOptions style) {
    }

}
