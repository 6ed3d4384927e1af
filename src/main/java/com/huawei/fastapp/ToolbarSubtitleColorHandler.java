/*
 * Sets a Toolbar's subtitle text color when its skin attribute is a color. apply starts an
 * ImageLoader load with this attribute and SubtitleColorCallback, which applies the loaded
 * Integer.
 */
package com.huawei.fastapp;

import android.view.View;
import android.widget.Toolbar;

import java.lang.ref.WeakReference;

/**
 * Toolbar subtitle color handler
 *
 */
public class ToolbarSubtitleColorHandler extends SkinAttr {
    static final class SubtitleColorCallback extends EmptyCallback {
        /**
         * Weak, so a toolbar collected before the load completes is skipped rather than kept
         * alive.
         */
        private WeakReference<Toolbar> toolbarRef;

        private SubtitleColorCallback(Toolbar toolbar) {
            this.toolbarRef = new WeakReference<>(toolbar);
        }

        @Override
        public void onSuccess(Object drawable) {
            // The loaded value is cast to Integer without a check, so another type throws
            // ClassCastException.
            applySubtitleColor((Integer) drawable);
        }

        /**
         * apply subtitle color to toolbar
         * @param integer color
         */
        public void applySubtitleColor(Integer integer) {
            Toolbar toolbar = this.toolbarRef.get();
            if (toolbar != null) {
                toolbar.setSubtitleTextColor(integer);
            }
        }
    }

    public ToolbarSubtitleColorHandler() {
        this.attrId = 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void apply(View v, boolean z) {
        if (v instanceof Toolbar) {
            final Toolbar toolbar = (Toolbar) v;
            // Other value types, such as color state lists, leave the toolbar unchanged.
            if ("color".equals(this.attrValueTypeName)) {
                this.attrValue = "color";
                ImageLoader.create(v.getContext(),
                                                this,
                                                new SubtitleColorCallback(toolbar)).load(z);
            }
        }
    }
}
