/*
 * Applies skinned drawables and tints to a ProgressBar. The progress drawable is swapped while
 * keeping the previous drawable's bounds. The four tint setters act only on API 21 or later and do
 * nothing below that. The class annotation maps indeterminateDrawable straight to
 * setIndeterminateDrawable.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ProgressBar;

import com.huawei.skinner.annotation.SkinAdapter;
import com.huawei.skinner.annotation.SkinMethod;
import com.huawei.skinner.annotation.SkinMethods;

@SkinMethods({@SkinMethod(attribute = "indeterminateDrawable", method = "setIndeterminateDrawable", type = ProgressBar.class)})
public class ProgressBarSkinAdapter {
    @SkinAdapter("progressDrawable")
    public static void applyProgressDrawable(ProgressBar progressBar, Drawable drawable) {
        Rect rect;
        Drawable progressDrawable = progressBar.getProgressDrawable();
        if (progressDrawable != null) {
            // Copied before the swap, so the old bounds, for example 0,0,300,10, stay available
            // after setProgressDrawable replaces the drawable.
            rect = new Rect(progressDrawable.getBounds());
        } else {
            // With no previous drawable there are no bounds to carry over, and the new drawable
            // keeps whatever bounds the bar gives it.
            rect = null;
        }
        progressBar.setProgressDrawable(drawable);
        // Keep the bounds of the previous drawable
        if (rect != null) {
            // Read back from the bar after the set, so the bounds go onto the drawable the bar now
            // holds.
            progressBar.getProgressDrawable().setBounds(rect);
        }
    }

    @SkinAdapter("progressBackgroundTint")
    public static void applyProgressBackgroundTint(ProgressBar progressBar, ColorStateList colorStateList) {
        // Tint lists on ProgressBar need API 21; on older devices the call is skipped and the bar
        // keeps its current colors.
        if (Build.VERSION.SDK_INT >= 21) {
            progressBar.setProgressBackgroundTintList(colorStateList);
        }
    }

    @SkinAdapter("progressTint")
    public static void applyProgressTint(ProgressBar progressBar, ColorStateList colorStateList) {
        // Same API 21 guard as the background tint; below it the progress tint is left as it is.
        if (Build.VERSION.SDK_INT >= 21) {
            progressBar.setProgressTintList(colorStateList);
        }
    }

    @SkinAdapter("secondaryProgressTint")
    public static void applySecondaryProgressTint(ProgressBar progressBar, ColorStateList colorStateList) {
        // Below API 21 the secondary progress tint is not applied.
        if (Build.VERSION.SDK_INT >= 21) {
            progressBar.setSecondaryProgressTintList(colorStateList);
        }
    }

    @SkinAdapter("indeterminateTint")
    public static void applyIndeterminateTint(ProgressBar progressBar, ColorStateList colorStateList) {
        // Below API 21 the indeterminate tint is not applied.
        if (Build.VERSION.SDK_INT >= 21) {
            progressBar.setIndeterminateTintList(colorStateList);
        }
    }
}
