/*
 * Resolves a style value into a placeholder Drawable for an ImageView and stores it on the
 * StyleTarget. A cached pair is reused only when its key equals the current value and it holds a
 * drawable. Otherwise createDrawable builds one from an empty value, a data:image URI or a colour
 * string.
 */
package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

public class ImagePlaceholderLoader extends StylePropertyHandler {
    /**
     * Opaque light grey in ARGB, used for empty values and passed to parseColor as its default.
     */
    public static final int PLACEHOLDER_COLOR = 0xffeeeeee;

    private Drawable getCachedDrawable(@NonNull StyleTarget target, String url, @NonNull ImageView imageView) {
        NullablePair item = target.lookupDrawable(url);
        Drawable drawable;

        // Reuse needs both a matching key and a non-null drawable, so a mismatched or empty cache
        // entry is rebuilt.
        if (item == null || !TextUtils.equals((String) item.first, url) || item.second == null) {
            drawable = createDrawable(url, imageView);
        } else {
            drawable = (Drawable) item.second;
        }
        return drawable;
    }

    private static boolean isBitmapData(String url) {
        return url.startsWith("data:image/");
    }

    private Drawable createDrawable(String url, @NonNull ImageView imageView) {
        Drawable drawable = null;
        if (TextUtils.isEmpty(url)) {
            // An empty or null value still gets a visible grey placeholder rather than none.
            drawable = new ColorDrawable(PLACEHOLDER_COLOR);
        } else {
            if (isBitmapData(url)) {
                Bitmap bitmap = ColorParser.decodeBitmap(url);
                // If decoding returns null, drawable stays null.
                if (bitmap != null) {
                    drawable = new BitmapDrawable(imageView.getResources(), bitmap);
                }
            } else {
                // The literal "blank" leaves drawable null, meaning no placeholder.
                if (!"blank".equals(url)) {
                    ColorDrawable colorDrawable = new ColorDrawable(ColorParser.parseColor(url, PLACEHOLDER_COLOR));
                    drawable = colorDrawable;
                }

            }
        }
        return drawable;
    }

    @NonNull
    @Override
    public PropertyValue parseValue(String property, Object valueObject) {
        return ValueFactory.fromObject(valueObject, null);
    }

    @Override
    public void loadImage(@NonNull ImageView imageView, @NonNull StyleTarget target, String property,
            PropertyValue value) {
        Drawable placeholder = getCachedDrawable(target, value.asString(), imageView);
        // Stores the result even when it is null, under the same string that the next lookup uses.
        target.cacheDrawable(value.asString(), placeholder);
    }
}
