/*
 * Provides the "background" and "backgroundTint" skin adapters for any View. setBackgroundTint
 * delegates to ViewCompat. Only before API 21, on views that are not TintableBackgroundView, it
 * also tints the current background itself and stores the tint list in a view tag. setBackground
 * reads that tag and re-tints each new background, so the tint survives a later background change.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.TintableBackgroundView;
import androidx.core.view.ViewCompat;

import com.huawei.fastapp.SkinManager;
import com.huawei.skinner.R;
import com.huawei.skinner.annotation.SkinAdapter;

public class ViewSkinAdapters {

    @SkinAdapter("background")
    public static void setBackground(View targetView, Drawable background) {
        // Views tagged for the theme service keep their background while that mode is on
        if (SkinManager.obtainInstance(targetView.getContext()).isThemeEnabled() && targetView.getTag(R.id.hw_theme_service_tag) != null) {
            return;
        }
        ViewCompat.setBackground(targetView, background);
        // A tint stored earlier is reapplied when the background is replaced. A null background
        // skips this step.
        Object backgroundTintListObj = targetView.getTag(R.id.hw_background_tint_tag);
        if (backgroundTintListObj != null && backgroundTintListObj instanceof ColorStateList && background != null) {
            ColorStateList backgroundTintList = (ColorStateList) backgroundTintListObj;
            // mutate gives the drawable its own state, so the tint does not alter other users of
            // the same drawable. SRC_IN keeps the shape and replaces the colors.
            Drawable wrappedDrawable = DrawableCompat.wrap(background).mutate();
            DrawableCompat.setTintList(wrappedDrawable, backgroundTintList);
            DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.SRC_IN);
            // wrap can return the same instance. The background is set again only when a distinct
            // wrapper came back.
            if (background != wrappedDrawable) {
                targetView.setBackground(wrappedDrawable);
            }
        }
    }

    @SkinAdapter("backgroundTint")
    public static void setBackgroundTint(View targetView, ColorStateList backgroundTintList) {
        ViewCompat.setBackgroundTintList(targetView, backgroundTintList);
        // Example: on API 19 with a plain View the call falls through, tints any current
        // background and stores the list. With no background, only the tag is stored, and the next
        // setBackground applies it.
        if (Build.VERSION.SDK_INT >= 21 || targetView instanceof TintableBackgroundView) {
            return;
        }
        // Older platforms: tint the background by hand and remember the tint for later backgrounds
        Drawable background = targetView.getBackground();
        if (background != null) {
            Drawable wrappedDrawable = DrawableCompat.wrap(background).mutate();
            DrawableCompat.setTintList(wrappedDrawable, backgroundTintList);
            DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.SRC_IN);
            if (background != wrappedDrawable) {
                targetView.setBackground(wrappedDrawable);
            }
        }
        targetView.setTag(R.id.hw_background_tint_tag, backgroundTintList);
    }

}
