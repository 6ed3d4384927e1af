/*
 * Applies an image tint to an ImageView in a way that also works on older platform versions.
 * ImageViewCompat sets the tint list first. Below API 21, a view that does not implement
 * TintableImageSourceView is then tinted by hand, through its drawable or, when it has none,
 * through a color filter. The class annotation maps the src and srcCompat attributes straight to
 * setImageDrawable.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.TintableImageSourceView;

import com.huawei.skinner.annotation.SkinAdapter;
import com.huawei.skinner.annotation.SkinMethod;
import com.huawei.skinner.annotation.SkinMethods;

@SkinMethods({@SkinMethod(attribute = "src", method = "setImageDrawable", type = ImageView.class), @SkinMethod(attribute = "srcCompat", method = "setImageDrawable", type = AppCompatImageView.class)})
public class ImageViewSkinAdapter {
    @SkinAdapter("tint")
    public static void applyImageTint(ImageView imageView, ColorStateList colorStateList) {
        ImageViewCompat.setImageTintList(imageView, colorStateList);
        // Before Lollipop, views without tint support are tinted by hand
        if (Build.VERSION.SDK_INT < 21 && !(imageView instanceof TintableImageSourceView)) {
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                // wrap plus mutate gives a drawable whose tint does not spread to other drawables
                // sharing the same state; SRC_IN keeps the image's shape and replaces its colors.
                Drawable mutate = DrawableCompat.wrap(drawable).mutate();
                DrawableCompat.setTintList(mutate, colorStateList);
                DrawableCompat.setTintMode(mutate, PorterDuff.Mode.SRC_IN);
                // When wrapping returned a new object, it must be set back on the view, or the
                // tint would sit on a drawable that is not displayed.
                if (drawable != mutate) {
                    imageView.setImageDrawable(mutate);
                }
            } else {
                // With no drawable, only the list's default color is used, so state-dependent
                // colors do not apply in this branch.
                imageView.setColorFilter(colorStateList.getDefaultColor(), PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
