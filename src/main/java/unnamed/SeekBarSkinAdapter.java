/*
 * Applies a skinned thumb drawable and thumb tint to a seek bar. On API 21 or later the tint goes
 * through setThumbTintList. Below that, applyThumbTint tints the current thumb by hand and stores
 * the tint list in a view tag, and applyThumb reads that tag so a thumb set later is tinted the
 * same way. Below API 21 the tint therefore reaches the displayed thumb whichever method runs
 * first.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.AbsSeekBar;

import androidx.core.graphics.drawable.DrawableCompat;

import com.huawei.skinner.R;
import com.huawei.skinner.annotation.SkinAdapter;

public class SeekBarSkinAdapter {
    @SkinAdapter("thumb")
    public static void applyThumb(AbsSeekBar absSeekBar, Drawable drawable) {
        Drawable drawable2 = drawable;
        // Before Lollipop, re-apply the tint stored by applyThumbTint
        if (Build.VERSION.SDK_INT < 21) {
            Object tag = absSeekBar.getTag(R.id.hw_drawable_tint_second_tag);
            // Only a ColorStateList tag counts; with no tag the new drawable is set untinted.
            if (tag != null && (tag instanceof ColorStateList)) {
                ColorStateList colorStateList = (ColorStateList) tag;
                // wrap plus mutate keeps the tint from spreading to other drawables sharing this
                // drawable's state.
                drawable2 = DrawableCompat.wrap(drawable).mutate();
                DrawableCompat.setTintList(drawable2, colorStateList);
                DrawableCompat.setTintMode(drawable2, PorterDuff.Mode.SRC_IN);
            }
        }
        absSeekBar.setThumb(drawable2);
    }

    @SkinAdapter("thumbTint")
    public static void applyThumbTint(AbsSeekBar absSeekBar, ColorStateList colorStateList) {
        if (Build.VERSION.SDK_INT >= 21) {
            absSeekBar.setThumbTintList(colorStateList);
            // Returns early, so on API 21 or later no tag is written and no manual tinting
            // happens.
            return;
        }
        Drawable thumb = absSeekBar.getThumb();
        if (thumb != null) {
            Drawable mutate = DrawableCompat.wrap(thumb).mutate();
            DrawableCompat.setTintList(mutate, colorStateList);
            DrawableCompat.setTintMode(mutate, PorterDuff.Mode.SRC_IN);
            // A new wrapper must be set back as the thumb, or the displayed thumb would stay
            // untinted.
            if (thumb != mutate) {
                absSeekBar.setThumb(mutate);
            }
        }
        // Stored even when there is no thumb yet, so that applyThumb can tint one set later.
        absSeekBar.setTag(R.id.hw_drawable_tint_second_tag, colorStateList);
    }
}
