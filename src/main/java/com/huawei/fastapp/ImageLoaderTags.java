/*
 * Holds one tag string for image loading code.
 */
package com.huawei.fastapp;

public final class ImageLoaderTags {
    public static final String TAG = "ImageLoader";
}
