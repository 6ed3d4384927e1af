package com.huawei.fastapp;

/**
 * Holds only the empty nested SoftwareRenderedImage class and has no behaviour.
 */
public class CustomImageDecoder {
    public static class SoftwareRenderedImage {
    }

}
