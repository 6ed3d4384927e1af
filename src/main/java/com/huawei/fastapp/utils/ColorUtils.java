package com.huawei.fastapp.utils;

/**
 * The name some components use for ColorUtils2; it adds nothing.
 */
public class ColorUtils extends ColorUtils2 {
}
