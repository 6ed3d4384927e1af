package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Spinner;

import java.lang.ref.WeakReference;

/**
 * Skin attribute handler for the drop-down of a Spinner (dropDownSelector): the list selector cannot be changed after inflation, so the drawable becomes the popup background.
 */
public class DropDownSelectorHandler extends SkinAttr {
    static final class ApplyCallback extends EmptyCallback {
        private final WeakReference<Spinner> viewRef;

        private ApplyCallback(Spinner view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onSuccess(Object value) {
            Spinner view = viewRef.get();
            if (view != null && value instanceof Drawable) {
                view.setPopupBackgroundDrawable((Drawable) value);
            }
        }
    }

    public DropDownSelectorHandler() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean immediate) {
        if (view instanceof Spinner) {
            if ("drawable".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                this.attrValue = "drawable";
                ImageLoader.create(view.getContext(), this, new ApplyCallback((Spinner) view)).load(immediate);
            }
        }
    }
}
