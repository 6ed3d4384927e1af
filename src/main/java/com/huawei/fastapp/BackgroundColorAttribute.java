/*
 * Applies a color skin value to a CardView's card background. apply accepts only a CardView whose
 * value type is color or color_state_list; anything else does nothing. It starts a load through
 * ImageLoader, and the callback sets the result later.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.view.View;

import androidx.cardview.widget.CardView;

import java.lang.ref.WeakReference;

/**
 * Skin attribute handler for the card background color of a CardView (cardBackgroundColor).
 */
public class BackgroundColorAttribute extends SkinAttr {
    /**
     * Keeps the view weakly and sets the color only if the view still exists and the value is a
     * ColorStateList; other values are ignored.
     */
    static final class ApplyCallback extends EmptyCallback {
        private final WeakReference<CardView> viewRef;

        private ApplyCallback(CardView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onSuccess(Object value) {
            CardView view = viewRef.get();
            if (view != null && value instanceof ColorStateList) {
                view.setCardBackgroundColor((ColorStateList) value);
            }
        }
    }

    public BackgroundColorAttribute() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean immediate) {
        if (view instanceof CardView) {
            if ("color_state_list".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                this.attrValue = "color_state_list";
                ImageLoader.create(view.getContext(), this, new ApplyCallback((CardView) view)).load(immediate);
            }
        }
    }
}
