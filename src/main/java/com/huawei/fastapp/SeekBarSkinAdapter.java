/*
 * Skinner adapters for SwitchCompat. Thumb and track drawables go through static methods, while
 * thumbTint and trackTint map directly to the view's tint-list setters.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.SwitchCompat;

import com.huawei.skinner.annotation.SkinAdapter;
import com.huawei.skinner.annotation.SkinMethod;
import com.huawei.skinner.annotation.SkinMethods;

@SkinMethods({
        @SkinMethod(attribute = "thumbTint", method = "setThumbTintList", type = SwitchCompat.class),
        @SkinMethod(attribute = "trackTint", method = "setTrackTintList", type = SwitchCompat.class)
})
public class SeekBarSkinAdapter {
    @SkinAdapter("thumb")
    public static void applyThumbDrawable(SwitchCompat switchView, Drawable drawable) {
        switchView.setThumbDrawable(drawable);
        // The current tint list is applied again after the drawable is swapped, so the new
        // drawable picks up the existing tint.
        switchView.setThumbTintList(switchView.getThumbTintList());
    }

    @SkinAdapter("track")
    public static void applyTrackDrawable(SwitchCompat switchView, Drawable drawable) {
        switchView.setTrackDrawable(drawable);
        switchView.setTrackTintList(switchView.getTrackTintList());
    }
}
