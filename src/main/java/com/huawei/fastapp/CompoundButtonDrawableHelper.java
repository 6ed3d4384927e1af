/*
 * A skin attribute that, when applied to a CompoundButton whose attribute type is drawable or
 * color, requests the image through ImageLoader. It sets the result as the button drawable once
 * the load succeeds. The callback holds the button weakly, so a load that finishes after the view
 * is gone does nothing.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;

import java.lang.ref.WeakReference;

/**
 * helper for CompoundButton
 */
public class CompoundButtonDrawableHelper extends SkinAttr {
    public CompoundButtonDrawableHelper() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean useSkin) {
        // Other view types are ignored without error.
        if (!(view instanceof CompoundButton)) {
            return;
        }

        CompoundButton compoundButton = (CompoundButton) view;
        // Any other type name leaves the button unchanged.
        if ("drawable".equals(this.attrValueTypeName)
            || "color".equals(this.attrValueTypeName)) {
            this.attrValue = "drawable";
            ImageLoader.load(view.getContext(), this, new CompoundButtonDrawableCallback(compoundButton))
                    .load(useSkin);
        }
    }

    static final class CompoundButtonDrawableCallback extends EmptyCallback {
        private WeakReference<CompoundButton> buttonRef;

        private CompoundButtonDrawableCallback(CompoundButton compoundButton) {
            this.buttonRef = new WeakReference<>(compoundButton);
        }

        @Override
        public void onSuccess(Object drawable) {
            // The loaded object is cast without a check, so a result that is not a Drawable throws
            // ClassCastException here.
            setDrawable((Drawable) drawable);
        }

        public void setDrawable(Drawable drawable) {
            CompoundButton compoundButton = buttonRef.get();
            // A cleared reference means the button was garbage-collected, so the drawable is
            // dropped.
            if (compoundButton != null) {
                CompoundButtonSkinAdapter.setButtonDrawable(compoundButton, drawable);
            }
        }

    }
}
