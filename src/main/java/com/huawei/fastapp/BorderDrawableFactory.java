package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

/**
 * Makes the layered backgrounds of card views: a background layer (index 0, replaced by
 * BackgroundAttrHandler) under a border layer (id quick_card_background_border, replaced by
 * BorderProcessor), and the border drawables that go into that layer.
 */
public class BorderDrawableFactory {
    public static <T> BorderDrawable createBorderDrawable(T view, ComponentHolder borderProperties) {
        Context context = view instanceof View ? ((View) view).getContext() : null;
        return new BorderDrawable(context, borderProperties);
    }

    /**
     * A transparent background layer under a transparent border layer.
     */
    public static Drawable createDefaultBackground(Context context) {
        LayerDrawable layers = new LayerDrawable(new Drawable[] {
            new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(Color.TRANSPARENT)});
        layers.setId(1, com.huawei.quickcard.core.R.id.quick_card_background_border);
        return layers;
    }

}
