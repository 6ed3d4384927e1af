/*
 * Skin attribute that sets a Spinner's popup background. apply starts an ImageLoader request for
 * drawable or color values, and the nested target receives the loaded Drawable and hands it to the
 * spinner.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Spinner;

import java.lang.ref.WeakReference;

/**
 * Spinner 弹出框背景属性处理
 *
 */

public class SpinnerTintHandler extends SkinAttr {
    static final class SpinnerPopupTarget extends EmptyCallback {
        /**
         * A weak reference keeps a pending load from holding the view alive; if the spinner is
         * collected first, the result is dropped.
         */
        private WeakReference<Spinner> spinnerRef;

        private SpinnerPopupTarget(Spinner spinner) {
            spinnerRef = new WeakReference<Spinner>(spinner);
        }

        public void setDrawable(Drawable drawable) {
            final Spinner spinner = spinnerRef.get();
            if (spinner != null) {
                spinner.setPopupBackgroundDrawable(drawable);
            }
        }

        @Override
        public void onSuccess(Object result) {
            setDrawable((Drawable) result);
        }
    }

    public SpinnerTintHandler() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean useCache) {
        // Views that are not spinners, and any other value types, are ignored without loading.
        if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            if ("drawable".equals(attrValueTypeName) || "color".equals(attrValueTypeName)) {
                this.attrValue = "drawable";
                ImageLoader.create(view.getContext(), this, new SpinnerPopupTarget(spinner)).start(useCache);
            }
        }
    }
}
