/*
 * Before delegating to BackgroundAttrHandler, makes sure a TextView's background is a
 * LayerDrawable, replacing any other or missing background with one from LayerBackgroundFactory.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.TextView;

public class TextBackgroundHandler extends BackgroundAttrHandler<TextView> {
    @Override
    protected void applyBackground(TextView view, Drawable background, String sourceKey) {
        Drawable viewBackground = view.getBackground();
        if (!(viewBackground instanceof LayerDrawable)) {
            view.setBackground(LayerBackgroundFactory.createBackground(view.getContext()));
        }
        super.applyBackground(view, background, sourceKey);
    }
}
