/*
 * Loads a drawable for a CheckedTextView and sets it as the view's check mark when skins are
 * applied. apply starts the load through ImageLoader and passes fromCache on, and the callback
 * applies the result only if the view still exists.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckedTextView;

import java.lang.ref.WeakReference;

public class CheckedTextViewDrawableHandler extends SkinAttr {

    public CheckedTextViewDrawableHandler() {
        attrId = 0;
    }

    @Override
    public void apply(final View rootView, boolean fromCache) {
        if (rootView instanceof CheckedTextView) {
            CheckedTextView checkedTextView = (CheckedTextView) rootView;
            // Both "drawable" and "color" types are rewritten to "drawable" before loading, and
            // any other type or view class is ignored.
            if ("drawable".equals(attrValueTypeName) || "color".equals(attrValueTypeName)) {
                attrValue = "drawable";
                ImageLoader.create(rootView.getContext(), this, new DrawableCallback(checkedTextView)).load(fromCache);
            }
        }
    }

    static final class DrawableCallback extends EmptyCallback {

        /**
         * The weak reference keeps a pending load from holding a discarded view, which leaves the
         * result unused.
         */
        private WeakReference<CheckedTextView> viewRef;

        private DrawableCallback(CheckedTextView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onSuccess(Object object) {
            // The cast assumes the loader returns a Drawable when asked for "drawable".
            applyDrawable((Drawable) object);
        }

        public void applyDrawable(Drawable drawable) {
            CheckedTextView checkedTextView = viewRef.get();
            if (checkedTextView != null) {
                CheckedTextViewSkinBindings.setCheckMark(checkedTextView, drawable);
            }
        }

    }

}
