// Stand-in for androidx.core.widget.TintableImageSourceView (androidx.core).
package androidx.core.widget;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public interface TintableImageSourceView {
    void setSupportImageTintList(ColorStateList tint);

    ColorStateList getSupportImageTintList();

    void setSupportImageTintMode(PorterDuff.Mode tintMode);

    PorterDuff.Mode getSupportImageTintMode();
}
