/*
 * Skins a TextView's text colour. apply starts an ImageLoader load for this attribute, and the
 * nested callback passes the loaded ColorStateList to TextViewSkinAdapter.setTextColor. Other
 * views, and value types other than color_state_list and color, are skipped.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;


import java.lang.ref.WeakReference;

public class TextColorAttr extends SkinAttr {
    static final class TextColorCallback extends EmptyCallback {
        /**
         * Held weakly, so a load that completes after the TextView is gone does nothing.
         */
        private WeakReference<TextView> viewRef;

        public void applyTint(ColorStateList colorStateList) {
            TextView textView = this.viewRef.get();
            if (textView != null) {
                TextViewSkinAdapter.setTextColor(textView, colorStateList);
            }
        }

        @Override
        public void onSuccess(Object obj) {
            applyTint((ColorStateList) obj);
        }

        private TextColorCallback(TextView textView) {
            this.viewRef = new WeakReference<>(textView);
        }
    }

    public TextColorAttr() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean immediate) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if ("color_state_list".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                // A plain color is loaded as a color state list, which is what the cast in
                // onSuccess expects.
                this.attrValue = "color_state_list";
                ImageLoader.create(view.getContext(), this, new TextColorCallback(textView)).load(immediate);
            }
        }
    }
}
