/*
 * The image kinds a request can be tagged with through ImageBuilder.setPicType: GIF or other
 * image.
 */
package com.huawei.appgallery.imageloader.api;

public enum PicType {
    PIC_TYPE_GIF,
    PIC_TYPE_IMG
}
