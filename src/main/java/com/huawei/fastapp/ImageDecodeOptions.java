/*
 * The NONE constant, getName and values all hold or return null.
 */
package com.huawei.fastapp;

public class ImageDecodeOptions {
    public static final ImageDecodeOptions NONE = null;

    public String getName() {
        return null;
    }

    public static ImageDecodeOptions[] values() {
        return null;
    }

}
