/*
 * Static adapters, each tagged with @SkinAdapter and an attribute name, that put a skinned color
 * or drawable on a TextView. The color adapters call the TextView setters directly. drawableTint
 * uses the platform compound-drawable tint on API 23 and up; below that it tints the drawables by
 * hand and stores the list in a view tag. The six compound-drawable adapters all go through
 * applyCompoundDrawable, which swaps one slot and, below API 23, reads that tag back so the stored
 * tint is applied again.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.TextViewCompat;

import com.huawei.skinner.R;
import com.huawei.skinner.annotation.SkinAdapter;

public class TextViewSkinAdapter {
    @SkinAdapter("textColor")
    public static void setTextColor(TextView textView, ColorStateList colorStateList) {
        textView.setTextColor(colorStateList);
    }

    /**
     * Also the target of TextViewHintTextColor's callback.
     */
    @SkinAdapter("textColorHint")
    public static void setHintTextColor(TextView textView, ColorStateList colorStateList) {
        textView.setHintTextColor(colorStateList);
    }

    @SkinAdapter("drawableTint")
    public static void setDrawableTintList(TextView textView, ColorStateList colorStateList) {
        // From API 23 the platform keeps the tint list and applies it to later compound drawables
        // itself.
        if (Build.VERSION.SDK_INT >= 23) {
            textView.setCompoundDrawableTintList(colorStateList);
        } else {
            applyDrawableTint(textView, colorStateList);
            // applyCompoundDrawable reads this tag back, so a drawable swapped in after this call
            // is tinted as well; without the tag, later drawables would show untinted.
            textView.setTag(R.id.hw_drawable_tint_tag, colorStateList);
        }
    }

    /**
     * Maps to c = 3 in applyCompoundDrawable, which places the drawable as the third argument.
     */
    @SkinAdapter("drawableRight")
    public static void setDrawableRight(TextView textView, Drawable drawable) {
        applyCompoundDrawable(textView, "drawableRight", drawable);
    }

    @SkinAdapter("drawableStart")
    public static void setDrawableStart(TextView textView, Drawable drawable) {
        applyCompoundDrawable(textView, "drawableStart", drawable);
    }

    @SkinAdapter("drawableEnd")
    public static void setDrawableEnd(TextView textView, Drawable drawable) {
        applyCompoundDrawable(textView, "drawableEnd", drawable);
    }

    @SkinAdapter("drawableTop")
    public static void setDrawableTop(TextView textView, Drawable drawable) {
        applyCompoundDrawable(textView, "drawableTop", drawable);
    }

    @SkinAdapter("drawableBottom")
    public static void setDrawableBottom(TextView textView, Drawable drawable) {
        applyCompoundDrawable(textView, "drawableBottom", drawable);
    }

    /**
     * Wraps and mutates each non-null drawable, gives it the tint list with SRC_IN so the
     * drawable's opaque shape is filled with the tint color, and writes the drawables back through
     * setCompoundDrawablesRelative. Null slots stay null.
     */
    private static void applyDrawableTint(TextView textView, ColorStateList colorStateList) {
        Drawable tinted;
        Drawable[] compoundDrawables = textView.getCompoundDrawables();
        Drawable[] tintedDrawables = new Drawable[compoundDrawables.length];
        Drawable[] relativeDrawables = TextViewCompat.getCompoundDrawablesRelative(textView);
        Drawable[] tintedRelativeDrawables = new Drawable[relativeDrawables.length];
        // If either getter returns anything other than four entries, the view is left untouched.
        if (compoundDrawables.length == 4 && relativeDrawables.length == 4) {
            int i = 0;
            while (true) {
                tinted = null;
                if (i >= compoundDrawables.length) {
                    break;
                }
                if (compoundDrawables[i] != null) {
                    // mutate gives this drawable its own state, so the tint does not spread to
                    // other views that share the same resource drawable.
                    tinted = DrawableCompat.wrap(compoundDrawables[i]).mutate();
                    DrawableCompat.setTintList(tinted, colorStateList);
                    DrawableCompat.setTintMode(tinted, PorterDuff.Mode.SRC_IN);
                }
                tintedDrawables[i] = tinted;
                i++;
            }
            TextViewCompat.setCompoundDrawablesRelative(textView, tintedDrawables[0], tintedDrawables[1], tintedDrawables[2], tintedDrawables[3]);
            // relativeDrawables was read before the first write, so this second pass tints and
            // writes those originally read relative drawables.
            for (int j = 0; j < relativeDrawables.length; j++) {
                if (relativeDrawables[j] != null) {
                    tinted = DrawableCompat.wrap(relativeDrawables[j]).mutate();
                    DrawableCompat.setTintList(tinted, colorStateList);
                    DrawableCompat.setTintMode(tinted, PorterDuff.Mode.SRC_IN);
                } else {
                    tinted = null;
                }
                tintedRelativeDrawables[j] = tinted;
            }
            TextViewCompat.setCompoundDrawablesRelative(textView, tintedRelativeDrawables[0], tintedRelativeDrawables[1], tintedRelativeDrawables[2], tintedRelativeDrawables[3]);
        }
    }

    /**
     * Replaces the one slot named by str and keeps the other three from the arrays read first. An
     * unknown name gives c = -1, which matches no branch and changes nothing, although the retint
     * below API 23 still runs.
     */
    private static void applyCompoundDrawable(TextView textView, String str, Drawable drawable) {
        int c;
        Drawable[] compoundDrawables = textView.getCompoundDrawables();
        Drawable[] relativeDrawables = TextViewCompat.getCompoundDrawablesRelative(textView);
        // 0 and 1 replace a relative slot, 2 to 5 an absolute one
        switch (str) {
            case "drawableRight":
                c = 3;
                break;
            case "drawableStart":
                c = 0;
                break;
            case "drawableBottom":
                c = 5;
                break;
            case "drawableEnd":
                c = 1;
                break;
            case "drawableTop":
                c = 4;
                break;
            case "drawableLeft":
                c = 2;
                break;
            default:
                c = -1;
                break;
        }
        if (c != 0) {
            if (c != 1) {
                if (c != 2) {
                    if (c != 3) {
                        if (c != 4) {
                            if (c == 5) {
                                TextViewCompat.setCompoundDrawablesRelative(textView, compoundDrawables[0], compoundDrawables[1], compoundDrawables[2], drawable);
                            }
                        } else {
                            TextViewCompat.setCompoundDrawablesRelative(textView, compoundDrawables[0], drawable, compoundDrawables[2], compoundDrawables[3]);
                        }
                    } else {
                        TextViewCompat.setCompoundDrawablesRelative(textView, compoundDrawables[0], compoundDrawables[1], drawable, compoundDrawables[3]);
                    }
                } else {
                    TextViewCompat.setCompoundDrawablesRelative(textView, drawable, compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
                }
            } else {
                // Example: drawableEnd gives c = 1, so relativeDrawables supplies start, top and
                // bottom and the new drawable goes into the end argument.
                TextViewCompat.setCompoundDrawablesRelative(textView, relativeDrawables[0], relativeDrawables[1], drawable, relativeDrawables[3]);
            }
        } else {
            TextViewCompat.setCompoundDrawablesRelative(textView, drawable, relativeDrawables[1], relativeDrawables[2], relativeDrawables[3]);
        }
        // Below API 23 the stored tint has to be applied again by hand
        if (Build.VERSION.SDK_INT < 23) {
            // The tag exists only after setDrawableTintList ran below API 23; a missing tag or one
            // of another type skips the retint.
            Object tag = textView.getTag(R.id.hw_drawable_tint_tag);
            if (tag != null && (tag instanceof ColorStateList)) {
                // Retints all four slots, not only the replaced one.
                applyDrawableTint(textView, (ColorStateList) tag);
            }
        }
    }

    /**
     * Maps to c = 2, so the drawable becomes the first argument and compoundDrawables supplies the
     * other three.
     */
    @SkinAdapter("drawableLeft")
    public static void setDrawableLeft(TextView textView, Drawable drawable) {
        applyCompoundDrawable(textView, "drawableLeft", drawable);
    }
}
