package com.huawei.fastapp;

public class FrescoConfig {
    private boolean animatedSupport;
    private boolean webpSupport;

    public static Object createImageDecoderConfig() {
        return null;
    }

    public static void setAnimatedSupport(boolean arg0) {
    }

    public static void setWebpSupport(boolean arg0) {
    }

}
