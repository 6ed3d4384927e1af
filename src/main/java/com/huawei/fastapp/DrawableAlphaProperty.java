package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Property;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.WeakHashMap;

/**
 * Property to get and set alpha of Drawable directly.
 *
 */
public class DrawableAlphaProperty extends Property<Drawable, Integer> {
    /**
     * Drawable alpha property.
     * Note:getter and setter of this property have cache.It means that getter just return the value set by  alpha property.
     */
    public static final Property<Drawable, Integer> DRAWABLE_ALPHA = new DrawableAlphaProperty();

    /**
     * Weak keys let cached drawables be garbage-collected. The cache is only used below API 19.
     */
    private final WeakHashMap<Drawable, Integer> alphaCache = new WeakHashMap<>();

    private DrawableAlphaProperty() {
        super(Integer.class,"drawableAlphaCompat");
    }

    /**An alpha compat for Drawable getter before API < 19.
     * Note: it means that this value must be set by alpha property. If the alpha was not set through this property,
     * this getter will return a fake value( default value 255).
     *
     */
    @Nullable
    @Override
    public Integer get(@NonNull Drawable drawable) {
        if(Build.VERSION.SDK_INT >= 19) {
            return drawable.getAlpha();
        }else{
            // Below API 19 the only source is this cache, so an alpha set any other way is not
            // seen. A drawable that was never set here reports 255.
            if(alphaCache.containsKey(drawable)) {
               return alphaCache.get(drawable);
            }
            return 255;
        }
    }

    /**
     * Note:This setter support for property animation all SDK versions
     *
     */
    @Override
    public void set(@NonNull Drawable drawable, @NonNull Integer alpha) {
        if(Build.VERSION.SDK_INT < 19) {
            alphaCache.put(drawable, alpha);
        }
         // setAlpha runs on every API level; caching is only an extra step below 19.
         drawable.setAlpha(alpha);
    }
}
