/*
 * Skin attribute that sets a loaded ColorStateList as the password visibility toggle tint of a
 * TextInputLayout. apply ignores other views and any value type other than color or
 * color_state_list. It then has ImageLoader load the value for this attribute and passes the
 * result to TextInputTintCallback on success.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import java.lang.ref.WeakReference;

/**
 * SkinAttr for text input
 */
public class TextInputColorAttr extends SkinAttr {
    public TextInputColorAttr() {
        attrId = 0;
    }

    @Override
    public void apply(View view, boolean flush) {
        if (!(view instanceof TextInputLayout)) {
            return;
        }
        TextInputLayout layout = (TextInputLayout) view;
        if ("color_state_list".equals(this.attrValueTypeName)
                || "color".equals(this.attrValueTypeName)) {
            // attrValue is overwritten with color_state_list for both accepted types before
            // ImageLoader.create receives this attribute.
            this.attrValue = "color_state_list";
            ImageLoader.create(view.getContext(), this, new TextInputTintCallback(layout)).load(flush);
        }
    }

    static final class TextInputTintCallback extends EmptyCallback {

        /**
         * A weak reference, so a pending load does not keep the layout alive; if the layout has
         * been collected, the tint is skipped.
         */
        private WeakReference<TextInputLayout> layoutRef;

        private TextInputTintCallback(TextInputLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        public void applyTintList(ColorStateList stateList) {
            TextInputLayout layout = layoutRef.get();
            if (layout != null) {
                layout.setPasswordVisibilityToggleTintList(stateList);
            }
        }

        @Override
        public void onSuccess(Object object) {
            applyTintList((ColorStateList) object);
        }
    }
}
