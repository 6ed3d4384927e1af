package com.huawei.fastapp;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Binds backgroundColor, backgroundImage and background. A color becomes a ColorDrawable; an image
 * (a URL or a path) is loaded with Glide and set when it arrives; an empty value clears the
 * background. When the view's background is a LayerDrawable (text views draw their border on an
 * upper layer) only its first layer is replaced.
 */
public class BackgroundAttrHandler<T extends View> implements ViewBinder<T> {
    private static final String TAG = "BackgroundAttrHandler";

    @NonNull
    @Override
    public PropertyValue resolve(String name, Object value) {
        if ("backgroundColor".equals(name)) {
            return ValueFactory.parseColor(value, Color.TRANSPARENT);
        }
        return ValueFactory.ofString(value, "");
    }

    @Override
    public void bindValue(@NonNull T view, String name, PropertyValue value) {
        if (value == null || !value.isValid()) {
            applyBackground(view, null, name);
            return;
        }
        if ("backgroundColor".equals(name)) {
            applyBackground(view, new ColorDrawable(value.getIntValue()), name);
            return;
        }
        String text = value.getString() == null ? "" : value.getString().trim();
        if (TextUtils.isEmpty(text)) {
            applyBackground(view, null, name);
        } else if (isImage(text)) {
            loadImage(view, text, name);
        } else {
            applyBackground(view, new ColorDrawable(ValueFactory.parseColor(text, Color.TRANSPARENT).getIntValue()),
                name);
        }
    }

    private static boolean isImage(String text) {
        return text.startsWith("url(") || (!text.matches("(?i)(rgba?|hsla?)\\s*\\(.*\\)")
            && (text.contains("/") || text.contains(".")));
    }

    private void loadImage(T view, String text, String name) {
        String source = text;
        if (source.startsWith("url(") && source.endsWith(")")) {
            source = source.substring("url(".length(), source.length() - 1).replace("'", "").replace("\"", "").trim();
        }
        Glide.with(view).asDrawable().load(source).into(new CustomViewTarget<T, Drawable>(view) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                applyBackground(getView(), resource, name);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                QuickCardLogger.error(TAG, "background image not loaded for " + name);
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
                applyBackground(getView(), null, name);
            }
        });
    }

    /**
     * Sets the background, or only the first layer of a layered one.
     *
     * @param view the view
     * @param background the new background, null to clear it
     * @param sourceKey the style that set it
     */
    protected void applyBackground(T view, Drawable background, String sourceKey) {
        Drawable current = view.getBackground();
        if (current instanceof LayerDrawable && ((LayerDrawable) current).getNumberOfLayers() > 0) {
            ((LayerDrawable) current).setDrawable(0, background == null ? new ColorDrawable(Color.TRANSPARENT) : background);
            current.invalidateSelf();
            return;
        }
        view.setBackground(background);
    }

    @Override
    public boolean isImmediate() {
        return true;
    }
}
