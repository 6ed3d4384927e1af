/*
 * Loads a ColorStateList and sets it as a TextView's hint text color when skins are applied. apply
 * starts the load through ImageLoader and passes fromCache on, and a callback holding the view
 * weakly applies the result.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class TextColorStyleHandler extends SkinAttr {

    public TextColorStyleHandler() {
        attrId = 0;
    }

    @Override
    public void apply(final View view, boolean fromCache) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Both "color_state_list" and "color" are rewritten to "color_state_list" so that the
            // loader returns a state list, and other types or views are ignored.
            if ("color_state_list".equals(attrValueTypeName) || "color".equals(attrValueTypeName)) {
                attrValue = "color_state_list";
                ImageLoader.create(view.getContext(), this, new ColorStateListCallback(textView)).load(fromCache);
            }
        }
    }

    static final class ColorStateListCallback extends EmptyCallback {

        /**
         * If the view has been collected before the load finishes, the result is not used.
         */
        private WeakReference<TextView> viewRef;

        private ColorStateListCallback(TextView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onSuccess(Object object) {
            applyColorStateList((ColorStateList) object);
        }

        public void applyColorStateList(ColorStateList colorStateList) {
            TextView textView = viewRef.get();
            if (textView != null) {
                // Only the hint color is changed here, not the main text color.
                TextViewSkinAdapter.setHintTextColor(textView, colorStateList);
            }
        }

    }

}
