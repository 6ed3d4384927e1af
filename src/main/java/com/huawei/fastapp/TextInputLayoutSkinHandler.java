/*
 * A skin attribute for a TextInputLayout. apply asks ImageLoader for a drawable when the value
 * type is drawable or color. The callback holds the layout only weakly and passes the result to
 * PasswordToggleSkin.setPasswordToggleDrawable if the layout still exists.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import java.lang.ref.WeakReference;

public class TextInputLayoutSkinHandler extends SkinAttr {

    static final class TextInputLayoutDrawableCallback extends EmptyCallback {
        private WeakReference<TextInputLayout> layoutRef;

        private TextInputLayoutDrawableCallback(TextInputLayout view) {
            // The weak reference means a pending load does not keep the layout alive. If the
            // layout has been collected, the result is ignored.
            layoutRef = new WeakReference(view);
        }

        public void applyDrawable(Drawable drawable) {
            TextInputLayout layout = layoutRef.get();
            if (layout != null) {
                PasswordToggleSkin.setPasswordToggleDrawable(layout, drawable);
            }
        }

        @Override
        public void onSuccess(Object obj) {
            // The cast assumes the loader delivers a Drawable, which matches the "drawable" value
            // that apply sets.
            applyDrawable((Drawable) obj);
        }
    }

    public TextInputLayoutSkinHandler() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean isCacheable) {
        if (view instanceof TextInputLayout) {
            TextInputLayout textInputLayout = (TextInputLayout) view;
            // Color-typed values are also requested as a drawable, because attrValue is set to
            // "drawable" in both cases. Other types are ignored.
            if ("drawable".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                this.attrValue = "drawable";
                ImageLoader.with(view.getContext(), this, new TextInputLayoutDrawableCallback(textInputLayout)).setCacheable(isCacheable);
            }
        }
    }
}
