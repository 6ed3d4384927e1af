/*
 * Skin attribute that loads a drawable or color value through ImageLoader and sets the result as a
 * ListView's divider. Other views and other value types are ignored.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;

import java.lang.ref.WeakReference;

/**
 * SkinAttr for list divider
 */
public class DividerAttr extends SkinAttr {

    public DividerAttr() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean flush) {
        if (!(view instanceof ListView)) {
            return;
        }
        ListView listView = (ListView) view;
        if ("drawable".equals(this.attrValueTypeName)
                || "color".equals(this.attrValueTypeName)) {
            // attrValue is overwritten with drawable for both accepted types before
            // ImageLoader.create receives this attribute.
            this.attrValue = "drawable";
            ImageLoader.create(view.getContext(), this, new DividerCallback(listView)).load(flush);
        }
    }

    static final class DividerCallback extends EmptyCallback {

        /**
         * A weak reference, so a pending load does not keep the list alive; if the list has been
         * collected, the divider is skipped.
         */
        private WeakReference<ListView> viewRef;

        private DividerCallback(ListView view) {
            viewRef = new WeakReference<ListView>(view);
        }

        public void applyDivider(Drawable divider) {
            ListView listView = viewRef.get();
            if (listView != null) {
                listView.setDivider(divider);
            }
        }

        @Override
        public void onSuccess(Object object) {
            applyDivider((Drawable) object);
        }
    }
}
