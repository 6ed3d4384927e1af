// Stand-in for androidx.core.widget.TintableCompoundButton (androidx.core).
package androidx.core.widget;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public interface TintableCompoundButton {
    void setSupportButtonTintList(ColorStateList tint);

    ColorStateList getSupportButtonTintList();

    void setSupportButtonTintMode(PorterDuff.Mode tintMode);

    PorterDuff.Mode getSupportButtonTintMode();
}
