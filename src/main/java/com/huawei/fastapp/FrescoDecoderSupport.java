package com.huawei.fastapp;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.DraweeConfig;
import com.facebook.imagepipeline.decoder.ImageDecoderConfig;

/**
 * The decoder switches of the SDK's Fresco set-up (FastSDKFrescoUtils): the same as FrescoConfig,
 * which every call is handed to (primary decoder = animated images, secondary = WebP).
 */
public class FrescoDecoderSupport {
    public static ImageDecoderConfig getImageDecoderConfig() {
        return FrescoConfig.createImageDecoderConfig();
    }

    public static void configureDrawee(Context context, DraweeConfig.Builder builder) {
        FrescoConfig.configureDraweeConfig(context, builder);
    }

    public static void setPrimaryDecoderEnabled(boolean enabled) {
        FrescoConfig.setAnimatedSupport(enabled);
    }

    public static void setSecondaryDecoderEnabled(boolean enabled) {
        FrescoConfig.setWebpSupport(enabled);
    }
}
