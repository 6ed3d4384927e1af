package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Binds the rating bar's star images: starBackground (empty stars), starForeground (filled stars)
 * and starSecondary (the secondary progress). Each is an image URL or path, loaded with Glide; one
 * star image is repeated along the bar, and the two progress layers are clipped to the rating.
 * An empty value keeps the bar's current stars.
 */
public class StarDrawables implements ViewBinder<RatingView> {
    private static final String TAG = "StarDrawables";

    @NonNull
    @Override
    public PropertyValue resolve(String name, Object value) {
        return ValueFactory.ofString(value, "");
    }

    @Override
    public void bindValue(@NonNull RatingView view, String name, PropertyValue value) {
        String url = value == null ? null : value.getString();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(view).asBitmap().load(url).into(new CustomViewTarget<RatingView, Bitmap>(view) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                applyStar(getView(), name, resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                QuickCardLogger.error(TAG, "star image not loaded for " + name);
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    private void applyStar(RatingView view, String name, Bitmap star) {
        int layerId;
        boolean clip = true;
        switch (name) {
            case "starBackground":
                layerId = android.R.id.background;
                clip = false;
                break;
            case "starForeground":
                layerId = android.R.id.progress;
                break;
            case "starSecondary":
                layerId = android.R.id.secondaryProgress;
                break;
            default:
                return;
        }
        BitmapDrawable tiled = new BitmapDrawable(view.getResources(), star);
        tiled.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        Drawable layer = clip ? new ClipDrawable(tiled, Gravity.START, ClipDrawable.HORIZONTAL) : tiled;
        Drawable progress = view.getProgressDrawable();
        if (progress instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) progress;
            layers.setDrawableByLayerId(layerId, layer);
            // The bar reads its level into the clip layers again.
            view.setProgressDrawable(layers);
            view.setRating(view.getRating());
        } else {
            view.setProgressDrawable(layer);
        }
        view.invalidate();
    }

    @Override
    public boolean isImmediate() {
        return true;
    }
}
