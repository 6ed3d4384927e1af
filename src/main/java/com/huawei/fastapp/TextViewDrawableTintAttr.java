/*
 * Skins the compound-drawable tint of a TextView: apply asks ImageLoader for a color state list,
 * and the callback sets it on the view once the value arrives.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Skin attribute handler for the compound drawable tint of a TextView (drawableTint).
 */
public class TextViewDrawableTintAttr extends SkinAttr {
    static final class ApplyCallback extends EmptyCallback {
        /**
         * Weak, so a pending load never keeps the view alive.
         */
        private final WeakReference<TextView> viewRef;

        private ApplyCallback(TextView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onSuccess(Object value) {
            TextView view = viewRef.get();
            // A view that was already collected, or a result of any other type, is skipped.
            if (view != null && value instanceof ColorStateList) {
                view.setCompoundDrawableTintList((ColorStateList) value);
            }
        }
    }

    public TextViewDrawableTintAttr() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean immediate) {
        if (view instanceof TextView) {
            if ("color_state_list".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                // A plain color entry is also requested as a color state list, which matches the
                // instanceof check in onSuccess.
                this.attrValue = "color_state_list";
                ImageLoader.create(view.getContext(), this, new ApplyCallback((TextView) view)).load(immediate);
            }
        }
    }
}
