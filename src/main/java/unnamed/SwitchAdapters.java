package unnamed;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.Switch;

/**
 * Skin setters for the framework Switch. Tint lists exist on Switch from API 23; below that the
 * tint calls are skipped. A new thumb or track drawable gets the current tint list again.
 */
public class SwitchAdapters {
    public static void setTintList(Switch switchView, ColorStateList trackTintList) {
        if (Build.VERSION.SDK_INT >= 23) {
            switchView.setTrackTintList(trackTintList);
        }
    }

    public static void setThumbTintList(Switch switchView, ColorStateList thumbTintList) {
        if (Build.VERSION.SDK_INT >= 23) {
            switchView.setThumbTintList(thumbTintList);
        }
    }

    public static void setThumbDrawable(Switch switchView, Drawable drawable) {
        switchView.setThumbDrawable(drawable);
        if (Build.VERSION.SDK_INT >= 23) {
            switchView.setThumbTintList(switchView.getThumbTintList());
        }
    }

    public static void setTrackDrawable(Switch switchView, Drawable drawable) {
        switchView.setTrackDrawable(drawable);
        if (Build.VERSION.SDK_INT >= 23) {
            switchView.setTrackTintList(switchView.getTrackTintList());
        }
    }
}
