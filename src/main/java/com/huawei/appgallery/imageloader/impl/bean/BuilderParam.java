/*
 * Holds the options for a single image load: source url, target size, picture type, placeholder
 * options, listeners, cache and hardware-config flags, and transformations. Callers fill it
 * through setters, and the loader reads the values back through the getters. Fields start with
 * defaults, so a caller only sets what differs. The transformations array is copied on the way in
 * and on the way out, so the stored array cannot be changed through an array a caller passed in or
 * received.
 */
package com.huawei.appgallery.imageloader.impl.bean;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.appgallery.imageloader.api.OnImageLoadedListener;
import com.huawei.appgallery.imageloader.api.PicType;
import com.huawei.appgallery.imageloader.impl.ImageRequestListener;

public class BuilderParam {
    /**
     * Marks width or height as not set. Both fields start at this value until a setter replaces
     * it.
     */
    public static final int SIZE_DEFAULT = -1;

    private boolean noUseHardwareConfig;

    private String url;

    private RequestOptions placeHolderOptions;

    private boolean isNeedClear;

    /**
     * Each instance gets its own ImageRequestListener by default. setRequestListener can replace
     * it with any value, including null.
     */
    private RequestListener requestListener = new ImageRequestListener();

    private OnImageLoadedListener imageLoadedListener;

    private int width = SIZE_DEFAULT;

    private int height = SIZE_DEFAULT;

    private PicType picType = PicType.PIC_TYPE_IMG;

    private boolean supportCache = true;

    /**
     * Null when nothing was set, or after setTransformations received a null array.
     */
    private Transformation[] transformations;

    public int getHeight() {
        return height;
    }

    public OnImageLoadedListener getImageLoadedListener() {
        return imageLoadedListener;
    }

    public PicType getPicType() {
        return picType;
    }

    public void setPicType(PicType picType) {
        this.picType = picType;
    }

    public RequestOptions getPlaceHolderOptions() {
        return placeHolderOptions;
    }

    public RequestListener getRequestListener() {
        return requestListener;
    }

    /**
     * Returns a copy, or a new zero-length array when nothing is stored, so callers never receive
     * null here.
     */
    public Transformation[] getTransformations() {
        if(transformations != null){
            return transformations.clone();
        } else {
            return new Transformation[0];
        }
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public boolean isNeedClear() {
        return isNeedClear;
    }

    public boolean isNoUseHardwareConfig() {
        return noUseHardwareConfig;
    }

    public boolean isSupportCache() {
        return supportCache;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImageLoadedListener(OnImageLoadedListener imageLoadedListener) {
        this.imageLoadedListener = imageLoadedListener;
    }

    public void setNeedClear(boolean isNeedClear) {
        this.isNeedClear = isNeedClear;
    }

    public void setNoUseHardwareConfig(boolean noUseHardwareConfig) {
        this.noUseHardwareConfig = noUseHardwareConfig;
    }

    public void setPlaceHolderOptions(RequestOptions options) {
        this.placeHolderOptions = options;
    }

    public void setRequestListener(RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    public void setSupportCache(boolean supportCache) {
        this.supportCache = supportCache;
    }

    /**
     * A varargs call with no arguments passes an empty array, which is stored as an empty copy.
     * Only an explicit null array clears the field.
     */
    public void setTransformations(Transformation... transformations) {
        if (transformations != null) {
            this.transformations = transformations.clone();
        } else {
            this.transformations = null;
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
