/*
 * Builds a service config that binds ImageLoaderImpl to the IImageLoader interface name, then
 * attaches a ModuleProxy wrapping ImageLoaderDefine to the given registry under the module name
 * "ImageLoader".
 */
package com.huawei.fastapp;

import com.huawei.appgallery.imageloader.ImageLoaderDefine;
import com.huawei.appgallery.imageloader.impl.ImageLoaderImpl;

/**
 * Registers the image loader module under the name "ImageLoader".
 */
public final class ImageLoaderRegistrar {
    public static final void register(ServiceRegistry registry) {
        ServiceConfig.Builder builder = ServiceConfig.builder();
        builder.add(ImageLoaderImpl.class, "com.huawei.appgallery.imageloader.api.IImageLoader");
        new ModuleProxy(new ImageLoaderDefine(), 1).attach(registry, "ImageLoader", builder.build());
    }
}
