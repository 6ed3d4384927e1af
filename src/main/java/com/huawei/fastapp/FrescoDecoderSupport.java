package com.huawei.fastapp;

public class FrescoDecoderSupport {
    private boolean primaryDecoderEnabled;
    private boolean secondaryDecoderEnabled;

    public static Object getImageDecoderConfig() {
        return null;
    }

    public static void setPrimaryDecoderEnabled(boolean arg0) {
    }

    public static void setSecondaryDecoderEnabled(boolean arg0) {
    }

}
