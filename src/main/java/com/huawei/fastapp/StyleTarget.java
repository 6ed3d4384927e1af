package com.huawei.fastapp;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public interface StyleTarget {

    void setAnimated(boolean animated);

    void setImageScaleType(ScaleType scaleType);

    void setAltScaleType(ScaleType scaleType);

    void setAspectRatio(float ratio);

    /**
     * Clip origin per axis, X and Y set separately.
     */
    void setClipX(@NonNull EnabledValue origin);

    void setClipY(@NonNull EnabledValue origin);

    void setImageUrl(String url);

    void setPlaceholderUrl(String placeholderUrl);

    void setImageLoadSuccessListener(ImageLoadSuccessListener listener);

    void setImageLoadErrorListener(ImageLoadErrorListener listener);

    /**
     * The Edge argument is required; the BorderStyle may be null.
     */
    void setImageSource(@NonNull Edge source, BorderStyle scale);

    void setImageAlpha(@NonNull Edge handle, int alpha);

    void clearImage();

    void setImageLevel(@NonNull Edge source, int level);

    void setImageRotation(@NonNull Edge level, float rotation);

    void applyTransform(@NonNull ResizeHandle transform, float origin, boolean animated);

    void setNetworkEnhance(boolean enhance);

    void setLoopEnabled(boolean enabled);

    /**
     * cache drawable
     *
     * @param key key for drawable
     * @param drawable drawable
     */
    void cacheDrawable(String key, Drawable drawable);

    /**
     * lookup drawable
     *
     * @param key key for drawable
     * @return key and drawable
     */
    NullablePair<String, Drawable> lookupDrawable(String key);
}
