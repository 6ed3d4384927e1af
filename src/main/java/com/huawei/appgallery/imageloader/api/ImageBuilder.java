/*
 * Holds the read-only options for one image request. An ImageBuilder.Builder collects the target
 * view, size, transformations, listeners, placeholder and cache choices, and build() copies them
 * all into a new ImageBuilder through the constructor. The transformation array is cloned both
 * when it is set and when it is read, so neither the caller's array nor a returned array can
 * change the stored one. The two classes differ in defaults: the Builder starts with supportCache
 * and needPlaceHolder set to true, while every other option is zero, false or null until it is
 * set.
 */
package com.huawei.appgallery.imageloader.api;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestListener;

public class ImageBuilder {
    private ImageView imageView;
    /**
     * Null when no transformation was set; getTransformation hides this by returning an empty
     * array.
     */
    private Transformation[] transformation;
    private OnImageLoadedListener imageLoadedListener;
    // 是否需要清理已有的其他request
    private boolean isNeedClear;
    // 宽
    private int width;
    // 高
    private int height;
    // 是否不需要使用硬件参数加载图片
    private boolean noUseHardwareConfig;
    // RequestListener,默认为null
    private RequestListener requestListener;
    /**
     * 以下参数,用于配置占位图
     */
    // 占位图,默认为null
    private Drawable placeHolderDrawable;
    // 占位图资源id
    @DrawableRes
    private int placeHolderResourceId;
    // 是否开启占位图逻辑
    private boolean needPlaceHolder;
    // 是否需要缓存
    private boolean supportCache;
    // 图片类型
    private PicType picType;

    /**
     * Copies each Builder field one at a time. A field added to Builder must also be copied here,
     * or it silently keeps its Java default. Because this constructor is public, passing a Builder
     * here does the same as calling build().
     */
    public ImageBuilder(Builder builder) {
        this.imageView = builder.imageView;
        this.transformation = builder.transformation;
        this.imageLoadedListener = builder.imageLoadedListener;
        this.isNeedClear = builder.isNeedClear;
        this.width = builder.width;
        this.height = builder.height;
        this.noUseHardwareConfig = builder.noUseHardwareConfig;
        this.requestListener = builder.requestListener;
        this.placeHolderDrawable = builder.placeHolderDrawable;
        this.supportCache = builder.supportCache;
        this.picType = builder.picType;
        this.placeHolderResourceId = builder.placeHolderResourceId;
        this.needPlaceHolder = builder.needPlaceHolder;
    }

    public int getHeight() {
        return height;
    }

    public OnImageLoadedListener getImageLoadedListener() {
        return imageLoadedListener;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public PicType getPicType() {
        return picType;
    }

    public Drawable getPlaceHolderDrawable() {
        return placeHolderDrawable;
    }

    public int getPlaceHolderResourceId() {
        return placeHolderResourceId;
    }

    public RequestListener getRequestListener() {
        return requestListener;
    }

    /**
     * Returns a copy so callers cannot replace or reorder the stored transformations. With none
     * set it returns a zero-length array instead of null, so callers can loop over the result
     * without a null check.
     */
    public Transformation[] getTransformation() {
        if (transformation != null) {
            return transformation.clone();
        } else {
            return new Transformation[0];
        }
    }

    public int getWidth() {
        return width;
    }

    public boolean isNeedClear() {
        return isNeedClear;
    }

    public boolean isNeedPlaceHolder() {
        return needPlaceHolder;
    }

    public boolean isNoUseHardwareConfig() {
        return noUseHardwareConfig;
    }

    public boolean isSupportCache() {
        return supportCache;
    }

    public static final class Builder {
        private ImageView imageView;
        private Transformation[] transformation;
        private OnImageLoadedListener imageLoadedListener;
        private boolean isNeedClear;
        private int width;
        private int height;
        private boolean noUseHardwareConfig;
        private RequestListener requestListener;
        private Drawable placeHolderDrawable;
        /**
         * Caching stays on unless setSupportCache(false) is called.
         */
        private boolean supportCache = true;
        /**
         * Stays null unless set, so neither PicType value is chosen by default.
         */
        private PicType picType;
        @DrawableRes
        private int placeHolderResourceId;
        /**
         * Placeholder handling starts enabled, even though placeHolderDrawable and
         * placeHolderResourceId still default to null and 0.
         */
        private boolean needPlaceHolder = true;

        /**
         * Each call makes a new ImageBuilder, so one Builder can be reused. Setter calls made
         * afterwards do not change ImageBuilders that were already built.
         */
        public ImageBuilder build() {
            return new ImageBuilder(this);
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setImageLoadedListener(OnImageLoadedListener imageLoadedListener) {
            this.imageLoadedListener = imageLoadedListener;
            return this;
        }

        public Builder setImageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public Builder setNeedClear(boolean isNeedClear) {
            this.isNeedClear = isNeedClear;
            return this;
        }

        public Builder setNeedPlaceHolder(boolean needPlaceHolder) {
            this.needPlaceHolder = needPlaceHolder;
            return this;
        }

        public Builder setNoUseHardwareConfig(boolean noUseHardwareConfig) {
            this.noUseHardwareConfig = noUseHardwareConfig;
            return this;
        }

        public Builder setPicType(PicType picType) {
            this.picType = picType;
            return this;
        }

        public Builder setPlaceHolderDrawable(Drawable placeHolderDrawable) {
            this.placeHolderDrawable = placeHolderDrawable;
            return this;
        }

        public Builder setPlaceHolderResourceId(int placeHolderResourceId) {
            this.placeHolderResourceId = placeHolderResourceId;
            return this;
        }

        public Builder setRequestListener(RequestListener requestListener) {
            this.requestListener = requestListener;
            return this;
        }

        public Builder setSupportCache(boolean supportCache) {
            this.supportCache = supportCache;
            return this;
        }

        /**
         * Being varargs, a call with no arguments stores an empty array, while passing an explicit
         * null array resets the option to null. A non-null array is cloned, so later edits by the
         * caller are not seen.
         */
        public Builder setTransformation(Transformation... transformations) {
            if (transformations != null) {
                this.transformation = transformations.clone();
            } else {
                this.transformation = null;
            }
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }
    }

}
