/*
 * Callback that receives the loaded resource as a plain Object; receivers must cast it to the type
 * they expect.
 */
package com.huawei.appgallery.imageloader.api;

public interface OnImageLoadedListener {
    void onImageLoaded(Object resource);
}
