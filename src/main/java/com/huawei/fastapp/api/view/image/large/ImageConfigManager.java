/*
 * Decides which custom decoders and drawable factories are registered with the Fresco image
 * pipeline, using three static on/off flags for bitmap, animated and SVG support. All flags start
 * false. The setters must run before buildDecoderConfig and registerDrawableFactories, because
 * each of those reads the flags only at the moment it is called and returns or fills a config that
 * does not follow later flag changes.
 */
package com.huawei.fastapp.api.view.image.large;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.DraweeConfig;
import com.facebook.imagepipeline.decoder.ImageDecoderConfig;
import com.huawei.fastapp.api.view.image.large.animated.AnimatedImageInfo;
import com.huawei.fastapp.api.view.image.large.bitmap.BitmapDecoderCapability;
import com.huawei.fastapp.api.view.image.large.svg.SvgImageSupport;

/**
 * Image configuration manager
 */
public class ImageConfigManager {
    /**
     * Bitmap capability enabled
     */
    private static boolean bitmapCapabilityEnabled = false;
    /**
     * Both start false by Java default, so animated and SVG support is off until its setter is
     * called.
     */
    private static boolean animatedCapabilityEnabled;
    private static boolean svgCapabilityEnabled;

    /**
     * Build decoder config
     *
     * @return the decoder configuration
     */
    public static ImageDecoderConfig buildDecoderConfig() {
        // Each enabled flag adds one capability keyed by its type constant; with every flag false
        // the built config carries no custom capabilities.
        ImageDecoderConfig.Builder builder = ImageDecoderConfig.newBuilder();
        if (getBitmapCapabilityEnabled()) {
            builder.addDecodingCapability(BitmapDecoderCapability.CAPABILITY_TYPE,
                    BitmapDecoderCapability.createDecoder(),
                    BitmapDecoderCapability.createDecodeOptions());
        }

        if (getAnimatedCapabilityEnabled()) {
            builder.addDecodingCapability(AnimatedImageInfo.ANIMATED_TYPE, new AnimatedImageInfo.AnimatedDecoder(),
                    new AnimatedImageInfo.AnimatedDecodeOptions());
        }

        if (getSvgCapabilityEnabled()) {
            builder.addDecodingCapability(SvgImageSupport.SVG_TYPE, new SvgImageSupport.SvgDecoder(),
                    new SvgImageSupport.SvgDecodeOptions());
        }

        return builder.build();
    }

    public static boolean getBitmapCapabilityEnabled() {
        return bitmapCapabilityEnabled;
    }

    /**
     * @param enabled enabled
     */
    public static void setAnimatedCapabilityEnabled(boolean enabled) {
        animatedCapabilityEnabled = enabled;
    }

    public static boolean getAnimatedCapabilityEnabled() {
        return animatedCapabilityEnabled;
    }

    /**
     * @param enabled enabled
     */
    public static void setSvgCapabilityEnabled(boolean enabled) {
        svgCapabilityEnabled = enabled;
    }

    public static boolean getSvgCapabilityEnabled() {
        return svgCapabilityEnabled;
    }

    /**
     * @param context context
     * @param builder builder
     */
    public static void registerDrawableFactories(Context context, DraweeConfig.Builder builder) {
        // The bitmap drawable factory is added whatever the bitmap flag says, while the matching
        // decoder in buildDecoderConfig is added only when that flag is true.
        builder.addCustomDrawableFactory(BitmapDecoderCapability.createDrawableFactory());

        if (getAnimatedCapabilityEnabled()) {
            builder.addCustomDrawableFactory(new AnimatedImageInfo.AnimatedDrawableFactory());
        }

        if (getSvgCapabilityEnabled()) {
            builder.addCustomDrawableFactory(SvgImageSupport.createDrawableFactory());
        }
    }

    /**
     * @param enabled enabled
     */
    public static void setBitmapCapabilityEnabled(boolean enabled) {
        // Only calls to buildDecoderConfig or registerDrawableFactories made after this see the
        // new value.
        bitmapCapabilityEnabled = enabled;
    }
}
