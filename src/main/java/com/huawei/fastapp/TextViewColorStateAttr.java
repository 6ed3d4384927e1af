/*
 * Skin attribute that loads a ColorStateList through ImageLoader and applies it as the view's
 * background tint, through a callback that holds the view weakly.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.view.View;

import java.lang.ref.WeakReference;

public class TextViewColorStateAttr extends SkinAttr {
    public TextViewColorStateAttr() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean async) {
        // True for any non-null view, so only a null view is filtered out.
        if (view instanceof View) {
            if ("color_state_list".equals(attrValueTypeName) || "color".equals(attrValueTypeName)) {
                // Plain colors are also requested as a color state list.
                attrValue = "color_state_list";
                // 使用 ImageLoader.load（..）方法加载资源
                ImageLoader.load(view.getContext(), this, new ColorStateListCallback(view)).setAsync(async);
            }
        }
    }

    static final class ColorStateListCallback extends EmptyCallback {
        /**
         * Held weakly so a pending load does not keep the view alive; a collected view is skipped.
         */
        private WeakReference<View> viewRef;

        private ColorStateListCallback(View view) {
            viewRef = new WeakReference<>(view);
        }

        public void applyColorStateList(ColorStateList colors) {
            View view = viewRef.get();
            if (view != null) {
                SkinBackgroundAdapter.setBackgroundTint(view, colors);
            }
        }

        @Override
        public void onSuccess(Object res) {
            applyColorStateList((ColorStateList) res);
        }
    }
}
