package com.huawei.fastapp;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.DraweeConfig;
import com.facebook.imagepipeline.decoder.ImageDecoderConfig;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Image format switches for the Fresco set-up (animated images, WebP) and the decoder / drawee configs built
 * from them. No custom decoders or drawable factories exist in the app, so Fresco's own ones serve every format.
 */
public class FrescoConfig {
    private static final String TAG = "FrescoConfig";

    private static volatile boolean animatedSupport;

    private static volatile boolean webpSupport;

    public static ImageDecoderConfig createImageDecoderConfig() {
        return ImageDecoderConfig.newBuilder().build();
    }

    public static void configureDraweeConfig(Context context, DraweeConfig.Builder builder) {
        FastLogUtils.i(TAG, "drawee config, animated: " + animatedSupport + ", webp: " + webpSupport);
    }

    public static void setAnimatedSupport(boolean supported) {
        animatedSupport = supported;
    }

    public static void setWebpSupport(boolean supported) {
        webpSupport = supported;
    }

}
